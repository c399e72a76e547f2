package bkav.android.browser.gesture;

/**
 * One prediction: the name a gesture was stored under and how well it matches (higher is better).
 */
public class SentenceEntry
{
    public String name;
    public double score;

    /**
     * Package-private, so only code in this package creates entries.
     */
    SentenceEntry(String name, double score)
    {
        this.name = name;
        this.score = score;
    }
}
