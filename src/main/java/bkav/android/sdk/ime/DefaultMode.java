/*
 * Empty KeyboardMode subtype that adds nothing to its base.
 */
package bkav.android.sdk.ime;

public class DefaultMode extends KeyboardMode {
}
