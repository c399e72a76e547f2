/*
 * Draws next-letter hints for candidate words above the matching keys, and shows a floating
 * preview that slides up and fades. refreshSuggestions reads the candidates and typed word from
 * SuggestionManager and keeps at most five CharSuggestion hints, each with a distinct character
 * and no blacklisted word. It then draws each hint over its key, reserving space through
 * isRegionFree. init must run before showPreview, addBlacklist and refreshSuggestions, and
 * setCanvas before refreshSuggestions.
 */
package bkav.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import bkav.android.inputmethod.gesture.CharConverter;
import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.inputmethod.gesture.R;
import bkav.android.sdk.ime.CharClassifier;
import bkav.android.sdk.ime.SuggestionManager;

import java.util.ArrayList;
import java.util.List;

public class SuggestionPopup {
	PopupWindow popupWindow;
	TextView previewView;
	private android.graphics.Canvas canvas;
	private KeyboardView keyboardView;
	private List suggestions;
	/**
	 * Spans of hint text drawn in the current pass; refreshSuggestions clears them before drawing.
	 */
	public List suggestionRegions;
	public List blacklist;
	public Typeface typeface;

	public SuggestionPopup(KeyboardView keyboardView) {
		this.keyboardView = keyboardView;
	}

	private void animateHide(int x, int y, int width, int height) {
		Animation animation = new PreviewFadeAnimation(this, y, x, width,
				height);
		animation.setDuration(500);
		previewView.startAnimation(animation);
	}

	/**
	 * Pads the popup 100 px wider and 50 px taller and moves it left by half the extra width to
	 * keep it centred on x; width 80 at x 200 gives a 180 px popup at 150.
	 */
	private void updatePreview(int x, int y, int width, int height,
			String text, PopupWindow previewPopup, TextView previewText) {
		final int popupPreviewX = 0;
		final int popupPreviewY = 0;
		final int popupPreviewWidthPadding = 100;
		final int popupPreviewHeightPadding = 50;
		int finalWidth = width + popupPreviewWidthPadding;
		int finalHeight = height + popupPreviewHeightPadding;

		previewPopup.setWidth(finalWidth);
		previewPopup.setHeight(finalHeight);
		previewText.setText(text);

		if (!previewPopup.isShowing()) {
			previewPopup.showAtLocation(keyboardView, Gravity.NO_GRAVITY, x
					+ popupPreviewX - popupPreviewWidthPadding / 2, y
					+ popupPreviewY);
		} else {
			previewPopup.update(x + popupPreviewX - popupPreviewWidthPadding
					/ 2, y + popupPreviewY, finalWidth, finalHeight);
		}
	}

	private void drawSuggestionText(Keyboard.Key key, CharSuggestion suggestion) {

		String s = suggestion.word;
		LatinIME.log("drawTextToCenter suggestion:" + s);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(keyboardView.getSuggestionColor());
		paint.setTextSize(keyboardView.getResources().getDimension(
				R.dimen.size_suggestion_text_size));

		Rect bounds = new Rect();
		paint.getTextBounds(s, 0, s.length(), bounds);

		// Centres the text over the key (key at 20, 60 wide, text 40 wide gives 30), then clamps
		// it to 0 on the left or 5 px inside the right edge.
		int x = key.x + (key.width - bounds.width()) / 2;
		if (x < 0)
			x = 0;
		if (bounds.width() + x > keyboardView.getWidth())
			x = keyboardView.getWidth() - bounds.width() - 5;
		// The baseline is the key top plus the view's top padding, raised 3 px once it exceeds one
		// key height.
		int y = key.y
				+ keyboardView.getPaddingTop();
		if (y > key.height)
			y -= 3;

		LatinIME.log("drawTextToCenter x:" + x + " y = "
				+ y + " bounds.width() = " + bounds.width() + " word = " + s
				+ " mKeyboardView = " + keyboardView.getWidth());

		suggestion.x = x;
		suggestion.y = y;

		// The touch area spans the wider of the text and the key widened by a tenth on each side;
		// for the key above, left is 14 and right 86.
		int startX = key.x - (key.width / 10) > x ? x : key.x - (key.width / 10);
		int endX = key.x + key.width + (key.width / 10) < x + bounds.width() ? x
				+ bounds.width()
				: key.x + key.width + (key.width / 10);

		suggestion.left = startX;
		suggestion.right = endX;
		suggestion.top = y;
		suggestion.bottom = y + key.height + keyboardView.getPaddingTop();
		suggestion.width = bounds.width();
		suggestion.height = bounds.height();

		 // On a clash nothing is drawn and the touch bounds are zeroed, though x and y stay set.
		 if (isRegionFree(x, bounds.width(), y))
		 {
		 LatinIME.log("debugx" + "+" + "y:" + x + "," + y);
		 canvas.drawText(s, x, y, paint);
		 }
		 else {
		 suggestion.left = 0;
		 suggestion.right = 0;
		 suggestion.top = 0;
		 suggestion.bottom = 0;
		 }
	}

