package bkav.android.inputmethod.gesture;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypingTest {
    @Test
    public void telexKeysTypeVietnameseIntoTheField() {
        assertEquals("việt", new ImeHarness().type("vieetj").text());
    }
}
