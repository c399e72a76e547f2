/*
 * Binds ThemeItem objects to list_theme rows, each showing a name and a picture resource. The item
 * flagged as default gets a bracketed suffix from the theme_text_default string and red text.
 */
package bkav.android.inputmethod.gesture;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ThemeListAdapter extends ArrayAdapter<ThemeItem> {
	private final Context context;
	private final List<ThemeItem> themes;
	
	public ThemeListAdapter(Context context, List<ThemeItem> themes){
		super(context, R.layout.list_theme, themes);
		this.context = context;
		this.themes = themes;
	}

	@Override	
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context  
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    View rowView = inflater.inflate(R.layout.list_theme, parent, false);  
	    TextView textView = (TextView) rowView.findViewById(R.id.name);
	    textView.setText(themes.get(position).getName());
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.picture);
	    imageView.setImageResource(themes.get(position).getPictureResId());
	    // Only default rows set a color; because every call inflates a new row, a non-default row
	    // never carries over the red set on an earlier one. A default theme named Blue shows "Blue
	    // [" plus the theme_text_default string plus "]".
	    if (themes.get(position).isDefault()) {
	    	textView.setText(themes.get(position).getName() + 
	    			" [" + context.getResources().getString(R.string.theme_text_default) + "]");
	    	textView.setTextColor(Color.RED);
	    }
	    return rowView;
	}
}
