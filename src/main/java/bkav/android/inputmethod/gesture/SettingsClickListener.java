/*
 * Opens the LatinIMESettings activity on each click of the attached view, using the launcher as
 * the Context and starting the activity in a new task.
 */
package bkav.android.inputmethod.gesture;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener
{
    final ImeInLauncher launcher;

    SettingsClickListener(ImeInLauncher launcher)
    {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v)
    {
        Intent settingsIntent = new Intent();
        settingsIntent.setClass(launcher, LatinIMESettings.class);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.startActivity(settingsIntent);
    }
}
