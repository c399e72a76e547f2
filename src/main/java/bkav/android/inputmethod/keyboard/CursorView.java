/*
 * Directional cursor pad: a press inside the circular dial picks up, down, left or right from the
 * touch position, shows the matching background on the cursor view held by ImeHolder and starts a
 * CursorRepeater thread for that direction. Release, cancel, outside touch or hover exit restore
 * the normal background and clear the incrementing flag the repeater threads poll. The dial center
 * and radius come from onMeasure, so touches are classified correctly only after a measure pass.
 * sendKeyEvent turns a direction string into a DPAD down-up key event through LatinIME.
 */
package bkav.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.inputmethod.gesture.R;

public class CursorView extends View
{
    private int centerX;
    private int centerY;
    private int radius;
    private Paint paint;
    /**
     * Set true by each press and false by each release, always through the synchronized accessors
     * so repeater threads see the change.
     */
    private boolean incrementing;
    // The repeater of the latest press.
    volatile CursorRepeater repeater;

    public CursorView(Context context)
    {
        super(context);
        initPaint();
    }

    public CursorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    public CursorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The dial is centered on the spec size with radius half the width; e.g. 300 by 200 gives
        // center (150, 100) and radius 150.
        centerX = width / 2;
        centerY = height / 2;

        setMeasuredDimension(centerX, centerY);

        radius = centerX;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX(); // holds our X axis touch point
        float y = event.getY(); // holds our Y axis touch point
        // Presses outside the dial radius are consumed without any action; a lift or exit there
        // still stops the repeat.
        double radiusFromCenter = distance(centerX, centerY, x, y);
        // outside of dial area, do nothing
        if (radiusFromCenter >= radius && (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_HOVER_ENTER))
        {
            return true;
        }

        double angle = angleOf(x, y);
        String direction = directionOf(x, y, angle);

        // ACTION_MOVE has no case, so sliding to another direction keeps the first press's repeat
        // and background until release.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_HOVER_ENTER:
            {
                setCursorBackground(direction);
                startRepeating(direction);
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                setCursorBackground(direction);

                startRepeating(direction);

                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // Restores the normal background and clears the flag so the running repeater
                // stops.
                ImeHolder.getInstance().getInputView().getCursorView().setBackground(getResources()
                        .getDrawable(R.drawable.cursor_normal));
                stopRepeating();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                ImeHolder.getInstance().getInputView().getCursorView().setBackground(getResources()
                        .getDrawable(R.drawable.cursor_normal));
                stopRepeating();
                break;
            }
            case MotionEvent.ACTION_OUTSIDE:
            {
                ImeHolder.getInstance().getInputView().getCursorView().setBackground(getResources()
                        .getDrawable(R.drawable.cursor_normal));
                stopRepeating();
                break;
            }
            case MotionEvent.ACTION_HOVER_EXIT:
            {
                ImeHolder.getInstance().getInputView().getCursorView().setBackground(getResources()
                        .getDrawable(R.drawable.cursor_normal));
                stopRepeating();
                break;
            }
        }
        return true;
    }

    private void setCursorBackground(String direction)
    {
        // Any other direction string leaves the background unchanged.
        if (direction.equals("CURSOR_UP"))
        {
            ImeHolder.getInstance().getInputView().getCursorView().setBackground(
                    getResources().getDrawable(R.drawable.cursor_up));
        }
        else if (direction.equals("CURSOR_DOWN"))
        {
            ImeHolder.getInstance().getInputView().getCursorView().setBackground(
                    getResources().getDrawable(R.drawable.cursor_down));
        }
        else if (direction.equals("CURSOR_LEFT"))
        {
            ImeHolder.getInstance().getInputView().getCursorView().setBackground(
                    getResources().getDrawable(R.drawable.cursor_left));
        }
        else if (direction.equals("CURSOR_RIGHT"))
        {
            ImeHolder.getInstance().getInputView().getCursorView().setBackground(
                    getResources().getDrawable(R.drawable.cursor_right));
        }
    }

    private void startRepeating(String direction)
    {
        setIsIncrementing(true);
        // Each press starts a new repeater thread. The threads stop by polling isIncrementing, so
        // the flag is synchronized across them; a thread also stops once a later press has
        // started another.
        repeater = new CursorRepeater(this, direction);
        new Thread(repeater).start();
    }

    private synchronized void stopRepeating()
    {
        setIsIncrementing(false);
    }

    private synchronized void setIsIncrementing(boolean incrementing)
    {
        this.incrementing = incrementing;
    }

    /**
     * Read by repeater threads to decide whether to keep sending key events.
     */
    final synchronized boolean isIncrementing()
    {
        return incrementing;
    }

    private double distance(float x1, float y1, float x2, float y2)
    {
        return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
    }

    /**
     * Law of cosines for the angle at the center between the line to the top-left corner and the
     * line to the touch. Example: center (100, 100), touch (200, 100) gives a 141.4, b 100, c
     * 223.6, cosine -0.707, so 135 degrees. A touch on the center makes b zero and the angle NaN.
     */
    private double angleOf(float x, float y)
    {
        double a = distance(centerX, centerY, 0, 0);
        double b = distance(centerX, centerY, x, y);
        double c = distance(0, 0, x, y);
        double cosTheta = (a * a + b * b - c * c) / (2 * a * b);
        return Math.acos(cosTheta) * (180 / Math.PI);
    }

    /**
     * x > y splits the view along the line y = x from the top-left corner, and an angle under 90
     * means the touch is on the corner's side of the center. Example: center (100, 100), touch
     * (100, 0) gives 45 degrees with x > y, so up; (100, 200) gives 135 with x < y, so down. A NaN
     * angle fails the under-90 test.
     */
    private String directionOf(float x, float y, double angleInDegrees)
    {
        if (x > y)
        {
            if (angleInDegrees < 90)
            {
                // up
                return "CURSOR_UP";
            }
            else
            {
                // right
                return "CURSOR_RIGHT";
            }
        }
        else
        {
            if (angleInDegrees < 90)
            {
                // left
                return "CURSOR_LEFT";
            }
            else
            {
                // down
                return "CURSOR_DOWN";
            }
        }
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
    }

    final void sendKeyEvent(String direction)
    {
        // Unknown direction strings send no key event.
        if (direction.equals("CURSOR_UP"))
        {
            LatinIME.getInstance().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
        }
        else if (direction.equals("CURSOR_DOWN"))
        {
            LatinIME.getInstance().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        else if (direction.equals("CURSOR_LEFT"))
        {
            LatinIME.getInstance().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        else if (direction.equals("CURSOR_RIGHT"))
        {
            LatinIME.getInstance().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
        }

    }
}
