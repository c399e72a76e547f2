package bkav.android.inputmethod.keyboard;

class CursorRepeater implements Runnable {
	private final String text;
	final CursorView view;
	
	CursorRepeater(CursorView view, String text) {
		this.view = view;
		this.text = text;
	}
	
	@Override
	public  void  run() {
		// Sends text every 100 ms while the view reports incrementing for this press; an interrupt
		// only logs, and the loop goes on.
		while (view.isIncrementing() && view.repeater == this) {
			
			view.sendKeyEvent(text);
			try {
				Thread.sleep (100);
			} catch (InterruptedException e) {
				e.printStackTrace ();
			}
		}
	}
};
