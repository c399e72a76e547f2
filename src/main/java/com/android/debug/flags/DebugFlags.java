/*
 * Keeps one static on/off debug switch, false until setEnabled changes it.
 */
package com.android.debug.flags;

public class DebugFlags {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugFlags.enabled = enabled;
    }
}
