/*
 * Abstract base that stores the input connection and the character an edit acts on.
 */
package bkav.android.sdk.ime.edit;

import android.view.inputmethod.InputConnection;

public abstract class CharEdit {
	protected char ch;
	protected InputConnection connection;
	
	public CharEdit(InputConnection connection, char ch) {
		this.connection = connection;
		this.ch = ch;
	}
}
