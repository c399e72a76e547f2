package bkav.android.browser.gesture;

import java.util.ArrayList;

/**
 * A drawn or synthetic gesture: its strokes in order.
 */
public class Gesture
{
    final ArrayList<GestureStroke> strokes = new ArrayList<GestureStroke>();

    public Gesture()
    {
    }

    public void addStroke(GestureStroke stroke)
    {
        strokes.add(stroke);
    }

    /**
     * The framework gesture made of the non-empty strokes, or null when there is none.
     */
    android.gesture.Gesture toFramework()
    {
        // Left null until a non-empty stroke turns up, so callers test for null instead of
        // handling a framework gesture with no strokes.
        android.gesture.Gesture g = null;
        for (GestureStroke s : strokes)
        {
            if (!s.points.isEmpty())
            {
                if (g == null)
                {
                    g = new android.gesture.Gesture();
                }
                g.addStroke(s.toFramework());
            }
        }
        return g;
    }
}
