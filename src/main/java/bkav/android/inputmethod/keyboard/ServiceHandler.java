/*
 * Calls the services' startWork when message 0 arrives; any other code is ignored.
 */
package bkav.android.inputmethod.keyboard;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
	final BkavGestureWordServices services;
	
	ServiceHandler(BkavGestureWordServices services) {
		this.services = services;
	}
	
	@Override
	public void  handleMessage (Message msg)
	{
		switch(msg.what)
		{
		case 0:
			services.startWork();
			break;
		}
	}
};
