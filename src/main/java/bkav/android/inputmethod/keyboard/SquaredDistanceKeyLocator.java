/*
 * Picks the key nearest a touch by squared distance, but only within a radius limit. The limit is
 * doubled when the raw y is negative, above the keyboard's top edge. getKeyIndex returns the key's
 * index in getKeys(), or -1 if none is close enough, and writes that key's first code into
 * allKeys[0].
 */
package bkav.android.inputmethod.keyboard;

import android.inputmethodservice.Keyboard;

/**
 * Picks the key whose squared distance to the touch point is the smallest within a radius.
 */
class SquaredDistanceKeyLocator extends KeyboardLayout {
    final private int maxRadiusSquared;
    final private int extendedRadiusSquared;

    /**
     * Instantiates a new squared distance key locator.
     */
    public SquaredDistanceKeyLocator(float maxRadius) {
        maxRadiusSquared = (int) (maxRadius * maxRadius);
        extendedRadiusSquared = maxRadiusSquared * 2;
    }

    @Override
    public int getKeyIndex(int x, int y, int[] allKeys) {
        Keyboard.Key[] all = getKeys();
        int touchX = translateX(x);
        int touchY = translateY(y);
        int closestKey = -1;
        // Example: maxRadius 40 gives a limit of 1600, or 3200 for touches above the top edge.
        int closestKeyDist = (y < 0) ? extendedRadiusSquared : maxRadiusSquared;
        int keyCount = all.length;
        for (int i = 0; i < keyCount; i++) {
            int dist = all[i].squaredDistanceFrom(touchX, touchY);
            // Strict comparison: on equal distances the earlier key in the array wins.
            if (dist < closestKeyDist) {
                closestKeyDist = dist;
                closestKey = i;
            }
        }
        if (allKeys != null && closestKey != -1) {
            allKeys[0] = all[closestKey].codes[0];
        }
        return closestKey;
    }

    @Override
    protected int getKeyCount() {
        return 1;
    }
}
