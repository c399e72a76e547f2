/*
 * Callback interface through which a single integer key code is delivered.
 */
package bkav.android.inputmethod.keyboard;

public interface KeyCodeListener {
    public void onKeyCode(int key);
}
