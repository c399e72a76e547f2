package bkav.android.inputmethod.gesture;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;

import bkav.android.sdk.ime.CharBuffer;
import bkav.android.sdk.ime.SuggestionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J1: keys typed through LatinIME.onCodes into an EditText ('<' is backspace), and the engine's
 * rules seen the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class TypingTest {
    // LatinIME reads these in onStartInputView, so they are set before the harness starts.
    private static SharedPreferences.Editor prefs() {
        // commit() writes at once, so the next ImeHarness reads the new value. The values stay set
        // for the rest of the test.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    @Test
    public void telexVniAndPlainLettersTypeIntoTheField() {
        ImeHarness telex = new ImeHarness().type("xuaan tieengs vieetj");
        assertEquals("xuân tiếng việt", telex.text());
        assertEquals("xuân tiếng việ", telex.type("<").text());
        // "2" selects VNI, as the digit-mark input on the next line shows.
        prefs().putString("ime_mode", "2").commit();
        assertEquals("việt đường", new ImeHarness().type("vie65t d9u7o7ng2").text());
        prefs().putBoolean("use_vietnamese_ime", false).commit();
        assertEquals("vieetj", new ImeHarness().type("vieetj").text());
    }

    // Two vowels, open or closed; a final consonant moves the tone; gi/qu leads; ê, ơ take it;
    // three vowels (khuỷu, tone key before or after the final).
    @Test
    public void toneGoesOnTheVowelTheSpellingWants() {
        assertEquals("hòa hoàn quý gì già tiếng tiếng khuỷu người",
                new ImeHarness().type("hoaf hoafn quys gif giaf tieengs tieesng khuyur nguowif").text());
    }

    // The same key again undoes a mark or tone, z removes a tone, another tone or shape key
    // replaces; the uo-horn state of one word does not reach the next (tơ, ơ after người).
    @Test
    public void markKeysToggleAndSwitchWithinTheirWord() {
        assertEquals("aa dd aw tas ta tà ă â người tơ ơ",
                new ImeHarness().type("aaa ddd aww tass tasz tasf aaw awa nguowif toow oow").text());
    }

    // ư+u leaves the dictionary, so Vietnamese turns off (huuw); a word made invalid by a tone key
    // is rebuilt from its keys (taoif).
    @Test
    public void wordsThatAreNotVietnameseFallBackToTheirKeys() {
        // "tee<" leaves "t", because the backspace takes ê with both of its keys. The tone key f
        // cannot go on "tao", so the word falls back to its keys.
        assertEquals("huuw taoif", new ImeHarness().type("huuw tee<aoif").text());
    }

    // Backspace takes a whole letter: ê takes off its two keys only, so uo+w still finds the u
    // (nước); a toned ế and a marked ê with their keys. With the cursor moved back past a space,
    // the editor's batch edit still ends.
    @Test
    public void backspaceTakesOffWholeLetters() {
        // Worked cases: "vieet" makes viêt, one backspace leaves viê, a second leaves vi, and j
        // then gives vị. In the same way "nee<" leaves n before "uowcs".
        assertEquals("nước t vị", new ImeHarness().type("nee<uowcs tees< vieet<<j").text());

        ImeHarness h = new ImeHarness();
        // The counter sits in an array so the anonymous class can change it. It goes up on begin
        // and down on end, so 0 means every batch edit was closed.
        final int[] batch = {0};
        EditorInfo info = new EditorInfo();
        InputConnectionWrapper ic = new InputConnectionWrapper(h.field.onCreateInputConnection(info), false) {
            @Override
            public boolean beginBatchEdit() {
                batch[0]++;
                return super.beginBatchEdit();
            }

            @Override
            public boolean endBatchEdit() {
                batch[0]--;
                return super.endBatchEdit();
            }
        };
        ((InputMethod) h.ime.onCreateInputMethodInterface()).startInput(ic, info);
        h.type("ab cd");
        // Offset 4 puts the cursor between c and d of "ab cd", so the backspace below removes c
        // and leaves "ab d".
        h.field.setSelection(4);
        assertEquals("ab d", h.type("<").text());
        assertEquals(0, batch[0]);
    }

    // Without the dictionary the vowel groups are checked by their spelling: uôi, iêu, ươu, uyu,
    // the u of qu, oay.
    @Test
    public void threeVowelWordsPassTheSpellingCheck() {
        ImeHarness h = new ImeHarness();
        // With no dictionary root, only the spelling rules decide whether these vowel groups are
        // valid.
        SuggestionManager.getInstance().setRoot(null);
        assertEquals("tuổi hiểu rượu khuỷu quái xoáy",
                h.type("tuooir hieeur ruwowuj khuyur quais xoays").text());
    }

    // A copy grows when appended to; a search matches the whole buffer, not its first two chars.
    @Test
    public void charBufferCopiesGrowAndSearchesMatchWholeBuffers() {
        CharBuffer word = new CharBuffer('a');
        CharBuffer copy = word.copy();
        copy.appendChars("bc".toCharArray());
        assertEquals("abc", copy.toString());
        CharBuffer abx = new CharBuffer('a');
        abx.appendChars("bx".toCharArray());
        // abx shares its first two chars "ab" with copy. A search that compared only two chars
        // would wrongly return 0 here.
        assertEquals(-1, copy.indexOfBuffer(abx));
        assertEquals(0, copy.indexOfBuffer(copy.copy()));
    }

    // Three-vowel words are checked against the dictionary (read in Telex) while typing VNI.
    @Test
    public void vniKeysMarkToneAndToggle() {
        prefs().putString("ime_mode", "2").commit();
        assertEquals("người tuổi hiểu việt ta1 a6 ă",
                new ImeHarness().type("ngu7o7i2 tuo6i3 hie6u3 vie6t5 ta11 a66 a68").text());
    }

    // Shift gives one capital; typed capitals keep their case through marks and tones, and a
    // lower-case tone key undoes an upper-case one; caps lock.
    @Test
    public void capitalsKeepTheirCase() {
        ImeHarness harness = new ImeHarness();
        // -1 is KEYCODE_SHIFT, so only the V of "việt" is capital. The two shifts below lock caps
        // for "hoaf" and give HÒA.
        harness.ime.onCodes(-1, null, -1, -1);
        // In "TASs" the lower-case s undoes the upper-case S tone, which gives "TAs".
        harness.type("vieetj DDuwowngf TASs ");
        harness.ime.onCodes(-1, null, -1, -1);
        harness.ime.onCodes(-1, null, -1, -1);
        assertEquals("Việt Đường TAs HÒA", harness.type("hoaf").text());
    }
}
