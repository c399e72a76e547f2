/*
 * Vowel rule that marks plain vowels and recognizes simple-marked characters, taking the marked
 * form from column 0 and the unmarked form from column 1, triggered by the getCircumflexAKey key.
 */
package bkav.android.sdk.ime.rules;

import bkav.android.sdk.ime.CharClassifier;

public class SimpleVowelRule extends VowelRule {
	@Override
	public boolean isMarkableChar(char ch) {
		return CharClassifier.isPlainVowel(ch);
	}

	@Override
	public boolean isMarkedChar(char ch) {
		return CharClassifier.isSimpleMarked(ch);
	}

	@Override
	public char selectMarked(int level, boolean lower) {
		return lower ? lowerTable[level][0] : upperTable[level][0];
	}

	@Override
	public char selectUnmarked(int level, boolean lower) {
		return lower ? lowerTable[level][1] : upperTable[level][1];
	}

	@Override
	public char getMarkKey() {
		return getKeyConfig().getCircumflexAKey();
	}
}
