/*
 * Holds the word being typed in three parallel buffers: vietnameseWord with its marks applied,
 * originalWord with the keys that produce it, and englishWord with the raw keys. appendChar
 * snapshots the word and picks a CharClassifier rule from TypingEngine by the cleared-accent
 * positions and the mode. That rule's handleKey then edits the buffers and positions through this
 * class's getters and setters. The last and cleared upper and lower accent positions, -1 for none,
 * are kept in step by deleteLast, rebuildOriginal and applyPendingAccent and read back by
 * getAccentPos. shouldUseVietnameseWord decides whether the marked word still reads as a
 * Vietnamese syllable, resetWord clears per-word state between words, and updateByVietnameseWord
 * reloads that state from finished text.
 */
package bkav.android.sdk.ime;

import bkav.android.inputmethod.gesture.CharConverter;
import bkav.android.inputmethod.gesture.LatinIME;

import java.util.ArrayList;

public class WordComposer {

    private CharBuffer vietnameseWord;
    private CharBuffer originalWord;
    private CharBuffer englishWord;
    /**
     * Before each appendChar, snapshot gets the Vietnamese word as it was, so it lags one key
     * behind; updateByVietnameseWord sets it to the word minus its last character.
     */
    private CharBuffer snapshot;
    /**
     * Filled from englishWord by setSelectionIndex and saveEnglishSnapshot and emptied by
     * clearSelection; resetWord leaves it alone.
     */
    private CharBuffer englishSnapshot;

    /**
     * Scratch buffers for shouldUseVietnameseWord, which clears and refills them on each call to
     * split the word into lead consonants, a vowel run and tail consonants.
     */
    private CharBuffer leadBuffer;
    private CharBuffer vowelBuffer;
    private CharBuffer tailBuffer;
    /**
     * Set by checkUwAt and checkUuAt from the English keys; resetWord clears both.
     */
    public boolean uHornMode = false;
    public boolean uoHornMode = false;

    /**
     * Raw list: setPendingChar casts each element to CharListener and calls onChar in list order.
     */
    private ArrayList listeners;

    /**
     * -1 means no selection.
     */
    private int selectionIndex;
    private boolean vietnameseMode;
    /**
     * True from resetWord until the first appendChar; deleteLast resets a word it has emptied only
     * once this is false, so an untouched word is not reset twice.
     */
    private boolean wordStart;

    /**
     * Set by classifyPosition when the last vowel ends a run of three non-consonants; deleteLast
     * reads and clears it.
     */
    private boolean pendingAccent;

    /**
     * Index of the latest change: appendChar sets it to the word length before appending,
     * deleteLast to the new length, updateByVietnameseWord to the last character.
     */
    private int lastIndex;
    private char lastUpperAccentChar;
    private boolean reverted;
    /**
     * Set by suppressVietnamese and cleared by resetWord; while true, appendChar ignores
     * clearedLowerAccentPos when picking a rule.
     */
    private boolean vietnameseSuppressed;
    private boolean autoCommit;
    /**
     * '\0' means none; toString hands it out once while the word is empty.
     */
    private char pendingChar = '\0';

    /**
     * Read by KeyHandler, which skips its o-to-ơ case while this is set; only initBuffers clears
     * it, not resetWord.
     */
    private boolean suspended = false;

    /**
     * Positions in vietnameseWord, -1 for none: rebuildOriginal sets the upper one from the last
     * flagged character, whose accent key goes to lastUpperAccentChar, and the lower one from the
     * last doubled character.
     */
    private int lastUpperAccentPos;
    private int lastLowerAccentPos;
    private int clearedUpperAccentPos;
    private int clearedLowerAccentPos;
    /**
     * Set by applyPendingAccent; getAccentPos returns it once when above 0 and then sets it to -1,
     * while resetWord sets it to 0, which getAccentPos treats as unset.
     */
    private int pendingPos;

    public WordComposer() {
        initBuffers();
    }

