/*
 * Robolectric tests that drive several screens end to end. They cover a theme picked in the theme
 * list restyling the keys after input restarts, VNI chosen in settings taking effect at the next
 * start, and a boot broadcast starting the word service, which creates its database and changes
 * its timeout on update broadcasts. They also check that the word store rebuilds its tables when
 * the stored version differs, and that VietnameseSettings reads the same fallbacks the settings
 * screen stores. Small helpers open a launcher button's target, restart input in the same field,
 * collect key icon ids and read private fields by reflection.
 */
package bkav.android.inputmethod.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.ListView;
import android.widget.TextView;

import bkav.android.inputmethod.keyboard.BkavGestureWordServices;
import bkav.android.inputmethod.keyboard.WordDictionary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J9 themes, J10 settings and launcher, J12 word store and service. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher's button with this id is clicked; returns the screen it asks to open. */
    private static Intent launcherButton(int id) {
        // setup takes the launcher through its lifecycle so its buttons exist;
        // getNextStartedActivity returns the intent the click started, or null if none.
        ImeInLauncher launcher = Robolectric.buildActivity(ImeInLauncher.class).setup().get();
        launcher.findViewById(id).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** The keyboard starts input again in the same field, as when it is shown again. */
    private static void restart(ImeHarness h) {
        // Reuses the editor info already in use and passes restarting as true.
        h.ime.onStartInputView(h.ime.getCurrentInputEditorInfo(), true);
        ImeHarness.idle();
    }

    /** Resource ids of the shift, delete and return key icons. */
    private static List<Integer> icons(ImeHarness h) {
        List<Integer> ids = new ArrayList<Integer>();
        // The ids come in the order shift, delete, return ('\n'), and every key with a matching
        // first code adds one, so the expected lists depend on each key appearing once.
        for (int code : new int[] {Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_DELETE, '\n'}) {
            for (Keyboard.Key key : h.ime.keyboardSwitcher.getKeyboard().getKeys()) {
                if (key.codes[0] == code) {
                    // Gives the drawable resource id the icon was loaded from.
                    ids.add(shadowOf(key.icon).getCreatedFromResId());
                }
            }
        }
        return ids;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void themeChosenOnThemeScreenRestylesKeyboard() {
        ImeHarness h = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        // Before any theme choice, the keys use the sym_2 icons.
        assertEquals(Arrays.asList(R.drawable.sym_2_keyboard_shift, R.drawable.sym_2_keyboard_delete,
                R.drawable.sym_2_keyboard_return), icons(h));
        Intent intent = launcherButton(R.id.button_themes);
        ThemeListActivity screen = Robolectric.buildActivity(ThemeListActivity.class, intent).setup().get();
        ListView list = screen.getListView();
        // Nine themes are listed, and position 3 carries the default mark.
        assertEquals(9, list.getAdapter().getCount());
        // The theme the keyboard uses before any choice is the one marked as default.
        TextView name = list.getAdapter().getView(3, null, list).findViewById(R.id.name);
        assertTrue(name.getText().toString().endsWith("[" + app().getString(R.string.theme_text_default) + "]"));

        // Clicking item 1 closes the screen; the icons are checked only after restart(h), not
        // straight away.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(screen.isFinishing());
        restart(h);
        assertEquals(Arrays.asList(R.drawable.sym_bkeyboard_shift, R.drawable.sym_bkeyboard_delete,
                R.drawable.sym_bkeyboard_return), icons(h));
    }

    @Test
    public void launcherOpensSettingsWhereVniTakesEffectAtNextStart() throws Exception {
        ImeHarness h = new ImeHarness();
        Intent intent = launcherButton(R.id.button_settings);
        assertEquals(LatinIMESettings.class.getName(), intent.getComponent().getClassName());
        Intent shortcuts = launcherButton(R.id.button_shortcuts);
        assertEquals(ShortcutListActivity.class.getName(), shortcuts.getComponent().getClassName());
        // Only checks that the shortcut list opens without throwing.
        Robolectric.buildActivity(ShortcutListActivity.class, shortcuts).setup(); // opens
        XmlResourceParser method = app().getResources().getXml(R.xml.method);
        // Moves the parser to the first start tag, the root element of the method XML.
        while (method.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals(LatinIMESettings.class.getName(), method.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "settingsActivity"));

        LatinIMESettings settings = Robolectric.buildActivity(LatinIMESettings.class, intent).setup().get();
        ListView list = settings.getListView();
        list.performItemClick(null, 0, 0); // "Kiểu gõ", the typing mode
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[Telex, VNI]", Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        dialog.dismiss(); // the dismissal ListPreference posts to the dialog's window
        ImeHarness.idle();

        restart(h);
        // Under VNI, 6 adds the circumflex and 5 the dot below, which gives "việt". Digits are not
        // separators, so the word is not reset between them.
        assertEquals("việt", h.type("vie65t").text());
    }

    @Test
    public void broadcastStartsWordServiceThatOpensStoreAndTakesUpdates() throws Exception {
        // The boot broadcast is expected to start the word service, as the next lines check.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ImeHarness.idle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(BkavGestureWordServices.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers one start command with flags 0 and start id 1.
        BkavGestureWordServices service = Robolectric.buildService(BkavGestureWordServices.class, started)
                .create().startCommand(0, 1).get();

        // Opened read-only by path, so the check sees only what the service has written.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("bkavlistword.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name like 'tbl%'"
                + " order by name", null);
        List<String> tables = new ArrayList<String>();
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        db.close();
        // The names are sorted by the query, so this list is in fixed order.
        assertEquals("[tbl_list_viettat, tbl_list_word, tbl_time_update, tbl_version]", tables.toString());

        app().sendBroadcast(new Intent("BkavGestureWordServices").putExtra("UPDATE_SUCCESS", true));
        ImeHarness.idle();
        // After a successful update the timeout is 43200000 ms (12 hours); after a failed one it
        // is 2000 ms (2 seconds), and running stays true.
        assertEquals(43200000L, field(service, "timeout"));
        assertEquals(true, field(service, "running"));
        app().sendBroadcast(new Intent("BkavGestureWordServices").putExtra("UPDATE_SUCCESS", false));
        ImeHarness.idle();
        assertEquals(2000L, field(service, "timeout"));
    }

    @Test
    public void storeKeepsTablesOfItsVersionAndRebuildsOtherwise() {
        WordDictionary store = new WordDictionary();
        store.load(app());
        assertTrue(store.addAbbreviation("bình thường", "bt"));
        store.close();

        store.load(app()); // right version: the pair stays
        assertEquals(1, store.getAbbreviations().size());
        ContentValues older = new ContentValues();
        // A second row holding an older version is added beside the current one.
        older.put("tbl_version", "8");
        store.database.insert("tbl_version", null, older);
        store.close();

        store.load(app()); // newest row is not "9": every table is made again, with a "9" row
        assertEquals(0, store.getAbbreviations().size());
        Cursor c = store.database.rawQuery("select tbl_version from tbl_version", null);
        // Exactly one row is left, so both the older row and the previous current row were removed
        // in the rebuild.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("9", c.getString(0));
        c.close();
        store.close();
    }

    private static String read(VietnameseSettings s) {
        // Joins twelve values in a fixed order; the expected strings below must list them in the
        // same order.
        return s.isTelex() + " " + s.getUseVietnameseIme() + " " + s.getPrefGesture() + " "
                + s.popupOnKeypress + " " + s.isNumberOn() + " " + s.getDisplayUpperCharacter() + " "
                + s.isSuggestionEnabled() + " " + s.isPredictionEnabled() + " " + s.isAutoCompleteEnabled()
                + " " + s.isSelectionEnabled() + " " + s.isTallLayout() + " " + s.isExpandedLayout();
    }

    @Test
    public void settingsFallBackToTheValuesTheSettingsScreenShows() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // With nothing stored yet, the first read shows only the fallbacks.
        String fallbacks = "true true false true false true true true false false false false";
        assertEquals(fallbacks, read(new VietnameseSettings(prefs, app())));
        // Opening the screen stores its defaults; the keyboard must read the same values.
        Robolectric.buildActivity(LatinIMESettings.class).setup();
        // Opening the screen stores twelve values, one for each setting that read returns.
        assertEquals(12, prefs.getAll().size());
        assertEquals(fallbacks, read(new VietnameseSettings(prefs, app())));
        // A stored choice wins over the fallback.
        prefs.edit().putBoolean("popup_on", false).putBoolean("pref_suggestion", false).commit();
        VietnameseSettings s = new VietnameseSettings(prefs, app());
        // A stored false overrides the fallback of true for both settings.
        assertEquals(false, s.popupOnKeypress);
        assertEquals(false, s.isSuggestionEnabled());
    }
}
