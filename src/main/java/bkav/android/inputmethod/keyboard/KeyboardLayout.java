/*
 * Abstract base for keyboard layouts that map touch points to keys; subclasses supply getKeyIndex
 * and getKeyCount. setKeyboard must come first: it stores the keyboard and origin, recomputes the
 * gaps, caches the key array used by getKeys, and shifts originX right by the horizontal gap. The
 * gaps and offsets are static, so every instance shares them, and updateGaps overwrites them for
 * all. getKeyRects maps selected key codes to their bounds, moved down by offsetY.
 */
package bkav.android.inputmethod.keyboard;

import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;

import bkav.android.inputmethod.gesture.LatinIME;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

abstract class KeyboardLayout {
    protected Keyboard keyboard;

    protected int originX;
    protected int originY;

    protected int radiusSquared;
    protected boolean enabled;

    /**
     * Shared by all instances; a default until updateGaps replaces it.
     */
    public static int horizontalGap = 6;
    public static int verticalGap = 15;    
    
    ImeHolder settings;


    public abstract int getKeyIndex(int x, int y, int[] allKeys);

    public void updateGaps() {
        settings = ImeHolder.getInstance();
        int[] gaps = computeGaps();
        horizontalGap = gaps[0];
        verticalGap = gaps[1];
    }

    protected int translateX(int x) {
        return x;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Key[] setKeyboard(Keyboard keyboard, float originX, float originY) {
        if (keyboard == null) throw new NullPointerException();
        this.originX = (int)originX;
        this.originY = (int)originY;
        
        this.keyboard = keyboard;
        updateGaps();


        List<Key> allKeys = this.keyboard.getKeys();
        Key[] keys = this.keys = allKeys.toArray(new Key[allKeys.size()]);

        // Treats the row as ten keys as wide as the first key with eleven equal gaps, and needs at
        // least one key; e.g. min width 1080 and key width 100 give (1080 - 1000) / 11 + 0.5 =
        // 7.77, cast to 7.
        int gap = (int) ((keyboard.getMinWidth() - keys[0].width * 10) / 11f + 0.5f);

        if (gap > 0) {
            this.originX += gap;
        }

        return keys;
    }

    protected int translateY(int y) {
        return y;
    }
    
    private int[] computeGaps() {
        // With no keyboard set, both gaps become zero.
        if (keyboard == null) return new int[]{0, 0};

        LatinIME.log("getResources().getConfiguration().orientation"+LatinIME.getInstance().getResources().getConfiguration().orientation);

        int minW = keyboard.getMinWidth();
        int maxH = keyboard.getHeight();

        // Tall or expanded layouts divide the vertical space among four rows instead of three.
        float rows = (LatinIME.getInstance().keyboardSettings.isTallLayout()
                || LatinIME.getInstance().keyboardSettings.isExpandedLayout()) ? 4f : 3f;

        Key k = keyboard.getKeys().get(0);
        int keyW = k.width;
        int keyH = k.height;

        int dx = (int)((minW - keyW * 10) / 11f + 0.5f);
        // Example: height 500, offsetY 20, offsetX 0, key height 100 and 3 rows give (500 - 20 - 0
        // - 100 - 300) / 3 + 0.5 = 27.17, cast to 27.
        int dy = (int)((maxH - offsetY - offsetX - keyH - keyH * rows) / rows + 0.5f);

        return new int[]{dx, dy};
    }

    protected Key[] getKeys() {
        if (keys == null) throw new IllegalStateException("keyboard isn't set");
        return keys;
    }

    public void setRadiusSquared(int radius) {
        // Stores the square so callers can compare against squared distances.
        radiusSquared = radius * radius;
    }

    private Key[] keys;

    public int[] newIndexArray() {
        int[] keyIndices = new int[getKeyCount()];
        // -1 marks a slot with no key index.
        Arrays.fill(keyIndices, -1);
        return keyIndices;
    }

    protected abstract int getKeyCount();

    private boolean isKnownCode(int code) {
        boolean found = false;
        for (int c : knownCodes) {
            if (c == code) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Static, so setOffsetY and setOffsetX on any instance change the offsets for all.
     */
    public static int offsetY;
    public static int offsetX;

    public HashMap getKeyRects() {
        HashMap rects = new HashMap();

        for (Key k : keyboard.getKeys()) {

            // Only the first code of each key is checked against knownCodes, so keys outside that
            // list get no rectangle.
            if (isKnownCode(k.codes[0])) {
                // Only the vertical position is shifted; offsetX is not applied here.
                Rect r = new Rect(k.x, k.y + offsetY, k.x + k.width, k.y + k.height + offsetY);
                rects.put(new Integer(k.codes[0]), r);
            }
               
        }

        return rects;
    }

    public void setOffsetY(int y) {
        offsetY = y;
    }

    public void setOffsetX(int x) {
        offsetX = x;
    }

    /**
     * Codes that getKeyRects reports: space, shift, mode change, comma, period, the Latin letters
     * and a few extra characters.
     */
    static private int knownCodes[] = new int[]{' ',Keyboard.KEYCODE_SHIFT,Keyboard.KEYCODE_MODE_CHANGE,',','.','a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z', '\u0103', '\u00e2', '\u00ea', '\u00f4', '`', '~', '\u2022', '\u0111', '\u01b0', '\u01a1'};

}
