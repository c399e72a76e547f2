/*
 * Index-0 tone on the getRemoveKey key; since no tone is required, it removes an existing tone.
 */
package bkav.android.sdk.ime.tones;

public class NoTone extends ToneBase {
	@Override
	public int getToneIndex() {
		return 0;
	}

	@Override
	public char getToneChar() {
		return getKeyConfig().getRemoveKey();
	}

	@Override
	public boolean isToneRequired() {
		return false;
	}

}
