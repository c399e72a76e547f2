package bkav.android.sdk.ime.edit;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import bkav.android.sdk.ime.InputHandler;
import bkav.android.sdk.ime.SuggestionManager;

public class DeleteBeforeEdit extends CharEdit {
	public DeleteBeforeEdit(InputConnection connection, char ch) {
		super(connection, ch);
	}

	public void handleKey() {
		SuggestionManager currentWord = SuggestionManager.currentWord();
		InputHandler handler = currentWord.getInputHandler();
		
		// Deletion runs only when at least one character sits before the cursor; afterDelete and
		// refreshState run either way.
		if (!TextUtils.isEmpty(connection.getTextBeforeCursor(1, 0))) {
			handler.setUpperCase(true);
			// Character 1 is added as a marker before handleDelete is called.
			currentWord.addChar('\u0001');
			currentWord.handleDelete();
		}
		currentWord.afterDelete();
		currentWord.refreshState();
	}
}
