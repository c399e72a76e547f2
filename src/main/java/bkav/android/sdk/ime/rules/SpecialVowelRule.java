/*
 * Rule that toggles a plain D and a stroked D; it ignores level and reads column 12 at row 1 for
 * the marked form and row 0 for the unmarked form, with getDStrokeKey as trigger.
 */
package bkav.android.sdk.ime.rules;

import bkav.android.sdk.ime.CharClassifier;

public class SpecialVowelRule extends VowelRule {
	@Override
	public boolean isMarkableChar(char ch) {
		return CharClassifier.isPlainD(ch);
	}

	@Override
	public boolean isMarkedChar(char ch) {
		return CharClassifier.isStrokedD(ch);
	}

	@Override
	public char selectMarked(int level, boolean lower) {
		return lower ? lowerTable[1][12] : upperTable[1][12];
	}

	@Override
	public char selectUnmarked(int level, boolean lower) {
		return lower ? lowerTable[0][12] : upperTable[0][12];
	}

	@Override
	public char getMarkKey() {
		return getKeyConfig().getDStrokeKey();
	}
}
