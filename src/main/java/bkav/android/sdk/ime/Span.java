/*
 * Holds mutable start and end offsets with the SuggestionManager that owns them.
 */
package bkav.android.sdk.ime;

public class Span {
    final SuggestionManager owner;
    public int end;
    public int start;

	public Span(SuggestionManager owner, int start, int end) {
        this.owner = owner;
        this.start = start;
        this.end = end;
    }
}
