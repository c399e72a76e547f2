/*
 * Tone with index 2, triggered by the getHookKey key.
 */
package bkav.android.sdk.ime.tones;

public class TildeTone extends ToneBase {
	@Override
	public int getToneIndex() {
		return 2;
	}

	@Override
	public char getToneChar() {
		return getKeyConfig().getHookKey();
	}

}
