package bkav.android.inputmethod.gesture;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen; edits the preferences that VietnameseSettings reads.
 */
public class LatinIMESettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference keys in R.xml.prefs must match the keys VietnameseSettings reads.
        addPreferencesFromResource(R.xml.prefs);
    }
}
