/*
 * Binds a list of AbbreviationEntry items to list rows, showing each entry's word and its
 * abbreviation in the two text views of the list_tuviettat layout.
 */
package bkav.android.inputmethod.gesture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ShortcutListAdapter extends ArrayAdapter<AbbreviationEntry> {
	private final Context context;
	private final List<AbbreviationEntry> shortcuts;
	
	public ShortcutListAdapter(Context context, List<AbbreviationEntry> shortcuts){
		super(context, R.layout.list_tuviettat, shortcuts);
		this.context = context;
		this.shortcuts = shortcuts;
	}

	@Override	
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context  
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    // A new row is inflated for every position; passing parent with attachToRoot false applies
	    // the parent's layout params without adding the row to it.
	    View rowView = inflater.inflate(R.layout.list_tuviettat, parent, false);  
	    TextView textView = (TextView) rowView.findViewById(R.id.word);
	    TextView vtView = (TextView) rowView.findViewById(R.id.viettat);
	    
	    // position indexes the same list handed to the ArrayAdapter constructor, so row count and
	    // items stay in step.
	    textView.setText(shortcuts.get(position).getWord());
	    vtView.setText(shortcuts.get(position).getAbbreviation());

	    return rowView;
	}
}
