/*
 * Classifies Vietnamese letters by their cell in two case-parallel tables, with the tone as the
 * row and the letter form as the column, and turns a char back into its key strokes for a key map.
 * locate scans every cell and returns the first match, so each is- test just compares the column
 * it finds; applyTone and toMarked read the same tables back. getKeyConfig falls back to one
 * shared Telex map when the current word has no map or a NullKeyMap. All the separator tests use
 * one ASCII punctuation string, and the single-letter tests compare lowercased chars.
 */
package bkav.android.sdk.ime;

/**
 * Character tables and tests shared by the key handlers. Table rows are the tone (0 none, 1 acute,
 * 2 hook, 3 tilde, 4 dot below, 5 grave); columns are the vowel forms â a ă ê e i ô o ơ u ư y and d.
 */
public abstract class CharClassifier {
    /**
     * The two tables must match cell for cell, because a cell found in either case is read back
     * from the table of the char's own case. In column 12 only row 1 holds a stroked letter; the
     * other rows repeat plain d.
     */
    public static final char[][] lowerTable = {
        {'â','a','ă','ê','e','i','ô','o','ơ','u','ư','y','d'},
        {'ấ','á','ắ','ế','é','í','ố','ó','ớ','ú','ứ','ý','đ'},
        {'ẩ','ả','ẳ','ể','ẻ','ỉ','ổ','ỏ','ở','ủ','ử','ỷ','d'},
        {'ẫ','ã','ẵ','ễ','ẽ','ĩ','ỗ','õ','ỡ','ũ','ữ','ỹ','d'},
        {'ậ','ạ','ặ','ệ','ẹ','ị','ộ','ọ','ợ','ụ','ự','ỵ','d'},
        {'ầ','à','ằ','ề','è','ì','ồ','ò','ờ','ù','ừ','ỳ','d'},
    };
    public static final char[][] upperTable = {
        {'Â','A','Ă','Ê','E','I','Ô','O','Ơ','U','Ư','Y','D'},
        {'Ấ','Á','Ắ','Ế','É','Í','Ố','Ó','Ớ','Ú','Ứ','Ý','Đ'},
        {'Ẩ','Ả','Ẳ','Ể','Ẻ','Ỉ','Ổ','Ỏ','Ở','Ủ','Ử','Ỷ','D'},
        {'Ẫ','Ã','Ẵ','Ễ','Ẽ','Ĩ','Ỗ','Õ','Ỡ','Ũ','Ữ','Ỹ','D'},
        {'Ậ','Ạ','Ặ','Ệ','Ẹ','Ị','Ộ','Ọ','Ợ','Ụ','Ự','Ỵ','D'},
        {'Ầ','À','Ằ','Ề','È','Ì','Ồ','Ò','Ờ','Ù','Ừ','Ỳ','D'},
    };

    // Column of the unmarked letter for each column.
    private static final int[] PLAIN_COLUMN = {1, 1, 1, 4, 4, 5, 7, 7, 7, 9, 9, 11, 12};

    /**
     * Only ASCII punctuation; digits, letters and non-ASCII marks are absent, so they never end a
     * word.
     */
    private static final String PUNCTUATION = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

    /**
     * The same set that isSeparator tests, with the three whitespace chars first.
     */
    public static final char[] wordSeparators = (" \t\n" + PUNCTUATION).toCharArray();
    public static final char[] triggerChars = {' ', '\n', '.', ',', '!', '?', ';', ':'};
    public static final char[] repeatChars = {};

    /**
     * One shared instance, returned whenever no Vietnamese key map is active.
     */
    private static final KeyMap TELEX = new TelexKeyMap();

    public abstract void handleKey(WordComposer composer);

    /**
     * The active key map, Telex when Vietnamese is off or none is set yet.
     */
    public static KeyMap getKeyConfig() {
        KeyMap map = SuggestionManager.currentWord().getKeyMap();
        return map == null || map instanceof NullKeyMap ? TELEX : map;
    }

    // {row, column} of c in the tables, or null; row 0 wins for d.
    private static int[] locate(char c) {
        // Compares up to 78 cells, lowercase then uppercase in each, on every call; every column
        // test below pays this cost.
        for (int row = 0; row < lowerTable.length; row++) {
            for (int col = 0; col < lowerTable[row].length; col++) {
                if (lowerTable[row][col] == c || upperTable[row][col] == c) {
                    return new int[] {row, col};
                }
            }
        }
        return null;
    }

    private static int column(char c) {
        int[] rc = locate(c);
        return rc == null ? -1 : rc[1];
    }

