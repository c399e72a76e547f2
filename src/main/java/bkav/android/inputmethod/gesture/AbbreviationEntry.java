package bkav.android.inputmethod.gesture;

/**
 * One stored abbreviation pair (table tbl_list_viettat): the full word and its abbreviation.
 */
public class AbbreviationEntry {
    private final String word;
    private final String abbreviation;

    public AbbreviationEntry(String word, String abbreviation) {
        this.word = word;
        this.abbreviation = abbreviation;
    }

    public String getWord() {
        return word;
    }

    /**
     * LatinIME collects these values into abbreviationKeys each time an input view starts.
     */
    public String getAbbreviation() {
        return abbreviation;
    }
}
