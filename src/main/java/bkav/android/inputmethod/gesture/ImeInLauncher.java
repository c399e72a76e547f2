/*
 * Shows the launcher layout and wires its three buttons. The settings button is handed to a
 * SettingsClickListener built with this activity, while the themes and abbreviations buttons start
 * ThemeListActivity and ShortcutListActivity with explicit intents.
 */
package bkav.android.inputmethod.gesture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher screen: opens the settings, theme and abbreviation screens.
 */
public class ImeInLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        findViewById(R.id.button_settings).setOnClickListener(new SettingsClickListener(this));
        findViewById(R.id.button_themes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImeInLauncher.this is needed here because inside the anonymous listener a plain
                // this is the listener, which is not a Context.
                startActivity(new Intent(ImeInLauncher.this, ThemeListActivity.class));
            }
        });
        findViewById(R.id.button_shortcuts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImeInLauncher.this, ShortcutListActivity.class));
            }
        });
    }
}
