/*
 * Records the horizontal span and baseline row of one drawn hint, which isRegionFree checks for
 * overlap.
 */
package bkav.android.inputmethod.keyboard;

public class SuggestionRegion {
	final SuggestionPopup owner;
	public int startX;
	public int endX;
	public int rowY;
	
	public SuggestionRegion(SuggestionPopup owner, int x, int width, int y) {
		this.owner = owner;
		startX = x;
		endX = x + width;
		rowY = y;
	}
}
