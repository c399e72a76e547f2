package bkav.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;

/**
 * Base of {@link LatinKeyboardView}: the framework keyboard view that hands keys to a
 * {@link KeyboardActionListener} and draws the next-letter hints of a {@link SuggestionPopup}
 * after the keys.
 */
public class KeyboardView extends android.inputmethodservice.KeyboardView {
    private KeyboardActionListener keyboardActionListener;
    private final SuggestionPopup charSuggestion;
    private CursorView cursorView;
    /**
     * True while a long-press popup is open; cleared when a key or text arrives or the keyboard
     * changes.
     */
    private boolean popupShowing;
    private int touchX;
    private int touchY;

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        charSuggestion = new SuggestionPopup(this);
        charSuggestion.init(context);
    }

    /**
     * True when the key's popup characters start with a digit.
     */
    public static boolean hasLeadingDigitHint(Keyboard.Key key) {
        // Null or empty popup characters give false, here and in the trailing test.
        return key.popupCharacters != null && key.popupCharacters.length() > 0
                && isDigit(key.popupCharacters.charAt(0));
    }

    /**
     * True when the key's popup characters end with a digit.
     */
    public static boolean hasTrailingDigitHint(Keyboard.Key key) {
        return key.popupCharacters != null && key.popupCharacters.length() > 0
                && isDigit(key.popupCharacters.charAt(key.popupCharacters.length() - 1));
    }

    private static boolean isDigit(char c) {
        // ASCII digits only, unlike Character.isDigit, which also accepts other scripts' digits.
        return c >= '0' && c <= '9';
    }

    /**
     * Keys, popup keys and text of the framework view reach the listener as onCodes with the last
     * touch position.
     */
    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        keyboardActionListener = listener;
        setOnKeyboardActionListener(new OnKeyboardActionListener() {
            public void onPress(int primaryCode) {
                listener.onPress(primaryCode);
            }

            public void onRelease(int primaryCode) {
                listener.onRelease(primaryCode);
            }

            public void onKey(int primaryCode, int[] keyCodes) {
                popupShowing = false;
                // The position is the last touch seen, so a key sent without a touch carries the
                // previous one, or 0,0 before any touch.
                listener.onCodes(primaryCode, keyCodes, touchX, touchY);
            }

            public void onText(CharSequence text) {
                popupShowing = false;
                listener.onText(text);
            }

            public void swipeLeft() {
                listener.onSwipeLeft();
            }

            public void swipeRight() {
                listener.onSwipeRight();
            }

            public void swipeDown() {
                listener.onSwipeDown();
            }

            public void swipeUp() {
                listener.onSwipeUp();
            }
        });
    }

    public KeyboardActionListener getKeyboardActionListener() {
        return keyboardActionListener;
    }

    public SuggestionPopup getCharSuggestion() {
        return charSuggestion;
    }

    public int getSuggestionColor() {
        return 0xFF1565C0;
    }

    public Typeface getTypeFace() {
        return charSuggestion.typeface;
    }

    public void setCursorView(CursorView cursorView) {
        this.cursorView = cursorView;
    }

    public CursorView getCursorView() {
        return cursorView;
    }

    public void redraw() {
        invalidateAllKeys();
    }

    public void redrawKey(Keyboard.Key key) {
        // A key not on the current keyboard gives -1, and nothing is redrawn.
        int index = getKeyboard().getKeys().indexOf(key);
        if (index >= 0) {
            invalidateKey(index);
        }
    }

    protected CharSequence adjustCase(CharSequence label) {
        return label;
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        // The framework's return value says whether a popup was shown.
        popupShowing = super.onLongPress(popupKey);
        return popupShowing;
    }

    @Override
    public void setKeyboard(Keyboard keyboard) {
        popupShowing = false;
        super.setKeyboard(keyboard);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent me) {
        // Stored before super so the listener calls made during this event see its position.
        touchX = (int) me.getX();
        touchY = (int) me.getY();
        return super.onTouchEvent(me);
    }

    /**
     * The framework draws a key's label or its icon; a key that has both (a digit hint, the popup
     * marker of the comma key) gets its icon in its top right corner.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Keyboard keyboard = getKeyboard();
        if (keyboard != null) {
            // Six density-independent pixels, e.g. 18 px at density 3.
            int inset = (int) (6 * getResources().getDisplayMetrics().density);
            for (Keyboard.Key key : keyboard.getKeys()) {
                if (key.label != null && key.icon != null) {
                    int right = getPaddingLeft() + key.x + key.width - inset;
                    int top = getPaddingTop() + key.y + inset;
                    // Drawn at its intrinsic size with its right edge inset from the key's right
                    // edge, after the framework has drawn the label.
                    key.icon.setBounds(right - key.icon.getIntrinsicWidth(), top, right,
                            top + key.icon.getIntrinsicHeight());
                    key.icon.draw(canvas);
                }
            }
        }
        // Hints go last so they sit over the keys and icons; the canvas is handed over on each
        // draw.
        charSuggestion.setCanvas(canvas);
        charSuggestion.refreshSuggestions();
    }
}
