/*
 * Starts the gesture word service for every broadcast received, ignoring the intent's action and
 * extras.
 */
package bkav.android.inputmethod.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BkavReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BkavGestureWordServices.class));
    }
}
