/*
 * Holds the keyboard's typing preferences from a SharedPreferences store. The constructor reads
 * every key once, and the getters return those cached fields rather than querying the store, so
 * callers must invoke reload after preferences change to see new values. The Vietnamese switch's
 * default depends on LatinIME.isVietnameseOffByDefault, and the popup preview setting depends on
 * two boolean resources.
 */
package bkav.android.inputmethod.gesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class VietnameseSettings {
    public boolean showTextboxTest = false;
    public boolean useSpaceTextboxTest = false;

    private Resources resources;
    private SharedPreferences preferences;

    private String imeMode;

    private boolean useVietnameseIme;
    private boolean displayUpperCharacter;

    /**
     * Default for pref_gesture in both the constructor and reloadPrefGesture, so the two reads
     * agree while the key is absent.
     */
    private boolean defaultPrefGesture = false;
    public boolean prefGesture;

    private boolean numberOn;
    public boolean prefSwiftKey;
    /**
     * Final and computed once in the constructor, so it never follows later changes to popup_on.
     */
    public final boolean popupOnKeypress;
    private boolean changeLanguageTest;

    private boolean selectionEnabled;
    private boolean autoCompleteEnabled;
    private boolean suggestionEnabled;
    private boolean predictionEnabled;
    private boolean tallLayout;
    private boolean expandedLayout;

    public VietnameseSettings(SharedPreferences sp, Context context) {
        resources = context.getResources();
        preferences = sp;

        // Falls back to the ime_mode_telex string resource while ime_mode has never been stored.
        imeMode = sp.getString("ime_mode", resources.getString(R.string.ime_mode_telex));

        // The chosen default only matters while use_vietnamese_ime is unset; a stored value wins
        // in both branches.
        if (LatinIME.isVietnameseOffByDefault()) {
            useVietnameseIme = sp.getBoolean("use_vietnamese_ime", false);
        } else {
            useVietnameseIme = sp.getBoolean("use_vietnamese_ime", true);
        }

        displayUpperCharacter = sp.getBoolean("display_upper_character_on_key", true);

        prefGesture = sp.getBoolean("pref_gesture", defaultPrefGesture);

        numberOn = sp.getBoolean("number_on", false);

        showTextboxTest = sp.getBoolean("show_textbox_test", false);
        useSpaceTextboxTest = sp.getBoolean("use_space_textbox_test", false);
        prefSwiftKey = sp.getBoolean("pref_swift_key", false);
        popupOnKeypress = readPopupOnKeypress(sp, resources);
        changeLanguageTest = sp.getBoolean("change_language_test", false);
        // Fills the six flags that reload also refreshes, so both paths use the same keys and
        // defaults.
        reloadFlags();
    }

    /**
     * When config_enable_show_popup_on_keypress_option is false, any stored popup_on value is
     * ignored and config_default_popup_preview applies; otherwise popup_on is read with that same
     * resource as its default.
     */
    public static boolean readPopupOnKeypress(SharedPreferences prefs, Resources res) {
        final boolean showPopupOption = res.getBoolean(R.bool.config_enable_show_popup_on_keypress_option);
        if (!showPopupOption) {
            return res.getBoolean(R.bool.config_default_popup_preview);
        }
        return prefs.getBoolean("popup_on", res.getBoolean(R.bool.config_default_popup_preview));
    }

    public String getImeMode() {
        return imeMode;
    }

    public void setUseVietnameseIme(Boolean value) {
        // Writes with apply and leaves the cached useVietnameseIme as it is; getUseVietnameseIme
        // shows the new value only after reload.
        preferences.edit().putBoolean("use_vietnamese_ime", value).apply();
    }

    public boolean getUseVietnameseIme() {
        return useVietnameseIme;
    }

    /**
     * Refreshes only the IME mode, the Vietnamese switch, gesture and swift-key flags and the
     * flags of reloadFlags(); the other fields keep their constructor values.
     */
    public void reload() {
        imeMode = preferences.getString("ime_mode", resources.getString(R.string.ime_mode_telex));

        if (LatinIME.isVietnameseOffByDefault()) {
            useVietnameseIme = preferences.getBoolean("use_vietnamese_ime", false);
            // Writes the value just read back to the store, so in this mode the key ends up stored
            // explicitly and later reads no longer depend on the default.
            setUseVietnameseIme(useVietnameseIme);
        } else {
            useVietnameseIme = preferences.getBoolean("use_vietnamese_ime", true);
        }

        reloadPrefGesture();
        reloadPrefSwiftKey();
        reloadFlags();
    }

    /**
     * Suggestion, prediction, auto-complete, selection and layout flags.
     */
    private void reloadFlags() {
        selectionEnabled = preferences.getBoolean("pref_selection", false);
        autoCompleteEnabled = preferences.getBoolean("pref_auto_complete", false);
        suggestionEnabled = preferences.getBoolean("pref_suggestion", true);
        predictionEnabled = preferences.getBoolean("pref_prediction", true);
        tallLayout = preferences.getBoolean("pref_tall_layout", false);
        expandedLayout = preferences.getBoolean("pref_expanded_layout", false);
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public boolean isAutoCompleteEnabled() {
        return autoCompleteEnabled;
    }

    public boolean isSuggestionEnabled() {
        return suggestionEnabled;
    }

    public boolean isPredictionEnabled() {
        return predictionEnabled;
    }

    /**
     * Gesture typing, the same flag as prefGesture ("pref_gesture").
     */
    public boolean isEnabled() {
        return prefGesture;
    }

    public boolean isTallLayout() {
        return tallLayout;
    }

    public boolean isExpandedLayout() {
        return expandedLayout;
    }

    public boolean isTelex() {
        // imeMode must hold a decimal integer string, since Integer.valueOf throws
        // NumberFormatException otherwise; only 1 counts as Telex, so "1" gives true and "2" gives
        // false.
        Integer i = Integer.valueOf(imeMode);
        return (i == 1);
    }

    public boolean getDisplayUpperCharacter() {
        return displayUpperCharacter;
    }

    public void reloadPrefGesture() {
        prefGesture = preferences.getBoolean("pref_gesture", defaultPrefGesture);
    }

    public boolean getPrefGesture() {
        return prefGesture;
    }

    public boolean isNumberOn() {
        return numberOn;
    }

    public boolean isShowTextboxTest() {
        return showTextboxTest;
    }

    public boolean isUseSpaceTextboxTest() {
        return useSpaceTextboxTest;
    }

    public boolean isChangeLanguageTest() {
        return changeLanguageTest;
    }

    public void reloadPrefSwiftKey() {
        prefSwiftKey = preferences.getBoolean("pref_swift_key", false);
    }
}
