/*
 * Tone with index 5, triggered by the getGraveKey key.
 */
package bkav.android.sdk.ime.tones;

public class HookTone extends ToneBase {
	@Override
	public int getToneIndex() {
		return 5;
	}

	@Override
	public char getToneChar() {
		return getKeyConfig().getGraveKey();
	}

}
