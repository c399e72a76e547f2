package bkav.android.sdk.ime.rules;

import bkav.android.sdk.ime.CharClassifier;

/**
 * Column 3 marks the character and column 4 restores it.
 */
public class CircumflexRule extends VowelRule {
	@Override
	public boolean isTriggerChar(char ch) {
		return CharClassifier.isCircumflexBase(ch);
	}

	@Override
	public boolean isVowelChar(char ch) {
		return CharClassifier.isCircumflexMarked(ch);
	}

	@Override
	public char selectUpper(int level, boolean lower) {
		return lower ? lowerTable[level][3] : upperTable[level][3];
	}

	@Override
	public char selectLower(int level, boolean lower) {
		return lower ? lowerTable[level][4] : upperTable[level][4];
	}

	@Override
	public char getTableColumn() {
		// The key comes from the configured circumflex-e key.
		return getKeyConfig().getCircumflexEKey();
	}
}
