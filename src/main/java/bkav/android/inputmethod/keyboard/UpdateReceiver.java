/*
 * Sets the services' timeout from the UPDATE_SUCCESS extra. Success gives 43,200,000 ms, twelve
 * hours, and marks them running. Failure, or a missing flag (read as false), gives 2000 ms.
 */
package bkav.android.inputmethod.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * handles update result broadcasts
 *
 */
public class UpdateReceiver extends BroadcastReceiver {
	final BkavGestureWordServices services;
	
	public UpdateReceiver(BkavGestureWordServices services) {
		this.services = services;
	}
	
	@Override
	public void  onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		
    	boolean success = extras.getBoolean("UPDATE_SUCCESS");
    	if (success) {
    		services.timeout = 43200000;
    		services.running = true;
    	} else {
    		services.timeout = 2000;
    	}
	}
};
