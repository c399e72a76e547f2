/*
 * Sends one typed character through the shared SuggestionManager word state. A NullKeyMap key map
 * commits the character raw, and a newline commits the word first. Any other character is
 * buffered, punctuation and space get their own handling, and then the character is either
 * committed directly or processed as composing text.
 */
package bkav.android.sdk.ime.edit;

import android.view.inputmethod.InputConnection;

import bkav.android.sdk.ime.CharClassifier;
import bkav.android.sdk.ime.InputHandler;
import bkav.android.sdk.ime.KeyMap;
import bkav.android.sdk.ime.NullKeyMap;
import bkav.android.sdk.ime.SuggestionManager;

public class CommitCharEdit extends CharEdit {
	public CommitCharEdit(InputConnection connection, char ch) {
		super(connection, ch);
	}
	
	/**
	 * Commits ch to the editor inside a batch edit and then lets the word state react; any
	 * RuntimeException is swallowed so typing continues.
	 */
	private void commitChar(char ch) {
		try {
			InputConnection ic = SuggestionManager.currentWord().getInputHandler().getCurrentInputConnection();
			if (ic != null) {
				SuggestionManager currentWord = SuggestionManager.currentWord();
				if (currentWord != null) {
					ic.beginBatchEdit();
					ic.commitText(ch + "", 1);
					ic.endBatchEdit();
					currentWord.afterCharCommit();
				}
			}
		} catch (RuntimeException e) {
			// ignored
		}
	}

	public void handleKey() {
		SuggestionManager currentWord = SuggestionManager.currentWord();
		KeyMap keyMap = currentWord.getKeyMap();
		InputHandler caller = currentWord.getInputHandler();
		// Cleared on every key so the flag reflects only the current character.
		currentWord.setPunctuationTyped(false);
		
		if (keyMap instanceof NullKeyMap) {
			caller.commitChar(ch);
			currentWord.afterRawCommit();
			return;
		}
		
		if (ch == '\n') {
			currentWord.commitWord();
			caller.commitChar(ch);
			currentWord.refreshState();
			return;
		}
		
		boolean isPunctuation = CharClassifier.isPunctuation(ch);
		
		currentWord.addChar(ch);
		caller.setComposing(true);
		
		if (isPunctuation && ch != ' ') {
			currentWord.setPunctuationTyped(true);
			currentWord.handlePunctuation();
		}
		if (ch == ' ') {
			currentWord.onSpaceTyped();
			currentWord.commitAfterSpace();
		}
		
		// Punctuation is committed directly when the commit index is not -1, which skips
		// processChar and the display update.
		if(isPunctuation && currentWord.getCommitIndex() != -1) {
			commitChar(ch);
			return;
		}
		currentWord.setInputConnection(connection);
		currentWord.processChar(true, ch);
		if(!isPunctuation) {
			currentWord.updateDisplay();
		}
	}
}
