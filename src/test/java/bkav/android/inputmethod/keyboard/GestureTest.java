package bkav.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.GestureOverlayView;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import bkav.android.browser.gesture.Gesture;
import bkav.android.browser.gesture.GesturePoint;
import bkav.android.browser.gesture.GestureStroke;
import bkav.android.inputmethod.gesture.ImeHarness;
import bkav.android.inputmethod.gesture.PointAngleChecker;
import bkav.android.inputmethod.gesture.TypedKey;
import bkav.android.inputmethod.gesture.WordPredictor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J6: sliding over the letters of a word on the gesture overlay types the word.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    private static ImeHarness start(boolean gesture) {
        // The gesture preference is read when input starts, so it has to be written before the
        // harness is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_gesture", gesture).commit();
        ImeHarness h = new ImeHarness();
        // Moves the clock a full second past startup, so the first slide is well outside the 300
        // ms window that turns a slide into tap typing.
        wait(1000);
        return h;
    }

    private static void wait(int ms) {
        // Robolectric's SystemClock follows the main looper, so idling it also moves the event
        // times read by uptimeMillis().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Keyboard.Key key(ImeHarness h, char c) {
        return key(h.keyboardView().getKeyboard(), c);
    }

    private static Keyboard.Key key(Keyboard keyboard, char c) {
        for (Keyboard.Key k : keyboard.getKeys()) {
            // Compares the key's primary code only. The first key that matches wins.
            if (k.codes[0] == c) {
                return k;
            }
        }
        throw new AssertionError("no key " + c);
    }

    private static void touch(GestureOverlayView overlay, long down, int action, float x, float y) {
        // Spaces every event 15 ms apart on the looper clock, so the points carry increasing
        // times.
        wait(15);
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Presses the first key of keys and slides through the centres of the others, a sample every
     * 1/6 key width, 15 ms apart; lifts the finger when lift.
     */
    private static GestureOverlayView slide(ImeHarness h, String keys, boolean lift) {
        return slide(h, h.keyboardView().getKeyboard(), keys, lift);
    }

    /** Slides where the keys lie on keyboard, whichever keyboard is shown. */
    private static GestureOverlayView slide(ImeHarness h, Keyboard keyboard, String keys, boolean lift) {
        GestureOverlayView overlay = (GestureOverlayView) h.keyboardView().getParent();
        long down = SystemClock.uptimeMillis();
        Keyboard.Key k = key(keyboard, keys.charAt(0));
        float x = k.x + k.width / 2f, y = k.y + k.height / 2f;
        touch(overlay, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i < keys.length(); i++) {
            Keyboard.Key n = key(keyboard, keys.charAt(i));
            float nx = n.x + n.width / 2f, ny = n.y + n.height / 2f;
            // k stays the first key, so its width sets the sampling for every segment. Example:
            // 120 px between centres and a 60 px key give 12 steps of 10 px. A zero distance still
            // gets one step.
            int steps = Math.max(1, (int) (Math.hypot(nx - x, ny - y) * 6 / k.width));
            for (int s = 1; s <= steps; s++) {
                // When s equals steps the point lands exactly on the next centre, so every segment
                // ends on its key.
                touch(overlay, down, MotionEvent.ACTION_MOVE, x + (nx - x) * s / steps, y + (ny - y) * s / steps);
            }
            x = nx;
            y = ny;
        }
        // Without the lift the gesture stays open, so a caller can look at the trail or lift
        // somewhere else.
        if (lift) {
            touch(overlay, down, MotionEvent.ACTION_UP, x, y);
            ImeHarness.idle();
        }
        return overlay;
    }

    private static List<?> strip(ImeHarness h) {
        return h.ime.keyboardSwitcher.getSuggestionBar().getSuggestions();
    }

    @Test
    public void slideTypesWordAndTapTypesLetter() {
        ImeHarness h = start(true);
        GestureOverlayView overlay = slide(h, "tiesng", false);
        // While the finger is down, the trail view is the overlay's last child. After the lift
        // only one child is left.
        assertTrue("trail drawn", overlay.getChildAt(overlay.getChildCount() - 1) instanceof BkavDrawGestureListener);
        Keyboard.Key g = key(h, 'g');
        touch(overlay, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, g.x + g.width / 2f, g.y + g.height / 2f);
        ImeHarness.idle();
        // Committed with a space (the lifting finger's key press is not typed); alternatives offered.
        assertEquals("tiếng ", h.text().toLowerCase());
        assertEquals("tiếng", strip(h).get(0).toString().toLowerCase());
        assertTrue(strip(h).toString(), strip(h).size() > 2);
        assertEquals("trail removed", 1, overlay.getChildCount());
        // Waits past the tap-typing window, so the one-key slide below types its letter as a new
        // word after the space.
        wait(1000);
        slide(h, "h", true);
        assertEquals("tiếng h", h.text().toLowerCase());
        // A slide from a key late in the key list (t) that soon crosses the next keys keeps them.
        h = start(true);
        // Starts on t and passes r on the way to e. Both crossed keys have to count for "tre" to
        // come out.
        slide(h, "tre", true);
        assertEquals(strip(h).toString(), "tre ", h.text().toLowerCase());
    }

    @Test
    public void slidesOverNoLetterTooSoonOnSymbolsOrWithGestureOffTypeNoWord() {
        ImeHarness h = start(true);
        // Space and comma are not letters, so the slide types nothing at all.
        slide(h, " ,", true);
        assertEquals("", h.text());
        // A slide begun under 300 ms after the last touch is tap typing.
        slide(h, "h", true);
        // This slide starts right after the "h" touch, inside the 300 ms window, so at most a
        // letter or two are typed.
        slide(h, "tiesng", true);
        assertTrue(h.text(), h.text().length() <= 2);
        Keyboard letters = h.keyboardView().getKeyboard();
        // The letter keyboard was kept above, so the slide follows letter positions while the
        // symbols keyboard is shown.
        h.ime.onCodes(Keyboard.KEYCODE_MODE_CHANGE, null, -1, -1);
        wait(1000);
        slide(h, letters, "tiesng", true);
        assertTrue(h.text(), h.text().length() <= 3);
        h = start(false);
        slide(h, "tiesng", true);
        assertTrue(h.text(), h.text().length() <= 1);
    }

    // A path that doubles back along a line turns sharply; a straight one and a slight bend do not.
    @Test
    public void reversalIsASharpTurn() {
        // Doubling back to (50,0) and a right-angle turn to (100,80) are sharp. A straight line to
        // (200,0) and a 20 px rise over 100 px are not.
        assertTrue(new PointAngleChecker(new TypedKey(0, 0), new TypedKey(100, 0), new TypedKey(50, 0)).isSharpTurn());
        assertTrue(new PointAngleChecker(new TypedKey(0, 0), new TypedKey(100, 0), new TypedKey(100, 80)).isSharpTurn());
        assertFalse(new PointAngleChecker(new TypedKey(0, 0), new TypedKey(100, 0), new TypedKey(200, 0)).isSharpTurn());
        assertFalse(new PointAngleChecker(new TypedKey(0, 0), new TypedKey(100, 0), new TypedKey(200, 20)).isSharpTurn());
    }

    // A slide that ends on its first key ranks without a crash; the word at the cursor starts
    // after the last sentence mark.
    @Test
    public void oneKeySlideAndWordAfterLastMark() {
        ImeHarness h = start(true);
        WordPredictor predictor = new WordPredictor(h.ime, new BkavDrawGestureListener(h.ime, null));
        predictor.startInput(true);
        Keyboard.Key t = key(h, 't');
        // The slide both starts and ends on t, so the key path has a single point.
        predictor.getSuggestionsAt('t', t.x, t.y);
        predictor.getSuggestionsAt('_', t.x, t.y);
        h.field.setText("Một. Hai. ba");
        h.field.setSelection(h.field.length());
        // The word is what follows the last ". ", including the space right after the mark.
        assertEquals(" ba", WordPredictor.extractWordAtCursor(h.ime));
    }

    @Test
    public void emptyOrStillGesturesScoreZero() {
        ImeHarness h = start(true);
        WordPredictor predictor = new WordPredictor(h.ime, new BkavDrawGestureListener(h.ime, null));
        predictor.startInput(false);
        // No gesture has been set yet, which scores 0. An empty Gesture below also scores 0.
        assertEquals(0.0, predictor.scoreGesture("tieesng"), 0.0);
        predictor.setGesture(new Gesture());
        assertEquals(0.0, predictor.scoreGesture("tieesng"), 0.0);
        ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
        for (char c : "tiesng".toCharArray()) {
            Keyboard.Key k = key(h, c);
            // Points sit on the key centres of the word's letters, 100 ms apart, so the correct
            // word should outscore a near miss.
            points.add(new GesturePoint(k.x + k.width / 2f, k.y + k.height / 2f, points.size() * 100L));
        }
        Gesture drawn = new Gesture();
        drawn.addStroke(new GestureStroke(points));
        predictor.setGesture(drawn);
        assertTrue(predictor.scoreGesture("tieesng") > predictor.scoreGesture("tieefn"));
        // A word whose key path is one key never moves: no score rather than NaN.
        assertEquals(0.0, predictor.scoreGesture("aa"), 0.0);
        points.subList(1, points.size()).clear();
        // Keeps the first point and adds a second one at the same place, which makes a drawn path
        // of zero length.
        points.add(new GesturePoint(points.get(0).x, points.get(0).y, 100L));
        Gesture still = new Gesture();
        still.addStroke(new GestureStroke(points));
        predictor.setGesture(still);
        assertEquals(0.0, predictor.scoreGesture("tieesng"), 0.0);
    }
}
