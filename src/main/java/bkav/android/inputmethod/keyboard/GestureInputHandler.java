package bkav.android.inputmethod.keyboard;

import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import bkav.android.browser.gesture.Gesture;
import bkav.android.browser.gesture.GesturePoint;
import bkav.android.browser.gesture.GestureStroke;
import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.inputmethod.gesture.R;
import bkav.android.inputmethod.gesture.WordPredictor;
import bkav.android.sdk.ime.SuggestionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class used to handle input from gesture.
 *
 */
public class GestureInputHandler implements GestureOverlayView.OnGestureListener {
	
	/**
	 * LatinIME
	 */
	LatinIME ime;
	
	/**
	 * gesture start x
	 */
	private int startX;
	
	/**
	 * gesture start y
	 */
	private int startY;
	
	/**
	 * gesture object
	 */
	private Gesture gesture;
	
	/**
	 * stroke point array list
	 */
	private final ArrayList gesturePoints;
	
	/**
	 * suggestion point array list
	 */
	private final ArrayList suggestionPoints;
	
	/**
	 * list suggestion candidate
	 */
	private List suggestions;
	
	/**
	 * enable/disable gesture
	 */
	private boolean gestureActive;
	
	/**
	 * string builder of typed word
	 */
	private StringBuilder typedWord;
	
	/**
	 * time of last touch
	 */
	private long lastTouchTime = 0;
	
	/**
	 * list of key code:character string array
	 */
	private String[] keycodeMappings;
	
	/**
	 * time of start gesture
	 */
	private long gestureStartTime;
	
	/**
	 * draw gesture listener
	 */
	private BkavDrawGestureListener drawListener;
	
	/**
	 * word suggestion
	 */
	private WordPredictor suggestionEngine;
	
	/**
	 * whether gesture view is opened
	 */
	private boolean overlayAttached;
	
	/**
	 * list touch point add to gesture view for drawing
	 */
	private ArrayList touchPoints;
	
	/**
	 * stroke's path
	 */
	protected Path path;
	
	/**
	 * whether gesture suppressed
	 */
	private boolean suppressed = false;
	
	/**
	 * size of text window
	 */
	private int textWindowSize = 256; 
	
	/**
	 * whether next commit capitalized
	 */
	private boolean capitalizeNext = true;
	
	/**
	 * key code to key bounds map
	 */
	private HashMap keyRegions = null;
	
	/**
	 * last suggestion key
	 */
	private int lastSuggestionCode = 0;
	
	/**
	 * last suggestion string
	 */
	private String lastSuggestion = "";

	/**
	 * last automatically committed word
	 */
	private String lastAutoWord;
	
	/**
	 * last suggestion was actually committed 
	 */
	private boolean autoCorrected;
	
	/**
	 * first is id start, second is id end
	 */
	private int[] selectionRange;
	
	/**
	 * last x
	 */
	private int lastX;
	
	/**
	 * last y
	 */
	private int lastY;
	
	/**
	 * handler for shift delay
	 */
	private ShiftDelayHandler handlerShiftDelay;
	
	String copyLabel = ""; 
	String cutLabel = "";
	String pasteLabel = "";
	String selectAllLabel = "";
	String selectWordLabel = "";
	
	/**
	 * whether gesture typing is enabled
	 */
	boolean gestureEnabled = false;
	
	/**
	 * whether the draw view is removed on next gesture start
	 */
	boolean pendingRemoval = false;
	
