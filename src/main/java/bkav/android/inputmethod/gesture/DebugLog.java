/*
 * Provides static logging and tracing hooks plus a preference listener, all with empty bodies, so
 * calls such as GcUtils' logException do nothing. Both public flags start false and nothing shown
 * changes them; toggleTraces leaves traceEnabled as it is.
 */
package bkav.android.inputmethod.gesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;

import java.util.List;

/**
 * Debug logging hooks; every method is a no-op in this build.
 */
public class DebugLog implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static boolean debugEnabled = false;

    public static boolean traceEnabled = false;
    
    public static void toggleTraces() {
    }
    
    public static void logKeyboard(Keyboard mKeyboard) {
	}
    
    public static void logContext(Context mContext) {
	}
    
    public static void logText(CharSequence mComposing) {
	}

    public static void logMessage(String message) {
    }

    public static void logKey(String tag, int mainTest, Key key) {
    }

    public static void logEvent(String tag, String input) {
    }

    public static void logSuggestions(String tag, String subTag, int max,
            List suggestions) {
    }

    public static void resetLog() {
    }

    public static void logException(String cause, Throwable exception) {
    }

    public static void startTrace() {
    }

    public static void stopTrace() {
    }

    public static void dumpState() {
    }

	/**
	 * Preference changes reaching this listener are ignored, so registering it has no effect on
	 * either flag.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
	}
}
