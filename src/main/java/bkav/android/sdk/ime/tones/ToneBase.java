package bkav.android.sdk.ime.tones;

import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.sdk.ime.CharBuffer;
import bkav.android.sdk.ime.CharClassifier;
import bkav.android.sdk.ime.KeyHandler;
import bkav.android.sdk.ime.MarkedChar;
import bkav.android.sdk.ime.SuggestionManager;
import bkav.android.sdk.ime.WordComposer;

// Puts a tone mark on the character chosen in the word
public abstract class ToneBase extends KeyHandler {
	public abstract char getToneChar();

	public abstract int getToneIndex();

	public boolean isToneRequired() {
		return true;
	}

	/**
	 * Calls the abstract getToneChar during construction, so subclasses must not rely on their own
	 * fields there.
	 */
	public ToneBase() {
		setKey(getToneChar());
	}

	private void applyToneAt(WordComposer word, MarkedChar marked, int position) {
		CharBuffer ow = word.getOriginalWord();
		CharBuffer viet = word.getVietnameseWord();
		int originalOffset = ow.offsetOf(marked);
		char toneKey = getKey();
		// The stored tone key follows the case of the target character.
		if (!marked.isLower()) { // the target character is uppercase
			toneKey = Character.toUpperCase(toneKey);
		}

		// A flagged character already carries a tone in the original word, at toneOffset +
		// originalOffset - 1.
		if (marked.isFlagged()) {
			// Keys are compared without case, so 's' toggles off a tone that was stored as 'S'.
			if (Character.toLowerCase(marked.getToneKey()) == Character
					.toLowerCase(toneKey)) {
				// the same tone key again: drop the tone and keep the key as a letter
				ow.removeAt(marked.getToneOffset() + originalOffset - 1);
				ow.append(getKey());
				viet.setCharAt(position,
						CharClassifier.applyTone(marked.getBase(), 0));
				viet.append(getKey());
				// Clears the stored accent so the next tone key searches for a position again.
				word.setLastUpperAccent('\0', -1);
				word.setClearedUpperAccentPos(position);
				if (SuggestionManager.currentWord().isSmartMode()) {
					SuggestionManager.numberMode = false;
				}
				return;
			} else {
				if (isToneRequired()) {
					// replace the tone key in the original word
					ow.setCharAt(marked.getToneOffset() + originalOffset - 1,
							toneKey);
					word.setLastUpperAccent(getKey(), marked.getToneOffset()
							+ originalOffset - 1);
				} else {
					// A key that removes tones deletes the stored tone key instead of replacing
					// it.
					ow.removeAt(marked.getToneOffset() + originalOffset - 1);
				}
			}
		} else {
			// A removal key on an untoned character is kept as a plain letter.
			if (!isToneRequired()) {
				ow.append(getKey());
				viet.append(getKey());
				return;
			}
			ow.insert(toneKey, marked.getToneOffset() + originalOffset);
			word.setLastUpperAccent(getKey(), marked.getToneOffset() + originalOffset);
		}

		// swap in the base character carrying this tone
		viet.setCharAt(position,
				CharClassifier.applyTone(marked.getBase(), getToneIndex()));
		// The recorded position becomes the Vietnamese index, overriding the original-word offset
		// set above.
		word.setLastUpperAccent(getKey(), position);
	}

	@Override
	public void handleKey(WordComposer word) {
		int position;
		// A stored accent position is reused so repeated tone keys land on the same character.
		if (word.getLastUpperAccentPos() == -1) {
			position = word.findAccentPosition();
		} else {
			position = word.getLastUpperAccentPos();
		}
		LatinIME.log("TuanLM", "vi tri them vao:" + position);

		// With no target character, the base KeyHandler handles the key.
		if (position == -1) {
			super.handleKey(word);
		}

		else {
			MarkedChar mc = CharClassifier.toMarked(word.getVietnameseWord()
					.charAt(position));
			applyToneAt(word, mc, position);
			word.getEnglishWord().append(getKey());
			// Leaves Vietnamese mode when the Vietnamese word isn't used and auto-commit is off.
			if (word.isVietnameseMode() && !word.shouldUseVietnameseWord()
					&& !word.isAutoCommit()) {
				word.setVietnameseMode(false);
				// The word is rebuilt from the English word only in number mode or when smart mode
				// is off.
				if (SuggestionManager.numberMode || !SuggestionManager.currentWord().isSmartMode()) {
					word.updateByVietnameseWord(word.getEnglishWord()
							.toString());
				}
			}
		}
	}
}