	/**
	 * constructor
	 * @param ime ime
	 */
	public GestureInputHandler(LatinIME ime) {
		this.ime = ime;
		// Menu labels are read once from resources here, so a locale change takes effect only with
		// a new handler.
		copyLabel = ime.getResources().getString(R.string.gesture_copy);
		cutLabel = ime.getResources().getString(R.string.gesture_cut);
		pasteLabel = ime.getResources().getString(R.string.gesture_paste);
		selectAllLabel = ime.getResources().getString(R.string.gesture_select_all);
		selectWordLabel = ime.getResources().getString(R.string.gesture_select_word);
		
		gestureEnabled = ime.isGestureEnabled();
		// Each entry is "keycode:character"; onGesture and onGestureStarted split on ':' and parse
		// the first half as an int.
		keycodeMappings = ime.getResources().getStringArray(R.array.keycodes_code);
		this.gesturePoints = new ArrayList();
		this.suggestionPoints = new ArrayList();
		this.drawListener = new BkavDrawGestureListener(ime, null);
		this.suggestionEngine = new WordPredictor(ime, drawListener);	
		this.overlayAttached = false;
		this.touchPoints = new ArrayList();
		this.path = new Path();
		lastAutoWord = "";
		autoCorrected = false;
		selectionRange = new int[2];
		// -1 marks "no auto-committed word yet", so the first comparison in showSuggestions cannot
		// match a real range.
		selectionRange[0] = -1;
		selectionRange[1] = -1;
		lastX = 0;
		lastY = 0;
		// The shift handler is created on the constructing thread and posts its delayed message to
		// that thread's looper.
		handlerShiftDelay = new ShiftDelayHandler(this);
	}
	
	/**
	 * get current selection range
	 * @return selection range, first is id start, 
	 * second is id end
	 */
	private int[] getSelectionRange() {
		//get characters after cursor
		CharSequence after = getInputConnection().
				getTextAfterCursor(textWindowSize, 0);
		if (TextUtils.isEmpty(after)) {
			after = "";
		} 
		
		//get characters before cursor
		CharSequence before = getInputConnection().
				getTextBeforeCursor(textWindowSize, 0);
		if (TextUtils.isEmpty(before)) {
			before = "";
		}
		
		//get selected characters
		CharSequence selection = getInputConnection().
				getSelectedText(0);
		if (TextUtils.isEmpty(selection)) {
			selection = "";
		}
		
		int bl = before.length();
		int al = after.length();
		int sl = selection.length();
		
		// The window doubles while a read fills it exactly, because a full read may mean the text
		// was cut off; e.g. 256 then 512 then 1024 until a shorter read comes back.
		int size = textWindowSize;
		
		//increase size of text window until it is larger 
		//than length of text before or after cursor
		while ((al == size) || (bl == size)) {
			size *= 2;
			after = getInputConnection().
					getTextAfterCursor(size, 0);
			before = getInputConnection().
					getTextBeforeCursor(size, 0);
			bl = before.length();
			al = after.length();
		}
		
		//reset the window to default size 
		textWindowSize = 256;
		
		int[] retVal = new int[2];
		// The range is [chars before cursor, that plus selection length]; this is an offset only
		// when the whole before-text was read.
		retVal[0] = bl;
		retVal[1] = bl + sl;
		return retVal;
	}
	
	/**
	 * find position of word start
	 * @return position of word start
	 */
	private int findWordStart() {
		
		CharSequence before = getInputConnection().
				getTextBeforeCursor(textWindowSize, 0);
		//get characters before cursor
		if (TextUtils.isEmpty(before)) {
			before = "";
		}
		
		int length = before.length();
		
		//increase size of text window until it is larger 
		//than length of text before cursor
		while (length == textWindowSize) {
			// Unlike getSelectionRange, this grows the shared field, so the larger window persists
			// until getSelectionRange resets it.
			textWindowSize *= 2;
			before = getInputConnection().
					getTextBeforeCursor(textWindowSize, 0);
			length = before.length();
		}
		
		String beforeStr = before.toString();
		
		// The word starts just after the last space; with no space lastIndexOf gives -1, so the
		// start is 0.
		int index = beforeStr.lastIndexOf(' ');
		
		return index + 1;
	}
	
	/**
	 * get input connection
	 * @return input connection
	 */
	public InputConnection getInputConnection() {
		return ime.getCurrentInputConnection();
	}
	
