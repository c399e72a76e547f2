package bkav.android.inputmethod.gesture;

import android.util.Log;

/**
 * Single shared instance, so the attempt counter is shared by all callers; it has no locking.
 */
public class GcUtils {
    private static GcUtils sInstance = new GcUtils();

    public static GcUtils getInstance() {
        return sInstance;
    }

    private static final int GC_TRY_COUNT = 2;
    private static final int GC_TRY_INTERVAL_MS = 1000;

    private int mGcTries = 0; // Number of attempts on current low memory condition.

    /**
     * Waits for a GC after a low-memory situation. At most {@link #GC_TRY_COUNT} attempts
     * are made; after that the exception is logged and false is returned.
     */
    public boolean gcAndWait(String cause, Throwable exception) {
        boolean performedGc = false;
        // Runs System.gc() only on the first call after a reset; later calls within the same event
        // just wait.
        if (mGcTries == 0) System.gc(); // Only immediately after a new low-memory event.
        // With GC_TRY_COUNT 2, calls one and two each sleep 1000 ms and return true; the third and
        // later calls return false until resetCount().
        if (++mGcTries > GC_TRY_COUNT) {
            DebugLog.logException(cause, exception);
        } else {
            try {
                Thread.sleep(GC_TRY_INTERVAL_MS);
                performedGc = true;
            } catch (InterruptedException e) {
                Log.e("GCUtils", "Sleep was interrupted.");
                DebugLog.logException(cause, exception);
            }
        }
        return performedGc;
    }

    /**
     * Resets the attempt counter so that the next {@link #gcAndWait} call starts a new
     * round of attempts.
     */
    public void resetCount() {
        mGcTries = 0;
    }
    
}
