/*
 * Picks the keyboard shown for a field's mode and for the symbols keys, keeps one
 * ThemedLatinKeyboard per layout and mode in a cache, and holds the input view and suggestion bar.
 * setViews has to run before any mode change, because setKeyboard gives every keyboard it builds
 * or reuses to the input view; setViews also empties the cache so keyboards are built again for
 * the new view. setKeyboardMode, toggleSymbols and toggleSymbolsShift all end in setKeyboard. On
 * every switch, setKeyboard applies the theme, shift state, enter key and language again and
 * rebuilds the key regions. Each constructor call stores itself in a static field that getInstance
 * returns.
 */
package bkav.android.inputmethod.keyboard;

import android.preference.PreferenceManager;

import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.inputmethod.gesture.R;
import bkav.android.sdk.ime.SuggestionManager;

import java.util.HashMap;

/**
 * The keyboard switcher: picks the layout for the field and the mode key, keeps one
 * {@link ThemedLatinKeyboard} per layout and mode, and holds the input view's parts.
 */
public class ImeHolder {
    public static final int MODE_TEXT = 1;
    public static final int MODE_SYMBOLS = 2;
    public static final int MODE_PHONE = 3;
    public static final int MODE_URL = 4;
    public static final int MODE_EMAIL = 5;
    public static final int MODE_IM = 6;

    // The layouts, by kind: alphabet, symbols, shifted symbols.
    static int[] firstCodeSet = { R.xml.kbd_qwerty };
    static int[] secondCodeSet = { R.xml.kbd_symbols };
    static int[] thirdCodeSet = { R.xml.kbd_symbols_shift };

    /**
     * Set by every constructor call, so getInstance returns the most recently built holder, or
     * null before the first one.
     */
    private static ImeHolder sInstance;

    private final LatinIME ime;
    /**
     * Keyed by layout and mode together, so the same layout under two modes gets two separate
     * keyboards with their own shift and enter-key state.
     */
    private final HashMap<KeyIdentity, ThemedLatinKeyboard> keyboards = new HashMap<KeyIdentity, ThemedLatinKeyboard>();
    private LatinKeyboardView inputView;
    private SuggestionBar suggestionBar;
    private ThemedLatinKeyboard keyboard;
    /**
     * Stays 0 until the first setKeyboard, so isAlphabetMode and isSuggestionKeyboard are false
     * until a keyboard has been shown.
     */
    private int layoutId;
    private int keyboardMode = MODE_TEXT;
    private int imeOptions;
    /**
     * Replaced, not updated, on each setKeyboard, so a caller holding the old map keeps the
     * previous keyboard's rectangles.
     */
    private HashMap keyRegions = new HashMap();

    public ImeHolder(LatinIME ime) {
        this.ime = ime;
        sInstance = this;
    }

    public static ImeHolder getInstance() {
        return sInstance;
    }

    public void setViews(LatinKeyboardView inputView, SuggestionBar suggestionBar) {
        this.inputView = inputView;
        this.suggestionBar = suggestionBar;
        // The cached keyboards were bound to the previous view, so they are dropped and
        // setKeyboard builds new ones for this view.
        keyboards.clear();
    }

    public LatinKeyboardView getInputView() {
        return inputView;
    }

    public LatinKeyboardView getKeyboardView() {
        return inputView;
    }

    public SuggestionBar getSuggestionBar() {
        return suggestionBar;
    }

    public ThemedLatinKeyboard getKeyboard() {
        return keyboard;
    }

    public int getKeyboardMode() {
        return keyboardMode;
    }

    public boolean isAlphabetMode() {
        return layoutId == R.xml.kbd_qwerty;
    }

    public boolean isSuggestionKeyboard() {
        return isAlphabetMode();
    }

    /**
     * Key code to the key's bounds in the keyboard view, for the current keyboard.
     */
    public HashMap getKeyRegions() {
        return keyRegions;
    }

    /**
     * Shows the keyboard of a field: the phone pad, the symbols or the letters.
     */
    public void setKeyboardMode(int mode, int imeOptions) {
        this.keyboardMode = mode;
        this.imeOptions = imeOptions;
        // Every other mode value, including MODE_TEXT, MODE_URL, MODE_EMAIL and MODE_IM, gets the
        // letters layout.
        if (mode == MODE_PHONE) {
            setKeyboard(R.xml.kbd_phone);
        } else if (mode == MODE_SYMBOLS) {
            setKeyboard(R.xml.kbd_symbols);
        } else {
            setKeyboard(R.xml.kbd_qwerty);
        }
    }

    /**
     * The mode key: letters to symbols and back.
     */
    public void toggleSymbols() {
        // Only the letters layout leads to symbols; from phone or shifted symbols, isAlphabetMode
        // is false, so the letters come back.
        setKeyboard(isAlphabetMode() ? R.xml.kbd_symbols : R.xml.kbd_qwerty);
    }

    /**
     * The shift key on the symbols keyboards.
     */
    public void toggleSymbolsShift() {
        // From kbd_symbols this shows the shifted symbols; from any other layout, letters and
        // phone included, it shows kbd_symbols.
        setKeyboard(layoutId == R.xml.kbd_symbols ? R.xml.kbd_symbols_shift : R.xml.kbd_symbols);
    }

    private void setKeyboard(int xmlLayoutResId) {
        // The two flags are always false here, so layout and mode alone decide which cache entry
        // is used.
        KeyIdentity id = new KeyIdentity(xmlLayoutResId, keyboardMode, false, false);
        ThemedLatinKeyboard next = keyboards.get(id);
        if (next == null) {
            next = new ThemedLatinKeyboard(ime, xmlLayoutResId, keyboardMode);
            next.setKeyboardView(inputView);
            // Runs only when the keyboard is first built; a reused keyboard keeps what it captured
            // then.
            next.captureShiftKey();
            keyboards.put(id, next);
            if (xmlLayoutResId == R.xml.kbd_phone) {
                // The view learns of the phone keyboard only when it is first built for this view,
                // which again happens after setViews clears the cache.
                inputView.setPhoneKeyboard(next);
            }
        }
        layoutId = xmlLayoutResId;
        keyboard = next;
        // The theme preference is read again on every switch, so a theme saved in settings shows
        // at the next keyboard switch; with nothing stored it is "3".
        next.setTheme(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ime)
                .getString("pref_key_theme", "3")));
        // Every switch, including a return to a cached keyboard, starts unshifted.
        next.setShifted(false);
        next.updateEnterKey(ime.getResources(), keyboardMode, imeOptions);
        next.setLanguageIndex(SuggestionManager.getInstance().language);
        next.refreshKeyboard(false);
        inputView.setKeyboard(next);
        inputView.setPreviewEnabled(ime.settings.popupOnKeypress);
        // The locator is sized from the first key's width, so the layout must have at least one
        // key or get(0) throws.
        SquaredDistanceKeyLocator locator = new SquaredDistanceKeyLocator(next.getKeys().get(0).width);
        locator.setKeyboard(next, 0, 0);
        // The top padding is added so the rectangles use the view's coordinates, not the
        // keyboard's.
        locator.setOffsetY(inputView.getPaddingTop());
        keyRegions = locator.getKeyRects();
    }
}
