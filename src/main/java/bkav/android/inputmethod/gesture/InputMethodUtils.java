/*
 * Asks the system input method manager how many input methods are enabled; disabled ones are not
 * counted.
 */
package bkav.android.inputmethod.gesture;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class InputMethodUtils {
	/**
     * Returns true when more than one input method is enabled.
     */
    public static boolean hasMultipleInputMethods(Context context) {
        InputMethodManager mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> imList = mImm.getEnabledInputMethodList();
        int enabledCount = imList.size();
        // Exactly one enabled input method gives false; two or more give true.
        return enabledCount > 1;
    }
}
