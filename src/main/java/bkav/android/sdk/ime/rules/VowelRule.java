/*
 * Shared logic for mark rules: subclasses say which characters take or carry their mark, supply
 * table lookups for both forms, and give the trigger key. Callers set the key and target index
 * through withPosition before handleKey. handleKey then either marks the character and inserts the
 * key into the original word, or strips the mark and appends the key as a letter. The English word
 * gets the key on both paths.
 */
package bkav.android.sdk.ime.rules;

import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.sdk.ime.CharBuffer;
import bkav.android.sdk.ime.CharClassifier;
import bkav.android.sdk.ime.KeyHandler;
import bkav.android.sdk.ime.MarkedChar;
import bkav.android.sdk.ime.SuggestionManager;
import bkav.android.sdk.ime.WordComposer;

// Adds or removes a mark on the character at the stored position of the word
public abstract class VowelRule extends KeyHandler {
	/**
	 * Index in the Vietnamese word that handleKey marks or unmarks; only withPosition sets it.
	 */
	private int position;

	/**
	 * Calls the abstract getMarkKey during construction, so subclasses must not rely on their
	 * own fields there.
	 */
	public VowelRule() {
		setKey(getMarkKey());
	}

	public abstract char getMarkKey();

	public abstract boolean isMarkableChar(char ch);

	public abstract boolean isMarkedChar(char ch);

	public abstract char selectMarked(int level, boolean lower);

	public abstract char selectUnmarked(int level, boolean lower);

	// Scans the Vietnamese word backwards from its end for a character
	// this rule applies to; -1 if there is none.
	public int findVowelStart(WordComposer word, char fillKey) {
		CharBuffer viet = word.getVietnameseWord();
		if (viet.length() == 0) {
			return -1;
		}
		// Steps start back from the last index until a character matches this rule; the loop stops
		// moving once one matches. Example: for "toan" with 'a' markable, 'n' fails and the result
		// is 2.
		int n = viet.length() - 1;
		char ch = viet.charAt(n);
		boolean isMarked = isMarkedChar(ch);
		boolean isMarkable = isMarkableChar(ch);
		int start = n;
		for (int i = n; i >= 0; i--) {
			if (!isMarked && !isMarkable && start > 0) {
				ch = viet.charAt(--start);
				isMarked = isMarkedChar(ch);
				isMarkable = isMarkableChar(ch);
			}
		}
		if (isMarked || isMarkable) {
			return start;
		} else {
			return -1;
		}
	}

