package bkav.android.browser.gesture;

import android.gesture.GestureStore;
import android.gesture.Prediction;

import java.util.ArrayList;

/**
 * Stores named gestures and ranks them against a drawn one, using the framework's GestureStore.
 * A swipe and the ideal key-to-key path of a word are one stroke each in keyboard coordinates, so
 * the comparison follows the stroke's order (SEQUENCE_SENSITIVE: the same keys in the other order
 * differ) and its direction (ORIENTATION_SENSITIVE). The score is the framework's: the inverse of
 * the angle between the two resampled, centred and normalised strokes.
 */
public class GestureRecognizer
{
    private final GestureStore store = new GestureStore();

    public GestureRecognizer()
    {
        // Set once in the constructor, before any addGesture call, so every stored gesture and
        // every query is compared the same way.
        store.setSequenceType(GestureStore.SEQUENCE_SENSITIVE);
        store.setOrientationStyle(GestureStore.ORIENTATION_SENSITIVE);
    }

    public void addGesture(String name, Gesture gesture)
    {
        android.gesture.Gesture g = gesture.toFramework();
        // A gesture with no points converts to null and is not stored, so its name can never be
        // predicted.
        if (g != null)
        {
            store.addGesture(name, g);
        }
    }

    /**
     * Predictions best first; empty when the gesture has no points. The framework scores a stroke
     * that never moves (one key, or a tap) as NaN, which would sort first in WordRanker's
     * comparisons, so such a prediction is left out (the caller then reads a score of 0).
     */
    public ArrayList<SentenceEntry> recognize(Gesture gesture)
    {
        ArrayList<SentenceEntry> result = new ArrayList<SentenceEntry>();
        android.gesture.Gesture g = gesture.toFramework();
        // Nothing to compare, so the store is not queried.
        if (g == null)
        {
            return result;
        }
        for (Prediction p : store.recognize(g))
        {
            if (!Double.isNaN(p.score))
            {
                result.add(new SentenceEntry(p.name, p.score));
            }
        }
        return result;
    }
}
