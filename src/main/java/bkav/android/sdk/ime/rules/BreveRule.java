/*
 * Breve vowel rule: CharClassifier decides which characters are breve bases and which are
 * breve-marked, the replacements come from columns 6 and 7 of the level tables, and the trigger
 * key comes from getCircumflexOKey.
 */
package bkav.android.sdk.ime.rules;

import bkav.android.sdk.ime.CharClassifier;

public class BreveRule extends VowelRule {

	@Override
	public boolean isMarkableChar(char ch) {
		return CharClassifier.isBreveBase(ch);
	}

	@Override
	public boolean isMarkedChar(char ch) {
		return CharClassifier.isBreveMarked(ch);
	}

	@Override
	public char selectMarked(int level, boolean lower) {
		return lower ? lowerTable[level][6] : upperTable[level][6];
	}

	@Override
	public char selectUnmarked(int level, boolean lower) {
		return lower ? lowerTable[level][7] : upperTable[level][7];
	}

	@Override
	public char getMarkKey() {
		return getKeyConfig().getCircumflexOKey();
	}
}
