package bkav.android.inputmethod.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bkav.android.inputmethod.gesture.LatinIME;
import bkav.android.sdk.ime.SuggestionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestion strip above the keys, inside the input view; a tap on a word picks it.
 */
public class SuggestionBar extends LinearLayout {
    private List suggestions = new ArrayList();
    private boolean changed;

    public SuggestionBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFECEFF1);
    }

    public void setSuggestions(List list) {
        // Copied, so later changes to the caller's list leave the strip alone; null gives an empty
        // strip.
        suggestions = list == null ? new ArrayList() : new ArrayList(list);
        removeAllViews();
        for (int i = 0; i < suggestions.size(); i++) {
            // Each view keeps the index and word it was made with.
            final int index = i;
            final String word = suggestions.get(i).toString();
            TextView view = new TextView(getContext());
            view.setText(word);
            // Text size is in sp, the padding below in pixels.
            view.setTextSize(18);
            view.setTextColor(0xFF212121);
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 0, 24, 0);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    LatinIME.getInstance().pickSuggestion(index, word);
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    public List getSuggestions() {
        return suggestions;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * With caps lock on, the suggestions are shown in capitals.
     */
    public boolean isUpperCase() {
        // Needs the holder to exist; false while it holds no keyboard.
        ThemedLatinKeyboard keyboard = ImeHolder.getInstance().getKeyboard();
        return keyboard != null && keyboard.isShiftLocked();
    }

    /**
     * Shows the manager's current list again when asked or when the text was changed behind it,
     * and redraws the key hints.
     */
    public void refresh(boolean force, LatinKeyboardView view) {
        if (force || changed) {
            setSuggestions(SuggestionManager.getInstance().getSuggestions());
            // Cleared only after the list has been read again.
            changed = false;
        }
        if (view != null) {
            // Invalidating the key view makes it redraw the next-letter hints.
            view.invalidate();
        }
    }
}
