/*
 * Predicts Vietnamese words from typed or swiped keys by walking a dictionary trie and ranking the
 * words it reaches. startInput must run first: it resets the per-word state, loads the keyboard's
 * keys and the trie root, and runs a compound-word lookup on the word before the cursor. Each
 * getSuggestionsAt call with a letter expands it into its Telex key sequence and feeds that
 * through appendChar, which extends every trie node matched so far and records key positions.
 * refreshSuggestions then filters and ranks through WordRanker, and returns the distinct candidate
 * keys. The '_' key adds no letter but rescores the top candidates against the gesture and points
 * given to setGesture and setGesturePoints; the '-' key runs only the lookup.
 */
package bkav.android.inputmethod.gesture;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.inputmethodservice.Keyboard;

import bkav.android.browser.gesture.Gesture;
import bkav.android.browser.gesture.GesturePoint;
import bkav.android.browser.gesture.GestureRecognizer;
import bkav.android.browser.gesture.GestureStroke;
import bkav.android.browser.gesture.SentenceEntry;
import bkav.android.inputmethod.keyboard.BkavDrawGestureListener;
import bkav.android.sdk.ime.CharBuffer;
import bkav.android.sdk.ime.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WordPredictor
{
    /**
     * Sentence-ending marks: extractWordAtCursor cuts the text after the last of them, and
     * isValidWordPrefix treats text ending in one as the end of a sentence.
     */
    public static final char  punctuationMarks[]   = new char[]
                                                   {
            '.', '!', ':', '?'                    };

    /**
     * Phụ âm đầu
     */
    public static String      initialConsonants[]  = new String[]
                                                   {
            "ngh", "ch", "gh", "gi", "kh", "ng", "nh", "ph", "th", "tr", "qu", "r", "t", "s", "d",
            "đ", "g", "h", "k", "l", "x", "c", "v", "b", "n", "m", "q", "p"
                                                   };

    /**
     * Dấu thanh
     */
    public static String      toneMarks[]         = new String[]
                                                  {
            "f", "s", "j", "r"
                                                  };

    /**
     * Letter pairs searched for in the best scored candidates by refreshSuggestions; the first
     * pair found in array order is the one whose gesture section gets compared. buildGestureFor
     * looks for a following character two places after the pair's start, so each entry is two
     * letters long.
     */
    public static String      diphthongs[]        = new String[]
                                                  {
            "oi", "op", "ui", "iu", "uy", "yt", "tr", "gh",
                                                  };

    /**
     * Lookup results from the previous input, kept by startInput; a word before the cursor found
     * here gets no new lookup in loadLookupWords.
     */
    private List              previousWords       = new ArrayList();

    /**
     * WordCandidate entries for trie nodes that end a word, each holding as its rank the number of
     * letters fed when it was reached.
     */
    private List              candidates;
    /**
     * Every letter fed to the trie, including Telex expansions, so one press of 'a' adds three
     * letters; getSuggestionsAt returns nothing once this reaches 50.
     */
    private StringBuilder     typedLetters;
    private Node              rootNode;
    /**
     * All trie nodes reached during the current word. Nodes are only ever added, so a later letter
     * can extend any earlier match and a word may skip keys that the path passed over.
     */
    private List              matchedNodes;
    private List              suggestions;
    /**
     * Key of the current call; '_' asks for gesture rescoring and '-' for a lookup only.
     */
    private char              currentKey;
    /**
     * One TypedKey per change of key, added by startNewWord and appendChar; the marked entries
     * supply the tone keys used for ranking.
     */
    private List              keyRecords;
    /**
     * Touch position of the current key, copied into each new TypedKey.
     */
    private int               touchX;

    private int               touchY;
    private String            currentWord;
    /**
     * Set by replayTypedWord; while true, suggestions are not capitalized.
     */
    private boolean           prefilled;
    /**
     * True until the first letter of a word, which makes appendChar start at the root through
     * startNewWord instead of extending matchedNodes.
     */
    private boolean           searchingTree;
    /**
     * Set when the text before the cursor is empty or ends in a sentence mark, which makes
     * suggestions capitalized; cleared when a '-' lookup supplies the suggestions.
     */
    private boolean           endOfWord;
    /**
     * Keys as pressed, without Telex expansion; used for the pause-scoring keys, ending-based
     * reranking and cutting out a pair's gesture section.
     */
    private StringBuilder     telexBuffer;
    /**
     * When false, refreshSuggestions keeps candidates that shouldKeepCandidate would drop.
     */
    private boolean           useFilter           = true;
    /**
     * Set by startInput; in this mode suggestions are capitalized whenever prefilled is false.
     */
    private boolean           gestureMode         = false;
    private Keyboard          keyboard;
    /**
     * Keys of the current keyboard; the points built from their positions form the template paths
     * and the centre check in getPauseChars.
     */
    private Keyboard.Key      keys[];
    /**
     * Compound-word lookup results for the word before the cursor; suggestions that begin one of
     * them are moved to the front.
     */
    private List              lookupWords;

    /**
     * Time of the previous letter key, read by recordKeyTiming.
     */
    private long              lastKeyTime;
    /**
     * Time of the last full recalculation; letter keys within 200 ms of it skip
     * refreshSuggestions.
     */
    private long              lastTypeTime;

    /**
     * Drawn gesture that candidates are scored against; buildGestureFor replaces it with a stroke
     * holding only a pair's section.
     */
    private Gesture           gesture;
    /**
     * Replaced with a new recognizer before each scoring and given a single template.
     */
    private GestureRecognizer recognizer;
    private BkavDrawGestureListener drawListener;
    private Path              gesturePath;
    private Canvas            canvas;
    /**
     * Drawn points cut out for one letter pair by buildGestureFor; the first and last of them
     * bracket the template in storeGestureSequence.
     */
    private ArrayList         diphthongPoints         = new ArrayList();
    /**
     * Labelled points of the drawn path from setGesturePoints; buildGestureFor clears this same
     * list object.
     */
    private ArrayList         gestureRecordedPoints     = new ArrayList();
    private WordRanker        sorter;

    private LatinIME          ime;

    /**
     * Only stores the collaborators; the buffers and lists that getSuggestionsAt needs are created
     * by startInput.
     */
    public WordPredictor(LatinIME ime, BkavDrawGestureListener drawListener)
    {
        this.ime = ime;
        recognizer = new GestureRecognizer();
        this.drawListener = drawListener;
    }

    /**
     * Returns the selected text if any; otherwise, with at least two characters before the cursor,
     * the text after the last sentence mark, keeping earlier words of that sentence. For "Hi. xin
     * chao " the text becomes " Hi. xin chao", the last '.' is at 3, and " xin chao" is returned
     * with its leading space. A missing connection or any RuntimeException yields an empty string.
     */
    public static String extractWordAtCursor(LatinIME ime)
    {
        try
        {
            if (ime == null || ime.getCurrentInputConnection() == null)
            {
                return "";
            }

            String word = ime.getCurrentInputConnection().getTextBeforeCursor(255, 0).toString();
            String seletedText = "";
            if (ime.getCurrentInputConnection().getSelectedText(0) != null)
            {
                seletedText = ime.getCurrentInputConnection().getSelectedText(0).toString();
            }

            if (seletedText.length() > 0)
            {
                return seletedText;
            }
            else if (word.length() >= 2)
            {
                word = " ".concat(word).replaceAll("  ", " ");
                if (word.lastIndexOf(' ') == word.length() - 1)
                {
                    word = word.substring(0, word.length() - 1);
                }
                /**
                 * Khong tra goi y tai vi tri trong mang xoa hoac dau cau
                 */
                int lastMarkPos = -1;
                for (char punct : punctuationMarks)
                {
                    int markPos = word.lastIndexOf(Character.toString(punct));
                    // lastMarkPos ends as the position of the last mark in the text.
                    if (markPos > lastMarkPos)
                    {
                        lastMarkPos = markPos;
                    }

                }
                if ((lastMarkPos != -1))
                {
                    return word.substring(lastMarkPos + 1);
                }

                return word;
            }
            else
            {
                return "";
            }
        }
        catch (RuntimeException e)
        {
            return "";
        }
    }

    /**
     * Rebuilds a node's word by prepending labels while walking up through parents, leaving out
     * the root's label. For root, c, h, o, the call on the o node builds "o", then "ho", then
     * "cho" and returns it on reaching the root.
     */
    public static String buildPrefix(Node node, String lookingPrefix)
    {
        String prefix = lookingPrefix;
        if (node.parent != null)
        {
            String newPrefix = new StringBuilder(String.valueOf(node.label)).append(prefix)
                    .toString();
            return buildPrefix(node.parent, newPrefix);
        }

        return prefix;
    }

    /**
     * Lay danh sach cac tu ton tai trong Tu dien
     */
    public static List findCompoundWords(String prefix, Node prefixNode, LatinIME ime)
    {
        List listTuGhep = new ArrayList();
        new CharConverter();
        // The prefix is converted by CharConverter before the trie lookup, and an empty converted
        // prefix skips the lookup.
        prefix = CharConverter.convert(prefix);
        if (prefix.length() > 0)
        {
            // Any RuntimeException from the lookup leaves the empty list as the result.
            try
            {
                Node lookUpNode = Node.getNodeEnd(prefix, prefixNode, "");
                listTuGhep = lookUpNode.getListWord(false);
            }
            catch (RuntimeException e)
            {

            }
            LatinIME.log("listTuGhep:" + listTuGhep);
        }

        return listTuGhep;
    }

    /**
     * Stable partition: each suggestion that some entry of prefixMatches begins with, ignoring
     * case, goes first, and the rest follow, each group in its original order. With original [an,
     * ban, bang] and prefixMatches [bang], "ban" and "bang" match at index 0 and "an" only at 1,
     * so the result is [ban, bang, an].
     */
    public static List mergeWithPrefixMatches(List original, List prefixMatches,
            boolean removeFirstWord)
    {
        List trimmed = new ArrayList();
        List nonPrefixes = new ArrayList();
        int i = 0;
        for (Iterator iterator = original.iterator(); iterator.hasNext();)
        {
            String suggestion = (String) iterator.next();
            i++;
            boolean isPrefix = false;
            if ((i > 0) || (removeFirstWord))
            {
                for (Iterator matchIterator = prefixMatches.iterator(); matchIterator.hasNext();)
                {
                    String match = (String) matchIterator.next();
                    if (match.toLowerCase().indexOf(suggestion.toLowerCase()) == 0)
                    {
                        isPrefix = true;
                        break;
                    }

                }
            }
            else
            {
                isPrefix = true;
            }

            if (isPrefix)
            {
                trimmed.add(suggestion);
            }
            else
            {
                nonPrefixes.add(suggestion);
            }
        }
        for (String loopWord : (List<String>) nonPrefixes)
            trimmed.add(loopWord);
        return trimmed;
    }

    private void debugLog(List list, String title)
    {
    }

    /**
     * Returns true when the point lies closer than 12.5 to the infinite line through the two line
     * points. |dy(px - x1) - dx(py - y1)| divided by the segment length is that distance: for a
     * line from (0,0) to (10,0) and the point (5,12) it is 120 / 10 = 12, so true. When both line
     * points coincide, 0 / 0 gives NaN and the result is false.
     */
    private boolean isPointNearLine(float linePoint1x, float linePoint1y, float linePoint2x,
            float linePoint2y, float pointX, float pointY)
    {
        float dy = linePoint2y - linePoint1y;

        float dx = linePoint2x - linePoint1x;

        // Distance from the point to the line through the two line points
        float cross = dy * pointX - dx * pointY - dy * linePoint1x + dx * linePoint1y;
        float dodai = (cross < 0.0F ? cross * -1.0F : cross) / (float) Math.sqrt(dx * dx + dy * dy);
        LatinIME.log("DevX dodai:" + dodai);
        if (dodai < 12.5F)
        {
            LatinIME.log("DevX dodai-------------:" + dodai);
            return true;
        }

        return false;
    }

    /**
     * Keeps a candidate reached within the last letter fed (rank at least length minus one), and
     * every candidate once three or more letters have been fed.
     */
    private boolean shouldKeepCandidate(WordCandidate item)
    {
        int del = typedLetters.length() - item.getRank();
        return (del < 2) || (typedLetters.length() >= 3);
    }

    /**
     * Checks whether the prefix is already a candidate; for a repeated a, o or
     * e the candidate's rank is moved to the current length
     */
    private boolean matchAndApplyVowel(String prefix, char letter)
    {
        // Only prefixes that end a word become candidates, so any other prefix returns false here.
        for (WordCandidate loopCandidate : (List<WordCandidate>) candidates)
        {
            if (loopCandidate.getText().equals(prefix))
            {
                // A repeated a, o or e within fewer than three letters of the candidate's rank
                // moves its rank to the current length, which keeps it inside the filter window;
                // either way the prefix counts as present and appendChar does not add the node
                // again.
                if (((letter == 'a') || (letter == 'o') || (letter == 'e'))
                        && (typedLetters.length() - loopCandidate.getRank() < 3))
                {
                    loopCandidate.setRank(typedLetters.length());
                    return true;
                }
                return true;
            }

        }
        return false;
    }

    /**
     * When currentWord is exactly one of the initial consonants, feeds its letters through
     * getSuggestions so the walk starts from them, then sets prefilled. 'đ' is fed as 'd', which
     * expandTelexChar turns into 'd', 'd'.
     */
    private void replayTypedWord()
    {
        for (String consonant : initialConsonants)
        {
            if (currentWord.equals(consonant))
            {
                int length = currentWord.length();
                for (int j = 0; j < length; j++)
                {
                    if (currentWord.charAt(j) == 'đ')
                    {
                        getSuggestions('d');
                    }
                    else
                    {
                        getSuggestions(currentWord.charAt(j));
                    }
                }
                prefilled = true;
                return;
            }
        }
    }

    /**
     * Expands a key into its Telex key sequence
     * 
     * @param k
     */
    private void expandTelexChar(char k)
    {
        // Feeds every Telex spelling path for the letter: 'o' as o, w, o reaches "o", "ow" and
        // "oo", 'a' and 'u' likewise, while 'e' and 'd' are doubled. Because appendChar extends
        // all matched nodes, a word may use any subset of these letters.
        if (k == 'o')
        {
            appendChar('o');
            appendChar('w');
            appendChar('o');
        }
        else if (k == 'e')
        {
            appendChar('e');
            appendChar('e');
        }
        else if (k == 'a')
        {
            appendChar('a');
            appendChar('w');
            appendChar('a');
        }
        else if (k == 'd')
        {
            appendChar('d');
            appendChar('d');
        }
        else if (k == 'u')
        {
            appendChar('u');
            appendChar('w');
            appendChar('u');
        }
        else
        {
            appendChar(k);
        }
    }

    /**
     * Cuts the drawn points for one letter pair out of gestureRecordedPoints into diphthongPoints
     * and makes gesture a single stroke of them; nothing changes when telexBuffer does not contain
     * the pair.
     */
    private void buildGestureFor(String diphthong)
    {
        char first = ' ';
        char lastChar = ' ';
        gesture = new Gesture();
        String chuoidi = "";
        chuoidi = telexBuffer.toString();
        if (chuoidi.indexOf(diphthong) != -1)
        {

            // first becomes the key pressed before the pair and lastChar the one after it; each
            // stays ' ' when the pair sits at that edge of the buffer.
            if ((chuoidi.indexOf(diphthong) > 0))
            {
                first = chuoidi.substring(chuoidi.indexOf(diphthong) - 1).charAt(0);
            }
            if ((chuoidi.length() > (chuoidi.indexOf(diphthong) + 2)))
            {
                lastChar = chuoidi.substring(chuoidi.indexOf(diphthong) + diphthong.length())
                        .charAt(0);
            }
            LatinIME.log("DevX: chuoidi: " + chuoidi + " first:" + first + " lastChar:" + lastChar);

            boolean checkChar = false;
            boolean stroke = false;
            // Tra lai tap cac diem nam ve duoc
            List la = gestureRecordedPoints;

            diphthongPoints = new ArrayList(100);

            int i = 0;
            Iterator iterator = la.iterator();
            // Collection starts at a point on the pair's first key after a point labelled first,
            // so nothing is collected if no point has that label. It stops once a point on the
            // pair's last key has been taken and a later point's label differs from lastChar. With
            // first 'x', pair "oi", lastChar 'y' and labels x x o o i i y, the points o o i are
            // kept.
            while (iterator.hasNext())
            {
                GesturePoint p = (GesturePoint) iterator.next();
                if ((i == 0 && p.label == first))
                {
                    checkChar = false;
                    stroke = true;
                }
                if ((i != 0 && p.label != lastChar))
                {
                    checkChar = false;
                }

                if (stroke && p.label == diphthong.charAt(0))
                {
                    checkChar = true;
                    stroke = false;
                }

                if (checkChar)
                {
                    diphthongPoints.add(p);
                    if (p.label == diphthong.charAt(diphthong.length() - 1))
                    {
                        i = 1;
                    }
                }

            }

            // A stroke is added only with more than two points; with fewer, gesture stays empty.
            gesture = new Gesture();
            if (diphthongPoints != null && diphthongPoints.size() > 2)
            {
                gesture.addStroke(new GestureStroke(diphthongPoints));
            }
            // Clearing the shared list means later calls see no recorded points until
            // setGesturePoints is called again.
            gestureRecordedPoints.clear();
        }
    }

    /**
     * Stores the time since the previous letter key on the last key record, which still belongs to
     * the previous key because appendChar adds the new record afterwards. The size check means the
     * first record never gets a time.
     */
    private void recordKeyTiming()
    {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastKeyTime;
        if (keyRecords.size() > 1)
            ((TypedKey) keyRecords.get(keyRecords.size() - 1)).setTimeSpent(deltaTime);
        lastKeyTime = currentTime;
    }

    private void startNewWord(char firstChar)
    {
        // Cleared so later letters extend matchedNodes instead of coming back here.
        searchingTree = false;
        // Only the first root child whose label matches is followed; a word end there is a
        // one-letter candidate.
        for (Node node : rootNode.childNodes)
        {
            // If no root child has this label, matchedNodes stays empty and the word yields no
            // candidates.
            if (node.label == firstChar)
            {
                matchedNodes.add(node);
                if (node.point > -1)
                {
                    String word = buildPrefix(node, "");
                    WordCandidate c = new WordCandidate(word);
                    c.setCount(node.point);
                    c.setRank(typedLetters.length());
                    c.computeKey();
                    candidates.add(c);
                }
                break;
            }
        }

        // The first key's record is always marked, so collectToneMarks starts with it.
        TypedKey entry = new TypedKey(touchX, touchY);
        entry.setMarked(true);
        entry.setTone(currentKey);
        keyRecords.add(entry);
    }

    /**
     * Registers the key path of the word between the first and last recorded
     * points of the diphthong gesture
     */
    private void storeGestureSequence(String word)
    {
        // The template runs from the first cut point, through a point on each letter's key at 100
        // ms steps, to the last cut point; letters with no key whose first code matches add
        // nothing.
        ArrayList points = new ArrayList(100);
        points.add(diphthongPoints.get(0));
        int yCoor = 0;
        int xCoor = 0;
        long time = 0l;
        int count = 0;

        for (int i = 0; i < word.length(); i++)
        {
            for (Keyboard.Key k : this.keys)
            {
                if ((char) k.codes[0] == word.charAt(i))
                {
                    // Keys whose top is above 40 get a point height/1.3 below the top, the others
                    // height/1.5: a key at y 0 with height 60 gives 46, and one at y 60 with
                    // height 60 gives 100.
                    if (k.y < 40)
                    {
                        xCoor = k.x + (k.width / 2);

                        yCoor = k.y + (int) (k.height / 1.3);

                        time = System.currentTimeMillis() + count * 100;
                        points.add(new GesturePoint(xCoor, yCoor, time));
                        count++;
                        break;

                    }
                    else
                    {
                        xCoor = k.x + (k.width / 2);

                        yCoor = k.y + (int) (k.height / 1.5);

                        time = System.currentTimeMillis() + count * 100;
                        points.add(new GesturePoint(xCoor, yCoor, time));
                        count++;
                        break;
                    }

                }
            }
        }

        points.add(diphthongPoints.get(diphthongPoints.size() - 1));
        Gesture keyGesture = new Gesture();

        keyGesture.addStroke(new GestureStroke(points));
        // Registered under the pair text on the recognizer that matchesGesture has just created.
        recognizer.addGesture(word, keyGesture);
    }

    /**
     * Tính điểm và lọc danh sách gợi ý trước khi đưa ra cho người dùng
     */
    private void refreshSuggestions()
    {
        List filtered = new ArrayList();
        List sortedList = null;
        int i = 0;
        while (i < this.candidates.size())
        {
            WordCandidate item = (WordCandidate) this.candidates.get(i);
            if (shouldKeepCandidate(item) || !useFilter)
                filtered.add(this.candidates.get(i));
            i++;
        }
        debugLog(filtered, "listitem");
        sortedList = sorter.sortByCount(filtered);
        debugLog(sortedList, "sortByPoint");
        // Tone keys are the characters of the marked records followed by the current key.
        CharBuffer toneKeys = collectToneMarks();
        if (currentKey != '_')
            toneKeys.append(currentKey);
        else
        {
            // Pause scoring uses the last two Telex keys, or as many as the buffer holds.
            if (telexBuffer.length() > 1)
                toneKeys.append(telexBuffer.charAt(telexBuffer.length() - 2));
            if (telexBuffer.length() > 0)
                toneKeys.append(telexBuffer.charAt(telexBuffer.length() - 1));
        }
        // Pause keys come from the drawn points and are only computed on '_'.
        CharBuffer pauseChars = new CharBuffer();
        if (currentKey == '_')
            pauseChars = getPauseChars();
        List sortOrDelByDinh = sorter.rerankByTwoDictionaries(sortedList, toneKeys, pauseChars);
        debugLog(sortOrDelByDinh, "sortOrDelByDinh");
        // At most 15 candidates go on to gesture scoring.
        while (sortOrDelByDinh.size() > 15)
            sortOrDelByDinh.remove(15);
        debugLog(sortOrDelByDinh, "newList");
        if (currentKey == '_')
        {
            // Only the first min(10, list size) candidates are scored; with one or none, the
            // gesture steps are skipped.
            int countWord = 10;
            int size = 0;
            if (countWord > sortOrDelByDinh.size())
                size = sortOrDelByDinh.size();
            else
                size = countWord;
            if (size > 1)
            {
                boolean checkDo = false;
                boolean found = false;
                gesturePath = new Path();
                canvas = new Canvas();
                // Each distance comes from scoreGesture, which gives 0 when there is no gesture.
                for (int j = 0; j < size; j++)
                {
                    ((WordCandidate) sortOrDelByDinh.get(j)).setDistance(scoreGesture(((WordCandidate) sortOrDelByDinh
                            .get(j)).getText()));
                }
                // Reorders by gesture distance, then rerankByEnding with the raw Telex keys, then
                // rerankByDistance with the pause keys.
                List sortbyScore = sorter.sortByDistance(sortOrDelByDinh);
                debugLog(sortbyScore, "sortbyScore");
                List sortbyTelex = sorter.rerankByEnding(sortbyScore, telexBuffer.toString());
                debugLog(sortbyTelex, "sortbyTelex: " + sortbyTelex);
                sortOrDelByDinh = sorter.rerankByDistance(sortbyTelex, pauseChars);
                debugLog(sortOrDelByDinh, "sortByDinhTime");
                // Stops at the first scored candidate that contains one of the listed pairs
                for (int m = 0; m < size && !found
                        && ((WordCandidate) sortOrDelByDinh.get(m)).getDistance() != 0.0; m++)
                {
                    for (int n = 0; n < diphthongs.length; n++)
                    {
                        if ((((WordCandidate) sortOrDelByDinh.get(m)).getText()).indexOf(diphthongs[n]) != -1)
                        {
                            // The pair's section is only cut when more than two points were
                            // recorded, but found is set either way, so at most one candidate is
                            // checked.
                            if (gestureRecordedPoints != null && gestureRecordedPoints.size() > 2)
                            {
                                buildGestureFor(diphthongs[n]);
                                // matchesGesture can be true only for the top candidate, index 0,
                                // whose pair section scores above 0.003.
                                checkDo = matchesGesture(
                                        ((WordCandidate) sortOrDelByDinh.get(m)).getText(),
                                        diphthongs[n], m);
                            }
                            found = true;
                            break;
                        }
                    }
                }
                // On a match, the first of the top min(size, 5) entries with a shorter key than
                // the top candidate swaps places with it.
                if (checkDo)
                {
                    WordCandidate temp = (WordCandidate) sortOrDelByDinh.get(0);
                    for (int s = 0; s < size; s++)
                    {
                        if (((WordCandidate) sortOrDelByDinh.get(s)).getKey().length() < temp
                                .getKey().length() && (s < 5))
                        {
                            sortOrDelByDinh.set(0, sortOrDelByDinh.get(s));
                            sortOrDelByDinh.set(s, temp);
                            break;
                        }
                    }
                }
                // When no "uw" was typed, a top word spelled with "uwu" or "uu" trades places with
                // the second entry, which exists because size is above 1.
                if ((telexBuffer.toString().indexOf("uw") == -1)
                        && ((((WordCandidate) sortOrDelByDinh.get(0)).getText().indexOf("uwu") != -1) || (((WordCandidate) sortOrDelByDinh
                                .get(0)).getText().indexOf("uu") != -1)))
                {
                    WordCandidate temp1 = (WordCandidate) sortOrDelByDinh.get(0);
                    sortOrDelByDinh.set(0, sortOrDelByDinh.get(1));
                    sortOrDelByDinh.set(1, temp1);
                }
            }
        }

        debugLog(sortOrDelByDinh, "-------------");
        while (sortOrDelByDinh.size() > 17)
        {
            sortOrDelByDinh.remove(17);
        }
        // Several candidates can share a key, so only the first of each key is kept, in ranked
        // order.
        this.suggestions = new ArrayList();
        Iterator iterator = sortOrDelByDinh.iterator();
        while (iterator.hasNext())
        {
            WordCandidate candidate = (WordCandidate) iterator.next();
            String word = candidate.getKey();
            if (!this.suggestions.contains(word))
                this.suggestions.add(word);
        }
    }

    /**
     * Dùng duyệt cây
     * 
     * @param c
     */
    private void appendChar(char c)
    {
        boolean isContinue;
        typedLetters.append(c);
        if (!searchingTree)
        {
            // The size is read on every pass, so nodes added in this call are extended by the same
            // letter too, and one call can descend through a run of that letter.
            for (int i = 0; i < matchedNodes.size(); i++)
            {
                Node parentNode = (Node) matchedNodes.get(i);
                for (Node childNode : parentNode.childNodes)
                {
                    // Only the first child with this label is followed.
                    if (childNode.label == c)
                    {
                        String prefix = buildPrefix(childNode, "");
                        isContinue = matchAndApplyVowel(prefix, c);
                        if (!isContinue)
                        {
                            matchedNodes.add(childNode);
                            if (childNode.point > -1)
                            {
                                WordCandidate item = new WordCandidate(prefix);
                                item.setCount(childNode.point);
                                item.setRank(typedLetters.length());
                                item.computeKey();
                                candidates.add(item);
                            }
                        }
                        break;
                    }
                }
            }
            // A record is added only when the key changes, so the letters from one Telex expansion
            // share one record and a key pressed twice in a row adds one; each new record lets
            // checkWordBoundary test for a turn.
            if (((TypedKey) keyRecords.get(keyRecords.size() - 1)).getTone() != currentKey)
            {
                TypedKey entry = new TypedKey(touchX, touchY);
                entry.setTone(currentKey);
                keyRecords.add(entry);
                checkWordBoundary();
            }
        }
        else
        {
            // The first letter after startInput starts the walk at the root.
            startNewWord(c);
        }
    }

    /**
     * Registers the key path of the word, skipping repeated keys and Telex w
     * marks that were not typed
     */
    private void recordTypedGesture(String word)
    {
        ArrayList points = new ArrayList(100);
        int yCoor = 0;
        int xCoor = 0;
        long time = 0l;
        int count = 0;
        boolean isContinue = false;
        for (int i = 0; i < word.length(); i++)
        {
            isContinue = true;
            // A letter equal to the one before maps to the same key and adds no point, so "ee"
            // gives one point.
            if (i > 0 && word.charAt(i) == word.charAt(i - 1))
                isContinue = false;
            // A 'w' after u, o or a is skipped unless telexBuffer contains that vowel followed by
            // 'w'; for "cow" typed without "ow", only the c and o keys give points.
            if (i > 0
                    && word.charAt(i) == 'w'
                    && ((word.charAt(i - 1) == 'u' && (telexBuffer.toString().indexOf("uw") == -1))
                            || (word.charAt(i - 1) == 'o' && (telexBuffer.toString().indexOf("ow") == -1)) || (word
                            .charAt(i - 1) == 'a' && (telexBuffer.toString().indexOf("aw") == -1))))
            {
                isContinue = false;
            }

            if (isContinue)
            {
                for (Keyboard.Key k : this.keys)
                {
                    if ((char) k.codes[0] == word.charAt(i))
                    {
                        // Same point placement as in storeGestureSequence.
                        if (k.y < 40)
                        {
                            xCoor = k.x + (k.width / 2);

                            yCoor = k.y + (int) (k.height / 1.3);

                            time = System.currentTimeMillis() + count * 100;
                            points.add(new GesturePoint(xCoor, yCoor, time));
                            count++;
                            break;

                        }
                        else
                        {
                            xCoor = k.x + (k.width / 2);

                            yCoor = k.y + (int) (k.height / 1.5);

                            time = System.currentTimeMillis() + count * 100;
                            points.add(new GesturePoint(xCoor, yCoor, time));
                            count++;
                            break;
                        }

                    }
                }
            }
        }
        Paint mGesturePaint = new Paint();

        mGesturePaint.setDither(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeJoin(Paint.Join.ROUND);
        mGesturePaint.setStrokeCap(Paint.Cap.ROUND);
        mGesturePaint.setStrokeWidth(10);
        if (gesturePath != null)
        {

        }
        // Registered under the word itself on the new recognizer that scoreGesture has just
        // created.
        Gesture keyGesture = new Gesture();

        keyGesture.addStroke(new GestureStroke(points));
        recognizer.addGesture(word, keyGesture);
    }

    /**
     * Collects the keys where the drawn path turned sharply and stayed longer
     * than the weighted average time
     */
    private CharBuffer getPauseChars()
    {
        CharBuffer pauseChar = new CharBuffer();
        GesturePoint prevPoint = null;
        List nearCentreKeys = new ArrayList();
        char prevChar = ' ';
        ArrayList record = new ArrayList();
        long startPauseTime = 0;
        long durtotal = 0;
        int count = 0;
        long supdur = 0;
        boolean matchSharpTurn = false;
        // Each run of points with the same label is one key visit, timed from its first point to
        // the first point of the next label, so the last visit is never timed.
        for (GesturePoint pt : (ArrayList<GesturePoint>) gestureRecordedPoints)
        {
            if (prevChar != pt.label)
            {
                if (prevChar != ' ')
                {
                    long dur = pt.timestamp - startPauseTime;

                    // Visits with no elapsed time are not counted.
                    if (dur > 0)
                    {
                        record.add("" + prevChar + ":" + dur);

                        durtotal = durtotal + dur;
                        count++;
                        if (matchSharpTurn)
                            nearCentreKeys.add("" + prevChar);

                        if (supdur < dur)
                            supdur = dur;

                    }
                }

                matchSharpTurn = false;
                prevChar = pt.label;
                startPauseTime = pt.timestamp;

            }
            // Segments from the previous point to this one are tested until one passes within 12.5
            // of the visited key's point at height/1.5 below its top, which flags the key as
            // passed near its centre.
            if (prevPoint != null && prevChar != ' ' && !matchSharpTurn)
            {
                for (Keyboard.Key k : keys)
                {
                    if ((char) k.codes[0] == prevChar)
                    {
                        LatinIME.log("DevX dodai:" + prevChar + " " + prevPoint.x + ","
                                + prevPoint.y + " - " + pt.x + "," + pt.y + "---"
                                + (k.x + (k.width / 2)) + ","
                                + (k.y + (int) (k.height / 1.5)));
                        matchSharpTurn = isPointNearLine(prevPoint.x, prevPoint.y, pt.x, pt.y,
                                (k.x + (k.width / 2)), (k.y + (int) (k.height / 1.5)));

                        break;
                    }
                }

            }
            prevPoint = pt;
        }
        // The threshold is the mean visit time scaled by 1 + 0.03 per visit: durations 100, 200
        // and 300 give a mean of 200, a factor of 1.09 and a threshold of 218, so only the 300
        // visit can qualify.
        float tb = 1.0F + 0.03F * count;
        float tbBig = durtotal * tb / count;
        for (Iterator iterator = record.iterator(); iterator.hasNext();)
        {
            String s = (String) iterator.next();
            // A visit qualifies if its character was flagged near the centre on any visit and it
            // outlasts the threshold, so one character may be appended more than once.
            if (nearCentreKeys.contains("" + s.charAt(0))
                    && Integer.parseInt(s.split(":")[1]) > tbBig)
            {
                pauseChar.append(s.charAt(0));

            }

        }

        return pauseChar;
    }

    /**
     * Check word
     * 
     * @param word
     * @return
     */
    private boolean isValidWordPrefix(String word)
    {
        boolean isKt = false;
        // Empty text, or text ending in a sentence mark, sets endOfWord and returns false;
        // otherwise the dictionary check decides.
        if (word.length() >= 1)
        {
            for (char punct : punctuationMarks)
            {
                if (word.lastIndexOf(Character.toString(punct)) == word.length() - 1)
                {
                    endOfWord = true;
                    return isKt;
                }
            }
            return Node.isWordVn(word.toLowerCase(), LatinIME.dictionaryRoot);
        }
        endOfWord = true;
        return isKt;
    }

    /**
     * Returns the characters of the marked records in order: the first key, then each key marked
     * by checkWordBoundary.
     */
    private CharBuffer collectToneMarks()
    {
        CharBuffer tones = new CharBuffer();
        Iterator iterator = keyRecords.iterator();
        while (iterator.hasNext())
        {
            TypedKey key = (TypedKey) iterator.next();
            if (key.isMarked())
                tones.append(key.getTone());
        }
        return tones;
    }

    /**
     * Looks up compound words for the word before the cursor unless it was among the previous
     * input's results or fails isValidWordPrefix. Only a '-' key hands a non-empty result to
     * suggestions and clears endOfWord; the failing branch sets suggestions to the new empty list.
     */
    private void loadLookupWords()
    {
        lookupWords = new ArrayList();
        String word = getWordBeforeCursor().toLowerCase();
        if ((!previousWords.contains(word)) && isValidWordPrefix(word))
        {
            // search
            lookupWords = findCompoundWords(word, rootNode, ime);
            if (lookupWords != null && lookupWords.size() > 0 && currentKey == '-')
            {
                suggestions = lookupWords;
                endOfWord = false;
            }
        }
        else
        {
            suggestions = lookupWords;
        }
    }

    /**
     * Replaces entries in the suggestions list itself, which after a '-' lookup is the lookupWords
     * list.
     */
    private void capitalizeSuggestions()
    {
        for (int i = 0; i < suggestions.size(); i++)
        {
            String s = (String) suggestions.get(i);
            String c = Character.toString(s.charAt(0)).toUpperCase();
            s = c + s.substring(1);
            suggestions.set(i, s);
        }

    }

    /**
     * Marks the second-to-last key when the path turns sharply at it
     */
    private void checkWordBoundary()
    {
        if (keyRecords.size() >= 3)
        {
            TypedKey lastMarkedKey = null;
            // lastMarkedKey is the latest marked key, which may itself be one of the last two
            // records.
            for (int i = keyRecords.size() - 1; i >= 0; i--)
            {
                if (((TypedKey) keyRecords.get(i)).isMarked())
                {
                    lastMarkedKey = (TypedKey) keyRecords.get(i);
                    break;
                }
            }
            TypedKey lastKey = (TypedKey) keyRecords.get(keyRecords.size() - 1);
            TypedKey secondLastKey = (TypedKey) keyRecords.get(keyRecords.size() - 2);
            TypedKey thirdLastKey = (TypedKey) keyRecords.get(keyRecords.size() - 3);
            // The angle test runs from the latest marked key through the second-last record to the
            // last; a sharp turn marks the second-last, so its character becomes a tone key.
            if ((lastMarkedKey != null)
                    && new PointAngleChecker(lastMarkedKey, secondLastKey, lastKey).isSharpTurn())
            {
                ((TypedKey) keyRecords.get(keyRecords.size() - 2)).setMarked(true);
            }
        }
    }

    /**
     * Returns the selection if any; otherwise the last space-separated word in up to 255
     * characters before the cursor, ignoring one trailing space, so "xin chao " gives "chao".
     * Fewer than two characters, a missing connection or a RuntimeException give an empty string.
     */
    private String getWordBeforeCursor()
    {
        try
        {
            if (ime == null || ime.getCurrentInputConnection() == null)
            {
                return "";
            }

            String word = ime.getCurrentInputConnection().getTextBeforeCursor(255, 0).toString();
            String seletedText = "";
            if (ime.getCurrentInputConnection().getSelectedText(0) != null)
            {
                seletedText = ime.getCurrentInputConnection().getSelectedText(0).toString();
            }

            if (seletedText.length() > 0)
            {
                return seletedText;
            }
            else if (word.length() >= 2)
            {
                word = " ".concat(word).replaceAll("  ", " ");
                if (word.lastIndexOf(' ') == word.length() - 1)
                {
                    word = word.substring(0, word.length() - 1);
                }
                return word.substring(word.lastIndexOf(' ') + 1);
            }
            else
            {
                return "";
            }
        }
        catch (RuntimeException e)
        {
            return "";
        }
    }

    /**
     * Scores the word's key path against the drawn gesture
     */
    public double scoreGesture(String word)
    {
        double distance = 0d;
        if (gesture != null)
        {
            // A new recognizer gets only this word's template; with no gesture or no entries the
            // score stays 0, which refreshSuggestions treats as unscored.
            recognizer = new GestureRecognizer();
            recordTypedGesture(word);
            ArrayList list = recognizer.recognize(gesture);

            if (list.size() > 0)
            {
                distance = ((SentenceEntry) list.get(0)).score;
            }
        }
        return distance;
    }

    /**
     * Tra goi y directly
     */
    public List getSuggestions(char key)
    {
        return getSuggestionsAt(key, 0, 0);
    }

    /**
     * Tra danh sach goi y
     * 
     * @param key
     * @param xCoor
     * @param yCoor
     * @return
     */
    public List getSuggestionsAt(char key, int xCoor, int yCoor)
    {
        // check nhập liên tục > 50 đoạn
        if (typedLetters.length() >= 50)
        {
            this.suggestions = new ArrayList();
            return this.suggestions;
        }
        this.currentKey = key;
        this.touchX = xCoor;
        this.touchY = yCoor;
        boolean isRecalculate = true;
        // A letter within 200 ms of the last recalculation is still fed to the trie but not
        // ranked, and the previous list is returned; '_' always recalculates and restarts the
        // window.
        if ((System.currentTimeMillis() - this.lastTypeTime < 200L) && (key != '_'))
        {
            isRecalculate = false;
        }
        else
        {
            this.lastTypeTime = System.currentTimeMillis();
        }
        // Without a dictionary, the list holds one empty string.
        if (rootNode == null)
        {
            this.suggestions = new ArrayList();
            this.suggestions.add("");
            return this.suggestions;
        }
        if ((key == '-'))
        {
            loadLookupWords();
        }
        else
        {
            // '_' feeds no letter and only rescores with the gesture.
            if (key != '_')
            {
                recordKeyTiming();
                expandTelexChar(key);
                telexBuffer.append(key);
            }
            if (isRecalculate)
            {
                this.refreshSuggestions();
                // Suggestions that begin a lookup result move to the front.
                this.suggestions = mergeWithPrefixMatches(this.suggestions, this.lookupWords, false);
            }
            // A '_' call that found nothing, with more than two letters fed, retries with the
            // filter off; it stays off until startInput.
            if ((key == '_') && (this.suggestions.size() < 1) && (typedLetters.length() > 2))
            {
                this.useFilter = false;
                refreshSuggestions();
                this.suggestions = mergeWithPrefixMatches(this.suggestions, this.lookupWords, false);
            }
        }

        // hiển thị các từ đề xuất viết hoa chữ đầu
        if (!prefilled && (endOfWord || gestureMode))
            capitalizeSuggestions();
        return this.suggestions;

    }

    /**
     * Gán cử chỉ ký tự
     */
    public void setGesture(Gesture gesture)
    {
        // The gesture that scoreGesture compares against; buildGestureFor may replace it during
        // rescoring.
        this.gesture = gesture;
    }

    /**
     * Tap hop cac diem tra ve khi nguoi dung ve tren ban phim
     * 
     * @param points
     */
    public void setGesturePoints(ArrayList points)
    {
        // Stores the list itself, which getPauseChars and buildGestureFor read and buildGestureFor
        // clears.
        this.gestureRecordedPoints = points;
    }

    /**
     * Must run before each word: it rebuilds the buffers, candidate lists and key records, reloads
     * the keys from the current input view, and restarts the trie walk at the root.
     */
    public void startInput(boolean gesture)
    {
        this.gestureMode = gesture;
        this.keyboard = this.ime.keyboardSwitcher.getInputView().getKeyboard();

        List keyList = this.keyboard.getKeys();
        this.keys = (Keyboard.Key[]) keyList.toArray(new Keyboard.Key[keyList.size()]);

        this.gesture = null;
        this.typedLetters = new StringBuilder();
        this.telexBuffer = new StringBuilder();

        this.candidates = new ArrayList();
        this.matchedNodes = new ArrayList();
        this.rootNode = LatinIME.dictionaryRoot;

        this.suggestions = new ArrayList();

        // The previous lookup results move to previousWords before lookupWords is reset, so
        // loadLookupWords skips words found there.
        if ((this.lookupWords != null) && (this.lookupWords.size() > 0))
            this.previousWords = this.lookupWords;
        this.lookupWords = new ArrayList();
        this.searchingTree = true;
        this.endOfWord = false;
        this.useFilter = true;

        sorter = new WordRanker();
        this.keyRecords = new ArrayList();
        this.currentWord = "";
        this.prefilled = false;
        this.lastKeyTime = System.currentTimeMillis();
        this.lastTypeTime = 0L;

        if (currentWord.length() > 0)
            replayTypedWord();
        // currentKey still holds the previous input's last key, or '\0' before any, so suggestions
        // take the lookup result only if that key was '-'.
        loadLookupWords();

        drawListener.setDrawPoint(false);
    }

    /**
     * Whether the current word was replayed from an initial consonant
     */
    public boolean isPrefilled()
    {
        return this.prefilled;
    }

    /**
     * Compares the diphthong's key path with the gesture cut out for it
     */
    public boolean matchesGesture(String word, String diphthong, int index)
    {
        if ((this.gesture != null) && (diphthongPoints.size() >= 2))
        {
            recognizer = new GestureRecognizer();
            try
            {
                // Registers the pair's template, bracketed by the cut points, on a new recognizer,
                // then scores the cut gesture against it.
                storeGestureSequence(diphthong);
                ArrayList predictions = recognizer.recognize(gesture);
                if (predictions.size() > 0)
                {
                    LatinIME.log("distanchar " + ((SentenceEntry) predictions.get(0)).score);
                    // A match needs a score above 0.003 at index 0; any RuntimeException counts as
                    // no match.
                    if ((((SentenceEntry) predictions.get(0)).score > 0.003F) && (index == 0))
                        return true;
                }
            }
            catch (RuntimeException e)
            {
            }
            return false;
        }
        return false;
    }

}
