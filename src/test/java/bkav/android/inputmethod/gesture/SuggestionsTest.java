package bkav.android.inputmethod.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bkav.android.inputmethod.keyboard.SuggestionBar;
import bkav.android.inputmethod.keyboard.WordDictionary;
import bkav.android.sdk.ime.Node;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J2 suggestions, J3 abbreviations, J4 double space, through LatinIME and its strip. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    /** The words the strip shows, read from its TextViews. */
    private static List<String> strip(ImeHarness h) {
        // Reads the strip's children in order, so an index in this list is the child index that
        // tap() clicks.
        SuggestionBar bar = h.ime.keyboardSwitcher.getSuggestionBar();
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            words.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return words;
    }

    /** A tap on the strip's word. */
    private static void tap(ImeHarness h, String word) {
        // Asserting before the click gives a failure that lists the strip, instead of a null child
        // from getChildAt(-1).
        int i = strip(h).indexOf(word);
        assertTrue(word + " not in " + strip(h), i >= 0);
        h.ime.keyboardSwitcher.getSuggestionBar().getChildAt(i).performClick();
        // Runs the work the click posted, so the field and the strip are up to date for the next
        // assertion.
        ImeHarness.idle();
    }

    /**
     * -1 is Keyboard.KEYCODE_SHIFT. One call gives one capital, and a second call in a row gives
     * caps lock.
     */
    private static void shift(ImeHarness h) {
        h.ime.onCodes(-1, null, -1, -1);
    }

    @Test
    public void j2TypedPrefixOffersWordAndPickReplacesIt() {
        ImeHarness h = new ImeHarness().type("vie");
        assertTrue(strip(h).toString(), strip(h).contains("việt"));
        tap(h, "việt");
        assertEquals("việt ", h.text());
        // Then the strip offers the next word of "việt nam", not the picked word again.
        assertEquals("[nam]", strip(h).toString());
    }

    @Test
    public void j3AbbreviationAddedOnScreenIsOfferedFirstAndPicked() {
        // setup() runs the activity through create, start and resume, so its views can be found
        // and clicked.
        ActivityController<ShortcutListActivity> controller =
                Robolectric.buildActivity(ShortcutListActivity.class).setup();
        ShortcutListActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.edit_word)).setText("không");
        ((EditText) screen.findViewById(R.id.edit_viettat)).setText("ko");
        screen.findViewById(R.id.button_add).performClick();
        ListView list = screen.getListView();
        assertEquals(1, list.getAdapter().getCount());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("không", ((TextView) row.findViewById(R.id.word)).getText().toString());
        assertEquals("ko", ((TextView) row.findViewById(R.id.viettat)).getText().toString());
        // The screen is gone before the IME starts, so the abbreviation can reach the strip only
        // through what the add stored.
        controller.destroy();

        ImeHarness h = new ImeHarness().type("ko");
        assertEquals("không", strip(h).get(0));
        tap(h, "không");
        assertEquals("không ", h.text());
    }

    @Test
    public void j4DoubleSpaceAfterWordBecomesPeriod() {
        // Telex turns "chaof" into "chào", and the second space right after the first turns into
        // ". ".
        assertEquals("xin chào. ", new ImeHarness().type("xin chaof  ").text());
    }

    /** Ranking, next-word data, e-mail domains and case. */
    @Test
    public void stripRanksFollowsContextAndCase() {
        // Best frequency first; a strip stays within the typed prefix.
        List<String> kh = strip(new ImeHarness().type("kh"));
        assertEquals("không", kh.get(0));
        assertEquals("khi", kh.get(1));
        for (String w : kh) {
            assertTrue(w, w.startsWith("kh"));
        }
        // After a space, the last word's phrase data; its next word then outranks "là" (990).
        assertEquals("là", strip(new ImeHarness().type("l")).get(0));
        // Nothing is typed after the space, so the strip holds only the phrase data for "xin", in
        // its stored order.
        ImeHarness h = new ImeHarness().type("xin ");
        assertEquals("[chào, lỗi]", strip(h).toString());
        // With "l" typed after "xin ", the phrase word "lỗi" ranks above "là", which led the strip
        // for "l" alone.
        assertEquals("lỗi", strip(h.type("l")).get(0));

        // One capital, then caps lock.
        h = new ImeHarness();
        shift(h);
        assertTrue(strip(h.type("vie")).contains("Việt"));
        assertEquals("Vie", h.text());
        h = new ImeHarness();
        shift(h);
        shift(h);
        assertTrue(strip(h.type("vie")).contains("VIỆT"));

        // E-mail field: domains, appended without a space.
        h = new ImeHarness(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0);
        h.type("an@gmail");
        // The domains come in this fixed order. Picking one appends it to the typed text with no
        // space.
        assertEquals("[.vn, .com, .org, .net, .gov, .edu]", strip(h).toString());
        tap(h, ".com");
        assertEquals("an@gmail.com", h.text());
    }

    /** A word past a leaf made by the Node constructor; a next-word count taken up again. */
    @Test
    public void trieLeafAndNextWordCounts() {
        // With point set, "a" counts as a word. "ab" runs past a leaf that has no children and
        // must give false rather than fail.
        Node root = new Node(' ');
        Node a = new Node('a');
        a.parent = root;
        a.point = 1;
        root.setChildren(a);
        assertTrue(Node.isWordVn("a", root));
        assertFalse(Node.isWordVn("ab", root));

        // Each put of a word already in the list raises its count by one, so "nam:3" plus two puts
        // gives "nam:5".
        a.listWord = "nam:3".toCharArray();
        a.putWordToList("nam");
        a.putWordToList("nam");
        assertEquals("nam:5", new String(a.listWord));
    }

    /** Unknown prefix, double space without a word, late or interrupted, duplicate abbreviation. */
    @Test
    public void errorPathsGiveNoListNoPeriodNoDuplicate() throws InterruptedException {
        // "vi" has words, "viq" none: the strip empties rather than keeping the last list.
        ImeHarness h = new ImeHarness().type("viq");
        assertEquals("viq", h.text());
        assertTrue(strip(h).toString(), strip(h).isEmpty());

        assertEquals("  ", new ImeHarness().type("  ").text());
        assertEquals("a,  ", new ImeHarness().type("a,  ").text());
        h = new ImeHarness().type("xin ");
        // The gap has to pass the double-space window on the real clock. Idling the looper would
        // not move that clock.
        Thread.sleep(1600); // the space timer reads the wall clock
        assertEquals("xin  ", h.type(" ").text());
        h = new ImeHarness().type("xin ");
        // A shift between the two spaces breaks the pair, so no period is made.
        shift(h);
        assertEquals("xin  ", h.type(" ").text());

        WordDictionary store = new WordDictionary();
        store.load(RuntimeEnvironment.getApplication());
        assertTrue(store.addAbbreviation("không", "ko"));
        // Abbreviations clash regardless of case, so "KO" is refused as a duplicate of "ko" and
        // the first word stays.
        assertFalse(store.addAbbreviation("khác", "KO"));
        assertEquals(1, store.getAbbreviations().size());
        assertEquals("không", store.getAbbreviations().get(0).getWord());
        store.close();
    }
}
