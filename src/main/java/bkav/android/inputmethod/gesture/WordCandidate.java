/*
 * Holds one gesture word candidate and the scores that ranking writes into it: a match count, a
 * weight, a rank, a distance and a frequency. The key is a form of the text that computeKey
 * derives once and caches. toString prints key and frequency, which is what the ranking logs show.
 */
package bkav.android.inputmethod.gesture;

import bkav.android.sdk.ime.WordComposer;

public class WordCandidate
{

    // tu
    private String text;
    // so ky tu khop voi tu cua doan thu show
    private int count;
    // do quan trong
    private int weight;
    // ma phim
    private String key;
    // diem xep loai
    private int rank;
    // khoang cach den tu do
    private double distance;
    // tan suat
    private int frequency;

    /**
     * Weight starts at 1 and the key empty, so the first computeKey call builds it; count is left
     * at 0.
     */
    public WordCandidate(String text)
    {
        super();
        this.text = text;
        this.rank = 0;
        this.weight = 1;
        this.key = "";
        this.distance = 0;
        this.frequency = 0;
    }

    public int getFrequency()
    {
        return frequency;
    }

    public void setDistance(double distance)
    {
        this.distance = distance;
    }

    public void setFrequency(int frequency)
    {
        this.frequency = frequency;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getWeight()
    {
        return weight;
    }

    public void setWeight(int weight)
    {
        this.weight = weight;
    }

    /**
     * Feeds the text one char at a time into a WordComposer set suspended and stores its
     * Vietnamese word. An empty key means not yet computed, so a text whose result is empty is
     * rebuilt on every call.
     */
    public void computeKey()
    {
        if (this.key.equals(""))
        {
            WordComposer composer = new WordComposer();
            composer.setSuspended(true);

            for (int i = 0; i < text.length(); i++)
            {
                char c = this.text.substring(i, i + 1).charAt(0);
                composer.appendChar(c);
            }

            this.key = composer.getVietnameseWord().toString();

        }
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    public String getKey()
    {
        return key;
    }

    public String getText()
    {
        return text;
    }

    public double getDistance()
    {
        return distance;
    }

    public int getRank()
    {
        return rank;
    }

    @Override
    public String toString()
    {
        return new StringBuilder(String.valueOf(key)).append(":").append(frequency).toString();
    }

}
