/*
 * Holds one recorded key for WordPredictor: its touch position, the key character kept as tone, a
 * marked flag and the time spent on it. A new key starts unmarked with tone '|' and no time;
 * WordPredictor marks the first key of a word and each key where the path turns sharply.
 */
package bkav.android.inputmethod.gesture;

public class TypedKey
{

    private char tone;
    private boolean marked;
    private int xPos;
    private int yPos;
    private boolean flagged;
    private long timeSpent;

    public TypedKey(int x, int y)
    {
        xPos = x;
        yPos = y;
        marked = false;
        flagged = false;
        tone = '|';
        timeSpent = 0L;
    }

    public int getXPos()
    {
        return xPos;
    }

    public void setTone(char tone)
    {
        this.tone = tone;
    }

    public void setTimeSpent(long timeSpent)
    {
        this.timeSpent = timeSpent;
    }

    public void setMarked(boolean marked)
    {
        this.marked = marked;
    }

    public int getYPos()
    {
        return yPos;
    }

    public boolean isMarked()
    {
        return marked;
    }

    public char getTone()
    {
        return tone;
    }

}
