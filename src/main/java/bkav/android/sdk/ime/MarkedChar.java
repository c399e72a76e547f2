/*
 * A CharBuffer of keystrokes for one char, plus its base char, its case, a flagged and a doubled
 * state and an integer level; only flagged changes behaviour here, making the last stroke count as
 * the tone key.
 */
package bkav.android.sdk.ime;

public class MarkedChar extends CharBuffer {
    private char base;
    private boolean flagged;
    private boolean doubled;
    private boolean lower;
    private int level;

    public MarkedChar() {
        resetState();
    }

    /**
     * super(c) stores c as the only stroke; the other constructors leave the strokes empty, and
     * the no-argument one leaves base as '\0'.
     */
    public MarkedChar(char c) {
        super(c);
        resetState();
        this.lower = Character.isLowerCase(c);
        this.base = c;
    }

    public MarkedChar(char c, boolean lower) {
        resetState();
        this.lower = lower;
        this.base = c;
    }

    private void resetState() {
        this.level = 0;
        this.flagged = false;
        this.doubled = false;
    }

    public void setFlagged(boolean isFlagged) {
        this.flagged = isFlagged;
    }

    public void setDoubled(boolean isDoubled) {
        this.doubled = isDoubled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public boolean isDoubled() {
        return this.doubled;
    }

    public boolean isLower() {
        return this.lower;
    }

    public char getBase() {
        return this.base;
    }

    public int getLevel() {
        return this.level;
    }

    // The strokes end with the tone key when there is a tone.
    public char getToneKey() {
        return this.flagged ? lastChar() : '\0';
    }

    /**
     * Same value as getToneKey, '\0' unless flagged.
     */
    public char getAccentChar() {
        return getToneKey();
    }

    // Just past the tone key, i.e. the stroke count.
    public int getToneOffset() {
        return length();
    }
}
