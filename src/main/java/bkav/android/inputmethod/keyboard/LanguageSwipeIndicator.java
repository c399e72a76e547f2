/*
 * Draws a language-switch strip while the user drags across the space bar: a faded key background,
 * three language labels slid sideways by the drag distance, and left and right arrow icons. The
 * touch code calls setOffset with each new drag distance, which clamps it, starts the drag once it
 * passes the platform touch slop, and requests a redraw. Integer.MAX_VALUE passed to setOffset
 * ends the drag. On every frame, draw reads the labels and icons from the shared
 * ThemedLatinKeyboard, so it always shows that keyboard's current state.
 */
package bkav.android.inputmethod.keyboard;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.ViewConfiguration;

import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.inputmethod.gesture.R;

class LanguageSwipeIndicator extends Drawable {
    /**
     * Drag distance in pixels, kept within [-width, width] by setOffset; a positive value slides
     * every label to the right.
     */
    private int mOffset;
    /**
     * Becomes true only when the offset's magnitude exceeds touchSlop, and is cleared only by the
     * Integer.MAX_VALUE sentinel; draw paints nothing while it is false.
     */
    private boolean dragging;

    private String previousLanguage;
    private String currentLanguage;
    private String nextLanguage;
    private final int height;
    private final int width;

    private final Drawable icon;
    private final Drawable leftIcon;
    private final Drawable rightIcon;
    private final int touchSlop;
    private final int iconInset;
    // For avoid create new in onDraw function
    private final TextPaint textPaint;
    final ThemedLatinKeyboard keyboard;

    /**
     * Tạo indicator.
     * 
     * @param keyboard
     *            keyboard
     * @param icon
     *            icon
     * @param width
     *            width
     * @param height
     *            height
     */
    public LanguageSwipeIndicator(ThemedLatinKeyboard keyboard, Drawable icon, int width,
            int height) {
        super();
        this.keyboard = keyboard;
        this.icon = icon;
        this.width = width;
        this.height = height;
        // For avoid create new in onDraw function
        textPaint = new TextPaint();
        // Text is two fifths of the strip height, e.g. height 50 gives 100 / 5 = 20 pixels.
        textPaint.setTextSize(this.height * 2 / 5);
        textPaint.setColor(0);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAlpha(150);
        textPaint.setAntiAlias(true);
        // Margin that would centre the icon horizontally, e.g. width 100 and icon width 60 give
        // 20.
        iconInset = (this.width - this.icon.getIntrinsicWidth()) / 2;
        leftIcon = keyboard.leftArrowIcon;
        rightIcon = keyboard.rightArrowIcon;
        touchSlop = ViewConfiguration.get(keyboard.context).getScaledTouchSlop();
    }

    /**
     * Set khoang offset.
     * 
     * @param diff
     *            khoang cach; Integer.MAX_VALUE ket thuc keo
     */
    final void setOffset(int diff) {
        // Ending the drag keeps the last offset; the next draw paints nothing because dragging is
        // false.
        if (diff == Integer.MAX_VALUE) {
            dragging = false;
            currentLanguage = null;
        } else {
            this.mOffset = diff;
            LatinIME.log("SwipeDebug: mDiff:" + mOffset);
            // Clamping keeps labels at most one strip width away, e.g. width 120 turns 200 into
            // 120 and -300 into -120.
            if (mOffset > width) {
                mOffset = width;
            }
            if (mOffset < -width) {
                mOffset = -width;
            }
            LatinIME.log("SwipeDebug: mDiff:" + mOffset);
            // This only ever sets dragging; a later small offset in the same drag does not clear
            // it.
            if (Math.abs(mOffset) > touchSlop) {
                dragging = true;
            }
            invalidateSelf();
        }
    }

    /**
     * Ve context.
     * 
     * @param canvas
     *            canvas
     */
    @Override
    public void draw(Canvas canvas) {
        // The save/restore pair keeps the clip below from affecting whatever draws on this canvas
        // afterwards.
        canvas.save();
        if (dragging) {
            int w = width;
            int h = height;
            int offset = mOffset;

            Paint paint = textPaint;

            // Labels slid past the edges are cut off at the drawable's own bounds.
            canvas.clipRect(0, 0, w, h);

            currentLanguage = keyboard.getSpaceLabel();
            previousLanguage = keyboard.getAltSpaceLabel();
            nextLanguage = keyboard.getAltSpaceLabel();

            LatinIME.log("SwipeDebug: mCurrentLanguage:" + currentLanguage);

            keyboard.keyBackgroundIcon.setBounds(0, 0, w + 2, h + 10);
            keyboard.keyBackgroundIcon.setAlpha(200);
            keyboard.keyBackgroundIcon.draw(canvas);

            // The text baseline sits at 60% of the height plus 5 pixels, e.g. height 50 gives 35.
            float middleY = height * .6f + 5;
            paint.setColor(keyboard.resources.getColor(R.color.latinkeyboard_feedback_language_text));

            // The labels sit one width apart, centred at w/2 + offset, offset - w/2 and w/2 +
            // offset + w; with w 100 and offset 30 these are 80, -20 and 180, so mostly the
            // current label shows.
            canvas.drawText(currentLanguage, w / 2 + offset, middleY, paint);
            canvas.drawText(previousLanguage, offset - w / 2, middleY, paint);
            canvas.drawText(nextLanguage, w / 2 + (offset + w), middleY, paint);

            Rect bounds = new Rect();
            paint.getTextBounds(currentLanguage, 0, currentLanguage.length(), bounds);
            // The arrows are drawn at x 8 and at the space key width minus the icon width minus
            // 12, both using the text baseline plus the keyboard's space padding as their vertical
            // reference.
            keyboard.drawBottomAligned(keyboard.leftArrowIcon, canvas, 8,
                    (int) middleY + keyboard.spacePadding);
            keyboard.drawBottomAligned(keyboard.rightArrowIcon, canvas, this.keyboard.spaceKey.width
                    - keyboard.rightArrowIcon.getIntrinsicWidth() - 12,
                    (int) middleY + keyboard.spacePadding);
        }
        canvas.restore();
    }

    /**
     * Alpha and colour filter requests are ignored; the text and background use their own fixed
     * alpha values.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the background is drawn at alpha 200 over the keyboard.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }
}