    /**
     * Checks a vowel cluster, with accents removed, against the allowed pairs and triples (oeo, oai,
     * oay, iêu, and u before ai, ao, ay, eo, oi, ou, ya, ye, yu, which covers the u of qu). Longer
     * than 3 is rejected; 0 or 1 vowel, or a first vowel not listed, is accepted. For example
     * "oai" passes and "aoi" fails.
     */
    private boolean isValidVowelCluster(CharBuffer charBuffer) {
        if (charBuffer.length() > 3) {
            return false;
        }
        LatinIME.log(" charBuffer = " + charBuffer);
        if (charBuffer.length() >= 2) {
            char one = CharConverter.removeAccent(charBuffer.charAt(0)).charAt(0);
            char secondOne = CharConverter.removeAccent(charBuffer.charAt(1)).charAt(0);
            // A first vowel of a or e only ever passes as a pair, so every triple starting with a
            // or e reaches the final false.
            if (CharClassifier.isA(one)) {
                if ((CharClassifier.isO(secondOne) || CharClassifier.isI(secondOne)
                        || CharClassifier.isU(secondOne) || CharClassifier.isY(secondOne))
                        && charBuffer.length() <= 2) {
                    return true;
                }
            } else if (CharClassifier.isE(one)) {
                if ((CharClassifier.isO(secondOne) || CharClassifier.isU(secondOne))
                        && charBuffer.length() <= 2) {
                    return true;
                }
            } else if (CharClassifier.isI(one)) {
                if ((CharClassifier.isU(secondOne) || CharClassifier.isA(secondOne)
                        || CharClassifier.isE(secondOne))
                        && charBuffer.length() <= 2) {
                    return true;
                }
                if (CharClassifier.isE(secondOne) && charBuffer.length() == 3
                        && CharClassifier.isU(CharConverter.removeAccent(charBuffer.charAt(2)).charAt(0))) {
                    return true;
                }
            } else if (CharClassifier.isO(one)) {
                if (charBuffer.length() == 3) {
                    char thirdOne = CharConverter.removeAccent(charBuffer
                            .charAt(2)).charAt(0);
                    if ((CharClassifier.isE(secondOne) && CharClassifier.isO(thirdOne))
                            || (CharClassifier.isA(secondOne) && (CharClassifier.isI(thirdOne)
                            || CharClassifier.isY(thirdOne)))) {
                        return true;
                    }
                } else if (CharClassifier.isA(secondOne) || CharClassifier.isI(secondOne)
                        || CharClassifier.isO(secondOne) || CharClassifier.isE(secondOne)
                        || CharClassifier.isY(secondOne)) {
                    return true;
                }
            } else if (CharClassifier.isU(one)) {
                if (charBuffer.length() == 3) {
                    char thirdOne = CharConverter.removeAccent(charBuffer
                            .charAt(2)).charAt(0);
                    if ((CharClassifier.isY(secondOne) && (CharClassifier.isE(thirdOne)
                            || CharClassifier.isA(thirdOne) || CharClassifier.isU(thirdOne)))
                            || (CharClassifier.isO(secondOne) && (CharClassifier.isI(thirdOne)
                            || CharClassifier.isU(thirdOne)))
                            || (CharClassifier.isA(secondOne) && (CharClassifier.isI(thirdOne)
                            || CharClassifier.isO(thirdOne) || CharClassifier.isY(thirdOne)))
                            || (CharClassifier.isE(secondOne) && CharClassifier.isO(thirdOne))) {
                        return true;
                    }
                } else if (CharClassifier.isA(secondOne) || CharClassifier.isI(secondOne)
                        || CharClassifier.isO(secondOne) || CharClassifier.isY(secondOne)
                        || CharClassifier.isE(secondOne) || CharClassifier.isU(secondOne)) {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Accepts any single consonant, the pairs ch, gh, kh, nh, ph, th, ng, tr, gi and qu, and the
     * triple ngh; an empty buffer or one longer than 3 fails. For a pair ending in h only c, g, k,
     * n, p or t may come first, so "bh" fails.
     */
    private boolean isValidLeadConsonants(CharBuffer buffer) {
        if (buffer.length() < 1 || buffer.length() > 3) {
            return false;
        }
        char firstChar = buffer.charAt(0);

        if (buffer.length() == 1) {
            return true;
        }

        if (buffer.length() == 2) {
            char secondChar = buffer.charAt(1);
            if (CharClassifier.isH(secondChar)) {
                if (CharClassifier.isC(firstChar) || CharClassifier.isG(firstChar)
                        || CharClassifier.isK(firstChar) || CharClassifier.isN(firstChar)
                        || CharClassifier.isP(firstChar) || CharClassifier.isT(firstChar)) {
                    return true;
                }
            } else if (CharClassifier.isN(firstChar) && CharClassifier.isG(secondChar)) {
                return true;
            } else if (CharClassifier.isT(firstChar) && CharClassifier.isR(secondChar)) {
                return true;
            } else if (CharClassifier.isG(firstChar) && CharClassifier.isI(secondChar)) {
                return true;
            } else if (CharClassifier.isQ(firstChar) && CharClassifier.isU(secondChar)) {
                return true;
            }
        } else if (buffer.length() == 3) {
            char secondChar = buffer.charAt(1);
            char thirdChar = buffer.charAt(2);
            if (CharClassifier.isN(firstChar) && CharClassifier.isG(secondChar)
                    && CharClassifier.isH(thirdChar)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts a single c, m, n, t or p, or the pairs ch, ng and nh; empty, longer than 2, or
     * anything else such as "k" or "nt" fails.
     */
    private boolean isValidTailConsonants(CharBuffer buffer) {
        LatinIME.log("tamnv: khong biet the nao day");
        if (buffer.length() < 1 || buffer.length() > 2) {
            return false;
        }
        char firstChar = buffer.charAt(0);
        if (buffer.length() == 1) {
            if (CharClassifier.isC(firstChar) || CharClassifier.isM(firstChar)
                    || CharClassifier.isN(firstChar)
                    || CharClassifier.isT(firstChar)
                    || CharClassifier.isP(firstChar)
            ) {
                return true;
            }
        } else if (buffer.length() == 2) {
            char secondChar = buffer.charAt(1);
            if (CharClassifier.isC(firstChar) && CharClassifier.isH(secondChar)) {
                return true;
            } else if (CharClassifier.isN(firstChar) && CharClassifier.isG(secondChar)) {
                return true;
            } else if (CharClassifier.isN(firstChar) && CharClassifier.isH(secondChar)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never rejects, so inside the split loop the vowel run is not checked; isValidVowelCluster
     * checks it once after the loop.
     */
    private boolean acceptAll(CharBuffer accent) {
        return true;
    }

    /**
     * Counts the run of non-consonants ending at pos, capped at 3: pos itself counts one, and each
     * of the two characters before it adds one while it is not a consonant. With pos 2, a vowel at
     * 1 and a consonant at 0 the count is 2; pos below 0 gives 0. A count of 3 sets pendingAccent,
     * which this method never clears.
     */
    private int classifyPosition(int pos) {
        int vowelCount;
        if (pos >= 0) {
            if (pos >= 1 && !CharClassifier.isConsonant(vietnameseWord.charAt(pos - 1))) {
                if (pos >= 2 && !CharClassifier.isConsonant(vietnameseWord.charAt(pos - 2))) {
                    vowelCount = 3;
                } else {
                    vowelCount = 2;
                }
            } else {
                vowelCount = 1;
            }
        } else {
            vowelCount = 0;
        }
        if (vowelCount == 3) {
            pendingAccent = true;
        }
        return vowelCount;
    }

    private void initBuffers() {
        snapshot = new CharBuffer();
        vietnameseWord = new CharBuffer();
        originalWord = new CharBuffer();
        englishWord = new CharBuffer();
        englishSnapshot = new CharBuffer();
        listeners = new ArrayList();
        selectionIndex = -1;
        // resetWord clears snapshot and the three word buffers, so they must exist before this
        // call; the split buffers are not touched by it and can be created after.
        resetWord('\0');
        leadBuffer = new CharBuffer();
        vowelBuffer = new CharBuffer();
        tailBuffer = new CharBuffer();
        uHornMode = false;
        uoHornMode = false;
        suspended = false;

    }

    /**
     * Walks the Vietnamese word left to right, appending each character's marked form, so a later
     * doubled or flagged character overwrites an earlier position and the last one wins. It does
     * not reset the positions first; updateByVietnameseWord runs resetWord before it for that.
     */
    private void rebuildOriginal() {
        originalWord.clear();
        for (int i = 0; i < vietnameseWord.length(); i++) {
            MarkedChar mc = CharClassifier.toMarkedChar(vietnameseWord.charAt(i));
            originalWord.appendMarked(mc);
            if (mc.isDoubled()) {
                lastLowerAccentPos = i;
            }
            if (mc.isFlagged()) {
                lastUpperAccentPos = i;
                lastUpperAccentChar = mc.getAccentChar();
            }
        }
    }

    /**
     * Clears per-word text and accent state and re-enters Vietnamese mode. A key of '\0' keeps the
     * old pending char, and any other key becomes the pending char and is sent to listeners.
     * selectionIndex, englishSnapshot, lastIndex, autoCommit, suspended and lastUpperAccentChar
     * survive the reset.
     */
    public void resetWord(char key) {
        LatinIME.log("word reset");
        if (key != 0) {
            setPendingChar(key);
        }
        wordStart = true;
        vietnameseMode = true;
        pendingAccent = false;
        vietnameseSuppressed = false;
        lastUpperAccentPos = lastLowerAccentPos = -1;
        pendingPos = 0;
        clearedUpperAccentPos = clearedLowerAccentPos = -1;
        uHornMode = uoHornMode = false;
        snapshot.clear();
        vietnameseWord.clear();
        originalWord.clear();
        englishWord.clear();
    }

    public void setLastUpperAccent(char key, int position) {
        LatinIME.log("HuyPQ :  setLastUpperAccentInfo" + position);
        this.lastUpperAccentPos = position;
        this.lastUpperAccentChar = key;
    }

    /**
     * Loads finished text as the current word: null or empty text is ignored, otherwise the word
     * is reset, filled with the text, and the key buffers are derived from it, with englishWord
     * starting as a copy of originalWord.
     */
    public void updateByVietnameseWord(String text) {
        LatinIME.log("word updateByVietenameseWord");
        if (text == null || text.length() == 0) {
            return;
        }

        resetWord('\0');

        vietnameseWord.appendChars(text.toCharArray());
        lastIndex = vietnameseWord.length() - 1;
        // snapshot ends up as the text minus its last character, the state one key earlier.
        snapshot.replaceAll(vietnameseWord);

        snapshot.deleteLast();

        rebuildOriginal();
        englishWord.replaceAll(originalWord);

        // The returned index is dropped; the call is made because classifyPosition inside it may
        // set pendingAccent.
        findAccentPosition();

        // If rebuildOriginal found a flagged character, its accent is taken off and typed again so
        // the typing rules place it.
        if (lastUpperAccentPos != -1) {
            applyPendingAccent();
        }

    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Sets uHornMode when the only u sits just before lastAccentIndex and no "uw" was typed. A
     * leading "dd" counts as one character, which shifts the index by one.
     */
    public boolean checkUwAt(int lastAccentIndex) {
        int indexU = englishWord.toString().toLowerCase().indexOf('u');
        // Any "uw" in the keys clears uHornMode and returns false, whatever the index.
        if (englishWord.toString().toLowerCase().indexOf("uw") != -1) {
            uHornMode = false;
        } else {
            if (englishWord.toString().toLowerCase().indexOf("dd") == 0) {
                indexU = indexU - 1;
            }
            // With keys "ddu", indexOf gives 2, shifted to 1 by the dd rule, so lastAccentIndex 2
            // returns true.
            if (indexU == lastAccentIndex - 1 && indexU != -1) {
                uHornMode = true;
                return true;
            } else {
                uHornMode = false;
            }
        }
        return false;
    }

    /**
     * Both the result and uoHornMode come only from whether the lowercased English keys contain
     * "uu"; for "tuu" both are true.
     */
    public boolean checkUuAt(int lastAccentIndex) {
        englishWord.toString().toLowerCase().indexOf('u');
        if (englishWord.toString().toLowerCase().indexOf("uu") != -1) {
            uoHornMode = true;

        } else {
            uoHornMode = false;
            return false;
        }

        return true;
    }

    /**
     * Returns the first index of key in the lowercased English keys, less one when they start with
     * "dd"; for "ddo" and 'o' that is 1. An uppercase key never matches, and a missing key gives
     * -1, or -2 after a leading "dd".
     */
    public int indexOfEnglish(char key) {
        String word = englishWord.toString().toLowerCase();
        int index = word.indexOf(key);
        if (englishWord.toString().toLowerCase().indexOf("dd") == 0) {
            index = index - 1;
        }
        return index;
    }

    /**
     * Returns the index of the first u in the lowercased English keys, shifted left by one after a
     * leading "dd", but -1 when that index is above 0 and the keys contain "qu". For "tuy" the
     * result is 1 and for "quy" it is -1; with no u it is -1, or -2 after "dd".
     */
    public int findAccentIndex(int lastAccentIndex) {
        int notFound = -1;
        int index = englishWord.toString().toLowerCase().indexOf('u');
        if (englishWord.toString().toLowerCase().indexOf("uw") != -1) {
            int previousIndex = lastAccentIndex - 1;
        }

        if (englishWord.toString().toLowerCase().indexOf("dd") == 0) {
            index = index - 1;
        }
        return index <= 0 || englishWord.toString().toLowerCase().indexOf("qu") == -1 ? index : notFound;
    }

    /**
     * Removes the last Vietnamese character and the keys behind it, then redoes the accent
     * bookkeeping: lastIndex becomes the new length and classifyPosition runs on the new last
     * vowel. If that flags a three-vowel run and the removed character was a vowel, a remaining
     * upper accent is re-placed and reverted is set. An empty word is left as it is.
     */
    public void deleteLast() {
        int len = vietnameseWord.length();
        if (len == 0) {
            return;
        }

        // Only the first of the four positions, in this order, that points at the removed
        // character is cleared.
        if (lastUpperAccentPos == len - 1) {
            lastUpperAccentPos = -1;
        } else if (lastLowerAccentPos == len - 1) {
            lastLowerAccentPos = -1;
        } else if (clearedUpperAccentPos == len - 1) {
            clearedUpperAccentPos = -1;
        } else if (clearedLowerAccentPos == len - 1) {
            clearedLowerAccentPos = -1;
        }

        char lastChar = vietnameseWord.lastChar();
        MarkedChar mc = CharClassifier.toMarkedChar(lastChar);
        // A doubled mark came from two keystrokes, so two are taken off the original word. The
        // English word loses one here and its last key below.
        if (mc.isDoubled()) {
            originalWord.removeLast(2);
            if (englishWord.indexOfMarked(mc) != -1) {
                englishWord.removeLast(1);
            }
        } else if (mc.isFlagged()) {
            // A flagged character drops as many original keys as its marked form holds.
            originalWord.removeLast(mc.length());
        } else {
            originalWord.deleteLast();
        }

        if (englishWord.length() > 0) {
            englishWord.deleteLast();
        }
        vietnameseWord.deleteLast();

        len = len - 1;
        lastIndex = len;

        int lastAccent = findLastMarkIndex();
        classifyPosition(lastAccent);

        reverted = false;
        // pendingAccent is cleared only when the removed character was a vowel; otherwise it
        // carries over to later deletes.
        if (pendingAccent && CharClassifier.isVowel(lastChar)) {
            if (lastUpperAccentPos >= 1) {
                applyPendingAccent();
                reverted = true;
            }
            pendingAccent = false;
        }

        // Deleting always returns to Vietnamese mode, even after a word was found invalid.
        vietnameseMode = true;
        if (vietnameseWord.length() == 0 && !wordStart) {
            resetWord('\0');
        }
    }

    public void setVietnameseMode(boolean vietnameseMode) {
        this.vietnameseMode = vietnameseMode;
    }

    /**
     * Stores the key and passes it to each listener in list order; toString later hands it out
     * once.
     */
    public void setPendingChar(char key) {
        pendingChar = key;
        for (Object itemO : listeners) {
            CharListener item = (CharListener) itemO;
            item.onChar(key);
        }
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setAutoCommit(boolean auto) {
        autoCommit = auto;
    }

    /**
     * Re-places the accent of a flagged character, and only in Vietnamese mode with
     * lastUpperAccentPos at 1 or more. The remove-mark rule strips the mark, and the accent key is
     * typed again through appendChar so the rules choose its place. Then two keys are dropped from
     * englishWord, lastIndex is restored and auto-commit is turned off.
     */
    public void applyPendingAccent() {
        if (vietnameseMode && lastUpperAccentPos >= 1) {
            char accentChar = lastUpperAccentChar;
            int pendingPosition = lastUpperAccentPos;
            int savedLastIndex = lastIndex;
            TypingEngine.getInstance().getRemoveMarkRule().handleKey(this);
            // Cleared before appendChar so the rule records the new position from scratch, and so
            // KeyHandler, which calls this method only while the position is not -1, does not
            // re-enter it.
            lastUpperAccentPos = -1;
            appendChar(accentChar);
            englishWord.removeLast(2);
            lastIndex = savedLastIndex;
            autoCommit = false;

            // pendingPos is the smaller of the old and new positions: old 3 and new 2 give 2, and
            // if no new position was recorded it is -1, which getAccentPos ignores.
            pendingPos = Math.min(pendingPosition, lastUpperAccentPos);
        }
    }

    /**
     * Feeds one key to the rule TypingEngine picks. A composed key is split into the characters of
     * its marked form, each appended in turn, so snapshot and lastIndex end up reflecting the last
     * part.
     */
    public void appendChar(char key) {
        snapshot.replaceAll(vietnameseWord);
        lastIndex = vietnameseWord.length();
        if (CharClassifier.isComposed(key)) {
            MarkedChar marked = CharClassifier.toMarkedChar(key);
            for (int j = 0; j < marked.length(); j++) {
                appendChar(marked.charAt(j));
            }
            return;
        }
        LatinIME.log("HuyPQ debug mVietnameseWord = " + vietnameseWord.toString()+"; mEnglishWord = " + englishWord.toString()+"; OriginalWord = " + originalWord.toString()+"; isVietNammes = " + isVietnameseMode());
        // The word counts as an abbreviation once Vietnamese mode is off, unless the keys contain
        // "uo".
        boolean isWordViettat = false;
        if (!isVietnameseMode() && englishWord.toString().toLowerCase().indexOf("uo") == -1) {
            isWordViettat = true;
        }
        CharClassifier rule;
        // With no cleared lower accent (or with Vietnamese suppressed), no cleared upper accent
        // and no abbreviation, processChar chooses the rule. In every other case consonant keys
        // get the handler from getSpaceHandler and other keys the one from getKeyHandler.
        if (clearedLowerAccentPos == -1 || vietnameseSuppressed) {
            if (clearedUpperAccentPos != -1 || isWordViettat) {
                if (CharClassifier.isConsonantKey(key)) {
                    rule = TypingEngine.getInstance()
                            .getSpaceHandler(key);
                    LatinIME.log("Word 1: " + rule);
                } else {
                    rule = TypingEngine.getInstance().getKeyHandler(key);
                    LatinIME.log("Word 2: " + rule);
                }
            } else {
                rule = TypingEngine.getInstance().processChar(this, key);
                LatinIME.log("Word 3: " + rule);
            }
        } else {
            if (CharClassifier.isConsonantKey(key)) {
                rule = TypingEngine.getInstance().getSpaceHandler(key);
                LatinIME.log("Word 1: " + rule);
            } else {
                rule = TypingEngine.getInstance().getKeyHandler(key);
                LatinIME.log("Word 2: " + rule);
            }
        }
        rule.handleKey(this);
        wordStart = false;
    }

    public void setReverted(boolean reverted) {
        this.reverted = reverted;
    }

    public boolean isReverted() {
        return reverted;
    }

    /**
     * Finds where an accent belongs by starting from the last vowel, counting its vowel run with
     * classifyPosition and discounting a leading gi or qu. A hat or horn vowel at that index wins,
     * and a run of 1 keeps it. A run of 2 moves one left only when the word ends in a vowel, and a
     * run of 3 moves one left. No vowel or an effective run of 0 gives -1.
     */
    public int findAccentPosition() {
        int index = findLastMarkIndex();
        if (index < 0) {
            return -1;
        }

        int effectivePosition = classifyPosition(index);
        // a leading gi / qu does not count as a vowel group
        if (effectivePosition > 1
                && CharClassifier.isG(vietnameseWord.charAt(0))
                && CharClassifier.isI(vietnameseWord.charAt(1))) {
            effectivePosition--;
        } else if (CharClassifier.isQ(vietnameseWord.charAt(0))
                && CharClassifier.isU(vietnameseWord.charAt(1))) {
            // Unlike the gi case, qu subtracts even from 1, so a word whose only counted vowel is
            // the u of qu gives 0 and returns -1.
            effectivePosition--;
        }
        if (effectivePosition > 0) {
            if (CharClassifier.isHatVowel(vietnameseWord.charAt(index))
                    || CharClassifier.isHornVowel(vietnameseWord.charAt(index))) {
                return index;
            }
            // For a run of 2 ending at index 2, a word ending there gives 1, while a consonant
            // after it at index 3 leaves 2.
            if (effectivePosition == 1) {
                return index;
            } else if (effectivePosition == 2) {
                if (!CharClassifier.isConsonant(vietnameseWord.lastChar())) {
                    index -= 1;
                }
            } else if (effectivePosition == 3 || effectivePosition == 2) {
                index -= 1;
            }
            return index;
        }
        return -1;
    }

    /**
     * Also copies the current English keys into englishSnapshot, so the snapshot matches the keys
     * at the moment of selection.
     */
    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
        saveEnglishSnapshot();
    }

    /**
     * Scans from the end and returns the index of the last character isVowel accepts, or -1 when
     * there is none or the word is empty.
     */
    public int findLastMarkIndex() {
        for (int i = vietnameseWord.length(); i > 0; ) {
            char ci = vietnameseWord.charAt(--i);
            if (CharClassifier.isVowel(ci)) {
                return i;
            }
        }
        return -1;
    }

    public void setLastLowerAccentPos(int lastLowerAccentPos) {
        LatinIME.log("HuyPQ :  setLastLowerAccentPosition" + lastLowerAccentPos);
        this.lastLowerAccentPos = lastLowerAccentPos;
    }

    public void setClearedUpperAccentPos(int clearedUpperAccentPos) {
        LatinIME.log("HuyPQ :  setClearedUpperAccentPos" + clearedUpperAccentPos);
        this.clearedUpperAccentPos = clearedUpperAccentPos;
    }

    /**
     * Decides whether the marked word is still a plausible Vietnamese syllable. It accepts at once
     * when the word is empty, has as many characters as original keys, or has no accent position
     * at 1 or more. It also accepts when, in Vietnamese mode, SuggestionManager contains its
     * accent-free lowercase form. Otherwise it splits the word into lead consonants, a vowel run
     * and tail consonants and validates each part.
     */
    public boolean shouldUseVietnameseWord() {
        if (vietnameseWord.length() == 0
                || vietnameseWord.length() == originalWord.length()) {
            return true;
        }
        // A position of 0 counts as unset here, like -1.
        if (lastLowerAccentPos < 1 && lastUpperAccentPos < 1) {
            return true;
        }

        if (isVietnameseMode() && SuggestionManager.getInstance() != null) {
            String str = CharConverter.removeAccents(vietnameseWord.toString()
                    .toLowerCase());
            // checkValid nếu là tiếng việt thì không cần kiểm tra thêm
            LatinIME.log("tamnv: original: " + str);
            if (SuggestionManager.getInstance().contains(str)) {
                return true;
            }
        }

        LatinIME.log("shouldUseVietnameseWord mVietnameseWord="
                + vietnameseWord.toString());

        // For example "tran" splits into "tr", "a" and "n", all of which pass.
        leadBuffer.clear();
        vowelBuffer.clear();
        tailBuffer.clear();
        // State 1 reads lead consonants, 2 the vowel run and 3 the tail. States fall through
        // within one pass, so the character that ends a state is handled by the next one, and any
        // non-consonant after the tail has started rejects the word.
        int state = 1;
        for (int i = 0; i < vietnameseWord.length(); i++) {
            char currentChar = vietnameseWord.charAt(i);
            LatinIME.log("shouldUseVietnameseWord currentChar = " + currentChar);
            if (state == 1) {
                // đọc đầu
                if (CharClassifier.isConsonant(currentChar)) {
                    leadBuffer.append(currentChar);
                } else {
                    if (leadBuffer.length() > 0 && !isValidLeadConsonants(leadBuffer)) {
                        LatinIME.log("shouldUseVietnameseWord 1");
                        return false;
                    }
                    state++;
                }
            }
            if (state == 2) {
                // theo sau là đọc cụm nguyên âm
                if (CharClassifier.isVowel(currentChar)) {
                    vowelBuffer.append(currentChar);
                } else {
                    if (vowelBuffer.length() > 0 && !acceptAll(vowelBuffer)) {
                        LatinIME.log("shouldUseVietnameseWord 2");
                        return false;
                    }
                    state++;
                }
            }
            if (state == 3) {
                // theo sau là đọc cuối
                if (!CharClassifier.isConsonant(currentChar)) {
                    LatinIME.log("shouldUseVietnameseWord 3");
                    return false;
                }
                tailBuffer.append(currentChar);
                LatinIME.log("tamnv: test" + tailBuffer);
            }
        }

        // Still in state 1 means the word has no vowel, which is rejected.
        if (state == 1) {
            LatinIME.log("shouldUseVietnameseWord 4");
            return false;
        }
        // An empty vowel run reaches this check too and is accepted by isValidVowelCluster.
        if (!isValidVowelCluster(vowelBuffer)) {
            LatinIME.log("shouldUseVietnameseWord 5");
            return false;
        }
        if (state == 3 && tailBuffer.length() > 0
                && !isValidTailConsonants(tailBuffer)) {
            LatinIME.log("shouldUseVietnameseWord 6");
            return false;
        }

        // Nếu cụm nguyên âm đúng
        return true;
    }

    public void clearSelection() {
        englishSnapshot.clear();
        selectionIndex = -1;
    }

    public void setClearedLowerAccentPos(int clearedLowerAccentPos) {
        LatinIME.log("HuyPQ :  setClearedLowerAccentPos" + clearedLowerAccentPos);
        this.clearedLowerAccentPos = clearedLowerAccentPos;
    }

    public CharBuffer getVietnameseWord() {
        return vietnameseWord;
    }

    public CharBuffer getOriginalWord() {
        return originalWord;
    }

    public CharBuffer getEnglishWord() {
        return englishWord;
    }

    public int getSelectionIndex() {
        return selectionIndex;
    }

    public void saveEnglishSnapshot() {
        englishSnapshot = englishWord.copy();
    }

    public boolean isVietnameseMode() {
        return vietnameseMode;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * Returns pendingPos once if it is above 0, then sets it to -1. Otherwise it takes the largest
     * of the four accent positions, but prefers lastLowerAccentPos when it is set and smaller:
     * lower 1 and upper 3 give 1, and all -1 give -1.
     */
    public int getAccentPos() {
        int ret;
        if (pendingPos > 0) {
            ret = pendingPos;
            pendingPos = -1;
        } else {
            ret = Math.max(Math.max(lastLowerAccentPos, lastUpperAccentPos),
                    Math.max(clearedLowerAccentPos, clearedUpperAccentPos));
            if (lastLowerAccentPos >= 0 && lastLowerAccentPos < ret) {
                ret = lastLowerAccentPos;
            }
        }
        return ret;
    }

    public int getLastUpperAccentPos() {
        return lastUpperAccentPos;
    }

    public char getLastUpperAccentChar() {
        return lastUpperAccentChar;
    }

    /**
     * Lasts until resetWord.
     */
    public void suppressVietnamese() {
        vietnameseSuppressed = true;
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    /**
     * While the word is empty, returns the pending character and clears it, so a second call
     * returns the empty word; otherwise returns the Vietnamese word.
     */
    @Override
    public String toString() {
        String str;
        if (vietnameseWord.length() == 0 && pendingChar != '\0') {
            str = String.valueOf(pendingChar);
            pendingChar = '\0';
        } else {
            str = vietnameseWord.toString();
        }

        return str;
    }

}
