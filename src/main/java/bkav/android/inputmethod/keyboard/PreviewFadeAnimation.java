/*
 * Slides the suggestion preview popup upward while fading its text, and dismisses the popup when
 * the animation reaches its end.
 */
package bkav.android.inputmethod.keyboard;

import android.annotation.SuppressLint;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class PreviewFadeAnimation extends Animation {
	final SuggestionPopup owner;
	private int startY;
	private int x; 
	private int width; 
	private int height;
	
	PreviewFadeAnimation(SuggestionPopup owner, int startY, int x, int width, int height) {
		this.owner = owner;
		this.startY = startY;
		this.x = x;
		this.width = width;
		this.height = height;
	}

	@SuppressLint("NewApi")
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// The offset grows linearly to startY + 250, so the top moves from startY to -250; for
		// startY 400, halfway gives y 325 and a top of 75.
		int y = (int) (interpolatedTime * (startY + 250));
		owner.popupWindow.update(x, startY - y, width, height);
		// Alpha drops linearly by 0.85, ending at 0.25.
		owner.previewView.setAlpha(0.85f * (1 - interpolatedTime) + 0.25f);

		if (interpolatedTime == 1) {
			owner.popupWindow.dismiss();
		}
	}
}
