package bkav.android.inputmethod.keyboard;

/**
 * Listener interface for keyboard view notifications sent
 * when a key touch event happens.
 */
public interface KeyboardActionListener {

    /**
     * Called when the user presses a key.
     * @param primaryCode the code of the key being pressed
     */
    void onPress(int primaryCode);

    /**
     * Called when the user releases a key.
     * @param primaryCode the code of the key that was released
     */
    void onRelease(int primaryCode);

    /**
     * Delivers the pressed code with its candidate codes and the touch position.
     */
    void onCodes(int primaryCode,int[] keyCodes, int x, int y);

    /**
     * Send a sequence of characters to the listener.
     * @param text the sequence of characters to be displayed.
     */
    void onText(CharSequence text);

    /**
     * Called when the current key action is abandoned.
     */
    void onCancel();

    /**
     * One callback per swipe direction across the keyboard.
     */
    void onSwipeLeft();
    void onSwipeRight();
    void onSwipeUp();
    void onSwipeDown();
    
}
