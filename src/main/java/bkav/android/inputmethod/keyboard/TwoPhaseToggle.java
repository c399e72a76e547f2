package bkav.android.inputmethod.keyboard;

/**
 * A three-state flag: {@link #confirm()} only reaches the confirmed state after {@link #begin()},
 * and {@link #reset()} returns to the initial state.
 */
public class TwoPhaseToggle {
    /**
     * 0 is initial, 1 begun, 2 confirmed.
     */
    private int state = 0;

    public void begin() {
        state = 1;
    }

    public void reset() {
        state = 0;
    }

    public void confirm() {
        // Confirm without begin is ignored. Calling begin after confirm drops back to begun.
        if (state == 1) {
            state = 2;
        }
    }

    public boolean isConfirmed() {
        return state == 2;
    }
}
