/*
 * Operations an input method supplies: clear or flag composition, set case, commit one char, give
 * its InputConnection, close.
 */
package bkav.android.sdk.ime;

import android.view.inputmethod.InputConnection;

public interface InputHandler {
    void clearComposition();

    InputConnection getCurrentInputConnection();

    void setComposing(boolean composing);

    void setUpperCase(boolean upperCase);

    void commitChar(char c);

    void close();
}
