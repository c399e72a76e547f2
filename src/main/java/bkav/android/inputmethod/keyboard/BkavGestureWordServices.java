/*
 * Service that loads a WordDictionary when created, attaches it to itself, and registers an
 * UpdateReceiver for its own broadcast action until destroyed. Each start request calls startWork
 * while running is false.
 */
package bkav.android.inputmethod.keyboard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

public class BkavGestureWordServices extends Service {
    protected WordDictionary dictionary;
    private UpdateReceiver receiver;

    public Handler handler = new ServiceHandler(this);

    long timeout;
    boolean running;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        dictionary = new WordDictionary();
        dictionary.load(this);
        dictionary.attach(BkavGestureWordServices.this);

        // Five seconds, in milliseconds; nothing in this class reads it.
        timeout = 5 * 1000;
        running = false;
        receiver = new UpdateReceiver(this);
        // Receives broadcasts whose action is the service name. It is unregistered in onDestroy.
        // From API 33 the flag is required (SecurityException without it when targeting 34+).
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, new IntentFilter("BkavGestureWordServices"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("BkavGestureWordServices"));
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
        if (!running) {
            startWork();
        }
    }

    final void startWork() {
    }
}
