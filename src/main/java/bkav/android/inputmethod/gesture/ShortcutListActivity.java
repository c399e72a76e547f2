/*
 * Opens the word dictionary once in onCreate, shows its abbreviations in a list and keeps the
 * dictionary open until onDestroy closes it. The add button trims both fields and ignores the
 * press when either is empty. Otherwise it asks the dictionary to store the pair. On success the
 * list is reloaded from the dictionary and both fields are cleared; on refusal a short toast is
 * shown.
 */
package bkav.android.inputmethod.gesture;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;

import bkav.android.inputmethod.keyboard.WordDictionary;

/**
 * Lists the stored abbreviations and adds new ones (word + abbreviation).
 */
public class ShortcutListActivity extends ListActivity {

    /**
     * Held open from onCreate to onDestroy, so each add goes to the same dictionary the list was
     * read from.
     */
    private WordDictionary dictionary;
    private List<AbbreviationEntry> shortcuts;
    private ShortcutListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_list);

        dictionary = new WordDictionary();
        dictionary.load(this);
        shortcuts = dictionary.getAbbreviations();
        adapter = new ShortcutListAdapter(this, shortcuts);
        setListAdapter(adapter);

        final EditText wordEdit = (EditText) findViewById(R.id.edit_word);
        final EditText abbreviationEdit = (EditText) findViewById(R.id.edit_viettat);
        findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = wordEdit.getText().toString().trim();
                String abbreviation = abbreviationEdit.getText().toString().trim();
                if (word.length() == 0 || abbreviation.length() == 0) {
                    return;
                }
                // When addAbbreviation returns false, the fields keep their text so the user can
                // change it and try again.
                if (dictionary.addAbbreviation(word, abbreviation)) {
                    // Rather than appending the one new entry, the adapter is refilled from a
                    // fresh getAbbreviations read, so the rows match what the dictionary now
                    // holds.
                    adapter.clear();
                    adapter.addAll(dictionary.getAbbreviations());
                    wordEdit.setText("");
                    abbreviationEdit.setText("");
                } else {
                    Toast.makeText(ShortcutListActivity.this, R.string.screen_shortcut_exists,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy; nothing uses the dictionary after this point.
        dictionary.close();
        super.onDestroy();
    }
}