	private void addSuggestion(String suggestion, char key) {
		// don't add duplicated characters within suggestions
		// avoid word in blacklist
		LatinIME.log("addSuggestion Blacklist = : " + blacklist);
		// Blacklist entries are stored lowercase, so the word is lowered before lookup; the first
		// hint kept for a character wins, so candidate order sets priority.
		if (!blacklist.contains(suggestion.toLowerCase())) {

			for (CharSuggestion s : (List<CharSuggestion>) suggestions) {
				if (s.character == key)
					return;
			}

			CharSuggestion nearbyKey = new CharSuggestion(this, suggestion, key);
			suggestions.add(nearbyKey);

		}
	}

	private void addSuggestionIfDifferent(String suggestion, char key,
			String ref) {
		// A one-character converted form is appended to a local copy of ref, and a word equal to
		// that, ignoring case, is skipped; the hint is keyed on the converted form's first
		// character.
		String telexKeys = CharConverter.convert(key).toLowerCase();

		if (telexKeys.length() == 1) {

			ref += telexKeys;
			// ignore characters which already appear in the current reference
			if (suggestion.toLowerCase().equals(ref.toLowerCase())) {
				return;
			}
		}

		addSuggestion(suggestion, telexKeys.charAt(0));
	}

	private void addSuggestionForWord(String suggestion, String ref) {
		// nearbyChar ends as the last second or third character of a multi-character converted
		// form, stopping at one CharClassifier marks special; a hint is added only if one was
		// found and the word equals ref, ignoring case.
		char nearbyChar = ' ';
		for (int i = 0; i < suggestion.length(); i++) {
			char refcharacter = suggestion.charAt(i);
			String telexKeys = CharConverter.convert(refcharacter).toLowerCase();
			if (telexKeys.length() > 1)
				nearbyChar = telexKeys.charAt(1);
			if (CharClassifier.isSpecialChar(nearbyChar)) {
				break;
			};
			if (telexKeys.length() > 2)
				nearbyChar = telexKeys.charAt(2);
			if (CharClassifier.isSpecialChar(nearbyChar)) {
				break;
			};

		}
		;
		if (nearbyChar != ' '
				&& suggestion.toLowerCase().equals(ref.toLowerCase()))
			addSuggestion(suggestion, nearbyChar);
	}

	private boolean isRegionFree(int x, int width, int y) {
		for (SuggestionRegion region : (List<SuggestionRegion>) suggestionRegions) {
			if (region.rowY == y) {
				// A row matches only on an equal baseline; either text edge within 40 px of an
				// existing span clashes, so a span 100–140 blocks x 170, width 30, because 170 <
				// 180.
				if (((region.startX - 40) < x && x < (region.endX + 40))
						|| ((region.startX - 40) < x + width && x + width < (region.endX + 40))) {
					return false;
				}
			}
		}
		// A free slot is recorded before returning, so each successful check reserves its space
		// for later hints in the same pass.
		SuggestionRegion sR = new SuggestionRegion(this, x, width, y);
		suggestionRegions.add(sR);
		return true;
	}

