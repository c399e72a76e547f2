/*
 * Keeps a singleton ring buffer of the last 20 characters with their x and y coordinates; record
 * drops input while mEnabled is false.
 */
package bkav.android.inputmethod.gesture;

class KeyHistory {
	private static KeyHistory sInstance = new KeyHistory();
	private boolean mEnabled = false;
	int mSize;
    private int mIndex;
    private char[] mChars = new char[20];
    private int[] mXCoords = new int[20];
    private int[] mYCoords = new int[20];

	private KeyHistory() {
		mSize = 0;
        mIndex = 0;
	}

	/**
	 * Maps any int into 0..19; Java's % keeps the sign, so -1 % 20 is -1, corrected to 19.
	 */
	private int wrapIndex(int x) {
        int i = x % 20;
        return (i < 0) ? i + 20 : i;
    }

	public static KeyHistory getInstance() {
        return sInstance;
    }

	public void record(char c, int x, int y) {
        if (!mEnabled) {
            return;
        }
        mChars[mIndex] = c;
        mXCoords[mIndex] = x;
        mYCoords[mIndex] = y;
        mIndex = wrapIndex(mIndex + 1);
        // mSize stops at 20 once the buffer has wrapped, and mIndex then points at the oldest
        // entry, which the next record overwrites.
        if (mSize < 20) {
            ++mSize;
        }
    }
	
}
