package bkav.android.sdk.ime.rules;

import bkav.android.sdk.ime.CharClassifier;

/**
 * Column 0 marks the character and column 1 restores it.
 */
public class SimpleVowelRule extends VowelRule {
	@Override
	public boolean isTriggerChar(char ch) {
		return CharClassifier.isPlainVowel(ch);
	}

	@Override
	public boolean isVowelChar(char ch) {
		return CharClassifier.isSimpleMarked(ch);
	}

	@Override
	public char selectUpper(int level, boolean lower) {
		return lower ? lowerTable[level][0] : upperTable[level][0];
	}

	@Override
	public char selectLower(int level, boolean lower) {
		return lower ? lowerTable[level][1] : upperTable[level][1];
	}

	@Override
	public char getTableColumn() {
		// The key comes from the configured circumflex-a key.
		return getKeyConfig().getCircumflexAKey();
	}
}
