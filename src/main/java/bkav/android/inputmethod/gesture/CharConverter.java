package bkav.android.inputmethod.gesture;

import bkav.android.sdk.ime.CharClassifier;
import bkav.android.sdk.ime.TelexKeyMap;

/**
 * Turns Vietnamese text into its Telex key strokes (the dictionary trie's labels) and strips
 * accents. The key form is always Telex, whatever the typing method.
 */
public class CharConverter {
    private static final TelexKeyMap TELEX = new TelexKeyMap();

    public CharConverter() {
    }

    // "tiếng" gives "tieesng": each char's letter, shape key and tone key.
    public static String convert(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(convert(text.charAt(i)));
        }
        return sb.toString();
    }

    // "ệ" gives "eej", "Đ" gives "DD".
    public static String convert(char c) {
        return CharClassifier.toMarked(c, TELEX).toString();
    }

    // The plain letter: "ệ" gives "e", "đ" gives "d".
    public static String removeAccent(char c) {
        // The base letter comes first in the Telex form, with the shape and tone keys after it, so
        // "Đ" gives "D".
        return convert(c).substring(0, 1);
    }

    /**
     * Each char maps on its own to one letter, so the result keeps the input's length: "tiếng"
     * gives "tieng".
     */
    public static String removeAccents(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(removeAccent(text.charAt(i)));
        }
        return sb.toString();
    }
}
