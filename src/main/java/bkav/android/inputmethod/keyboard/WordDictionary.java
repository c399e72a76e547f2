package bkav.android.inputmethod.keyboard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import bkav.android.inputmethod.gesture.AbbreviationEntry;
import bkav.android.inputmethod.gesture.LatinIME;

public class WordDictionary {

    private static final String DDA_DATA_BASE_NAME = "bkavlistword.db";
    public static final int DDA_DATA_BASE_VERSION = 9;

    protected Context context;

    public SQLiteDatabase database;

    private int insertRow(ContentValues values, String tableName) {

        return (int) database.insert(tableName, null, values);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {

        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Tao truc tiep database trong thu muc ung dung. Tao lai cac bang khi version khong khop.
     */
	public void createDatabaseIfNeeded() {
		// open database with version
        database = context.openOrCreateDatabase(DDA_DATA_BASE_NAME, Context.MODE_PRIVATE, null);
		boolean versionOk = false;
		// Only the newest row, by id, counts. Its value is compared as text with
		// DDA_DATA_BASE_VERSION.
		if (tableExists(database, "tbl_version")) {
			Cursor c = database.rawQuery(
					"select tbl_version from tbl_version order by id desc limit 1;"
							, null);
			if (c != null) {
				if (c.getCount() > 0) {
					if (c.moveToFirst()) {
						if (String.valueOf(DDA_DATA_BASE_VERSION).equals(
								c.getString(0).toString())) {
							versionOk = true;
						}
					}
				}
				c.close();
			}
		}
		// Any mismatch or missing version table drops all four tables, so stored words and
		// abbreviations are lost on a version change.
		if (versionOk == false) {
			LatinIME.log("Check database false");
			if (tableExists(database, "tbl_version")) {
                dropTable("tbl_version");
            }
			if (tableExists(database, "tbl_list_word")) {
                dropTable("tbl_list_word");
            }
			if (tableExists(database, "tbl_time_update")) {
                dropTable("tbl_time_update");
            }
	        if (tableExists(database, "tbl_list_viettat")) {
	            dropTable("tbl_list_viettat");
	        }
			createVersionTable();
			ContentValues initValues = new ContentValues();
			// This literal must equal DDA_DATA_BASE_VERSION, or the check fails and the tables are
			// rebuilt on every open.
			initValues.put("tbl_version", "9");
			insertRow(initValues, "tbl_version");
			createListWordTable();
			createTimeUpdateTable();
			createAbbreviationTable();
		}
	}

    /**
     * Khoi tao cac bang.
     * 
     * @param context
     *            context
     */
    public void initialize(Context context) {
        this.context = context;

        createDatabaseIfNeeded();

        // List word table
        if (!tableExists(database, "tbl_list_word")) {
        	createListWordTable();
        }

        // LW: TimeUpdate table
        if (!tableExists(database, "tbl_time_update")) {
            createTimeUpdateTable();
        }

        // Abbreviation table
        if (!tableExists(database, "tbl_list_viettat")) {
            createAbbreviationTable();
        }
    }

    /**
     * Opens the store: the version check and the four tables, as initialize.
     */
    public void load(Context context) {
        initialize(context);
    }

    /**
     * Keeps the context (the word service) that uses this store.
     */
    public void attach(Context context) {
        this.context = context;
    }

    /**
     * Every stored pair, in the order added.
     */
    public List<AbbreviationEntry> getAbbreviations() {
        List<AbbreviationEntry> list = new ArrayList<AbbreviationEntry>();
        Cursor c = database.rawQuery("select word, viettat from tbl_list_viettat order by id", null);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(new AbbreviationEntry(c.getString(0), c.getString(1)));
            }
            c.close();
        }
        return list;
    }

    /**
     * Xoa mot bang. Tuy chon bang can xoa
     * 
     * @param tableName
     *            tenbang
     */
    public void dropTable(String tableName) {
        // The name is concatenated into the SQL, so pass only the fixed table names of this class.
        String drop = "DROP TABLE " + tableName + ";";
        database.execSQL(drop);
    }

    /**
     * Kiem tra bang da ton tai hay chua.
     * 
     * @param db
     *            database
     * @param tableName
     *            tableName
     * @return true khi bang ton tai
     */
    public boolean tableExists(SQLiteDatabase db, String tableName) {
        // Matches any sqlite_master entry whose tbl_name equals the name, including indexes on
        // that table. The cursor is always closed.
        Cursor c = db.rawQuery(
                "select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[] { tableName });
        if (c != null) {
            if (c.getCount() > 0) {
                if (c != null) {
                    c.close();
                }
                return true;
            }
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Them mot tu viet tat.
     * 
     * @param originalWord
     *            originalWord
     * @param abbreviation
     *            abbreviation
     * @return false khi tu viet tat da ton tai
     */
    public boolean addAbbreviation(String originalWord, String abbreviation) {
        /*
         * The pair is only added when the abbreviation is not stored yet.
         */
        boolean isSuccessed = false;
        String sql = "select id from tbl_list_viettat" + " where  viettat = ?";
        // Abbreviations are stored and looked up in lowercase, so "BR" and "br" count as the same
        // entry. The full word is kept as given.
        Cursor c = database.rawQuery(sql, new String[] { abbreviation.toLowerCase() });
        if (c != null && c.getCount() > 0) {
            c.close();
            return false;
        } else {
            if (c != null) {
                c.close();
            }
            ContentValues values = new ContentValues();
            values.put("word", originalWord);
            values.put("viettat", abbreviation.toLowerCase());
            insertRow(values, "tbl_list_viettat");
            isSuccessed = true;
        }
        return isSuccessed;
    }

    /**
     * Close.
     */
    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Open database.
     * 
     * @param context
     *            context
     */
    public void openDatabase(Context context) {
        this.context = context;

        createDatabaseIfNeeded();
    }
    
    public void createTimeUpdateTable() {
        database
                .execSQL("CREATE TABLE tbl_time_update(id INTEGER primary key "
                        + "AUTOINCREMENT,time_update FLOAT )");
    }
    
    public void createVersionTable() {
        database
                .execSQL("CREATE TABLE tbl_version(id INTEGER primary key "
                        + "AUTOINCREMENT,tbl_version TEXT)");
    }
    
    public void createListWordTable() {
        database
                .execSQL("CREATE TABLE tbl_list_word(id INTEGER primary key "
                        + "AUTOINCREMENT,word TEXT, word_count INTEGER,is_sentence "
                        + "INTEGER,word_count_update_node INTEGER,word_count_update_server INTEGER)");
    }
    
    public void createAbbreviationTable() {
    	database.execSQL("CREATE TABLE tbl_list_viettat(id INTEGER primary key "
                + "AUTOINCREMENT,word TEXT, viettat TEXT)");
    }
}
