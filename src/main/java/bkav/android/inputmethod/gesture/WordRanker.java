/*
 * Reorders lists of WordCandidate by distance, by how many of each word's characters a key
 * sequence matches, and by how a word's ending fits a drawn ending with tone letters. Each rerank
 * writes a score into weight or frequency, then a selection sort takes the largest remaining score
 * each round, returns a new list and empties the list passed in. The reranks compare distances
 * with the first item's, so they expect input ordered largest distance first, as sortByDistance
 * returns it.
 */
package bkav.android.inputmethod.gesture;

import bkav.android.sdk.ime.KeySequence;

import java.util.ArrayList;
import java.util.List;

public class WordRanker
{
    private static final char[] TONE_CHARS =
    { 'f', 's', 'x', 'r', 'j' };

    /**
     * Base score from the word's last char: 5 for the drawn tone, 4 for the last char of
     * rightChars, 3 for tone2, else 2. adjustScore then scales it, getting a space where no tone
     * should count. An empty word throws.
     */
    private int scoreByLastChar(String word, char toneDrawn, char tone2, String rightChars)
    {
        int score = 0;

        // score by how the word's last character matches the drawn ending
        if (word.charAt(word.length() - 1) == toneDrawn)
            score = adjustScore(word, toneDrawn, rightChars, 5);
        else if (word.charAt(word.length() - 1) == rightChars.charAt(rightChars.length() - 1))
            score = adjustScore(word, ' ', rightChars, 4);
        else if (word.charAt(word.length() - 1) == tone2)
            score = adjustScore(word, tone2, rightChars, 3);
        else score = adjustScore(word, ' ', rightChars, 2);

        return score;
    }

    /**
     * Scans TONE_CHARS in order. A tone listed before the drawn one and found past index 0 marks
     * hasOtherTone, but the drawn tone being in the list clears that flag. Passing a space never
     * matches, so only the other-tone rule applies.
     */
    private int adjustScore(String word, char tone, String rightChars, int score)
    {
        boolean hasOtherTone = false;
        boolean hasDrawnTone = false;

        boolean toneAtTheEndCorrect = false;
        for (char c : TONE_CHARS)
        {
            if (c == tone) hasDrawnTone = true;
            if (word.indexOf(c) > 0 && hasDrawnTone == false) hasOtherTone = true;
        }

        if (hasDrawnTone) hasOtherTone = false;

        // toneAtTheEndCorrect needs hasDrawnTone, and hasDrawnTone depends only on the tone being
        // one of TONE_CHARS, so the middle branch below means a tone letter that is not the word's
        // last char.
        if (hasDrawnTone && word.charAt(word.length() - 1) == tone) toneAtTheEndCorrect = true;

        // && binds before ||, so a pair counts only when it is in both word and rightChars; any
        // such pair adds 3 once.
        if (word.indexOf("aw") != -1 && rightChars.indexOf("aw") != -1 || word.indexOf("ow") != -1
                && rightChars.indexOf("ow") != -1 || word.indexOf("uw") != -1
                && rightChars.indexOf("uw") != -1) score += 3;

        boolean vowelAtTheEndCorrect = false;
        if (word.indexOf("aa") != -1 || word.indexOf("aw") != -1 || word.indexOf("ee") != -1
                || word.indexOf("oo") != -1 || word.indexOf("ow") != -1 || word.indexOf("uw") != -1) vowelAtTheEndCorrect = true;

        // if has other tones score will be multiplied by 1 or 2
        if (hasOtherTone)
        {
            // Example: word "bas", tone 's', base 5 has the tone at the end and no pair, so the
            // last branch gives 30; with tone ' ' and base 4, the 's' at index 2 counts as another
            // tone and there is no pair, so 8.
            if (vowelAtTheEndCorrect) score = score;
            else score *= 2;
        }
        else
        // drawn tone is present but not at the end of the word
        if (hasDrawnTone != toneAtTheEndCorrect)
        {
            if (vowelAtTheEndCorrect) score *= 3;
            else score = score << 2;
        }
        else
        {
            if (vowelAtTheEndCorrect) score *= 6;
            else score *= 6;
        }
        return score;
    }

    /**
     * Counts word chars found in order in the sequence: each search starts at the last match's
     * index, a run of equal chars counts once, and an unmatched char leaves the start where it
     * was. Example: "baan" against "bxan" matches b at 0, a at 2, skips the second a, then n at 3,
     * giving 3.
     */
    private int countMatchedChars(String word, KeySequence dictionary)
    {
        int matchedCount = 0;
        char lastC = '|';
        int lastCIndex = 0;
        for (int i = 0; i < word.length(); i++)
        {
            if (word.charAt(i) != lastC)
            {
                for (int j = lastCIndex; j < dictionary.length(); j++)
                    if (dictionary.charAt(j) == word.charAt(i))
                    {
                        matchedCount++;
                        lastCIndex = j;
                        break;
                    }
            }
            lastC = word.charAt(i);
        }
        return matchedCount;
    }

    /**
     * Selection sort, largest weight first; on ties the earlier item wins, so equal items keep
     * their order.
     */
    private List sortByWeight(List list)
    {
        List lkt = new ArrayList();
        int t = list.size();
        for (int count = 0; count < t; count++)
        {
            int max = ((WordCandidate)list.get(0)).getWeight();
            int k = 0;
            for (int i = 1; i < list.size(); i++)
                if (((WordCandidate)list.get(i)).getWeight() > max)
                {
                    max = ((WordCandidate)list.get(i)).getWeight();
                    k = i;
                }
            lkt.add(list.get(k));
            list.remove(k);
        }
        return lkt;
    }

