package bkav.android.browser.gesture;

/**
 * One sampled point of a stroke; label is the key the point was tagged with (0 when untagged).
 */
public class GesturePoint
{
    public float x;
    public float y;
    public long  timestamp;
    public char  label;

    public GesturePoint(float x, float y, long timestamp)
    {
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
    }

    /**
     * A tagged point; the three-argument constructor leaves label at the char default 0.
     */
    public GesturePoint(float x, float y, long timestamp, char label)
    {
        this(x, y, timestamp);
        this.label = label;
    }
}
