/*
 * Sets the keyboard shifted again on message 0, which GestureInputHandler posts 500 ms after a
 * stroke ending on shift capitalizes the last word.
 */
package bkav.android.inputmethod.keyboard;

import android.os.Handler;
import android.os.Message;

/**
 * handler to restore shift state
 */
class ShiftDelayHandler extends Handler {
	final GestureInputHandler owner;
	
	public ShiftDelayHandler(GestureInputHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void  handleMessage (Message msg) {
		super.handleMessage(msg);
		
		switch(msg.what) {
		case 0:
			//restore shift key
			owner.ime.keyboardSwitcher.getKeyboard().setShifted(true);
			break;
		}
		
	}
};
