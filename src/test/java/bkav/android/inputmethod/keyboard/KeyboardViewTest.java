/*
 * Robolectric tests that drive the keyboard view of an ImeHarness input method with synthetic
 * touch events and check the field's text, the keys shown, their drawables and the popups. Key
 * positions are looked up by each key's first code, and taps land on a key's centre shifted by the
 * view's top padding. Each ACTION_DOWN records a start time that later events of the same gesture
 * reuse. Long presses move the paused main looper's clock forward, while the cursor-pad test waits
 * with Thread.sleep and counts key events through a wrapped input connection. Preferences are
 * written before the harness that should see them is built.
 */
package bkav.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;

import bkav.android.inputmethod.gesture.ImeHarness;
import bkav.android.inputmethod.gesture.LatinIMESettings;
import bkav.android.inputmethod.gesture.R;
import bkav.android.sdk.ime.SuggestionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The keyboard view driven by touches: keys (J8), next-letter hints (J5), the space-bar language
 * swipe (J7) and the cursor pad (J11).
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardViewTest {
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    /**
     * Set by touch on every ACTION_DOWN and reused for the MOVE and UP events that follow, so all
     * events of one gesture share a down time.
     */
    private long downTime;

    /** Dispatches one event at view coordinates. */
    private void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // Meta state 0; dispatchTouchEvent handles the event before returning, so the event can be
        // recycled straight after.
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A linear search by first code that returns null when no key matches. Tests use that null to
     * show a key is absent, e.g. no 'q' on the phone layout, so press on such a code would throw.
     */
    private static Keyboard.Key key(android.inputmethodservice.KeyboardView v, int code) {
        for (Keyboard.Key k : v.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                return k;
            }
        }
        return null;
    }

    /** Touch down on the key's centre (keyboard coordinates plus the view's top padding). */
    private void press(android.inputmethodservice.KeyboardView v, int code) {
        Keyboard.Key k = key(v, code);
        touch(v, MotionEvent.ACTION_DOWN, k.x + k.width / 2, k.y + k.height / 2 + v.getPaddingTop());
    }

    private void tap(android.inputmethodservice.KeyboardView v, int... codes) {
        for (int code : codes) {
            press(v, code);
            Keyboard.Key k = key(v, code);
            // The finger lifts at the same point, and the looper is idled so posted work for this
            // key finishes before the next key is pressed.
            touch(v, MotionEvent.ACTION_UP, k.x + k.width / 2, k.y + k.height / 2 + v.getPaddingTop());
            ImeHarness.idle();
        }
    }

    /** Holds the key past the long-press time; returns the popup keyboard if one opened. */
    private android.inputmethodservice.KeyboardView longPress(LatinKeyboardView v, int code) {
        press(v, code);
        // Advancing the looper clock by 1000 ms lets the delayed long-press message fire. The
        // popup's keyboard view is then read by reflection, and only while the popup is showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return v.isPopupShowing() ? ReflectionHelpers.getField(v, "mMiniKeyboard") : null;
    }

    /** Slides along the space bar by dx from near its left end. */
    private void swipeSpace(LatinKeyboardView v, int dx) {
        Keyboard.Key sp = key(v, ' ');
        int y = sp.y + sp.height / 2 + v.getPaddingTop();
        touch(v, MotionEvent.ACTION_DOWN, sp.x + 5, y);
        // One move every 10 px; for example, dx = 60 gives moves at +10 through +60 and the lift
        // at +60, while dx below 10 gives no move at all.
        for (int d = 10; d <= dx; d += 10) {
            touch(v, MotionEvent.ACTION_MOVE, sp.x + 5 + d, y);
        }
        touch(v, MotionEvent.ACTION_UP, sp.x + 5 + dx, y);
        ImeHarness.idle();
    }

    /** Draws the view (KeyboardView.onDraw lays out the hints) and returns the drawn hints. */
    private static List<CharSuggestion> drawHints(LatinKeyboardView v) {
        // The bitmap takes the view's measured size, so the view must already be laid out with a
        // non-zero width and height, or createBitmap throws.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
        List<CharSuggestion> shown = new ArrayList<CharSuggestion>();
        for (Object o : v.getCharSuggestion().getSuggestions()) {
            CharSuggestion s = (CharSuggestion) o;
            // Hints left with right at 0 were not laid out by the draw and are dropped.
            if (s.right > 0) {
                shown.add(s);
            }
        }
        return shown;
    }

    private static int resId(Drawable d) {
        // Drawables are compared by the resource id they were created from, which Robolectric's
        // shadow records.
        return shadowOf(d).getCreatedFromResId();
    }

    private static ThemedLatinKeyboard keyboard(ImeHarness h) {
        return h.ime.keyboardSwitcher.getKeyboard();
    }

    @Test
    public void j8TouchesTypeLettersCapitalAndDigits() {
        ImeHarness h = new ImeHarness();
        LatinKeyboardView v = h.keyboardView();
        // One shift capitalises only the next letter, giving "Ab"; the mode-change key then swaps
        // in the digit keyboard.
        tap(v, Keyboard.KEYCODE_SHIFT, 'a', 'b', Keyboard.KEYCODE_MODE_CHANGE);
        assertNotNull("?123 shows the digits", key(v, '1'));
        // The second mode change returns to letters, so 'c' is typed lower case and the text reads
        // "Ab1c".
        tap(v, '1', Keyboard.KEYCODE_MODE_CHANGE, 'c');
        assertEquals("Ab1c", h.text());
    }

    @Test
    public void j5SlideFromHintCommitsWordWithPreview() {
        ImeHarness h = new ImeHarness();
        LatinKeyboardView v = h.keyboardView();
        tap(v, 't', 'i');
        List<CharSuggestion> hints = drawHints(v);
        assertTrue(hints.size() > 0 && hints.size() <= 5);
        CharSuggestion s = hints.get(0);
        Keyboard.Key next = key(v, s.character);
        // The hint's horizontal span covers the whole key of its next letter.
        assertTrue(s.word.startsWith("ti") && s.left <= next.x && s.right >= next.x + next.width);
        // The baseline leaves room for the letters' height (about 3/4 of the text size) in the view.
        assertTrue(s.y >= v.getResources().getDimension(R.dimen.size_suggestion_text_size) * 3 / 4);
        int x = (s.left + s.right) / 2;
        int y = (s.top + s.bottom) / 2;
        // Pressing the hint's centre and sliding down 40 px before lifting commits the word plus a
        // space and shows the word in the preview popup.
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x, y + 20);
        touch(v, MotionEvent.ACTION_MOVE, x, y + 40);
        touch(v, MotionEvent.ACTION_UP, x, y + 40);
        assertEquals(s.word + " ", h.text());
        assertTrue(v.getCharSuggestion().popupWindow.isShowing());
        assertEquals(s.word, v.getCharSuggestion().previewView.getText().toString());
    }

    // With auto-complete on, a backspace that leaves no word and no suggestion clears the hints.
    @Test
    public void hintsClearWhenBackspaceLeavesNoWord() {
        // Written before the harness is built, so the new input session reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_auto_complete", true).commit();
        ImeHarness h = new ImeHarness();
        LatinKeyboardView v = h.keyboardView();
        tap(v, 'b');
        assertFalse(drawHints(v).isEmpty());
        tap(v, Keyboard.KEYCODE_DELETE);
        assertTrue(drawHints(v).isEmpty());
    }

    @Test
    public void j7SpaceSwipeSwitchesToEnglish() {
        ImeHarness h = new ImeHarness();
        LatinKeyboardView v = h.keyboardView();
        assertEquals("Tiếng Việt", keyboard(h).getSpaceLabel());
        Keyboard.Key sp = key(v, ' ');
        // A slide over 0.6 of the space bar's width changes the language without typing a space.
        // In the other space test, 0.3 of the width types a space and leaves language 1.
        swipeSpace(v, (int) (sp.width * 0.6f));
        assertEquals("", h.text());
        assertEquals(2, SuggestionManager.getInstance().language);
        assertEquals("English", keyboard(h).getSpaceLabel());
        // With English active, the Telex keys stay as typed letters.
        h.type("vieetj");
        assertEquals("vieetj", h.text());
    }

    @Test
    public void j11CursorPadFromCommaPopupSendsDpadWhileHeld() throws Exception {
        ImeHarness h = new ImeHarness();
        LatinKeyboardView v = h.keyboardView();
        CursorView pad = v.getCursorView();
        assertEquals(View.GONE, pad.getVisibility());
        // A long press on the comma opens a popup, and tapping its -104 key shows the cursor pad.
        tap(longPress(v, ','), -104);
        assertEquals(View.VISIBLE, pad.getVisibility());
        ImeHarness.idle();

        // Waits here use Thread.sleep, so repeats are timed by the wall clock; the list is
        // synchronized because it is read here while key events may still be added to it.
        final List<Integer> sent = Collections.synchronizedList(new ArrayList<Integer>());
        EditorInfo info = new EditorInfo();
        // The wrapper records only key-down codes and returns true without passing the events on.
        InputConnectionWrapper ic = new InputConnectionWrapper(h.field.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent e) {
                if (e.getAction() == KeyEvent.ACTION_DOWN) {
                    sent.add(e.getKeyCode());
                }
                return true;
            }
        };
        ((InputMethod) h.ime.onCreateInputMethodInterface()).startInput(ic, info);
        int w = pad.getWidth();
        // Points near the middle of each edge, in the order up, right, down, left; w serves for
        // both axes, so with w = 200 the up point is (100, 5) and the right point is (195, 100).
        int[][] points = {{w / 2, 5}, {w - 5, w / 2}, {w / 2, w - 5}, {5, w / 2}};
        int[] codes = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT};
        int[] backgrounds = {R.drawable.cursor_up, R.drawable.cursor_right, R.drawable.cursor_down,
            R.drawable.cursor_left};
        for (int i = 0; i < 4; i++) {
            sent.clear();
            touch(pad, MotionEvent.ACTION_DOWN, points[i][0], points[i][1]);
            // After a 350 ms hold the background shows the pressed direction; 200 ms after the
            // lift there must be at least two codes, all of that direction, and 250 ms later no
            // new ones.
            Thread.sleep(350);
            assertEquals(backgrounds[i], resId(pad.getBackground()));
            touch(pad, MotionEvent.ACTION_UP, points[i][0], points[i][1]);
            Thread.sleep(200);
            List<Integer> held = new ArrayList<Integer>(sent);
            assertTrue("repeats while held: " + held, held.size() >= 2 && Collections.frequency(held, codes[i]) == held.size());
            assertEquals(R.drawable.cursor_normal, resId(pad.getBackground()));
            Thread.sleep(250);
            assertEquals("stops on release", held.size(), sent.size());
        }
        // A lift outside the dial stops it too; a quick second press repeats its own key only.
        touch(pad, MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
        Thread.sleep(150);
        // The lift is at (2w, 2w), outside the pad.
        touch(pad, MotionEvent.ACTION_UP, 2 * w, 2 * w);
        Thread.sleep(200);
        int lifted = sent.size();
        Thread.sleep(250);
        assertEquals("stops on a lift outside", lifted, sent.size());
        touch(pad, MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
        Thread.sleep(150);
        touch(pad, MotionEvent.ACTION_UP, points[0][0], points[0][1]);
        touch(pad, MotionEvent.ACTION_DOWN, points[1][0], points[1][1]);
        // The list is cleared after the second press has begun, so any repeat left over from the
        // first press would show up here as a code other than RIGHT.
        sent.clear();
        Thread.sleep(350);
        touch(pad, MotionEvent.ACTION_UP, points[1][0], points[1][1]);
        assertEquals(sent.toString(), sent.size(), Collections.frequency(sent, codes[1]));
    }

    @Test
    public void shiftStatesAndCommaKey() {
        ImeHarness h = new ImeHarness();
        LatinKeyboardView v = h.keyboardView();
        Keyboard.Key shift = key(v, Keyboard.KEYCODE_SHIFT);
        // Two shift taps lock the shift, and the key's icon switches to the locked drawable.
        tap(v, Keyboard.KEYCODE_SHIFT, Keyboard.KEYCODE_SHIFT);
        assertTrue(keyboard(h).isShiftLocked());
        assertEquals(R.drawable.sym_2_keyboard_shift_locked2, resId(shift.icon));
        // Under the lock "vn" is typed in capitals; one more shift tap clears the shift state, so
        // 'k' comes out lower case, giving "VNk".
        tap(v, 'v', 'n', Keyboard.KEYCODE_SHIFT, 'k');
        assertFalse(keyboard(h).isShifted());
        assertEquals(R.drawable.sym_2_keyboard_shift, resId(shift.icon));
        // The comma key sits next to the space bar and types its own character.
        tap(v, ',');
        assertEquals("VNk,", h.text());
        // A URI field offers a '/' key, and an e-mail field offers an '@' key.
        assertEquals("/", key(new ImeHarness(TEXT | InputType.TYPE_TEXT_VARIATION_URI, 0).keyboardView(), '/').label);
        assertEquals("@", key(new ImeHarness(TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0).keyboardView(),
                '@').label);
    }

    @Test
    public void enterKeyPerAction() {
        // Labels are matched to actions by index.
        String[] labels = {"Go", "Next", "Send", "Done"};
        int[] actions = {EditorInfo.IME_ACTION_GO, EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEND,
            EditorInfo.IME_ACTION_DONE};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(labels[i], key(new ImeHarness(TEXT, actions[i]).keyboardView(), '\n').label);
        }
        ImeHarness search = new ImeHarness(TEXT, EditorInfo.IME_ACTION_SEARCH);
        final int[] performed = {0};
        search.field.setOnEditorActionListener((tv, action, e) -> {
            performed[0] = action;
            return true;
        });
        Keyboard.Key enter = key(search.keyboardView(), '\n');
        // The search action gets an icon and no label; tapping enter fires the editor action and
        // inserts no newline, so the text stays "a".
        assertNull(enter.label);
        assertEquals(R.drawable.sym_2_keyboard_search, resId(enter.icon));
        tap(search.keyboardView(), 'a', '\n');
        assertEquals(EditorInfo.IME_ACTION_SEARCH, performed[0]);
        assertEquals("a", search.text());

        // In a multi-line field, enter shows the return icon and types a line break.
        ImeHarness multi = new ImeHarness(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        assertEquals(R.drawable.sym_2_keyboard_return, resId(key(multi.keyboardView(), '\n').icon));
        tap(multi.keyboardView(), 'a', '\n', 'b');
        assertEquals("a\nb", multi.text());
    }

    @Test
    public void popupsDigitHintsSettingsAndPhone() {
        ImeHarness h = new ImeHarness();
        LatinKeyboardView v = h.keyboardView();
        // Keys carry digit hint icons; q takes hint 1 and e takes hint 3.
        assertEquals(R.drawable.keyboard_hint_1, resId(key(v, 'q').icon));
        assertEquals(R.drawable.keyboard_hint_3, resId(key(v, 'e').icon));
        assertTrue(v.isPreviewEnabled());
        // Tapping ế in e's long-press popup types it and closes the popup.
        tap(longPress(v, 'e'), 'ế');
        assertEquals("ế", h.text());
        assertFalse(v.isPopupShowing());

        // The -100 key starts the settings activity, and getNextStartedActivity takes that start
        // off the queue, so the later assertNull sees only newer starts.
        tap(v, -100);
        assertEquals(LatinIMESettings.class.getName(),
                shadowOf(h.ime).getNextStartedActivity().getComponent().getClassName());
        final List<Integer> codes = new ArrayList<Integer>();
        // A proxy records every onCodes code and forwards each call to the IME, so the IME behaves
        // as before.
        v.setKeyboardActionListener((KeyboardActionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {KeyboardActionListener.class}, (p, m, a) -> {
                    if (m.getName().equals("onCodes")) {
                        codes.add((Integer) a[0]);
                    }
                    return m.invoke(h.ime, a);
                }));
        // A long press on -100 sends only -101 and starts no activity.
        longPress(v, -100);
        assertEquals(Collections.singletonList(-101), codes);
        assertNull(shadowOf(h.ime).getNextStartedActivity());

        // With popup_on off, harnesses built afterwards have key preview disabled.
        PreferenceManager.getDefaultSharedPreferences(h.ime).edit().putBoolean("popup_on", false).commit();
        ImeHarness phone = new ImeHarness(InputType.TYPE_CLASS_PHONE, 0);
        LatinKeyboardView pv = phone.keyboardView();
        assertNull(key(pv, 'q'));
        assertFalse(pv.isPreviewEnabled());
        tap(pv, '1');
        // A long press on 0 types '+', so the text becomes "1+".
        longPress(pv, '0');
        assertEquals("1+", phone.text());
        assertFalse(new ImeHarness().keyboardView().isPreviewEnabled());
    }

    @Test
    public void shortSpaceSwipeTypesSpaceAndTappedHintIsHidden() {
        ImeHarness h = new ImeHarness();
        LatinKeyboardView v = h.keyboardView();
        Keyboard.Key sp = key(v, ' ');
        swipeSpace(v, (int) (sp.width * 0.3f));
        assertEquals(" ", h.text());
        assertEquals(1, SuggestionManager.getInstance().language);

        tap(v, 't', 'i');
        CharSuggestion s = drawHints(v).get(0);
        // A tap on a hint with no slide commits nothing; instead the hint's word goes to the
        // blacklist and is not drawn again after the next redraw.
        touch(v, MotionEvent.ACTION_DOWN, (s.left + s.right) / 2, (s.top + s.bottom) / 2);
        touch(v, MotionEvent.ACTION_UP, (s.left + s.right) / 2, (s.top + s.bottom) / 2);
        assertFalse(h.text().contains(s.word));
        assertTrue(v.getCharSuggestion().blacklist.contains(s.word));
        tap(v, Keyboard.KEYCODE_DELETE);
        for (CharSuggestion shown : drawHints(v)) {
            assertFalse(shown.word.equals(s.word));
        }
    }
}
