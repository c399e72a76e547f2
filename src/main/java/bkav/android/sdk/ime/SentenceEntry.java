/*
 * One group parsed by Node.checkSentenceToArray: a head word and its list of suffix char arrays.
 */
package bkav.android.sdk.ime;

import java.io.Serializable;
import java.util.List;

public class SentenceEntry implements Serializable {
	public char[]	word;
	public List		suffixes;

	public SentenceEntry(char[] _word)
	{
		this.word = _word;
		this.suffixes = null;
	}

}
