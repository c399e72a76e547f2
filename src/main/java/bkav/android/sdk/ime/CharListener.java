/*
 * Callback interface; WordComposer.setPendingChar calls onChar on each listener with the key.
 */
package bkav.android.sdk.ime;

public interface CharListener {
    void onChar(char ch);
}
