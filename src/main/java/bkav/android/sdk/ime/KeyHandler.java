/*
 * Appends one typed character to a WordComposer's original, Vietnamese and English buffers and
 * turns on auto-commit. There is one exception, when the character before the first 'o' of the
 * word passes isUHorn and the composer is not suspended: then a key passing isN, isP, isI, isC,
 * isM or isT turns that o into ơ, keeping its case. That key is appended to the Vietnamese word
 * only. Afterwards a pending upper accent is re-placed through applyPendingAccent, unless its
 * accent char is 'z' or the word fails shouldUseVietnameseWord.
 */
package bkav.android.sdk.ime;

/**
 * This class is to handle character key events: Number, alphabets, punctuations
 */
public class KeyHandler extends CharClassifier {

    private char key;

    public KeyHandler withKey(char k) {
        setKey(k);
        return this;
    }

    public void setKey(char key) {
        this.key = key;
    }

    @Override
    public void handleKey(WordComposer composer) {
        CharBuffer vword = composer.getVietnameseWord();
        // composer.toString() gives the pending character instead of the word while the word is
        // empty, and clears that character.
        int indexO = composer.toString().toLowerCase().indexOf('o');
        if (indexO > 0 && !composer.isSuspended() && isUHorn(vword.charAt(indexO - 1))) {
            if (!isN(key) && !isP(key) && !isI(key) && !isC(key) && !isM(key) && !isT(key)) {
                composer.getOriginalWord().append(key);
                vword.append(key);
                composer.getEnglishWord().append(key);
                composer.setAutoCommit(true);
            } else {
                if (isUpperCase(vword.charAt(indexO))) {
                    vword.setCharAt(indexO, 'Ơ');
                } else {
                    vword.setCharAt(indexO, 'ơ');
                }
                vword.append(key);
            }
        } else {
            composer.getOriginalWord().append(key);
            vword.append(key);
            composer.getEnglishWord().append(key);
            composer.setAutoCommit(true);
        }
        if (composer.getLastUpperAccentPos() != -1
                && composer.shouldUseVietnameseWord()) {
            if (composer.getLastUpperAccentChar() != 'z') {
                composer.applyPendingAccent();
            }
        }
    }

    public char getKey() {
        return key;
    }

    // The key without its tone.
    public char getBaseChar() {
        return toMarked(key).getBase();
    }
}