    public List sortByCount(List list)
    {
        List lkt = new ArrayList();
        int t = list.size();
        for (int count = 0; count < t; count++)
        {
            int max = ((WordCandidate)list.get(0)).getCount();
            int k = 0;
            for (int i = 1; i < list.size(); i++)
                if (((WordCandidate)list.get(i)).getCount() > max)
                {
                    max = ((WordCandidate)list.get(i)).getCount();
                    k = i;
                }
            lkt.add(list.get(k));
            list.remove(k);
        }
        return lkt;
    }

    /**
     * Items whose distance is short of the first item's by less than 0.002 get a weight from
     * countMatchedChars, the rest 0; with an empty sequence weights stay as they were. An empty
     * list throws at get(0).
     */
    public List rerankByDistance(List list, KeySequence dictionary)
    {
        int t = list.size();
        double max = ((WordCandidate)list.get(0)).getDistance();
        if (dictionary.length() > 0)
        {
            for (int i = 0; i < t; i++)
            {
                if (max - ((WordCandidate)list.get(i)).getDistance() < 0.002f)
                {
                    int weight = countMatchedChars(((WordCandidate)list.get(i)).getText(), dictionary);
                    ((WordCandidate)list.get(i)).setWeight(weight);
                }
                else ((WordCandidate)list.get(i)).setWeight(0);
            }
        }
        list = sortByWeight(list);
        return list;
    }

    /**
     * Sorts by matches in vnDictionary only when it has more than 2 chars, then re-sorts by
     * matches in cvDictionary; since ties keep their order, the first pass decides among equal cv
     * counts.
     */
    public List rerankByTwoDictionaries(List list, KeySequence cvDictionary,
            KeySequence vnDictionary)
    {
        int t = list.size();
        if (vnDictionary.length() > 2)
        {
            for (int i = 0; i < t; i++)
            {
                int weight = countMatchedChars(((WordCandidate)list.get(i)).getText(), vnDictionary);
                ((WordCandidate)list.get(i)).setWeight(weight);
            }
        }

        list = sortByWeight(list);
        for (int i = 0; i < t; i++)
        {
            int weight = countMatchedChars(((WordCandidate)list.get(i)).getText(), cvDictionary);
            ((WordCandidate)list.get(i)).setWeight(weight);
        }
        list = sortByWeight(list);
        return list;
    }

    /**
     * ending needs at least 2 chars: its last is the drawn tone, the one before it the other tone.
     * Near-top items get a frequency from scoreByLastChar and are sorted by it; the rest get
     * distance 0 and are appended from index count on, which are exactly those items only when the
     * near ones lead the list.
     */
    public List rerankByEnding(List list, String ending)
    {
        List lkt = new ArrayList();
        int t = list.size();
        int count = 0;
        double max = ((WordCandidate)list.get(0)).getDistance();
        char toneDrawn = ending.charAt(ending.length() - 1);
        char toneOther = ending.charAt(ending.length() - 2);
        for (int i = 0; i < t; i++)
        {
            if (max - ((WordCandidate)list.get(i)).getDistance() < 0.002f)
            {
                int frequency = scoreByLastChar(((WordCandidate)list.get(i)).getText(), toneDrawn,
                        toneOther, ending);
                ((WordCandidate)list.get(i)).setFrequency(frequency);
                lkt.add(list.get(i));
                count++;
            }
            else ((WordCandidate)list.get(i)).setDistance(0);
        }

        lkt = sortByFrequency(lkt);
        for (int i = count; i < t; i++)
            lkt.add(list.get(i));
        LatinIME.log("DevLogb: " + lkt.toString());
        return lkt;
    }

    /**
     * Descending selection sort on distance that logs each pick and empties the input list.
     */
    public List sortByDistance(List list)
    {
        List lkt = new ArrayList();
        int t = list.size();
        for (int count = 0; count < t; count++)
        {
            double max = ((WordCandidate)list.get(0)).getDistance();
            int k = 0;
            for (int i = 1; i < list.size(); i++)
                if (((WordCandidate)list.get(i)).getDistance() > max)
                {
                    max = ((WordCandidate)list.get(i)).getDistance();
                    k = i;
                }
            LatinIME.log("DevLogb: " + ((WordCandidate)list.get(k)).getText() + ": " + ((WordCandidate)list.get(k)).getDistance());
            lkt.add(list.get(k));
            list.remove(k);
        }

        return lkt;
    }

    /**
     * The same selection sort on frequency, used by rerankByEnding.
     */
    public List sortByFrequency(List list)
    {
        List lkt = new ArrayList();
        int t = list.size();
        for (int count = 0; count < t; count++)
        {
            double max = ((WordCandidate)list.get(0)).getFrequency();
            int k = 0;
            for (int i = 1; i < list.size(); i++)
                if (((WordCandidate)list.get(i)).getFrequency() > max)
                {
                    max = ((WordCandidate)list.get(i)).getFrequency();
                    k = i;
                }
            lkt.add(list.get(k));
            list.remove(k);
        }
        return lkt;
    }

}
