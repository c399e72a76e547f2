/*
 * Digit layout: 1 to 5 as tone keys, 0 removes a tone, 6 for every circumflex, 8 for breve, 7 for
 * both horns and 9 for d.
 */
package bkav.android.sdk.ime;

public class VniKeyMap implements KeyMap {
    @Override
    public char getAcuteKey() {
        return '1';
    }

    @Override
    public char getGraveKey() {
        return '2';
    }

    @Override
    public char getDotBelowKey() {
        return '5';
    }

    @Override
    public char getHookKey() {
        return '3';
    }

    @Override
    public char getTildeKey() {
        return '4';
    }

    @Override
    public char getRemoveKey() {
        return '0';
    }

    /**
     * All three circumflex getters return 6, so TypingEngine tries the a, e and o rules in turn
     * and applies the first whose findVowelStart succeeds.
     */
    @Override
    public char getCircumflexAKey() {
        return '6';
    }

    @Override
    public char getCircumflexEKey() {
        return '6';
    }

    @Override
    public char getCircumflexOKey() {
        return '6';
    }

    @Override
    public char getBreveKey() {
        return '8';
    }

    @Override
    public char getHornOKey() {
        return '7';
    }

    @Override
    public char getHornUKey() {
        return '7';
    }

    @Override
    public char getDStrokeKey() {
        return '9';
    }
}
