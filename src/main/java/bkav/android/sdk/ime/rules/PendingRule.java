/*
 * Vowel rule over breve-base characters that recognizes pending-marked characters, taking the
 * marked form from column 8 and the unmarked form from column 7, with getHornOKey as trigger; a
 * one-shot pending flag can replace the marked result.
 */
package bkav.android.sdk.ime.rules;

import bkav.android.sdk.ime.CharClassifier;

public class PendingRule extends VowelRule {

	// when set, the next selectMarked call returns '|' once
	public boolean pending = false;

	@Override
	public boolean isMarkableChar(char ch) {
		return CharClassifier.isBreveBase(ch);
	}

	@Override
	public boolean isMarkedChar(char ch) {
		return CharClassifier.isPendingMarked(ch);
	}

	@Override
	public char selectMarked(int level, boolean lower) {
		if (pending) {
			pending = false;
			return '|';
		}

		return lower ? lowerTable[level][8] : upperTable[level][8];
	}

	@Override
	public char selectUnmarked(int level, boolean lower) {
		return lower ? lowerTable[level][7] : upperTable[level][7];
	}

	@Override
	public char getMarkKey() {
		return getKeyConfig().getHornOKey();
	}
}
