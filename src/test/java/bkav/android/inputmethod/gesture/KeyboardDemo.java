/*
 * A JUnit test with no assertions, used as a demo: it types keys into the harness, prints the
 * field and the suggestion strip, then measures, lays out and draws the input view into a bitmap
 * and writes it as a PNG. Native graphics mode and the fixed xxhdpi screen qualifier give a real
 * pixel picture at a set size.
 */
package bkav.android.inputmethod.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import bkav.android.inputmethod.keyboard.SuggestionBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the keyboard in its host, types the keys of -Dkeys (default "vieetj nam"; '<' is
 * backspace) through onCodes, prints the field and the suggestion strip, and saves a picture of
 * the keyboard to -Dout (default target/keyboard.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class KeyboardDemo {
    @Test
    public void run() throws Exception {
        ImeHarness harness = new ImeHarness();
        harness.type(System.getProperty("keys", "vieetj nam"));
        SuggestionBar strip = harness.ime.keyboardSwitcher.getSuggestionBar();
        System.out.println("Field: " + harness.text());
        System.out.println("Suggestions: " + strip.getSuggestions());

        View view = harness.inputView;
        int width = harness.activity.getResources().getDisplayMetrics().widthPixels;
        // The width is forced to the screen width and the height is left unspecified, so the view
        // reports its own natural height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("out", "target/keyboard.png"));
        // try-with-resources closes the stream even if compress throws. The parent folder of the
        // output path must already exist, or opening the stream fails.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }
}