    public static char applyTone(char base, int tone) {
        int col = column(base);
        // Chars outside the tables and d/đ come back unchanged. Example: applyTone('ơ', 1) finds
        // column 8 and returns lowerTable[1][8], 'ớ'. A toned base has its tone replaced:
        // applyTone('á', 5) gives 'à'. A tone outside 0–5 throws an index error.
        if (col < 0 || col == 12) {
            return base;
        }
        // Case comes from Character.isUpperCase, so the result keeps the case of base.
        return isUpper(base) ? upperTable[tone][col] : lowerTable[tone][col];
    }

    public static MarkedChar toMarked(char c) {
        return toMarked(c, getKeyConfig());
    }

    public static MarkedChar toMarkedChar(char c) {
        return toMarked(c);
    }

    /**
     * The char's key strokes under the given map, in the order letter, shape key, tone key, with the
     * char's case. Chars outside the tables stand for themselves.
     */
    public static MarkedChar toMarked(char c, KeyMap map) {
        int[] rc = locate(c);
        if (rc == null) {
            // Digits, consonants other than d and punctuation become a MarkedChar of just
            // themselves.
            return new MarkedChar(c);
        }
        int row = rc[0], col = rc[1];
        boolean upper = isUpper(c);
        char[][] table = upper ? upperTable : lowerTable;
        char shape = '\0';
        char tone = '\0';
        switch (col) {
            case 0: shape = map.getCircumflexAKey(); break;
            case 2: shape = map.getBreveKey(); break;
            case 3: shape = map.getCircumflexEKey(); break;
            case 6: shape = map.getCircumflexOKey(); break;
            case 8: shape = map.getHornOKey(); break;
            case 10: shape = map.getHornUKey(); break;
            // For đ (row 1) the shape is the d-stroke key, and row is reset to 0 so no tone key
            // follows. For a plain d found in row 0, neither key is added.
            case 12: if (row == 1) shape = map.getDStrokeKey(); row = 0; break;
        }
        switch (row) {
            case 1: tone = map.getAcuteKey(); break;
            case 2: tone = map.getHookKey(); break;
            case 3: tone = map.getTildeKey(); break;
            case 4: tone = map.getDotBelowKey(); break;
            case 5: tone = map.getGraveKey(); break;
        }
        // Starts from the toneless form of the column (or c itself for d/đ) with !upper. Example:
        // 'ế' is row 1, column 3: it starts from 'ê', then gets 'e' (PLAIN_COLUMN[3] is 4), the
        // circumflex-e key and the acute key.
        MarkedChar mc = new MarkedChar(col == 12 ? c : table[0][col], !upper);
        mc.append(table[0][PLAIN_COLUMN[col]]);
        if (shape != '\0') {
            // For uppercase chars the map's keys are uppercased, so 'Ế' gives 'E' and the keys in
            // capitals.
            mc.append(upper ? Character.toUpperCase(shape) : shape);
        }
        if (tone != '\0') {
            mc.append(upper ? Character.toUpperCase(tone) : tone);
        }
        // Level is the tone row, 0 for d/đ. Flagged means a tone key was added; doubled means a
        // shape key with no tone. For example 'â' is doubled but not flagged, and 'ấ' is flagged
        // but not doubled.
        mc.setLevel(row);
        mc.setFlagged(row > 0);
        mc.setDoubled(shape != '\0' && row == 0);
        return mc;
    }

    public static String charsToString(char[] chars) {
        return new String(chars);
    }

    public static String toText(char[] chars) {
        return charsToString(chars);
    }

    public static boolean isComposed(char c) {
        // The > 127 test keeps the ASCII letters a, e, i, o, u, y and d out, so 'â' and 'đ' count
        // as composed while 'a' does not.
        return c > 127 && column(c) >= 0;
    }

    public static boolean isVowel(char c) {
        int col = column(c);
        // Column 12 is excluded, so d and đ are not vowels, but every toned and shaped vowel is.
        return col >= 0 && col < 12;
    }

    public static boolean isConsonant(char c) {
        // Any letter outside the vowel columns counts, including d, đ, 'z' and letters of other
        // scripts.
        return Character.isLetter(c) && !isVowel(c);
    }

    // Only ever asked about a vowel, for which it is false.
    public static boolean isPlainChar(char c) {
        return isConsonant(c);
    }

    public static boolean isPlainVowel(char c) {
        // Column 1 holds a in every tone, so 'a', 'á' and 'À' pass while a plain 'e' or 'o' does
        // not.
        return column(c) == 1;
    }

