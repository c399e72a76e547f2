/*
 * Letter layout: s, f, r, x and j as tone keys, z to remove a tone, a, e and o for their
 * circumflex, w for breve and horns, and d for the stroke.
 */
package bkav.android.sdk.ime;

public class TelexKeyMap implements KeyMap {
    @Override
    public char getAcuteKey() {
        return 's';
    }

    @Override
    public char getGraveKey() {
        return 'f';
    }

    @Override
    public char getDotBelowKey() {
        return 'j';
    }

    @Override
    public char getHookKey() {
        return 'r';
    }

    @Override
    public char getTildeKey() {
        return 'x';
    }

    @Override
    public char getRemoveKey() {
        return 'z';
    }

    @Override
    public char getCircumflexAKey() {
        return 'a';
    }

    @Override
    public char getCircumflexEKey() {
        return 'e';
    }

    @Override
    public char getCircumflexOKey() {
        return 'o';
    }

    /**
     * w serves breve and both horns; TypingEngine tries breve, then horn o, then horn u, and the
     * first rule whose findVowelStart succeeds wins.
     */
    @Override
    public char getBreveKey() {
        return 'w';
    }

    @Override
    public char getHornOKey() {
        return 'w';
    }

    @Override
    public char getHornUKey() {
        return 'w';
    }

    @Override
    public char getDStrokeKey() {
        return 'd';
    }
}
