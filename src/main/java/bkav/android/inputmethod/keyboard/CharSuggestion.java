package bkav.android.inputmethod.keyboard;

/**
 * A suggested word drawn over the key of its next letter; the bounds are the touch area and x, y,
 * width, height place the floating preview.
 */
public class CharSuggestion {
	final SuggestionPopup owner;
	public String word;
	public char character;
	public int x;
	public int y;
	public int width;
	public int height;
	public int left;
	public int right;
	public int top;
	public int bottom;

	/**
	 * Only owner, word and character are set here; position and bounds start at 0.
	 */
	public CharSuggestion(SuggestionPopup owner, String word, char character) {
		this.owner = owner;
		this.word = word;
		this.character = character;
	}
}
