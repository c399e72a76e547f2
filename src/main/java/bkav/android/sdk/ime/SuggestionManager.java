package bkav.android.sdk.ime;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import bkav.android.inputmethod.gesture.AbbreviationEntry;
import bkav.android.inputmethod.gesture.CharConverter;
import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.inputmethod.gesture.R;
import bkav.android.inputmethod.gesture.WordCandidate;
import bkav.android.inputmethod.gesture.WordPredictor;
import bkav.android.inputmethod.gesture.WordRanker;
import bkav.android.inputmethod.keyboard.ImeHolder;
import bkav.android.inputmethod.keyboard.LatinKeyboardView;
import bkav.android.sdk.ime.edit.CommitCharEdit;
import bkav.android.sdk.ime.edit.DeleteBeforeEdit;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SuggestionManager {
    private static SuggestionManager sInstance;
    private static InputHandler sHost;
    WordComposer composer;

    KeyboardMode activeMode;
    SentenceMode sentenceMode;
    NumberMode numberKeyboardMode;
    DefaultMode defaultMode;
    public int mode;

    private LatinIME ime;
    private List suggestWord;
    private static long lastSpaceTime = 0;
    public Node rootNode;
    public Node currentNode;

    private List candidateList;
    private List mListTuGhep;
    private List extraDomains;
    private static String typedText;
    public static boolean matchingEnabled = true;
    public static String pendingWord = "";
    private static int pendingDeleteCount = 0;
    private static int wordPoint = 1;
    
    boolean deleteBeforeMode = false;

    private long lastQueryTime = 0;

    private boolean spaceAfterPending = false;
    private boolean pendingReset = false;
    public boolean spaceOnce = false;
	public boolean spaceTwice = false;
	public boolean periodReady = true;    

    public static ArrayList spans;

    // Tone keys rebuild an invalid word from the typed keys unless smart mode is on.
    public static boolean numberMode = false;
    public static String spaceText = "";
    // 1 Vietnamese, 2 English.
    public int language = 1;
    private KeyMap keyMap = new TelexKeyMap();
    private boolean smartMode = false;
    private boolean punctuationTyped = false;
    private InputConnection inputConnection;
    private HashSet<String> prefixIndex;
    private boolean indexing = false;

    private SuggestionManager() {
        init();
    }

    private void init() {
        sentenceMode = new SentenceMode();
        numberKeyboardMode = new NumberMode();
        defaultMode = new DefaultMode();
        if (activeMode == null) {
            activeMode = defaultMode;
        }
        composer = new WordComposer();
        mListTuGhep = new ArrayList();
        spans = new ArrayList();
    }

    private void updateNodeFromWord() {
        String word = getOriginalText();
        int wordLen = word.length();
        Node root = rootNode;
        if (root != null) {
            for (int c = 0; c < wordLen; c++) {
                char ch = word.charAt(c);
                Node[] children = root.childNodes;
                int n = children.length;
                boolean matched = false;
                Node child = root;
                int k = 0;
                while (k < n) {
                    child = children[k];
                    if (ch == child.label) {
                        matched = true;
                        break;
                    }
                    k++;
                }
                if (!matched) {
                    Node newNode = new Node(ch);
                    newNode.parent = root;
                    newNode.childNodes = new Node[0];
                    root = newNode;
                } else {
                    root = child;
                }
            }
            if (wordLen == 0) {
                root.parent = null;
            }
            setCurrentNode(root);
        }
    }

    private void replaceWithPeriod() {
        try {
            InputConnection ic = SuggestionManager.getInstance().getHost().getCurrentInputConnection();
            if (ic != null) {
                ic.beginBatchEdit();
                ic.deleteSurroundingText(1, 0);
                ic.commitText(".", 1);
                ic.endBatchEdit();
                clearSelection();
            }
        } catch (RuntimeException ignored) {
        }
    }

    private Node findChild(Node parent, char label) {
        Node found = null;
        for (Node child : parent.childNodes) {
            if (child.label == label) {
                found = child;
                break;
            }
        }
        return found;
    }

    public static SuggestionManager create(InputHandler host) {
        if (sInstance == null) sInstance = new SuggestionManager();
        if (sHost == null) sHost = host;
        return sInstance;
    }

    private void addCandidate(Node node, boolean bGetPoint, boolean linkedToNextWord) {
        if (bGetPoint && node.point > -1) {	        	
            String nodeCharacter = node.getTuGhep();
            WordCandidate wordType = new WordCandidate(nodeCharacter);
            wordType.setCount(9999999);
            if (!suggestWord.contains(wordType.getText())) {                    
                candidateList.add(wordType);
                suggestWord.add(wordType.getText());
            }
        } else {
            String nextWord = null;
            if (!linkedToNextWord) {
                nextWord = node.getBestWord();
            } else nextWord = node.getNextWord();
            if (nextWord != null && nextWord.indexOf(':') > 0) {
                String word = nextWord.split(":")[0];
                int point = Integer.parseInt(nextWord.split(":")[1]);
                WordCandidate wordType = new WordCandidate(word);
                wordType.setCount(point);
                if (!suggestWord.contains(wordType.getText())) {
                    candidateList.add(wordType);
                    suggestWord.add(wordType.getText());
                }
            }
        }
    }

    private void commitCompletion(String autoText, String oldText, CharSequence newText) {
        InputConnection ic = ime.getCurrentInputConnection();
        if (newText != null) {
            if (ime != null) {
                if (ic != null) {
                    CharSequence text = ic.getSelectedText(0);
                    if (text == null) {
                        text = "";
                    }
                    if (text.length() <= 0) {
                        try {
                            int textBeforeLen = 256;
                            CharSequence textBeforeCursor = ic.getTextBeforeCursor(textBeforeLen, 0);
                            String strTextBeforeCursor = textBeforeCursor.toString();
                            while (strTextBeforeCursor.length() == textBeforeLen) {
                                textBeforeLen *= 2;
                                strTextBeforeCursor = ic.getTextBeforeCursor(textBeforeLen, 0).toString();
                            }
                            int iEnd = strTextBeforeCursor.length();
                            if (iEnd >= 2) {
                                if (!autoText.equals("") && !autoText.equals(" ")) {
                                    if (newText.toString().toLowerCase().startsWith(oldText.toLowerCase())) {
                                        String completion = newText.toString().substring(oldText.length()).toLowerCase();
                                        ic.beginBatchEdit();
                                        ic.commitText(completion, 0);
                                        recordSpan(completion.toString(), iEnd, iEnd + completion.length());
                                        ic.endBatchEdit();
                                    }
                                } else {
                                    ic.beginBatchEdit();
                                    ic.commitText(newText, 0);
                                    recordSpan(newText.toString(), iEnd, iEnd + newText.length());
                                    ic.endBatchEdit();
                                }
                            }
                        } catch (RuntimeException ignored) {
                        }
                    }
                }
            }
        }
    }

    private boolean containsCandidate(CharSequence word) {
        boolean found = false;
        if (suggestWord != null) {
            Iterator itr = suggestWord.iterator();
            while (itr.hasNext()) {
                CharSequence c = (CharSequence) itr.next();
                if (word.toString().equals(c.toString())) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    private boolean hasMismatch(String original, String converted) {
        Node root = rootNode;
        if (root == null) return false;
        // Traverse the trie following the converted text
        Node current = root;
        for (int i = 0; i < converted.length(); i++) {
            char c = converted.charAt(i);
            boolean found = false;
            for (Node child : current.childNodes) {
                if (c == child.label) {
                    current = child;
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Converted text is not a valid prefix in the trie, mismatch
                return true;
            }
        }
        // All characters matched: it is a mismatch unless the word at
        // the end node equals the original word
        String candidate = current.toWordVn();
        return !original.equals(candidate);
    }

    public static SuggestionManager getInstance() {
        return create(null);
    }

    private List loadCompoundWords(String value, String head) {
        List listTuGhep = new ArrayList();
        value = value.replace("\n", "");
        head = head.replace("\n", "");
        CharConverter vnc = new CharConverter();
        String word = vnc.convert(value);
        Node end = null;
        String tempPrefix = "";
        if (word.length() > 0) {
            end = Node.getNodeEnd(word, rootNode, tempPrefix);
			LatinIME.log("getListSuggestion: " + value);
            if (end != null) {
				end.checkSentenceToArray();
			}
        }
        
        if (end != null && end.listSentence != null) {
            for (SentenceEntry entry : (List<SentenceEntry>) end.listSentence) {
                String syllableString = CharClassifier.toText(entry.word).replace("~", "");
                if (head.length() < 1 || head.equals(syllableString)) {
                	for (char suffixChars[] : (List<char[]>) entry.suffixes) {
                		String suffixStr = CharClassifier.toText(suffixChars).replace("~", "");
                		listTuGhep.add(suffixStr);
                	}
                }                    
            }
            end.listSentence = null;
            return listTuGhep;
        }
        return listTuGhep;
    }

    private int[] getSelectionRange(InputConnection ic) {
        int selectStart, selectEnd;
        int safeLen = 255;
        CharSequence textAfter = ic.getTextAfterCursor(safeLen, 0);
        String strTextAfter = TextUtils.isEmpty(textAfter) ? "" : textAfter.toString();
        CharSequence textBefore = ic.getTextBeforeCursor(safeLen, 0);
        String strTextBefore = TextUtils.isEmpty(textBefore) ? "" : textBefore.toString();   
        CharSequence selection = ic.getSelectedText(0);
        String strselection = TextUtils.isEmpty(selection) ? "" : selection.toString();
        int nTextBefore = strTextBefore.length();
        int nTextAfter = strTextAfter.length();
        int nSelection = strselection.length();
        while (nTextAfter == safeLen || nTextBefore == safeLen) {
            safeLen *= 2;
            textAfter = ic.getTextAfterCursor(safeLen, 0);
            textBefore = ic.getTextBeforeCursor(safeLen, 0);
            nTextBefore = textBefore.length();
            nTextAfter = textAfter.length();
        }
        selectStart = nTextBefore;
        selectEnd = selectStart + nSelection;
        return new int[] {
            selectStart, selectEnd
        };
    }

    private boolean isSimpleWord(String word) {
        boolean simple = false;
        if (word.indexOf('\u0111') == -1 && word.length() <= 6) {
            simple = true;
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                if (CharClassifier.repeatChars.length > 0 && c != CharClassifier.repeatChars[0]) {
                    simple = false;
                    break;
                }
            }
        }
        return simple;
    }

    private String lastWordFragment(String text) {
        if (TextUtils.isEmpty(text)) return null;
        int len = text.length();
        char last = text.charAt(len - 1);
        if (CharClassifier.isDelimiter(last)) return null;
        int i = len;
        char c = 0;
        while (--i >= 0) {
            c = text.charAt(i);
            if (CharClassifier.isDelimiter(c)) break;
        }
        return text.substring(i + 1, len);
    }

    private void logTrace(String value) {}

    private String findAbbreviation(String value) {
        value = value.toLowerCase();
        if(ime.abbreviationKeys.contains(value)) {
            for (Object item : ime.abbreviations) {
                AbbreviationEntry entry = (AbbreviationEntry) item;
                if(entry.getAbbreviation().equals(value)) {
                    return entry.getWord().length() > 0 ? entry.getWord() : null;
                }
            }
        }
        return null;
    }

    public String getLastToken() {
        String value = "";
        try {
            if (ime != null && ime.getCurrentInputConnection() != null) {
                value = ime.getCurrentInputConnection().getTextBeforeCursor(15, 0).toString();
                value = value.substring(value.lastIndexOf("\n") + 1);
                value = value.substring(value.lastIndexOf("\t") + 1);
                if (value.length() < 1)
                    value = "";
                else
                    value = value.substring(value.lastIndexOf(' ') + 1);
            } else value = "";
        } catch (RuntimeException ignored) {
        }
        return value;
    }

    public void extractSentence() {
		if (ime != null) {
			String word = WordPredictor.extractWordAtCursor(ime);
			LatinIME.log("DevUser: Sentence: " + word);
            while (word.startsWith(" ")) {
                word = word.substring(1);
				LatinIME.log("DevUser: Sentence: " + word);
            }
			ime.setSentence(word);
		}
	}

    public void adjustSelection() {
        if (ime != null && ime.settings.isSelectionEnabled()) {
            InputConnection ic = ime.getCurrentInputConnection();
            if (ic != null) {
                CharSequence text = "";
                if (ime.settings.isAutoCompleteEnabled()) {
                    text = ic.getSelectedText(0);
                    if (text == null) text = "";
                }
                if (text.length() > 0) {
                    int selectStart, selectEnd;
                    int r[] = getSelectionRange(ic);
					int position = r[1];
                    selectStart = position;
					selectEnd = position;
                    ic.setSelection(selectStart, selectEnd);
                }
            }
        }
    }

	/* method reset status to default*/
	public void resetSpaceState() {
	    spaceTwice = false;
    	spaceOnce = false;
    	periodReady = true;
	}
		
	/** 
	* method process space key pressed
	*/
	public void onSpacePressed() {
	  long now = System.currentTimeMillis();

	  //second space shortly after a word: replace it with a period and set state not ready for next time
	  if (periodReady && spaceOnce && !spaceTwice && now - lastSpaceTime < 1500 && isWordBeforeSpace()) {
	    periodReady = false;
	    replaceWithPeriod();
	  }

	  //update space state
	  if (periodReady) {
	    if (!spaceOnce) 
	      spaceOnce = true; 
	    else 
	      spaceTwice = true;
	    }
	    //save time registry
	    lastSpaceTime = now;
	  }

	/** 
	* method check last word before space is word
	* return true if the text ends with a space that follows a non-delimiter character
	*/
	public boolean isWordBeforeSpace() {
	    boolean result = false;
		try {
			if (ime != null && ime.getCurrentInputConnection() != null) {	
				String text = ime.getCurrentInputConnection().getTextBeforeCursor(15, 0).toString();
			 	if(text.length() >= 2) {
			 		if(text.lastIndexOf(' ') == (text.length() - 1)// space at end of text
			 			&& !CharClassifier.isDelimiter(text.charAt(text.length() - 2))) {//not a delimiter
			 			result = true;
			 		}
			 	}	
			} 
		} catch (RuntimeException ignored) {
		}
		return result;
	}

    /** 
	 * method to check the entered string has space
	 * @return true if having space or false if else
	 */
	public boolean hasSpace() {
	    boolean result = false;
		try {
			if (ime != null) {
				InputConnection ic = ime.getCurrentInputConnection();
				if(ic != null) {
					String text = ime.getCurrentInputConnection().getTextBeforeCursor(15, 0).toString();
					if(text.lastIndexOf(' ') != -1) {//check space present
						result = true;
					}
				}
			}
		} catch (RuntimeException ignored) {
		}
		return result;
	}

    public void updateImeMode() {
        LatinIME.log("DevUser:-------------------");
        if (ime != null) {
            if (mode == 2) {
                ime.setImeMode(Integer.parseInt(ime.getResources().getString(R.string.ime_mode_on)));
            } else {
                ime.setImeMode(Integer.parseInt(ime.getResources().getString(R.string.ime_mode_off)));
            }
        }
    }

    // Puts back the word that the last correction replaced
    public void commitPending() {
        replaceWithText(pendingDeleteCount, pendingWord);
        pendingWord = "";
        pendingDeleteCount = 0;
        ime.keyboardSwitcher.getSuggestionBar().setChanged(true);
    }

    public boolean isSuggestionEnabled() {
        if (ime == null || ime.settings == null) return false;
        return ime.settings.isSuggestionEnabled();
    }

    public void showDomainSuggestions() {
        extraDomains = new ArrayList<String>();
        extraDomains.add(".vn");
        extraDomains.add(".com");
        extraDomains.add(".org");
        extraDomains.add(".net");
        extraDomains.add(".gov");
        extraDomains.add(".edu");
        ime.setSuggestions(extraDomains, false, false, true);
        ime.setCandidatesViewShown(true);
    }

    public WordComposer processChar(char c) {
        composer.setAutoCommit(false);
        if (c == '\u0001') {
            composer.deleteLast();
        } else {
            composer.appendChar(c);
        }
        return composer;
    }

    public void reset() {
        sInstance = null;
        sHost = null;
    }

    public void setMode(int mode) {
        this.mode = mode;
        typedText = "";
        if (mode == 0) {
            activeMode = sentenceMode;
        } else if (mode == 1) {
            activeMode = numberKeyboardMode;
        } else {
            activeMode = defaultMode;
        }
    }

    public void replaceWithText(int deletions, String replacement) {
        try {
            InputConnection ic = SuggestionManager.getInstance().getHost().getCurrentInputConnection();
            if (ic != null) {
                ic.beginBatchEdit();
                ic.deleteSurroundingText(deletions, 0);
                ic.commitText(replacement, 1);
                ic.endBatchEdit();
                clearSelection();
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void commitWord(InputConnection ic) {
        if (ic != null && sInstance != null) {            
            String selectedText = "";
            if (ic.getTextBeforeCursor(3, 0) != null) {
                try {
                    if (ime.settings != null && ime.settings.isAutoCompleteEnabled() && ic.getSelectedText(0) != null) {
                        selectedText = ic.getSelectedText(0).toString();
                    }
                } catch (RuntimeException ignored) {
                }
                if (composer.isVietnameseMode() == false && StringUtils.containsOnly(sInstance.getEnglishText().toLowerCase(), "1234567890")) {
                    //commit the last character directly for digit input outside Vietnamese mode
                    String currentStr = sInstance.getComposedText();
                    CharSequence c = currentStr.subSequence(currentStr.length() - 1, currentStr.length());
                    ic.beginBatchEdit();
                    if (selectedText.length() > 0 && selectedText.charAt(0) == c.charAt(0)) {
                        //Check if char when tap number equals selected char -> update selection.
                        int r[] = getSelectionRange(ic);
                        int position = r[0];
                        ic.setSelection(position + 1, r[1]);
                    } else {
                        commitEmpty();
                        ic.commitText(c, 1);
                    }
                    ic.endBatchEdit();
                } else {
                    int lastIndex = sInstance.getLastIndex();
                    int addedLength = sInstance.getComposedLength();
                    if (addedLength != 0 && lastIndex == addedLength) {
                        sInstance.getHost().setComposing(false);
                    }
                    String currentStr = sInstance.getComposedText();
                    int currentLength = currentStr.length();
                    int lastReplacedPos = sInstance.getAccentPos();
                    LatinIME.log("reAddWord lastReplacedPos = " + lastReplacedPos + " currentLength = " + currentLength
                            + " currentStr=" + currentStr);
                    int selectionIndex = 0;
                    if (sInstance.isAutoCommit() || lastReplacedPos == -1) {
                        selectionIndex = 0;
                        lastReplacedPos = currentLength - 1;
                    } else {
                        selectionIndex = lastIndex - lastReplacedPos;
                    }
                    LatinIME.log("reAddWord lastReplacedPos = " + lastReplacedPos);
                    LatinIME.log("reAddWord currentStr: " + currentStr + " lastReplacedPos: " + lastReplacedPos + " addedLength : "
                            + addedLength + " mCurrentWord.isVietnamese() : " + composer.isVietnameseMode());
                    ic.beginBatchEdit();
                    String c = currentStr.subSequence(0, currentLength).toString();
                    if (lastReplacedPos < currentLength) {
                        c = currentStr.subSequence(lastReplacedPos, currentLength).toString();
                    }
                    String beginText = ic.getTextBeforeCursor(256, 0).toString();
                    int safeLen = 256;
                    while (beginText.length() == safeLen) {
                        safeLen *= 2;
                        beginText = ic.getTextBeforeCursor(safeLen, 0).toString();
                    }
                    int end = beginText.length();
                    LatinIME.log("checkselection reAddWord: beginText =" + beginText + " end = " + end);
                    if (deleteBeforeMode && end > 0) {
                        int start = end - currentLength;
                        c = currentStr.subSequence(0, currentLength).toString();
                        LatinIME.log("reAddWord: start = " + start + " end = " + end + " currentLength = " + currentLength
                                + " currentStr = " + currentStr + " c = " + c);
                        int delimPos = start;
                        for (char d : CharClassifier.wordSeparators) {
                            int index = beginText.lastIndexOf(d) + 1;
                            if (index > delimPos) {
                                delimPos = index;
                            }
                        }
                        if (end - currentLength < delimPos) {
                            ic.endBatchEdit();
                            return;
                        }
                        start = delimPos;
                        if (start < 0) {
                            start = 0;
                        }
                        if (ime != null && ime.isDeleteMode()) {
                        	ic.deleteSurroundingText(end-start, 0);
                        } else {
                        	ic.setComposingRegion(start, end);
                        }
                        ic.commitText(c, 1);
                        ic.endBatchEdit();
                        return;
                    } else if (end > 0 && selectionIndex > 0) {
                        int delimPos = 0;
                        for (char d : CharClassifier.wordSeparators) {
                            int index = beginText.lastIndexOf(d) + 1;
                            if (index > delimPos) {
                                delimPos = index;
                            }
                        }
                        if ((CharClassifier.isJoiningVowel(c.charAt(0)) ||
                        		c.toLowerCase().indexOf('o') == 0 && sInstance.getEnglishText().toLowerCase().indexOf("uo") != -1) && lastReplacedPos > 0) {
                            c = currentStr.subSequence(lastReplacedPos - 1, currentLength).toString();
                            selectionIndex += 1;
                        }
                        if (sInstance.getEnglishText().toLowerCase().indexOf("uu") != -1 && lastReplacedPos > 0) {
                            lastReplacedPos -= 1;
                            c = currentStr.subSequence(lastReplacedPos, currentLength).toString();
                            selectionIndex += 1;
                        }
                        int start = end - selectionIndex;

                        if (selectedText.length() <= 0 || ((TypingEngine.getInstance().getKeyHandler(selectedText.charAt(0)).getBaseChar()
                                != c.charAt(0)) && selectedText.charAt(0) != c.charAt(0))) {
                            if (selectedText.length() > 0) {
                                end += selectedText.length();
                            }
                            if (ime != null && ime.isDeleteMode()) {
                                ic.deleteSurroundingText(end - start, 0);
                            } else {
                                ic.setComposingRegion(start, end);
                            }
                        }
                    }
                    if (selectedText.length() > 0 && selectedText.charAt(0) == c.charAt(0)) {
                        int r[] = getSelectionRange(ic);
                        int position = r[0];
                        ic.setSelection(position + 1, r[1]);
                    } else {                     
                        //Du them ky tu trang vao cuoi
                        if (spaceAfterPending && LatinIME.sAddSpace) {
                            if (beginText.length() > 0 && beginText.charAt(beginText.length() - 1) == ' ') {
                                commitEmpty();
                                ic.setSelection(end - 1, end);
                                ic.commitText(c.toString() + ' ', 1);
                            } else {
                                ic.commitText(c, 1);
                            }
                        } else ic.commitText(c, 1);
                        LatinIME.sAddSpace = false;
                    }
                    ic.endBatchEdit();
                }
            }
        }
    }

    public void setIme(LatinIME ime) {
        this.ime = ime;
    }

    public void setRoot(Node root) {
        this.rootNode = root;
        prefixIndex = null;
    }

    public void setWord(String value) {
        composer.updateByVietnameseWord(value);
    }

    public void recordSpan(String text, int start, int end) {
        if (start != end) {
            spans.add(new Span(this, start, end));
        }
    }
    
    
    public void updateSuggestions(String text, boolean bGetBestWord) {
        suggestWord = new ArrayList();
        if (ime.keyboardSwitcher.getKeyboardMode() == ImeHolder.MODE_EMAIL) {
            showDomainSuggestions();
            return;
        }
        if (ime == null                    
                || ((!(ime.keyboardSwitcher.isSuggestionKeyboard() || ime.isSuggestionAllowed())) || (!ime.settings.isPredictionEnabled()))) {
            ime.setCandidatesViewShown(false);
            return;
        }
        
        candidateList = new ArrayList();
        List listSortedWord = new ArrayList();
        String tempWord = sInstance.getComposedText().toLowerCase();

        boolean match = false;
        String tempPrefix = "";
        String vietnameseWord = "";
        if (bGetBestWord) {   
            tempPrefix = getLastWordPhrase();
            if (tempPrefix.length() > 0) 
                tempPrefix = tempPrefix.split("_")[0];            
        }
        if (text.equals("") || text.equals(" ")) {
            lastQueryTime = System.currentTimeMillis();
            logTrace("getLastWord()");
            String lastWord = getLastWordPhrase();
            logTrace("mListTuGhep: " + lastWord);
            String prevWord = lastWord.split("_")[0];
            String currentWord = "";
            if (lastWord.indexOf("_") != -1)
                currentWord = lastWord.split("_")[1];
            String prevWordLower = prevWord.toLowerCase();
            vietnameseWord = currentWord.toLowerCase();
            logTrace("updateViettatToTextView(" + prevWordLower + ")");

            mListTuGhep = loadCompoundWords(prevWordLower, vietnameseWord);           
            if (mListTuGhep.size() == 0 && vietnameseWord.length() > 0)
                mListTuGhep = loadCompoundWords(prevWordLower, "");
            logTrace("mListTuGhep: " + mListTuGhep);

            logTrace("getTuGhepFromNode(" + prevWordLower + ")");
            if (mListTuGhep == null)
                mListTuGhep = new ArrayList<String>();
            for (Iterator iter = mListTuGhep.iterator(); iter.hasNext();) {
                String word = ((String) iter.next()).replace(LatinIME.lineMarker,"");
                if (!listSortedWord.contains(word)) {
                    listSortedWord.add(word);
                }
            }
            logTrace("foreach ");
        } else {
            Node node = rootNode;
            int wordLength = text.length();
            if (wordLength < 1)
                return;
            lastQueryTime = System.currentTimeMillis();

            for (String str: (List<String>) mListTuGhep) {
                String tuGhep = str.replace(LatinIME.lineMarker, "");
                if (tuGhep.toLowerCase().startsWith(tempWord.toLowerCase())) {               
                    WordCandidate wordSily = new WordCandidate(tuGhep);
                    wordSily.setCount(88888888);
                    if (!suggestWord.contains(wordSily.getText())) {
                        candidateList.add(wordSily);
                        suggestWord.add(wordSily.getText());
                    }                  
                }
            }            
            logTrace(" for (String str : mListTuGhep)");
            
            for (int c = 0; c < wordLength; c++) {
                char charFound = text.toLowerCase().charAt(c);
                node = findChild(node, charFound);
                if (node == null) break;
            }
            logTrace(" getNode");
            if (node != null) {
                addCandidate(node, true, false);
                for (Node child : node.childNodes) {                   
                    addCandidate(child, false, false);                    
                }               
               
                if(suggestWord.size() < 17 ) {                
                    for(Node child : node.childNodes) {
                        addCandidate(child, false, true);
                    }
                }                
                logTrace("getLisWord" + suggestWord);
                if (candidateList.size() > 0
                        && ((WordCandidate) candidateList.get(0)).getText().replace(" ", "").toUpperCase().charAt(0) == text.charAt(
                                0)) {
                    match = true;
                }
                WordRanker ranker = new WordRanker();
                candidateList = ranker.sortByCount(candidateList);
                logTrace("sortByPoint");
                for (int i = 0; i < candidateList.size(); i++) {
                    listSortedWord.add(((WordCandidate) candidateList.get(i)).getText().toString());                   
                }
                logTrace("for mListGestureWord");
                listSortedWord = WordPredictor.mergeWithPrefixMatches(listSortedWord, mListTuGhep, true);                
                logTrace("sortListUsingTuGhep" + listSortedWord);

            }         
        }
        
        suggestWord = new ArrayList();
        String listWordAbb = findAbbreviation(text);        
        if(listWordAbb != null && !listSortedWord.contains(listWordAbb)) {
            suggestWord.add(new StringBuffer(listWordAbb));
        }
        int added = 0;
        int maxSize = 17;
        for (int i = 0; i < listSortedWord.size(); i ++) {
            if (((String) listSortedWord.get(i)).indexOf(" ") > 0 || Node.isWordVn(((String) listSortedWord.get(i)).toLowerCase(), rootNode)) {
                String split = (String) listSortedWord.get(i);
                if(!ime.isPhraseMode())
                    split = ((String) listSortedWord.get(i)).split(" ")[0];
                StringBuffer sb = new StringBuffer(split);
                if (!containsCandidate(sb)) {
                    suggestWord.add(sb);
                    added ++;
                }
                if (added >= maxSize) break;
            }
        }
        logTrace("sortListUsingTuGhep" + suggestWord);

        logTrace("getListTuGhep" + suggestWord);
        if (ime.keyboardSwitcher.getSuggestionBar().isUpperCase()) {
            for (int i = 0; i < suggestWord.size(); i++) {
                String upperStr = suggestWord.get(i).toString().toUpperCase();
                suggestWord.set(i, upperStr);
            }
        } else {
            if (match == true) {
                for (int i = 0; i < suggestWord.size(); i++) {
                    String capitalized = suggestWord.get(i).toString();
                    String firstPart = capitalized.substring(0, 1).toUpperCase();
                    String secondPart = capitalized.substring(1).toLowerCase();
                    capitalized = firstPart + secondPart;
                    suggestWord.set(i, capitalized);
                }
            }
        }
        ime.setSuggestions(suggestWord, false, false, true);
        //Show candidates
        ime.setCandidatesViewShown(true);        
        if (bGetBestWord) {
            if(ime.settings != null && ime.settings.isAutoCompleteEnabled() && suggestWord.size() > 0)
                commitCompletion(text, tempPrefix, (CharSequence) suggestWord.get(0));
        }
        if (text.equals("") || text.equals(" ")) {
            ime.keyboardSwitcher.getKeyboardView().getCharSuggestion().clearSuggestions();
        }
        ime.keyboardSwitcher.getKeyboardView().invalidate();
      
    }
 
    
    public void setSuggestions(List suggestions) {
        LatinIME.log("setListWord suggestion: " + suggestions);
        this.suggestWord = suggestions;
    }

    public void setReverted(boolean reverted) {
        composer.setReverted(reverted);
    }

    public void onCharTyped(boolean isBackspace, char key) {
        if (ime != null && ime.settings != null && ime.settings.isSuggestionEnabled()) {
            onKeyTyped(isBackspace, key);
        } else updateNodeFromWord();

        try {
            updateSuggestions(sInstance.getOriginalText(), isBackspace);
            if (!LatinIME.sSuppressUpdate && LatinIME.sLiveUpdate) {
                ime.updateCandidates();
            }
        } catch (RuntimeException ignored) {
        }
    }

    public void commitChar(char key) {
    	deleteBeforeMode = false;
        InputConnection ic = sHost.getCurrentInputConnection();
        if (ic != null) {
            if (key == '\u0001') {
            	deleteBeforeMode = true;
                DeleteBeforeEdit deleteBefore = new DeleteBeforeEdit(ic, key);
                deleteBefore.handleKey();
            } else {
                CommitCharEdit commitChar = new CommitCharEdit(ic, key);
                commitChar.handleKey();
            }
        }
    }

    public void applyCase(int capsMode) {
        if (ime != null && suggestWord != null && suggestWord.size() > 0) {
            switch (capsMode) {
                case 0:
                    for (int i = 0; i < suggestWord.size(); i++) {
                        String capitalized = suggestWord.get(i).toString().toLowerCase();
                        suggestWord.set(i, capitalized);
                    }
                    break;
                case 1:
                    for (int i = 0; i < suggestWord.size(); i++) {
                        String capitalized = suggestWord.get(i).toString();
                        String firstPart = capitalized.substring(0, 1).toUpperCase();
                        String secondPart = capitalized.substring(1).toLowerCase();
                        capitalized = firstPart + secondPart;
                        suggestWord.set(i, capitalized);
                    }
                    break;
                case 2:
                    for (int i = 0; i < suggestWord.size(); i++) {
                        String upperStr = suggestWord.get(i).toString().toUpperCase();
                        suggestWord.set(i, upperStr);
                    }
                    break;
            }
            ime.setSuggestions(suggestWord, false, false, true);
            ime.setCandidatesViewShown(true);
        }
    }

    public void setCurrentNode(Node currentNode) {
        this.currentNode = currentNode;
    }

    public void setPendingReset(boolean pendingReset) {
        this.pendingReset = pendingReset;
    }

    public void onKeyTyped(boolean isBackspace, char c) {
        if (!pendingWord.equals("")) {
            pendingWord = "";
            LatinKeyboardView lv = ime.keyboardSwitcher.getKeyboardView();
            ime.keyboardSwitcher.getSuggestionBar().refresh(true, lv);
        }
        boolean match = false;
        for (char delim : CharClassifier.triggerChars) {
            if (c == delim) match = true;
        }
        if (match && currentNode != null) {
            if (!(!matchingEnabled || wordPoint < 0)) {
            } else {
                if (hasSpace()) {
                    String prevWord = getLastWordPhrase();
                    if(prevWord.length() > 0)
                    	prevWord = prevWord.split("_")[0];//Get the first word is previous word
                    if (prevWord.length() > 8) {
                        pendingWord = prevWord + c;
                        pendingDeleteCount = typedText.length() + 1;
                        replaceWithText(prevWord.length() + 1, typedText + c);          
                        ime.keyboardSwitcher.getSuggestionBar().setChanged(true);
                    } else if (prevWord.length() > 1 && !isSimpleWord(prevWord)) {
                        if (typedText.length() > prevWord.length()) {
                            String converted = CharConverter.convert(prevWord.toLowerCase());
                            if (converted.length() > prevWord.length()) {
                                if (hasMismatch(prevWord.toLowerCase(), converted)) {
                                    pendingWord = prevWord + c;
                                    pendingDeleteCount = typedText.length() + 1;
                                    replaceWithText(prevWord.length() + 1, typedText + c);                                    
                                    ime.keyboardSwitcher.getSuggestionBar().setChanged(true);
                                }
                            }                           
                        }
                    }
                }
            }
            wordPoint = 1;
            typedText = "";
            matchingEnabled = true;
        } else {
            typedText = getEnglishText();
            if (!isBackspace) {
                matchingEnabled = true;
            }
            if (matchingEnabled) {
                String prevText = getLastWordPhrase().toLowerCase();
                if (prevText.length() > 0) {
                    prevText = prevText.split("_")[0];
                }
                prevText = CharConverter.convert(prevText);
                int len = prevText.length();
                Node node = rootNode;

                int index = 0;
                if (node != null) {
                    while (index < len) {
                        char charFound = prevText.charAt(index);
                        match = false;
                        for (Node child : node.childNodes) {
                            if (charFound == child.label) {
                                node = child;
                                match = true;
                                break;
                            }
                        }
                        if (match) {
                            index++;
                        } else {
                            matchingEnabled = false;
                            wordPoint = -1;
                            if (composer.isVietnameseMode()) {
                                composer.setVietnameseMode(false);
                            }
                            break;
                        }
                    }
                    if (len == 0) {
                        node.parent = null;
                    }
                }

                if (node != null) {
                    wordPoint = node.point;
                } else {
                    wordPoint = 1;
                }
                setCurrentNode(node);
            }
            if (!matchingEnabled && typedText.toLowerCase().indexOf('d') != -1) {
                matchingEnabled = true;
                //re-enable Vietnamese mode
                composer.setVietnameseMode(true);
            }
        }
    }

    public boolean isValidPrefix(String text) {
        Node root = rootNode;
        if (root == null) return false;
        // Traverse the trie following the given text
        Node current = root;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean found = false;
            for (Node child : current.childNodes) {
                if (c == child.label) {
                    current = child;
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public InputHandler getHost() {
        return sHost;
    }

    public void setSpaceState(boolean spaceAfterPending) {
        this.spaceAfterPending = spaceAfterPending;
    }

    public KeyboardMode getActiveMode() {
        return activeMode;
    }

    public void clearAll() {
        resetCandidates();
        composer.resetWord((char) 0);
        pendingReset = false;
    }

    public void resetComposer() {
        composer.resetWord((char) 0);
    }

    public int getWordLength() {
        return composer.getVietnameseWord().getLength();
    }

    public String getComposedText() {
        return composer.toString();
    }

    public String getVietnameseText() {
        return composer.getVietnameseWord().toString();
    }

    public int getLastIndex() {
        return composer.getLastIndex();
    }

    public int getSelectionIndex() {
        return composer.getSelectionIndex();
    }

    public int getComposedLength() {
        return composer.getVietnameseWord().getAddedLength();
    }

    public String getOriginalText() {
        return composer.getOriginalWord().toString();
    }

    public String getEnglishText() {
        return composer.getEnglishWord().toString();
    }

    public void clearSelection() {
        composer.clearSelection();
    }

    public boolean isReverted() {
        return composer.isReverted();
    }

    public int getAccentPos() {
        return composer.getAccentPos();
    }

    public boolean isAutoCommit() {
        return composer.isAutoCommit();
    }

    public void typePipe() {
        onCharTyped(false, '|');
    }

    public void syncWordFromInput() {
        InputConnection ic = sHost.getCurrentInputConnection();
        if (ic != null && sInstance != null) {
            CharSequence beforeWord = ic.getTextBeforeCursor(sInstance.getWordLength(), 0);
            if (!TextUtils.isEmpty(beforeWord) && !CharClassifier.isDelimiter(beforeWord.charAt(beforeWord.length() - 1))) {
                String lastWord = lastWordFragment(beforeWord.toString());
                sInstance.setWord(lastWord);
            }
        }
    }

    public void closeHost() {
        sHost.close();
    }

    public void resetCandidates() {
        LatinIME.log("setListWord resetListWord: ");
        this.suggestWord = new ArrayList();
    }
    
    public List getSuggestions() {
        return this.suggestWord;
    }

    public void refreshSuggestions() {
        updateSuggestions(getLastToken(), false);
    }

    public void commitEmpty() {
        if (ime != null && ime.getCurrentInputConnection() != null) {
            ime.getCurrentInputConnection().commitText("", 0);
        }
    }

	public String getLastWordPhrase() {
		String createPairWord = "";
		String previousString = "";
		String currentString = "";
		try {
			if (ime != null && ime.getCurrentInputConnection() != null) {
				String value = ime.getCurrentInputConnection().getTextBeforeCursor(15, 0).toString();
				if (value.length() >= 1) {
					//filter the string if containing new line character
					if(value.indexOf("\n") != -1) {
						value = value.substring(value.lastIndexOf("\n") + "\n".length());
					}         
					if(value.lastIndexOf(' ') == (value.length() - 1))
						value = value.substring(0,value.length() - 1);
					int indexSpace = value.lastIndexOf(' ');        	
					if(indexSpace != -1) {//at least two words
						currentString = value.substring(indexSpace + 1);
						previousString = value.substring(0, indexSpace);
						if(previousString.length() > 0) {
							indexSpace = previousString.lastIndexOf(' ');
							if(indexSpace != -1) {
								previousString = previousString.substring(indexSpace + 1);
							}
						} else
							previousString = "";                	
						if(previousString.length() > 0 ) {
							createPairWord = currentString + "_" + previousString;
						} else
							createPairWord = currentString;
					} else {//one word commited
						createPairWord = value;
					}
				}
			} else {
				createPairWord = "";
			}
		} catch(RuntimeException ignored) {
		}
		return createPairWord;
	}

    public static SuggestionManager currentWord() {
        return getInstance();
    }

    public InputHandler getInputHandler() {
        return getHost();
    }

    public KeyMap getKeyMap() {
        return keyMap;
    }

    public void setKeyMap(KeyMap keyMap) {
        this.keyMap = keyMap;
    }

    public boolean isSmartMode() {
        return smartMode;
    }

    /**
     * True when text, without accents, starts a dictionary word ("nguoi" for người). The prefixes
     * are collected from the trie on first use; while that runs, the words read back from the trie
     * count as valid.
     */
    public boolean contains(String text) {
        if (indexing) {
            return true;
        }
        if (prefixIndex == null) {
            prefixIndex = new HashSet<String>();
            indexing = true;
            // The trie labels are Telex keys, so they are read back with Telex whatever the typing.
            KeyMap typing = keyMap;
            keyMap = new TelexKeyMap();
            try {
                if (rootNode != null) {
                    addPrefixes(rootNode);
                }
            } finally {
                indexing = false;
                keyMap = typing;
            }
        }
        return prefixIndex.contains(text);
    }

    private void addPrefixes(Node node) {
        if (node.point > -1) {
            String word = CharConverter.removeAccents(node.toWordVn().toLowerCase());
            for (int i = 1; i <= word.length(); i++) {
                prefixIndex.add(word.substring(0, i));
            }
        }
        if (node.childNodes != null) {
            for (Node child : node.childNodes) {
                addPrefixes(child);
            }
        }
    }

    public void addChar(char c) {
        processChar(c);
    }

    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic;
    }

    /**
     * After a key has changed the word: writes the change into the editor (commit) and updates the
     * suggestions.
     */
    public void processChar(boolean commit, char c) {
        if (commit) {
            commitWord(inputConnection);
        }
        onCharTyped(false, c);
    }

    /**
     * Ends the current word. Its text is already in the editor, written key by key, so only the
     * composer starts over.
     */
    public void commitWord() {
        composer.resetWord((char) 0);
    }

    // After a letter: any key but space ends a double-space sequence.
    public void updateDisplay() {
        resetSpaceState();
    }

    public void setPunctuationTyped(boolean punctuationTyped) {
        this.punctuationTyped = punctuationTyped;
    }

    public void handlePunctuation() {
        resetSpaceState();
    }

    public void onSpaceTyped() {
        onSpacePressed();
    }

    // A selected completion is accepted before the space goes in.
    public void commitAfterSpace() {
        adjustSelection();
    }

    /**
     * Not -1 when the word that the separator ended fell back to its typed keys; the separator is
     * then committed as it is.
     */
    public int getCommitIndex() {
        return getSelectionIndex();
    }

    // The composer still holds the committed separator as its pending char; reading it clears it.
    public void afterCharCommit() {
        String key = composer.toString();
        onCharTyped(false, key.length() == 1 ? key.charAt(0) : ' ');
    }

    // Vietnamese off: the key went straight to the editor, so no word is being composed.
    public void afterRawCommit() {
        composer.resetWord((char) 0);
        resetSpaceState();
    }

    // The composer has already dropped its last char; the editor loses one and gets the word again.
    public void handleDelete() {
        InputConnection ic = getHost().getCurrentInputConnection();
        if (ic != null) {
            ic.deleteSurroundingText(1, 0);
            if (composer.getVietnameseWord().length() > 0) {
                commitWord(ic);
            }
        }
    }

    public void afterDelete() {
        onCharTyped(true, '\u0001');
    }

    /**
     * After a backspace or a new line: ends a double-space sequence, and starts a new word when the
     * composed one is no longer the word before the cursor.
     */
    public void refreshState() {
        resetSpaceState();
        if (!composer.getVietnameseWord().toString().equals(getLastToken())) {
            composer.resetWord((char) 0);
        }
    }

    public String getLastWord() {
        return getLastToken();
    }

    /**
     * Commits text after the word (a space after a picked suggestion); the word ends unless
     * keepWord.
     */
    public void commitText(String text, boolean keepWord) {
        InputConnection ic = getHost().getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
        if (!keepWord) {
            composer.resetWord((char) 0);
        }
    }

    // A finished slide on the space bar switches between Vietnamese (1) and English (2).
    public void onSwipeFinished() {
        language = language == 2 ? 1 : 2;
        if (ime != null) {
            ime.setImeMode(Integer.parseInt(ime.getResources().getString(
                    language == 2 ? R.string.ime_mode_off : R.string.ime_mode_on)));
        }
    }

    // A word typed by a gesture went past the composer, so the next key starts a new word.
    public void setFromGesture(boolean fromGesture) {
        if (fromGesture) {
            composer.resetWord((char) 0);
        }
    }

    public void setLanguage(int language) {
        this.language = language;
    }
}
