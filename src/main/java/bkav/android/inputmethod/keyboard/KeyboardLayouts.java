package bkav.android.inputmethod.keyboard;

import bkav.android.inputmethod.gesture.R;

/**
 * The alphabet layouts, whose comma, mode and letter keys get the special treatment of
 * {@link ThemedLatinKeyboard}.
 */
public class KeyboardLayouts {
	/**
	 * Both lists hold only the qwerty layout.
	 */
	public static int[] layouts = { R.xml.kbd_qwerty };
	public static int[] altLayouts = { R.xml.kbd_qwerty };
}
