package bkav.android.inputmethod.gesture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.gesture.GestureOverlayView;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import bkav.android.inputmethod.keyboard.CursorView;
import bkav.android.inputmethod.keyboard.GestureInputHandler;
import bkav.android.inputmethod.keyboard.ImeHolder;
import bkav.android.inputmethod.keyboard.KeyboardActionListener;
import bkav.android.inputmethod.keyboard.LatinKeyboardView;
import bkav.android.inputmethod.keyboard.SuggestionBar;
import bkav.android.inputmethod.keyboard.ThemedLatinKeyboard;
import bkav.android.inputmethod.keyboard.WordDictionary;
import bkav.android.sdk.ime.InputHandler;
import bkav.android.sdk.ime.Node;
import bkav.android.sdk.ime.NullKeyMap;
import bkav.android.sdk.ime.SuggestionManager;
import bkav.android.sdk.ime.TelexKeyMap;
import bkav.android.sdk.ime.VniKeyMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The input method Android starts: it builds the keyboard, the suggestion strip, the gesture
 * overlay and the cursor pad, and hands every key to the {@link SuggestionManager}.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener, InputHandler {
    private static final String TAG = "LatinIME";
    public static final int KEYCODE_SETTINGS = -100;
    public static final int KEYCODE_SETTINGS_LONGPRESS = -101;
    private static final int KEYCODE_CURSOR_TOGGLE = -104;

    private static LatinIME sInstance;

    public static Node dictionaryRoot;
    public static String lineMarker = "\n";
    public static boolean sAddSpace = false;
    public static boolean sLiveUpdate = false;
    public static boolean sSuppressUpdate = false;
    public static boolean selectionRestored = false;

    public VietnameseSettings settings;
    public VietnameseSettings gestureSettings;
    public VietnameseSettings keyboardSettings;
    public ImeHolder keyboardSwitcher;
    public List<AbbreviationEntry> abbreviations = new ArrayList<AbbreviationEntry>();
    public List<String> abbreviationKeys = new ArrayList<String>();

    private LatinKeyboardView inputView;
    private SuggestionBar suggestionBar;
    private CursorView cursorView;
    private boolean suggestionAllowed;
    private boolean tapTyping;
    private boolean showGesture;
    private String sentence = "";

    public static LatinIME getInstance() {
        return sInstance;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debugLog(String message) {
        Log.v(TAG, message);
    }

    /**
     * Vietnamese typing is on until the user turns it off.
     */
    public static boolean isVietnameseOffByDefault() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        settings = new VietnameseSettings(prefs, this);
        gestureSettings = settings;
        keyboardSettings = settings;
        if (dictionaryRoot == null) {
            try {
                dictionaryRoot = Node.buildTrie(new InputStreamReader(getAssets().open("words.txt"),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                log("dictionary not loaded: " + e);
            }
        }
        // A new service starts a new word state bound to itself.
        SuggestionManager.getInstance().reset();
        SuggestionManager manager = SuggestionManager.create(this);
        manager.setIme(this);
        manager.setRoot(dictionaryRoot);
        keyboardSwitcher = new ImeHolder(this);
    }

    @Override
    public View onCreateInputView() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        suggestionBar = new SuggestionBar(this);
        root.addView(suggestionBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        int keyboardViewStyle = getResources().getIdentifier("keyboardViewStyle", "attr", "android");
        XmlResourceParser parser = getResources().getLayout(R.layout.input_view);
        try {
            while (parser.next() != XmlPullParser.START_TAG) {
            }
        } catch (Exception e) {
            log("input view attributes not read: " + e);
        }
        inputView = new LatinKeyboardView(this, Xml.asAttributeSet(parser), keyboardViewStyle);
        inputView.setKeyboardActionListener(this);
        GestureOverlayView gestureOverlay = new GestureOverlayView(this);
        gestureOverlay.addView(inputView);
        gestureOverlay.addOnGestureListener(new GestureInputHandler(this));
        gestureOverlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_SINGLE);
        gestureOverlay.setEventsInterceptionEnabled(false);
        gestureOverlay.setGestureVisible(false);

        FrameLayout frame = new FrameLayout(this);
        frame.addView(gestureOverlay, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        cursorView = new CursorView(this);
        cursorView.setBackground(getResources().getDrawable(R.drawable.cursor_normal));
        cursorView.setVisibility(View.GONE);
        int padSize = (int) (160 * density);
        frame.addView(cursorView, new FrameLayout.LayoutParams(padSize, padSize,
                Gravity.RIGHT | Gravity.BOTTOM));
        inputView.setCursorView(cursorView);
        root.addView(frame);

        keyboardSwitcher.setViews(inputView, suggestionBar);
        keyboardSwitcher.setKeyboardMode(ImeHolder.MODE_TEXT, 0);
        return root;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        settings.reload();
        loadAbbreviations();
        int mode = ImeHolder.MODE_TEXT;
        int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
        suggestionAllowed = true;
        switch (info.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                mode = ImeHolder.MODE_SYMBOLS;
                suggestionAllowed = false;
                break;
            case InputType.TYPE_CLASS_PHONE:
                mode = ImeHolder.MODE_PHONE;
                suggestionAllowed = false;
                break;
            case InputType.TYPE_CLASS_TEXT:
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                    mode = ImeHolder.MODE_EMAIL;
                } else if (variation == InputType.TYPE_TEXT_VARIATION_URI) {
                    mode = ImeHolder.MODE_URL;
                } else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE) {
                    mode = ImeHolder.MODE_IM;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        || (info.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
                    suggestionAllowed = false;
                }
                break;
        }
        SuggestionManager manager = SuggestionManager.getInstance();
        manager.clearAll();
        manager.resetSpaceState();
        manager.setMode(suggestionAllowed ? 2 : 1);
        manager.setLanguage(settings.getUseVietnameseIme() ? 1 : 2);
        setImeMode(Integer.parseInt(getString(settings.getUseVietnameseIme()
                ? R.string.ime_mode_on : R.string.ime_mode_off)));
        if (keyboardSwitcher.getInputView() != null) {
            keyboardSwitcher.setKeyboardMode(mode, info.imeOptions);
            suggestionBar.setSuggestions(null);
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
        if (cursorView != null) {
            cursorView.setVisibility(View.GONE);
        }
    }

    private void loadAbbreviations() {
        WordDictionary dictionary = new WordDictionary();
        dictionary.load(this);
        abbreviations = dictionary.getAbbreviations();
        List<String> keys = new ArrayList<String>();
        for (AbbreviationEntry entry : abbreviations) {
            keys.add(entry.getAbbreviation());
        }
        abbreviationKeys = keys;
        dictionary.close();
    }

    /**
     * The strip lives in the input view, so the framework's candidates window is never used.
     */
    @Override
    public void setCandidatesViewShown(boolean shown) {
        if (suggestionBar != null) {
            suggestionBar.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 1 (R.string.ime_mode_on) types Vietnamese with the Telex or VNI keys of the settings, 0 types
     * plain letters; the choice is kept for the next start.
     */
    public void setImeMode(int mode) {
        boolean vietnamese = mode == Integer.parseInt(getString(R.string.ime_mode_on));
        settings.setUseVietnameseIme(vietnamese);
        SuggestionManager.getInstance().setKeyMap(!vietnamese ? new NullKeyMap()
                : settings.isTelex() ? new TelexKeyMap() : new VniKeyMap());
        ThemedLatinKeyboard keyboard = keyboardSwitcher.getKeyboard();
        if (keyboard != null) {
            keyboard.updateSpaceIcon(false);
            inputView.invalidateAllKeys();
        }
    }

    // KeyboardActionListener

    public void onCodes(int primaryCode, int[] keyCodes, int x, int y) {
        // The finger that ends a gesture or a slide from a hint is not a key press.
        if (showGesture || inputView.isCharSuggestionCommitted()) {
            return;
        }
        SuggestionManager manager = SuggestionManager.getInstance();
        ThemedLatinKeyboard keyboard = keyboardSwitcher.getKeyboard();
        switch (primaryCode) {
            case Keyboard.KEYCODE_SHIFT:
                handleShift();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                keyboardSwitcher.toggleSymbols();
                break;
            case Keyboard.KEYCODE_DELETE:
                manager.commitChar('\u0001');
                break;
            case KEYCODE_SETTINGS:
                Intent intent = new Intent(this, LatinIMESettings.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case KEYCODE_SETTINGS_LONGPRESS:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
                break;
            case KEYCODE_CURSOR_TOGGLE:
                cursorView.setVisibility(cursorView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case '\n':
                int action = getCurrentInputEditorInfo().imeOptions
                        & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED
                        && (action & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
                    manager.commitWord();
                    getCurrentInputConnection().performEditorAction(action);
                } else {
                    manager.commitChar('\n');
                }
                break;
            default:
                if (primaryCode <= 0) {
                    break;
                }
                char c = (char) primaryCode;
                if (keyboard != null && keyboard.isShifted() && keyboardSwitcher.isAlphabetMode()) {
                    c = Character.toUpperCase(c);
                }
                manager.commitChar(c);
                // One capital, unless caps lock is on.
                if (keyboard != null && keyboard.isShifted() && !keyboard.isShiftLocked()
                        && keyboardSwitcher.isAlphabetMode()) {
                    keyboard.setShifted(false);
                    inputView.invalidateAllKeys();
                    manager.applyCase(0);
                }
                break;
        }
        if (primaryCode != ' ') {
            manager.resetSpaceState();
        }
    }

    /**
     * Off, one capital, then caps lock on a second press in a row; the symbols keyboards switch
     * pages instead.
     */
    private void handleShift() {
        ThemedLatinKeyboard keyboard = keyboardSwitcher.getKeyboard();
        if (!keyboardSwitcher.isAlphabetMode()) {
            keyboardSwitcher.toggleSymbolsShift();
            return;
        }
        int caseMode;
        if (keyboard.isShiftLocked()) {
            keyboard.setShifted(false);
            caseMode = 0;
        } else if (keyboard.isShifted()) {
            inputView.setShiftLocked(true);
            caseMode = 2;
        } else {
            keyboard.setShifted(true);
            caseMode = 1;
        }
        inputView.invalidateAllKeys();
        SuggestionManager.getInstance().applyCase(caseMode);
    }

    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            SuggestionManager.getInstance().clearAll();
            ic.commitText(text, 1);
        }
    }

    public void onPress(int primaryCode) {
    }

    public void onRelease(int primaryCode) {
    }

    public void onCancel() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    // InputHandler

    public void clearComposition() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.finishComposingText();
        }
    }

    public void setComposing(boolean composing) {
        if (!composing) {
            clearComposition();
        }
    }

    /**
     * Shifts the keyboard when the field asks for a capital at the cursor.
     */
    public void setUpperCase(boolean upperCase) {
        InputConnection ic = getCurrentInputConnection();
        ThemedLatinKeyboard keyboard = keyboardSwitcher.getKeyboard();
        if (upperCase && ic != null && keyboard != null && !keyboard.isShiftLocked()
                && ic.getCursorCapsMode(getCurrentInputEditorInfo().inputType) != 0) {
            keyboard.setShifted(true);
            inputView.invalidateAllKeys();
        }
    }

    public void commitChar(char c) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(String.valueOf(c), 1);
        }
    }

    public void close() {
        requestHideSelf(0);
    }

    // Suggestions

    public void setSuggestions(List suggestions, boolean completions, boolean typedWordValid,
            boolean haveMinimalSuggestion) {
        if (suggestionBar != null) {
            suggestionBar.setSuggestions(suggestions);
        }
    }

    public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid,
            boolean haveMinimalSuggestion, boolean fromGesture) {
        setSuggestions((List) suggestions, completions, typedWordValid, haveMinimalSuggestion);
    }

    public void updateCandidates() {
        setSuggestions(SuggestionManager.getInstance().getSuggestions(), false, false, true);
    }

    /**
     * A word picked from the strip: it replaces the word being typed (a domain is added to the
     * address instead), followed by a space.
     */
    public void pickSuggestion(int index, String word) {
        commitCharSuggestion(index, word);
        if (keyboardSwitcher.getKeyboardMode() != ImeHolder.MODE_EMAIL) {
            SuggestionManager.getInstance().commitText(" ", false);
        }
        // The strip moves on to what follows the picked word.
        SuggestionManager.getInstance().refreshSuggestions();
    }

    /**
     * Replaces the word before the cursor (or the selection) with the given suggestion.
     */
    public void commitCharSuggestion(int index, String word) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        SuggestionManager manager = SuggestionManager.getInstance();
        ic.beginBatchEdit();
        // A word typed by a gesture is still selected, and the suggestion replaces it.
        if (TextUtils.isEmpty(ic.getSelectedText(0))
                && keyboardSwitcher.getKeyboardMode() != ImeHolder.MODE_EMAIL) {
            ic.deleteSurroundingText(manager.getLastToken().length(), 0);
        }
        ic.commitText(word, 1);
        ic.endBatchEdit();
        manager.clearAll();
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public boolean isSuggestionAllowed() {
        return suggestionAllowed;
    }

    /**
     * While a word is typed the strip offers single words (the first word of a dictionary
     * phrase); the rest of a phrase is offered after the space.
     */
    public boolean isPhraseMode() {
        return false;
    }

    /**
     * A rewritten word is deleted and typed again rather than marked as composing text.
     */
    public boolean isDeleteMode() {
        return true;
    }

    // Keyboard

    /**
     * The cursor pad can be opened from the comma key's popup.
     */
    public boolean isCursorToggleEnabled() {
        return cursorView != null;
    }

    /**
     * A touch on a hint is taken as a slide that commits it; this build has no tap-to-select.
     */
    public boolean isTapSelectMode() {
        return false;
    }

    // Gesture typing

    public boolean isGestureEnabled() {
        return settings.getPrefGesture();
    }

    public boolean isGestureAllowed() {
        return isGestureEnabled() && suggestionAllowed;
    }

    public void setShowGesture(boolean showGesture) {
        this.showGesture = showGesture;
    }

    public void setTapTyping(boolean tapTyping) {
        this.tapTyping = tapTyping;
    }
}
