/*
 * A keyboard view that sits in front of the base KeyboardView's touch handling. Each event first
 * goes to updateGesture. When a fast single-finger move in the upper part of the keyboard is
 * detected, updateGesture ends the current key press with a synthetic up and consumes further
 * moves. The release is then replayed as a tap at the release point. Events it does not consume
 * then go through onTouchEvent. There, a down records the start point, moves feed the space-bar
 * language swipe, and an up either finishes that swipe as a cancel or commits or blacklists a
 * character suggestion under the down point. setKeyboard must run before gestures can trigger,
 * because it sets the distance thresholds both paths use.
 */
package bkav.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import bkav.android.inputmethod.gesture.GcUtils;
import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.sdk.ime.SuggestionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A view that renders a virtual {@link ThemedLatinKeyboard}. It handles rendering of keys and
 * detecting key presses and touch movements.
 */
public class LatinKeyboardView extends KeyboardView {
    private Keyboard phoneKeyboard;
    /**
     * True when the current touch began inside the space key region; while set, move events return
     * false and never reach the base view.
     */
    private boolean spaceTouched = false;
    /**
     * Squared move distance that starts a gesture; Integer.MAX_VALUE until setKeyboard replaces
     * it, so no gesture can start before a keyboard is set.
     */
    private int slopSquared = Integer.MAX_VALUE;
    private int lastX;
    private int lastY;
    private Keyboard.Key[] keysByCode = new Keyboard.Key[256];

    private MotionEvent lastEvent;
    /**
     * Three quarters of the keyboard height; a move counts toward a gesture only if its previous
     * or current y lies above this line.
     */
    private int verticalSlop;

    // Variables for gesture
    private boolean gestureStarted;
    /**
     * Set as soon as more than one pointer is seen; gesture tracking stays off until an ACTION_UP
     * arrives.
     */
    private boolean multiTouch;

    /**
     * Moves since the last down; fewer than 2 makes the release blacklist-only in
     * checkMoveOverCharacterSuggestion.
     */
    private int moveCount = 0;
    private boolean charSuggestionCommitted = false;
    /**
     * Down coordinates, used both for the suggestion hit test and for the release distance.
     */
    private int downX = 0;
    private int downY = 0;

    /**
     * Sends the code with no key list and coordinates -1, and always returns true so onLongPress
     * reports the press as handled.
     */
    private boolean invokeOnKey(int primaryCode) {
        LatinIME.log("latinkeyboardview invokeOnKey: " + primaryCode);
        getKeyboardActionListener().onCodes(primaryCode, null, -1, -1);
        return true;
    }