    public static boolean isSimpleMarked(char c) {
        // Column 0 holds the â forms in every tone.
        return column(c) == 0;
    }

    public static boolean isHookMarked(char c) {
        // Column 2 holds the ă forms.
        return column(c) == 2;
    }

    public static boolean isCircumflexMarked(char c) {
        return column(c) == 3;
    }

    public static boolean isCircumflexBase(char c) {
        // Column 4 holds e and its toned forms; column 3 above holds ê.
        return column(c) == 4;
    }

    public static boolean isBreveMarked(char c) {
        // Column 6 holds the ô forms, and column 7 below holds o.
        return column(c) == 6;
    }

    public static boolean isBreveBase(char c) {
        return column(c) == 7;
    }

    public static boolean isPendingMarked(char c) {
        // Column 8 holds the ơ forms.
        return column(c) == 8;
    }

    public static boolean isJoiningVowel(char c) {
        return isPendingMarked(c);
    }

    public static boolean isHornBase(char c) {
        // Column 9 holds u and its toned forms; column 10 below holds ư.
        return column(c) == 9;
    }

    public static boolean isHornMarked(char c) {
        return column(c) == 10;
    }

    public static boolean isUHorn(char c) {
        return isHornMarked(c);
    }

    public static boolean isHatVowel(char c) {
        int col = column(c);
        // Columns 0, 3 and 6 are â, ê and ô in any tone.
        return col == 0 || col == 3 || col == 6;
    }

    public static boolean isHornVowel(char c) {
        int col = column(c);
        // Columns 2, 8 and 10 are ă, ơ and ư in any tone.
        return col == 2 || col == 8 || col == 10;
    }

    public static boolean isPlainD(char c) {
        return c == 'd' || c == 'D';
    }

    public static boolean isStrokedD(char c) {
        return c == 'đ' || c == 'Đ';
    }

    public static boolean isA(char c) {
        int col = column(c);
        // Columns 0–2 are â, a and ă. isE below takes ê and e, isO takes ô, o and ơ, and isU takes
        // u and ư.
        return col >= 0 && col <= 2;
    }

    public static boolean isE(char c) {
        int col = column(c);
        return col == 3 || col == 4;
    }

    public static boolean isI(char c) {
        return column(c) == 5;
    }

    public static boolean isO(char c) {
        int col = column(c);
        return col >= 6 && col <= 8;
    }

    public static boolean isU(char c) {
        int col = column(c);
        return col == 9 || col == 10;
    }

    public static boolean isY(char c) {
        return column(c) == 11;
    }

    public static boolean isC(char c) {
        // Lowercasing first makes each of these single-letter tests accept both cases.
        return Character.toLowerCase(c) == 'c';
    }

    public static boolean isG(char c) {
        return Character.toLowerCase(c) == 'g';
    }

    public static boolean isH(char c) {
        return Character.toLowerCase(c) == 'h';
    }

    public static boolean isK(char c) {
        return Character.toLowerCase(c) == 'k';
    }

    public static boolean isM(char c) {
        return Character.toLowerCase(c) == 'm';
    }

    public static boolean isN(char c) {
        return Character.toLowerCase(c) == 'n';
    }

    public static boolean isP(char c) {
        return Character.toLowerCase(c) == 'p';
    }

    public static boolean isQ(char c) {
        return Character.toLowerCase(c) == 'q';
    }

    public static boolean isR(char c) {
        return Character.toLowerCase(c) == 'r';
    }

    public static boolean isT(char c) {
        return Character.toLowerCase(c) == 't';
    }

    public static boolean isUpper(char c) {
        // Digits and punctuation are not uppercase, so toMarked treats them as lowercase.
        return Character.isUpperCase(c);
    }

    public static boolean isUpperCase(char c) {
        return isUpper(c);
    }

    /**
     * Whitespace and ASCII punctuation end a word; digits do not, since they are the VNI keys.
     */
    public static boolean isSeparator(char c) {
        // Non-ASCII punctuation such as '…' is not a separator, so it stays inside the word.
        return Character.isWhitespace(c) || PUNCTUATION.indexOf(c) >= 0;
    }

    // Despite the name, the keys that end the word (the plain path resets it on them).
    public static boolean isConsonantKey(char c) {
        return isSeparator(c);
    }

    public static boolean isDelimiter(char c) {
        return isSeparator(c);
    }

    public static boolean isPunctuation(char c) {
        return isSeparator(c);
    }

    // The Telex tone keys.
    public static boolean isSpecialChar(char c) {
        // Lowercase only: 'S' or 'J' returns false.
        return "sfrxj".indexOf(c) >= 0;
    }
}
