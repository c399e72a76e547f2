/*
 * Tone with index 4, triggered by the getDotBelowKey key.
 */
package bkav.android.sdk.ime.tones;

public class GraveTone extends ToneBase {
	@Override
	public int getToneIndex() {
		return 4;
	}

	@Override
	public char getToneChar() {
		return getKeyConfig().getDotBelowKey();
	}
}
