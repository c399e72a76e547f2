package bkav.android.sdk.ime.rules;

import bkav.android.sdk.ime.CharClassifier;

/**
 * Column 2 marks the character and column 1 restores it.
 */
public class HookVowelRule extends VowelRule {
	@Override
	public boolean isTriggerChar(char ch) {
		return CharClassifier.isPlainVowel(ch);
	}

	@Override
	public boolean isVowelChar(char ch) {
		return CharClassifier.isHookMarked(ch);
	}

	@Override
	public char selectUpper(int level, boolean lower) {
		return lower ? lowerTable[level][2] : upperTable[level][2];
	}

	@Override
	public char selectLower(int level, boolean lower) {
		return lower ? lowerTable[level][1] : upperTable[level][1];
	}

	@Override
	public char getTableColumn() {
		// The key comes from the configured breve key.
		return getKeyConfig().getBreveKey();
	}
}
