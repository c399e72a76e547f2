/*
 * Declares a final class with no members or behaviour.
 */
package bkav.android.inputmethod.gesture;

public final class EmptyHolder {
    }