	/**
	 * suppress gesture
	 * @param suppressed whether gesture is suppressed
	 */
	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}
	
	/**
	 * whether gesture is suppressed
	 * @return whether gesture is suppressed
	 */
	public boolean isSuppressed() {
		return suppressed;
	}
	
	/**
	 * gesture ended
	 */
	@Override
	public void  onGestureEnded (GestureOverlayView overlay,
			MotionEvent event) {
		// Every gate is checked again here, since settings or keyboard mode may change between the
		// start and the end of a stroke.
		if (!gestureActive || !gestureEnabled || 
				!ime.isGestureAllowed() || 
				!ime.keyboardSwitcher.isAlphabetMode() || !ime.gestureSettings.isEnabled()) {
			return;
		}
		
		//clear overlay
		this.touchPoints = new ArrayList();
		// The overlay is cleared, its animation stopped and the gesture cancelled, so the system
		// does not fade out its own copy of the stroke.
		overlay.clear(true);
		overlay.clearAnimation();
		overlay.cancelGesture();
		LatinIME.log("touchup onGestureEnded");
		overlay.cancelClearAnimation();
		overlay.clear(true);
		
		if (gesture != null)
		{
			// The finished points are stored as one stroke before the list is cleared; a null
			// gesture loses the stroke.
			gesture.addStroke(new GestureStroke(gesturePoints));
		}
		
		gesturePoints.clear();
		
		// '_' is the key that tells showSuggestions to hand the whole gesture to the predictor.
		commitWithSpace(true, Character.toString('_'), event);
		
		//start a new gesture
		gesture = new Gesture();	
		
		//remove the gesture viewer
		try {
			overlay.removeView(drawListener);
		} catch (RuntimeException e) {
			//do nothing
		}
	}
	
	/**
	 * farTouch is true at the end of a stroke and false for a key crossed mid-stroke; suggestKey
	 * must be non-empty, since charAt(0) is read before the length check.
	 */
	public void showSuggestions(boolean farTouch, String suggestKey) {
		if (ime.keyboardSwitcher.getInputView().isPopupShowing()) {
			return;
		}

		ArrayList<String> alternatives = new ArrayList<String>();
		int[] selectionRange = getSelectionRange();
		ime.setTapTyping(true);
		boolean prefilled = false;
		if (typedWord == null) {
			return;
		}
		LatinIME.log("showSuggest: " + suggestionPoints.size());
		// Prediction runs only with at least 6 sampled points and either a word longer than one
		// char, a mid-stroke call or the '-' key; anything else counts as a tap.
		if (!((typedWord.length() > 1 || !farTouch
				|| suggestKey.charAt(0) == '-')
				&& suggestionPoints.size() >= 6)) {
			suggestionPoints.clear();
			typedWord = new StringBuilder();

			// A tap right after an auto-commit, with the selection unchanged, collapses the
			// selection to its end instead of predicting.
			if (autoCorrected
					&& selectionRange[0] == this.selectionRange[0]
					&& selectionRange[1] == this.selectionRange[1]) {
				getInputConnection().setSelection(selectionRange[1],
						selectionRange[1]);
				LatinIME.selectionRestored = true;
				this.autoCorrected = false;

				if (lastSuggestionCode != 0) {
					lastSuggestionCode = 0;
				}
			}
			return;
		}

		ime.setTapTyping(false);

		if (suggestKey.toLowerCase().charAt(0) == '_') {
			suggestionEngine.setGesture(gesture);
			suggestionEngine.setGesturePoints(suggestionPoints);
		}

		// get suggestions for the key at the last touch point
		if (suggestKey.length() > 0) {
			
			suggestions = suggestionEngine
					.getSuggestionsAt(suggestKey.toLowerCase().charAt(0),
							lastX, lastY);
			prefilled = suggestionEngine.isPrefilled();
		}

		// capitalize all suggestions if the current char is in uppercase
		int suggestPos;
		// Case is applied per entry and written back into suggestions; an empty entry adds nothing
		// to alternatives, so the entry written back is the last one added.
		for (suggestPos = 0; suggestPos < suggestions.toArray().length; suggestPos++) {
			if (suggestions.toArray()[suggestPos].toString().length() > 0) {

				String transformedSuggestion;
				if (ime.keyboardSwitcher.getKeyboard().isShiftLocked()) {
					alternatives.add(suggestions.toArray()[suggestPos]
							.toString().toUpperCase());
				} else if (capitalizeNext) {
					// capitalize the first letter

					String firstLetter = suggestions.toArray()[suggestPos]
							.toString().substring(0, 1).toUpperCase();
					String rest = suggestions.toArray()[suggestPos]
							.toString().substring(1).toLowerCase();
					transformedSuggestion = new StringBuilder(firstLetter)
							.append(rest).toString();
					alternatives.add(transformedSuggestion);
				} else {
					alternatives.add(suggestions.toArray()[suggestPos]
							.toString());
				}
				suggestions.set(suggestPos, alternatives.get(alternatives.size() - 1)
						.toString());
			}
		}

		if (suggestKey.toLowerCase().charAt(0) == '-') {
			ime.setSuggestions(alternatives, false, false,
					false, false);

		} else {
			ime.setSuggestions(alternatives, false, false,
					false, true);
		}
		ime.setCandidatesViewShown(true);
		ime.setShowGesture(true);
		LatinIME.log("suggestion touchup setShowGesture true");
		
		SuggestionManager.getInstance().setSuggestions(alternatives);
		SuggestionManager.getInstance().setFromGesture(true);
		ime.keyboardSwitcher.getInputView().invalidate();

		// suggestPos equals the suggestion count after the loop, so this runs only at the end of a
		// stroke with at least one suggestion.
		if (farTouch && suggestPos > 0) {
			typedWord = new StringBuilder();
			InputConnection inputConnection = getInputConnection();
			inputConnection.beginBatchEdit();
			if (selectionRange[1] > selectionRange[0]) {
				String selection = inputConnection.getSelectedText(0).toString();
				if (selection.length() > 1) {
					char lastChar = selection.charAt(selection.length() - 1);
					if (lastChar == ' ') {
						inputConnection.setSelection(selectionRange[1], selectionRange[1]);
						if (!lastAutoWord.equals("")){
						}
					}
				}
				
			}
			
			//replace the prefilled word 
			if (prefilled) {
				// When the predictor prefilled the word, the text from word start to the cursor is
				// selected so the commit replaces it.
				int wordStart = findWordStart();
				
				if (selectionRange[1] > wordStart) {
					inputConnection.setSelection(wordStart, selectionRange[1]);
					selectionRange[1] = wordStart;
				}
			}
			
			// The top suggestion is committed with a trailing space; the selection set afterward
			// spans the new word plus the space.
			String wordToAdd = new StringBuilder(suggestions.toArray()[0].
					toString()).append(" ").toString();
			inputConnection.commitText(wordToAdd, selectionRange[1]);
			inputConnection.setSelection(selectionRange[1] + wordToAdd.length(), 
					selectionRange[1]);
			inputConnection.endBatchEdit();
			
			
			this.lastAutoWord = suggestions.toArray()[0].toString();

			lastSuggestionCode = 0;
			this.autoCorrected = true;
			// The committed range is stored so a following tap or space can recognise and replace
			// this word.
			this.selectionRange[0] = selectionRange[1];
			this.selectionRange[1] = 
				selectionRange[1] + wordToAdd.length();
			
			if (ime.keyboardSwitcher.getKeyboard().isShifted()) {
				ime.keyboardSwitcher.getKeyboard().setShifted(false);
			}
		}
	}

	public void commitWithSpace(boolean farTouch, String lastKey,
			MotionEvent e) {
		// Cleared first, so only the shifted branch below re-arms capitalisation.
		capitalizeNext = false;
		// Ending a stroke on the shift key's region recases and re-commits the last auto word
		// instead of predicting.
		if (farTouch && isTouchInside(e, Keyboard.KEYCODE_SHIFT, " ")) {
			
			if (ime.keyboardSwitcher.getKeyboard().isShiftLocked()) {
				lastAutoWord = lastAutoWord.toUpperCase();
			} else if (ime.keyboardSwitcher.getKeyboard().isShifted()) {
				capitalizeNext = true;
				if (lastAutoWord.length() < 1) {
					// With no prior auto word there is nothing to recase, and the delayed shift
					// restore is skipped too.
					return;
				}
				String firstLetter = lastAutoWord.substring(0, 1)
						.toUpperCase();
				String rest = lastAutoWord.substring(1).toLowerCase();
				lastAutoWord = new StringBuilder(firstLetter).append(rest)
						.toString();
			} else {
				lastAutoWord = lastAutoWord.toLowerCase();
			}
			
			int[] selectionRange = getSelectionRange();
			if (selectionRange[1] > selectionRange[0]) {
				InputConnection inputConnection = getInputConnection();
				inputConnection.beginBatchEdit();
				inputConnection.commitText(new StringBuilder(lastAutoWord).
						append(" ").toString(), selectionRange[0]);
				inputConnection.setSelection(selectionRange[0] + 
						lastAutoWord.length() + 1, selectionRange[0]);
				inputConnection.endBatchEdit();
			}
			
			//restore shift key after a delay when text is committed
			if (capitalizeNext) {
				// Shift comes back after 500 ms, once the commit has gone through.
				handlerShiftDelay.sendEmptyMessageDelayed(0, 500);
			}
		} else {
			showSuggestions(farTouch, lastKey);
		}
	}
	
	public boolean isTouchInside(MotionEvent e, int code, String key) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		// keyRegions must have been loaded by onGestureStarted, or this throws; an unmapped code
		// simply counts as outside.
		Rect r = (Rect) keyRegions.get(new Integer(code));
		if (r != null) {
			return r.contains(x, y);
		} else {
			return false;
		}
	}

	/**
	 * track finger point
	 */
	@Override
	public void  onGesture (GestureOverlayView overlay,
			MotionEvent event) {
		if (!gestureActive || !ime.isGestureAllowed()) {
			overlay.cancelGesture();
			return;
		}
		
		if (!gestureEnabled) {
			overlay.cancelGesture();
			return;
		}
		
		if (!ime.gestureSettings.isEnabled()) {
			overlay.cancelGesture();
			return;
		}

		// The draw view is attached once per stroke, and the flag is set only when addView
		// succeeds.
		if (!overlayAttached) {
			try {
				overlay.setVisibility(View.VISIBLE);
				overlay.addView(drawListener);
				overlayAttached = true;
			} catch (RuntimeException ex) {
				// do nothing
			}
		}
		
		float x = event.getX();
		float y = event.getY();

		// Points get the event time so the stored stroke keeps its timing.
		gesturePoints.add(new GesturePoint(x, y, event.getEventTime()));

		TouchPoint touchPoint = new TouchPoint(this, x, y);

		touchPoints.add(touchPoint);
		
		lastX = (int) x;
		lastY = (int) y;
		
		// Removing and re-adding the draw view on every move puts it on top of the overlay's
		// children again.
		try {
			overlay.removeView(drawListener);
		} catch (RuntimeException ex) {
			// do nothing
		}
		try {
			overlay.addView(drawListener);
		} catch (RuntimeException ex) {
			// do nothing
		}

		// Drawing begins only after two keys have been crossed, so short taps leave no trail.
		if (typedWord.length() > 1)
			drawListener.setDraw(true);

		drawListener.setListPoint(touchPoints);

		// Keys are scanned only when the finger has left the last matched key, so each key is
		// appended once per crossing.
		if (!isTouchInside(event, lastSuggestionCode, "")) {
			for (int k = 0; k < keycodeMappings.length; k++) {
				String pair = keycodeMappings[k].toString();
				String[] vals = pair.split(":");
				int keyCode = Integer.parseInt(vals[0]);
				String key = vals[1];
				//if found the suitable touch
				if (isTouchInside(event, keyCode, key)) {
					lastSuggestionCode = keyCode;
					typedWord.append(key);
					showSuggestions(false, key);
					break;
				}
			}
			
			// Each sample is tagged with the last matched key code, cast to char, for the
			// predictor.
			suggestionPoints.add(new GesturePoint(x, y,
					event.getEventTime(), (char) lastSuggestionCode));
		} else {	
			suggestionPoints.add(new GesturePoint(x, y,
					event.getEventTime(), (char) lastSuggestionCode));

		}

	}
	
	/**
	 * gesture started
	 */
	@Override
	public void  onGestureStarted(GestureOverlayView overlay,
			MotionEvent event) {
		
		//reset show-gesture flag
		ime.setShowGesture(false);
		
		//remove gesture overview to ensure it redrawn
		if (pendingRemoval) {
			try {
				overlay.removeView(drawListener);
			} catch (RuntimeException ex) {
				// do nothing
			}
			pendingRemoval = false;
		}
		
		//get current touch time
		long time = System.currentTimeMillis();
		// Touches under 300 ms apart are treated as tap typing, not gesture starts.
		long delta = time - lastTouchTime;
		lastTouchTime = time;

		if (ime.gestureSettings.isEnabled() && delta >= 300) {
			ime.setTapTyping(false);
			gestureStartTime = System.currentTimeMillis();

			gestureEnabled = ime.isGestureEnabled();
			if (!gestureEnabled) {
				gestureActive = false;
				return;
			}
			if (!ime.isGestureAllowed()) {
				gestureActive = false;
				return;
			}
			if (!ime.keyboardSwitcher.isAlphabetMode()) {
				gestureActive = false;
				return;
			}

			if (!ime.gestureSettings.isEnabled()) {
				gestureActive = false;
				return;
			}

			startX = (int) event.getX();
			startY = (int) event.getY();
			keyRegions = ime.keyboardSwitcher.getKeyRegions();
			// Gestures need a full key layout; with under 20 regions no gesture starts.
			if (keyRegions.size() < 20) {
				gestureActive = false;
				return;
			}

			isTouchInside(event, ' ', " ");
			
			gestureActive = true;
			this.suggestionPoints.clear();
			drawListener.setDraw(false);
			suggestionEngine.startInput(capitalizeNext);
			typedWord = new StringBuilder();

			overlayAttached = false;
			path = new Path();

			path.moveTo(startX, startY);

			drawListener.setPath(path);

			// The stroke is drawn transparent, so only the draw view's own rendering of the point
			// list is visible.
			drawListener.setGestureColor(Color.TRANSPARENT);

			if (gesture == null)
				gesture = new Gesture();
			
			gesturePoints.add(new GesturePoint(startX, startY, event
					.getEventTime()));

			lastSuggestion = "";
			
			for (int k = 0; k < keycodeMappings.length; k++) {
				String pair = keycodeMappings[k].toString();
				String[] vals = pair.split(":");
				// One start sample is added per mapping entry scanned until the first hit, each
				// tagged with that entry's character.
				suggestionPoints.add(new GesturePoint(startX, startY,
						event.getEventTime(), vals[1].toLowerCase().charAt(
								0)));
				int keyCode = Integer.parseInt(vals[0]);
				String key = vals[1];
				boolean found = isTouchInside(event, keyCode, key);
				if (found) {
					lastSuggestionCode = keyCode;
					lastSuggestion = key;
					typedWord.append(key);

					if (key.length() > 0) {
						suggestionEngine
								.getSuggestionsAt(key.toLowerCase().charAt(0), startX,
										startY);
					}
					// Only the first matching key is taken; the scan stops there.
					return;

				}
			}
			
		} else {
			// A fast retouch turns tap typing on and blocks this gesture's move and end handling.
			ime.setTapTyping(true);
			gestureActive = false;
		}
	}
	
	@Override
	public void  onGestureCancelled(
			GestureOverlayView overlay
			,
			MotionEvent event
			) {
	}
}