	// Puts the mark on the character at the stored position, or removes it
	// and keeps the typed key as a plain letter.
	@Override
	public void handleKey(WordComposer word) {
		CharBuffer ow = word.getOriginalWord();
		CharBuffer vw = word.getVietnameseWord();
		CharBuffer ew = word.getEnglishWord();
		char ch = vw.charAt(position);
		MarkedChar marked = CharClassifier.toMarked(ch);
		int originalOffset = ow.offsetOf(marked);

		// These horn checks apply only in uoHornMode to a horn-base character at a position above
		// 0; a horned predecessor sends the key to the removal branch.
		boolean prevIsHorned = (CharClassifier.isHornBase(ch) && position > 0
				&& CharClassifier.isHornMarked(vw.charAt(position - 1)) && word.uoHornMode);
		boolean prevIsHornBase = (CharClassifier.isHornBase(ch) && position > 0
				&& CharClassifier.isHornBase(vw.charAt(position - 1)) && word.uoHornMode);
		LatinIME.debugLog("KhanhPV-------: originalWord: " + ow + " vietnameseWord: "
				+ vw + " englishWord:" + ew + " currentChar: " + ch);
		boolean nextCharIsPended = false;
		if (isMarkableChar(ch) && !prevIsHorned) {
			char replaceChar = selectMarked(marked.getLevel(), marked.isLower());
			LatinIME.debugLog("LowerAccentCharacter: addTo: replaceChar = "
					+ replaceChar);
			// nextCharIsPended is set for either of these two replacements; it skips
			// applyPendingAccent and the later switch out of Vietnamese mode.
			if (replaceChar == '\u0111' || replaceChar == '\u0110') {
				nextCharIsPended = true;
			}

			// In uHornMode a pending-marked result also rewrites the preceding character by case,
			// so position must be above 0 here.
			if (CharClassifier.isPendingMarked(replaceChar) && word.uHornMode) {
				if (CharClassifier.isUpper(vw.charAt(position - 1))) {
					vw.setCharAt(position - 1, '\u01af');
				} else {
					vw.setCharAt(position - 1, '\u01b0');
				}
				vw.setCharAt(position, replaceChar);
			} else if (CharClassifier.isHornMarked(replaceChar) && prevIsHornBase) {
				if (CharClassifier.isUpper(vw.charAt(position - 1))) {
					vw.setCharAt(position - 1, '\u01af');
				} else {
					vw.setCharAt(position - 1, '\u01b0');
				}
			} else {
				vw.setCharAt(position, replaceChar);
			}

			// the original word needs the character
			ow.insert(getKey(), originalOffset + 1);

			word.setLastLowerAccentPos(position);
			// Only CircumflexRule and PendingRule flush a recorded tone, and only when a tone
			// position exists.
			if (!nextCharIsPended && word.getLastUpperAccentPos() != -1) {
				if ((this instanceof CircumflexRule || this instanceof PendingRule)) {
					word.applyPendingAccent();
				}
			}
			LatinIME.debugLog("KhanhPV : " + vw.toString() + " " + position);

		} else {
			// remove the mark
			boolean shouldRemoveWByUserRequired = false;
			SuggestionManager.currentWord().getKeyMap();
			// horn rule: a 'w' typed with no 'u' after it in the English word
			if (this instanceof HornRule) {
				// Example: English "tw" has a w and no u, so the w is removed; "wu" has the w
				// before the u, so it is also removed; "uw" keeps it and only unmarks.
				int posWInEnglish = ew.toString().toLowerCase().indexOf("w");
				int posUInEnglish = ew.toString().toLowerCase().indexOf("u");
				if (posWInEnglish >= 0 && posUInEnglish == -1) {
					shouldRemoveWByUserRequired = true;
				} else if (posWInEnglish >= 0 && posUInEnglish >= 0
						&& posWInEnglish < posUInEnglish) {
					shouldRemoveWByUserRequired = true;
				}
			}
			if (shouldRemoveWByUserRequired) {
				// Removal deletes the character at position and two original-word characters
				// starting at its offset; an uppercase target switches the appended key to 'W'.
				vw.removeAt(position);
				ow.removeRange(originalOffset, 2);
				if (!marked.isLower()) {
					setKey('W');
				}
			} else {
				// Otherwise the table's unmarked form replaces the character, and the mark key
				// after its original-word offset is removed.
				vw.setCharAt(position,
						selectUnmarked(marked.getLevel(), marked.isLower()));
				ow.removeAt(originalOffset + 1);
			}
			// In the horn modes, unmarking restores a plain u before the position, matching its
			// case.
			if (this instanceof PendingRule && word.uHornMode) {
				if (CharClassifier.isUpper(vw.charAt(position - 1))) {
					vw.setCharAt(position - 1, 'U');
				} else {
					vw.setCharAt(position - 1, 'u');
				}
			}
			if (this instanceof HornRule && word.uoHornMode) {
				if (CharClassifier.isUpper(vw.charAt(position - 1))) {
					vw.setCharAt(position - 1, 'U');
				} else {
					vw.setCharAt(position - 1, 'u');
				}
			}
			// Appending the key to both words keeps the undone mark as a typed letter.
			vw.append(getKey());
			ow.append(getKey());

			word.setLastLowerAccentPos(-1);

			// Records where a mark was cleared; BreveRule also turns off Vietnamese handling for
			// the word.
			word.setClearedLowerAccentPos(position);
			if (this instanceof BreveRule) {
				word.suppressVietnamese();
			}
		}
		word.getEnglishWord().append(getKey());

		// Falls back to the English spelling when in Vietnamese mode, the Vietnamese form should
		// not be used, the last index exceeds 2 and nothing is pending.
		if (word.isVietnameseMode() && !word.shouldUseVietnameseWord()
				&& word.getLastIndex() > 2 && !nextCharIsPended) {
			word.setVietnameseMode(false);
			word.updateByVietnameseWord(word.getEnglishWord().toString());
		}
	}

	/**
	 * Call this before handleKey; position must index the Vietnamese word, and the returned
	 * instance allows chaining.
	 */
	public VowelRule withPosition(char key, int position) {
		this.setKey(key);
		this.position = position;
		return this;
	}
}
