package bkav.android.inputmethod.gesture;

/**
 * One keyboard theme in the theme list: its name, a picture and whether it is the default.
 */
public class ThemeItem {
    private final String name;
    private final int pictureResId;
    /**
     * True only for the theme applied when "pref_key_theme" is unset.
     */
    private final boolean isDefault;

    public ThemeItem(String name, int pictureResId, boolean isDefault) {
        this.name = name;
        this.pictureResId = pictureResId;
        this.isDefault = isDefault;
    }

    public String getName() {
        return name;
    }

    public int getPictureResId() {
        return pictureResId;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