	public void refreshSuggestions() {
		List suggestion = SuggestionManager.getInstance().getSuggestions();
		String lastWord = SuggestionManager.getInstance().getLastWord();
		LatinIME.log("showSuggestion:" + "lastWord="+lastWord+" suggestion:"+suggestion);
		// Clamping to 0 makes an empty typed word index the first letter of each candidate.
		int lastPos = lastWord.length() - 1;
		if (lastPos < 0)
			lastPos = 0;
		
		// With no candidates, the previous hints and regions are left as they were.
		if (suggestion == null || suggestion.size() < 1)
			return;
		
		if (suggestions != null) {
			suggestions.clear();
		}
		suggestions = new ArrayList();
		LatinIME.log("addSuggestion Blacklist = : " + blacklist);
		for (CharSequence c : (List<CharSequence>) suggestion) {
			String word = c.toString();
			if (suggestions.size() >= 5)
				break;
			
			//skip the word equal to the last word
			if (!word.toLowerCase().equals(lastWord.toLowerCase())) {
				// The hinted letter is the first one when nothing is typed, addSuggestionForWord
				// handles same-length words, and otherwise it is the letter after the typed
				// prefix: typed "ca" and candidate "cat" give 't'.
				if (lastWord.length() < 1) {
					if (word.length() > lastPos) {
						addSuggestionIfDifferent(word, c.charAt(lastPos), lastWord);
					}
				} else if (lastWord.length() == word.length()) {
					addSuggestionForWord(word, lastWord);
				} else if (word.length() > lastPos + 1) {
					addSuggestionIfDifferent(word, c.charAt(lastPos + 1), lastWord);
				}
			}
		}
		LatinIME.log("showSuggestion Blacklist = : " + blacklist);
		LatinIME.log("showSuggestion mListWordSuggestion = : " + suggestions);

		if (suggestionRegions == null)
			suggestionRegions = new ArrayList();
		suggestionRegions.clear();

		List<Keyboard.Key> keys = keyboardView.getKeyboard().getKeys();
		for (Keyboard.Key key : keys) {
			// Keys are matched on their first code cast to char.
			char keyChar = (char) key.codes[0];
			for (CharSuggestion s : (List<CharSuggestion>) suggestions) {
				if (s.character == keyChar)
					drawSuggestionText(key, s);

			}
		}
	}

	public void showPreview(int x, int y, int width, int height, String text) {
		// Dismissing first makes updatePreview place the popup with showAtLocation each time.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final int popupPreviewWidthPadding = 100;
		final int popupPreviewHeightPadding = 50;

		int finalWidth = width + popupPreviewWidthPadding;
		int finalHeight = height + popupPreviewHeightPadding;

		updatePreview(x, y, width, height, text, popupWindow, previewView);

		// The animation gets the same shifted x and padded size that updatePreview used, so each
		// frame changes only the vertical position.
		animateHide(x - popupPreviewWidthPadding / 2, y, finalWidth,
				finalHeight);
	}

	public void init(Context context) {
		final Resources res = keyboardView.getResources();

		Drawable previewBackground = res.getDrawable(
				R.drawable.transparent);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popupWindow = new PopupWindow(context);

		previewView = (TextView) inflater.inflate(
				R.layout.preview_charsuggestion, null);

		previewView.setTextColor(keyboardView.getSuggestionColor());

		popupWindow.setContentView(previewView);
		popupWindow.setTouchable(false);
		popupWindow.setAnimationStyle(R.style.KeyPreviewAnimation);

		popupWindow.setBackgroundDrawable(previewBackground);

		typeface = Typeface.createFromAsset(
				context.getAssets(), "fonts/HelveticaNeue-Bold.otf");

		blacklist = new ArrayList();
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	// whether a suggestion exists for the given character
	public boolean containsSuggestion(String c) {
		// Each hint compares its character as a one-character string, so c must be a single
		// character to match.
		if (suggestions == null || suggestions.size() <= 0)
			return false;

		for (CharSuggestion ks : (List<CharSuggestion>) suggestions) {
			if (String.valueOf(ks.character).equals(c))
				return true;
		}

		return false;
	}

	/**
	 * Clearing before replacing also empties any list returned earlier by getSuggestions, which
	 * hands out the live list.
	 */
	public void clearSuggestions() {
		if (suggestions != null)
			suggestions.clear();
		suggestions = new ArrayList();
	}

	public void addBlacklist(String word) {
		LatinIME.log("addBlacklist: " + word);
		// Words containing a space are not stored.
		if (word.indexOf(" ")==-1) {
			blacklist.add(word.toLowerCase());
		}
		LatinIME.log("Blacklist = : " + blacklist);
	}

	public List getSuggestions() {
		return suggestions;
	}

	public void clearBlacklist() {
		blacklist.clear();
	}
}
