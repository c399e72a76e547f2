package bkav.android.inputmethod.gesture;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EditorCompat {
	/**
	 * Looked up once when the class loads; it is null when Editor has no apply().
	 */
	private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
    	Method applyMethod = null;
		try {
			applyMethod = SharedPreferences.Editor.class.getMethod("apply");
		} catch (NoSuchMethodException e) {
			applyMethod = null;
		}
		return applyMethod;

    }

    /**
     * Commit the change. Uses the efficient apply method, if available.
     *
     */
    public static void applyOrCommit(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            // Is the Editor#apply method available and able to be used?
            try {
                applyMethod.invoke(editor);
                return;
            } catch (InvocationTargetException e) {
                // fall through to commit
            } catch (IllegalAccessException e) {
                // fall through to commit
            }
        }
        // couldn't use apply, so committing instead
        editor.commit();
    }

}
