/*
 * Horn vowel rule: CharClassifier decides which characters are horn bases and which are
 * horn-marked, the marked form comes from column 10 and the unmarked form from column 9, and the
 * trigger key comes from getHornUKey; isMarkableChar also writes its result to the debug log.
 */
package bkav.android.sdk.ime.rules;

import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.sdk.ime.CharClassifier;

public class HornRule extends VowelRule {
	@Override
	public boolean isMarkableChar(char ch) {
		LatinIME.debugLog("tuanlm: chan= " + CharClassifier.isHornBase(ch));
		return CharClassifier.isHornBase(ch);
	}

	@Override
	public boolean isMarkedChar(char ch) {
		return CharClassifier.isHornMarked(ch);
	}

	@Override
	public char selectMarked(int level, boolean lower) {
		return lower ? lowerTable[level][10] : upperTable[level][10];
	}

	@Override
	public char selectUnmarked(int level, boolean lower) {
		return lower ? lowerTable[level][9] : upperTable[level][9];
	}

	@Override
	public char getMarkKey() {
		return getKeyConfig().getHornUKey();
	}
}
