/*
 * Tone with index 1, triggered by the getAcuteKey key.
 */
package bkav.android.sdk.ime.tones;

public class AcuteTone extends ToneBase {
	@Override
	public int getToneIndex() {
		return 1;
	}

	@Override
	public char getToneChar() {
		return getKeyConfig().getAcuteKey();
	}
}