    /**
     * Creates the view.
     * 
     * @param context
     *            the context of view
     * @param attrs
     *            the attribute of view
     */
    public LatinKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Konstruktor LatinKeyboardView.
     * 
     * @param context
     *            the context of view
     * @param attrs
     *            the attribute of view
     * @param defStyle
     *            the style
     */
    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Tracks a swipe gesture and feeds synthetic events to the keyboard view.
     * 
     * @param me
     *            MotionEvent
     * @return true when the event was consumed by the gesture
     */
    private boolean updateGesture(MotionEvent me) {
        // getAction is not masked, so pointer down and up actions carrying a pointer index fall to
        // the default case.
        int action = me.getAction();
        int x = (int) me.getX();
        int y = (int) me.getY();
        boolean result = false;

        if (me.getPointerCount() > 1) {
            multiTouch = true;
        }
        if (multiTouch) {
            // Events during multi-touch leave result false, so onTouchEvent processes them
            // normally.
            if (action == MotionEvent.ACTION_UP) {
                multiTouch = false;
            }
        } else {
            // Assumed consumed unless a case below clears it.
            result = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    gestureStarted = false;
                    multiTouch = false;
                    result = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // After a gesture, a synthetic down at the release point is fed to the base
                    // view; result is false, so onTouchEvent then passes the real up to the base
                    // view too, which makes the release act as a tap there.
                    if (gestureStarted) {
                        MotionEvent ev = MotionEvent.obtain(me.getEventTime(), me.getEventTime(),
                                MotionEvent.ACTION_DOWN, x, y, me.getMetaState());
                        super.onTouchEvent(ev);
                        ev.recycle();
                        gestureStarted = false;
                        result = false;
                    } else {
                        result = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance is measured from the previous event, not from the down point; e.g.
                    // a minimum width of 700 gives 100² = 10000, so one move step must exceed 100
                    // pixels.
                    if ((lastX - x) * (lastX - x) + (lastY - y) * (lastY - y) > slopSquared &&
                            (lastY < verticalSlop ||
                            y < verticalSlop)) {
                        if (!gestureStarted) {
                            gestureStarted = true;
                            // A synthetic up at the previous position ends the key press the base
                            // view was tracking, once per gesture.
                            MotionEvent ev = MotionEvent.obtain(me.getEventTime(), me.getEventTime(),
                                    MotionEvent.ACTION_UP, lastX,
                                    lastY, me.getMetaState());
                            super.onTouchEvent(ev);
                            ev.recycle();
                        }
                    } else if (gestureStarted) {
                        // A running gesture keeps consuming the move events.
                    } else {
                        // Small moves with no running gesture go on to normal handling.
                        result = false;
                    }
                    break;
                default:
                    result = false;
                    break;
            }
            // Updated on every single-touch event including the down, so the first move is
            // compared with the down point.
            lastX = x;
            lastY = y;
        }
        return result;
    }

