/*
 * Circumflex vowel rule: CharClassifier decides which characters are circumflex bases and which
 * are marked, the replacements come from columns 3 and 4 of the level tables, and the trigger key
 * comes from getCircumflexEKey.
 */
package bkav.android.sdk.ime.rules;

import bkav.android.sdk.ime.CharClassifier;

public class CircumflexRule extends VowelRule {
	@Override
	public boolean isMarkableChar(char ch) {
		return CharClassifier.isCircumflexBase(ch);
	}

	@Override
	public boolean isMarkedChar(char ch) {
		return CharClassifier.isCircumflexMarked(ch);
	}

	@Override
	public char selectMarked(int level, boolean lower) {
		return lower ? lowerTable[level][3] : upperTable[level][3];
	}

	@Override
	public char selectUnmarked(int level, boolean lower) {
		return lower ? lowerTable[level][4] : upperTable[level][4];
	}

	@Override
	public char getMarkKey() {
		return getKeyConfig().getCircumflexEKey();
	}
}
