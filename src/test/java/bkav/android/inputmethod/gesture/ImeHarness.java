/*
 * Test helper that builds an Activity holding an EditText, creates LatinIME as a Robolectric
 * service, adds its input view under the field and starts input on the field's connection. Tests
 * can then type through onCodes and read the field back. The constructor's order matters: the
 * field is focused and its InputConnection created before startInput and onStartInputView, and the
 * main looper is then idled so posted work has finished.
 */
package bkav.android.inputmethod.gesture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.InputMethod;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;

import bkav.android.inputmethod.keyboard.LatinKeyboardView;

import org.robolectric.Robolectric;

/**
 * Starts LatinIME as Android does on an EditText in an Activity, with its input view attached
 * below the field, and types keys through onCodes.
 */
public class ImeHarness {
    public final Activity activity;
    public final EditText field;
    public final LatinIME ime;
    public final View inputView;

    public ImeHarness(int inputType, int imeOptions) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        root.addView(field);
        activity.setContentView(root);
        ime = Robolectric.buildService(LatinIME.class).create().get();
        inputView = ime.onCreateInputView();
        root.addView(inputView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        field.requestFocus();
        EditorInfo info = new EditorInfo();
        InputConnection ic = field.onCreateInputConnection(info);
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, info);
        // restarting is false, as for a first start in this field; ScreensTest restarts with true.
        ime.onStartInputView(info, false);
        idle();
    }

    public ImeHarness() {
        this(android.text.InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    /**
     * Types each char as its key; '<' is backspace.
     */
    public ImeHarness type(String keys) {
        for (char c : keys.toCharArray()) {
            // '<' becomes -5, the framework's delete key code, and every other char is sent as its
            // own code with no alternates and touch position -1,-1. Example: type("ab<") sends
            // 'a', 'b', -5.
            ime.onCodes(c == '<' ? -5 : c, null, -1, -1);
        }
        // The looper is idled once after the whole string, not after each key.
        idle();
        return this;
    }

    public String text() {
        return field.getText().toString();
    }

    public LatinKeyboardView keyboardView() {
        return ime.keyboardSwitcher.getInputView();
    }

    public static void idle() {
        // Runs all tasks queued on the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
