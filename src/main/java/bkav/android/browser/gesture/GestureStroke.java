package bkav.android.browser.gesture;

import java.util.ArrayList;

/**
 * An ordered list of points. The list is copied, so callers may clear or reuse theirs.
 */
public class GestureStroke
{
    final ArrayList<GesturePoint> points;

    public GestureStroke(ArrayList<GesturePoint> points)
    {
        this.points = new ArrayList<GesturePoint>(points);
    }

    android.gesture.GestureStroke toFramework()
    {
        ArrayList<android.gesture.GesturePoint> out = new ArrayList<android.gesture.GesturePoint>();
        for (GesturePoint p : points)
        {
            // Only position and time are passed on; the key label is dropped, so recognition
            // ignores which key a point was tagged with.
            out.add(new android.gesture.GesturePoint(p.x, p.y, p.timestamp));
        }
        return new android.gesture.GestureStroke(out);
    }
}
