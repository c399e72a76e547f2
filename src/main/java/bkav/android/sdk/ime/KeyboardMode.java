/*
 * Abstract base with no members, which the mode classes extend.
 */
package bkav.android.sdk.ime;

public abstract class KeyboardMode {
}
