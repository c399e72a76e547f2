package bkav.android.sdk.ime;

public class NullKeyMap implements KeyMap {
    @Override
    public char getAcuteKey() {
        return '\u0000';
    }

    @Override
    public char getGraveKey() {
        return '\u0000';
    }

    @Override
    public char getDotBelowKey() {
        return '\u0000';
    }

    @Override
    public char getHookKey() {
        return '\u0000';
    }

    @Override
    public char getTildeKey() {
        return '\u0000';
    }

    @Override
    public char getRemoveKey() {
        return '\u0000';
    }

    @Override
    public char getCircumflexAKey() {
        return '\u0000';
    }

    @Override
    public char getCircumflexEKey() {
        return '\u0000';
    }

    @Override
    public char getCircumflexOKey() {
        return '\u0000';
    }

    @Override
    public char getBreveKey() {
        return '\u0000';
    }

    @Override
    public char getHornOKey() {
        return '\u0000';
    }

    @Override
    public char getHornUKey() {
        return '\u0000';
    }

    @Override
    public char getDStrokeKey() {
        return '\u0000';
    }
}
