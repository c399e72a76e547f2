/*
 * Android Handler that holds its outer object only through a WeakReference, so the handler does
 * not keep it reachable; getOuter returns null once it is collected.
 */
package bkav.android.inputmethod.gesture;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
	private final WeakReference outerReference;

    /**
     * Associates this handler with the looper of the current thread.
     */
    public WeakHandler(Object outerInstance) {
        this(outerInstance, Looper.myLooper());
    }

    public WeakHandler(Object outerInstance, Looper looper) {
        super(looper);
        // Checked after super(looper), which Java requires first, so a null outer fails at
        // construction.
        if (outerInstance == null) {
            throw new NullPointerException("outerInstance is null");
        }
        outerReference = new WeakReference(outerInstance);
    }

    public Object getOuter() {
        return outerReference.get();
    }
}