    /**
     * Kiem tra touch down co nam trong char suggestion.
     * 
     * @param sug
     *            suggestion
     * @return true khi click trong char
     */
    private boolean isInCharSuggestion(CharSuggestion sug) {
        int x = downX;
        int y = downY;
        LatinIME.log("checkInProcessCharSuggestion: " + sug.character
                + " x= " + x + " y= " + y + " x1= " + sug.left + " x2= " + sug.right + " y1= "
                + sug.top + " y2= " + sug.bottom);
        // Uses the down point, not the current one, and the edges count as inside.
        if ((x >= sug.left && x <= sug.right && y >= sug.top && y <= sug.bottom)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Kiem tra khi touch up.
     * 
     * @param x
     *            x
     * @param y
     *            y
     */
    private void checkMoveOverCharacterSuggestion(int x, int y) {
        LatinIME.log("touchup checkMoveOverCharacterSuggestion ");
        // The release only blacklists when there were fewer than 2 moves, the squared displacement
        // is under 900 (30 pixels), or tap-select mode is on; e.g. down (100,100), up (120,115)
        // gives 400 + 225 = 625, so blacklist only.
        boolean blacklistOnly = moveCount < 2;
        int changeDistance = (x - downX) * (x - downX) + (y - downY) * (y - downY);
        LatinIME.log("ACTION_ checkMoveOverCharacterSuggestion:" + changeDistance);
        if (changeDistance < 900 || LatinIME.getInstance().isTapSelectMode()) {
            blacklistOnly = true;
        }
        SuggestionPopup popup = getCharSuggestion();
        List<CharSuggestion> list = popup.getSuggestions();
        if (list == null || list.size() < 1) {
            return;
        }

        Iterator<CharSuggestion> iterator = list.iterator();
        while (iterator.hasNext()) {
            CharSuggestion sug = iterator.next();
            LatinIME.log("checkMoveOverCharacterSuggestion: " + sug.character + " - " + (int) sug.character);

            // Only the first suggestion containing the down point is handled; it is either
            // blacklisted or committed with a trailing space and previewed, then the loop stops.
            if (isInCharSuggestion(sug)) {
                if (blacklistOnly) {
                    popup.addBlacklist(sug.word);
                } else {
                    LatinIME.log("checkInProcessCharSuggestion: true");
                    LatinIME.getInstance().commitCharSuggestion(0, sug.word);
                    charSuggestionCommitted = true;
                    SuggestionManager.getInstance().commitText(" ", false);
                    popup.showPreview(sug.x, sug.y, sug.width, sug.height,
                            sug.word);
                }
                break;
            }
        }
    }

    /**
     * Xay dung khi touch event.
     * 
     * @param me
     *            su kien
     * @return touch
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // The current keyboard must be a ThemedLatinKeyboard, otherwise this cast throws.
        ThemedLatinKeyboard keyboard = (ThemedLatinKeyboard) getKeyboard();
        if (updateGesture(me)) {
            return true;
        }
        int x = (int) me.getX();
        int y = (int) me.getY();

        // A new touch resets the per-touch state and the keyboard's space swipe state.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            lastEvent = me;
            downX = (int) me.getX();
            downY = (int) me.getY();
            moveCount = 0;
            charSuggestionCommitted = false;
            spaceTouched = isInGestureRect(me, ' ');

            LatinIME.log("ACTION_DOWN: x= " + x + " y= " + y);

            keyboard.resetSpaceStateFull();
        }
        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            moveCount++;
            LatinIME.log("ACTION_MOVE: x= " + x + " y= " + y);
            // Only single-pointer moves inside the space region drive the language swipe.
            if (me.getPointerCount() == 1 && isInGestureRect(me, ' ')) {
                keyboard.updateSpaceSwipe((int) me.getX(), (int) me.getY());
            }
            if (spaceTouched) {
                return false;
            }
        }
        if (me.getAction() == MotionEvent.ACTION_UP) {
            LatinIME.log("ACTION_UP: x= " + x + " y= " + y);
            // A nonzero swipe direction means a language swipe finished. The up is rewritten to a
            // cancel so the base view emits no key, and the shift and lock flags saved beforehand
            // are applied to the keyboard read again after the base call.
            if (keyboard.getSwipeDirection() != 0) {
                boolean isShifted = keyboard.isShifted();
                boolean isLock = keyboard.isShiftLocked();
                SuggestionManager.getInstance().onSwipeFinished();
                // This changes the caller's event object itself.
                me.setAction(MotionEvent.ACTION_CANCEL);
                keyboard.resetSpaceStateFull();
                boolean result = super.onTouchEvent(me);
                keyboard = (ThemedLatinKeyboard) getKeyboard();
                keyboard.setShifted(isShifted);
                if (isLock) {
                    keyboard.updateShiftState(isLock);
                }
                return result;
            }
            charSuggestionCommitted = false;
            checkMoveOverCharacterSuggestion(x, y);
        }

        // A multi-pointer event inside the space region redraws the keyboard before normal
        // handling.
        if (isInGestureRect(me, ' ')) {
            if (me.getPointerCount() > 1) {
                keyboard.redrawKeyboard();
            }
        }
        return super.onTouchEvent(me);
    }

    /**
     * Kiem tra xem charsuggestion da duoc commit chua.
     * 
     * @return true or false
     */
    public boolean isCharSuggestionCommitted() {
        return charSuggestionCommitted;
    }

    private void setKeyboardLocal(Keyboard k) {
    }

    /**
     * Ap dung style, set keyboard cho layout.
     * 
     * @param keyboard
     *            keyboard
     */
    @Override
    public void setKeyboard(Keyboard keyboard) {
        // The outgoing keyboard's space state is reset before it is replaced.
        Keyboard oldKeyboard = getKeyboard();
        if (oldKeyboard instanceof ThemedLatinKeyboard) {
            ((ThemedLatinKeyboard) oldKeyboard).resetSpaceState();
        }
        super.setKeyboard(keyboard);
        // Example: min width 720 gives 720 / 7 = 102, squared 10404; height 300 gives a vertical
        // line at 225.
        slopSquared = keyboard.getMinWidth() / 7;
        slopSquared *= slopSquared;
        verticalSlop = keyboard.getHeight() * 3 / 4;
        setKeyboardLocal(keyboard);
    }

    public void setPhoneKeyboard(Keyboard phoneKeyboard) {
        this.phoneKeyboard = phoneKeyboard;
    }

    /**
     * Viet hoa nhan ngan khi ban phim dang shift.
     * 
     * @param label
     *            label
     * @return label
     */
    @Override
    protected CharSequence adjustCase(CharSequence label) {
        Keyboard keyboard = getKeyboard();
        // Only 1 or 2 character labels starting lowercase are uppercased on a shifted special
        // layout, e.g. "ab" becomes "AB" but "abc" stays.
        if (keyboard.isShifted() && keyboard instanceof ThemedLatinKeyboard &&
                ((ThemedLatinKeyboard) keyboard).isSpecialLayout() && !TextUtils.isEmpty(label)
                && label.length() < 3 && Character.isLowerCase(label.charAt(0))) {
            label = label.toString().toUpperCase();
        }
        return label;
    }

    @Override
    public void setPreviewEnabled(boolean previewEnabled) {
        // Key previews are always off on the phone keyboard, whatever the caller asks.
        if (getKeyboard() == phoneKeyboard) {
            super.setPreviewEnabled(false);
        } else {
            super.setPreviewEnabled(previewEnabled);
        }
    }

    /**
     * Phim giu buot tra ve phu hop.
     * 
     * @param popupKey
     *            phim
     * @return true or false
     */
    @Override
    protected boolean onLongPress(Keyboard.Key popupKey) {
        // Settings maps to its long-press code, '0' on the phone keyboard to '+', space shows
        // nothing, and any other key gets the default behaviour.
        int primaryCode = popupKey.codes[0];
        if (primaryCode == LatinIME.KEYCODE_SETTINGS) {
            return invokeOnKey(LatinIME.KEYCODE_SETTINGS_LONGPRESS);
        } else if (primaryCode == '0' && getKeyboard() == phoneKeyboard) {
            return invokeOnKey('+');
        } else if (primaryCode == ' ') {
            return false;
        } else {
            return super.onLongPress(popupKey);
        }
    }

    /**
     * Passes the flag to the current keyboard as its shift-lock state and redraws the keys.
     * 
     * @param shiftLocked
     *            boolean value
     * @return true when the current keyboard is a {@link ThemedLatinKeyboard}
     */
    public boolean setShiftLocked(boolean shiftLocked) {
        Keyboard keyboard = getKeyboard();
        if (keyboard instanceof ThemedLatinKeyboard) {
            ((ThemedLatinKeyboard) keyboard).updateShiftState(shiftLocked);
            invalidateAllKeys();
            return true;
        }
        return false;
    }

    /**
     * Update feedback. animation
     * 
     * @param scale
     *            scale
     * @param keyboard
     *            keyboard
     */
    public void updateLanguageFeedback(float scale, ThemedLatinKeyboard keyboard) {
        Keyboard activeKeyboard = getKeyboard();
        // The scale is applied only when the given keyboard is the one currently shown.
        if (activeKeyboard instanceof ThemedLatinKeyboard && activeKeyboard == keyboard) {
            ((ThemedLatinKeyboard) activeKeyboard).setGestureScale(scale, this);
        }
    }

    /**
     * Get key regions.
     * 
     * @return key regions by key code
     */
    public HashMap getKeyRegions() {
        // The region map comes from the shared ImeHolder instance, keyed by key code.
        return ImeHolder.getInstance().getKeyRegions();
    }

    /**
     * Looks up the region stored under the key code; no region gives false, and Rect.contains
     * excludes the right and bottom edges.
     */
    public boolean isInGestureRect(MotionEvent me, int id) {
        int x = (int) me.getX();
        int y = (int) me.getY();
        Rect r;
        r = (Rect) getKeyRegions().get(new Integer(id));
        if (r != null) {
            if (r.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        // Up to 5 attempts: after an OutOfMemoryError, gcAndWait decides whether another try is
        // made.
        GcUtils.getInstance().resetCount();
        boolean drawAgain = true;
        for (int i = 0; drawAgain && i < 5; ++i) {
            try {
                super.draw(canvas);
                drawAgain = false;
            } catch (OutOfMemoryError e) {
                drawAgain = GcUtils.getInstance().gcAndWait("LatinKeyboardView", e);
            }
        }
    }
}
