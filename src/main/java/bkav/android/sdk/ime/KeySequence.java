package bkav.android.sdk.ime;

/**
 * Read-only view of a key buffer.
 */
public interface KeySequence {
    /**
     * Valid indexes for charAt run from 0 to length() - 1.
     */
    int length();

    char charAt(int index);
}
