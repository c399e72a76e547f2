package bkav.android.inputmethod.keyboard;

/**
 * Created by BkavDrawGestureListener.drawGestureTrail and not used further.
 */
public class GestureTrailHelper
{
    public GestureTrailHelper()
    {
    }
}
