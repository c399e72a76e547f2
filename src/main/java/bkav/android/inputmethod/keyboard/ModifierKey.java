package bkav.android.inputmethod.keyboard;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

/**
 * Modifier key.
 */
class ModifierKey extends Keyboard.Key {

    private final int[] latchedState = {
        android.R.attr.state_single
    };
    private final int[] latchedPressedState = {
        android.R.attr.state_single, android.R.attr.state_pressed
    };
    private boolean latched;

    final ThemedLatinKeyboard keyboard;

    /**
     * Modifier key.
     * 
     * @param keyboard
     *            keyboard
     * @param res
     *            resource
     * @param parent
     *            parent
     * @param x
     *            x
     * @param y
     *            y
     * @param parser
     *            xml parser
     */
    public ModifierKey(ThemedLatinKeyboard keyboard, Resources res, Keyboard.Row parent, int x, int y,
            XmlResourceParser parser) {
        super(res, parent, x, y, parser);

        this.keyboard = keyboard;
        // An empty popup string clears popupResId, so the key shows no popup.
        if (popupCharacters != null && popupCharacters.length() == 0) {
            popupResId = 0;
        }
    }

    /**
     * Latch.
     */
    final void latch() {
        latched = true;
    }

    private boolean isTogglable() {
        return !sticky && modifier;
    }

    boolean isInsideKeyBounds(int x, int y) {
        return super.isInside(x, y);
    }

    @Override
    public int[] getCurrentDrawableState() {
        // Togglable keys (modifier and not sticky) draw with state_single, plus state_pressed when
        // pressed.
        return isTogglable() ? pressed ? latchedPressedState : latchedState
                : super.getCurrentDrawableState();
    }

    @Override
    public boolean isInside(int x, int y) {
        // Hit testing is routed through the keyboard's space-swipe check; isInsideKeyBounds gives
        // the plain geometry.
        return keyboard.resolveKeyAt(this, x, y);
    }

    @Override
    public void onReleased(boolean inside) {
        // Once latched, which this class never undoes, each release flips pressed instead of
        // releasing the key.
        if (!latched) {
            super.onReleased(inside);
        } else {
            this.pressed = !this.pressed;
        }
    }

    /**
     * Khoang cach binh phuong tu diem cham den tam phim.
     * 
     * @param x
     *            x
     * @param y
     *            y
     * @return squared distance
     */
    @Override
    public int squaredDistanceFrom(int x, int y) {
        int vg = keyboard.verticalGap;
        int xDist = this.x + width / 2 - x;
        // The vertical centre includes half the vertical gap. With y 100, height 60 and gap 10, it
        // is 135, not 130.
        int yDist = this.y + (vg + height) / 2 - y;
        return xDist * xDist + yDist * yDist;
    }
}
