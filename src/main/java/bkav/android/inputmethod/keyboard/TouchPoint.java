/*
 * One finger position from a gesture, gathered into the list that draws the stroke.
 */
package bkav.android.inputmethod.keyboard;

public class TouchPoint {
	final GestureInputHandler owner;
	public float x;
	public float y;
	public TouchPoint (GestureInputHandler owner, float newX, float newY)
	{
		this.owner = owner;
		this.x = newX;
		this.y = newY;
	}
};
