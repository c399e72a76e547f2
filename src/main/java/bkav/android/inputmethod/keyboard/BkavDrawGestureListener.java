/*
 * Gesture overlay that draws a trail of the latest touch points and, optionally, circles over keys
 * for candidate letters. The overlay's own gesture color is transparent, so what shows comes from
 * onDraw: setDraw enables the trail over the list given by setListPoint, and setDrawPoint enables
 * the circles built from wordCounts, candidates, maxFrequency and keys, which this class reads but
 * never assigns.
 */
package bkav.android.inputmethod.keyboard;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;

import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.inputmethod.gesture.R;
import bkav.android.sdk.ime.KeySequence;

import java.util.ArrayList;

public class BkavDrawGestureListener extends GestureOverlayView
{

    protected Paint paint;

    private static int gestureWidth = 12;
    protected Path path;

    /**
     * Local {@link Context} instance.
     */
    protected Context context;

    protected Paint circlePaint;

    private ArrayList points;

    private boolean drawPath;
    private boolean drawPoints;

    ArrayList wordCounts;
    KeySequence candidates;
    long maxFrequency;

    Keyboard.Key[] keys;

    public BkavDrawGestureListener(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;

        paint = new Paint();
        paint.setDither(true);
        // The top byte of this color is 0, so the stroke is fully transparent until
        // drawGestureTrail sets alpha 200.
        paint.setColor(0x6A9FF8);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        // The static width is overwritten from the resource by each constructor; the stroke is
        // drawn 2 pixels wider.
        gestureWidth = (int)context.getResources().getDimension(R.dimen.gesture_width);

        LatinIME.log("DevLogb: gesture------ :" + gestureWidth);

        paint.setStrokeWidth(gestureWidth + 2);

        path = new Path();

        drawPath = false;
        drawPoints = false;

        // circlePaint first shares the trail paint; drawCandidatePoints replaces it with a new
        // fill Paint on every call.
        circlePaint = paint;

        setGestureColor(Color.TRANSPARENT);

    }

    private void drawCandidatePoints(Canvas canvas)
    {
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.RED);
        // Each entry is a char, a colon and a count; the first char picks the key and the count
        // after the first colon sets a red circle's alpha, e.g. 40 with maxFrequency 80 gives 127.
        // A maxFrequency of 0 throws on the long division.
        for (String wordCount : (ArrayList<String>)wordCounts)
        {
            long frequency = Integer.parseInt(wordCount.split(":")[1]);
            for (Keyboard.Key key : keys)
            {
                if ((char)key.codes[0] == wordCount.charAt(0))
                {
                    int alpha = (int)((frequency * 255) / maxFrequency);
                    circlePaint.setAlpha(alpha);
                    canvas.drawCircle(key.x + key.width / 2,
                            key.y + (int)(key.height / 1.5), 15, circlePaint);
                    LatinIME.log("DevLogbbbb: draw: " + (char)key.codes[0] + " "
                            + (key.x + key.width / 2) + " "
                            + (key.y + (int)(key.height / 1.5)));
                    break;
                }
            }
        }
        circlePaint.setColor(Color.BLUE);
        circlePaint.setAlpha(200);
        // Each char of candidates gets a smaller blue circle at the same spot on its key, 2/3 of
        // the key's height down.
        for (int i = 0; i < candidates.length(); i++)
        {
            for (Keyboard.Key key : keys)
            {
                if ((char)key.codes[0] == candidates.charAt(i))
                {
                    canvas.drawCircle(key.x + key.width / 2,
                            key.y + (int)(key.height / 1.5), 8, circlePaint);
                    break;
                }
            }
        }
    }

    /**
     * Draws only the newest 15 points, newest first.
     */
    public void drawGestureTrail(Canvas canvas)
    {

        Path trailPath = new Path();

        boolean started = false;
        int dem1 = 0;
        // Walks from the newest point back, moving to the first and lining to the rest; an empty
        // list draws an empty path.
        for (int i = points.size() - 1; i >= 0; i--)
        {
            if (!started)
            {
                trailPath.moveTo(((TouchPoint)points.get(i)).x,
                        ((TouchPoint)points.get(i)).y);
            }
            else
            {
                trailPath.lineTo(((TouchPoint)points.get(i)).x,
                        ((TouchPoint)points.get(i)).y);
            }

            started = true;
            dem1++;
            if (dem1 >= 15)
            {
                break;
            }

        }

        paint.setAlpha(200);
        canvas.drawPath(trailPath, paint);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        // Each enabled flag calls super.onDraw, so with both on the overlay is drawn twice, and
        // with neither nothing is drawn at all.
        if (drawPath)
        {
            super.onDraw(canvas);

            drawGestureTrail(canvas);
        }

        if (drawPoints)
        {
            super.onDraw(canvas);
            drawCandidatePoints(canvas);
        }

    }

    public void setDraw(boolean enable)
    {
        drawPath = enable;
    }

    public void setDrawPoint(boolean enable)
    {
        drawPoints = enable;
    }

    /**
     * The list is stored by reference, so points the caller adds later appear on the next draw.
     */
    public void setListPoint(ArrayList points)
    {
        this.points = points;
    }

    public void setPath(Path path)
    {
        this.path = path;
    }

}
