/*
 * Builds one list row per PICTURES entry, named "Theme 0" through "Theme 8", and marks row
 * DEFAULT_THEME as the default. A tap saves the row position under "pref_key_theme" and closes the
 * screen. The position equals the theme index because rows are added in PICTURES order.
 */
package bkav.android.inputmethod.gesture;

import android.app.ListActivity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the nine keyboard themes; choosing one stores its index as "pref_key_theme".
 */
public class ThemeListActivity extends ListActivity {

    /** The theme used when "pref_key_theme" is not set. */
    static final int DEFAULT_THEME = 3;

    /** Each theme's shift icon, indexed like ThemedLatinKeyboard's icon arrays (0..8). */
    private static final int[] PICTURES = new int[] {
            R.drawable.sym_keyboard_shift, R.drawable.sym_bkeyboard_shift,
            R.drawable.sym_1_keyboard_shift, R.drawable.sym_2_keyboard_shift,
            R.drawable.sym_3_keyboard_shift, R.drawable.sym_4_keyboard_shift,
            R.drawable.sym_5_keyboard_shift, R.drawable.sym_6_keyboard_shift,
            R.drawable.sym_keyboard_shift };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ThemeItem> themes = new ArrayList<ThemeItem>();
        for (int i = 0; i < PICTURES.length; i++) {
            // With DEFAULT_THEME at 3, the fourth row, "Theme 3" with sym_2_keyboard_shift, is the
            // one flagged as default.
            themes.add(new ThemeItem("Theme " + i, PICTURES[i], i == DEFAULT_THEME));
        }
        setListAdapter(new ThemeListAdapter(this, themes));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The index is stored as a String rather than an int, so readers must parse it. apply
        // writes in the background, so finish does not wait on the disk.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("pref_key_theme", String.valueOf(position)).apply();
        finish();
    }
}
