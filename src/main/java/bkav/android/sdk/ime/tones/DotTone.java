/*
 * Tone with index 3, triggered by the getTildeKey key.
 */
package bkav.android.sdk.ime.tones;

public class DotTone extends ToneBase {
	@Override
	public int getToneIndex() {
		return 3;
	}

	@Override
	public char getToneChar() {
		return getKeyConfig().getTildeKey();
	}

}
