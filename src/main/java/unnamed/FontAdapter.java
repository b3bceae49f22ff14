package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of the text dialog's font spinner: each row is the same sample text drawn in one
 * typeface, so the user sees what each font looks like. Rows are TextViews made in code.
 */
public class FontAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Typeface> fonts;
    private String text;

    /**
     * The list is kept, not copied. text is the sample shown in every row.
     */
    public FontAdapter(Context context, ArrayList<Typeface> fonts, String text) {
        this.context = context;
        this.fonts = fonts;
        this.text = text;
    }

    /**
     * The number of typefaces.
     */
    public int getCount() {
        return this.fonts.size();
    }

    /**
     * The Typeface at this position.
     */
    public Object getItem(int position) {
        return this.fonts.get(position);
    }

    /**
     * The position itself; the spinner's listener maps it to a font.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A TextView with the sample text in the row's typeface, dark on the light theme. Used for the
     * closed spinner and, through BaseAdapter, for the drop-down rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            int padding = (int) (8.0f * this.context.getResources().getDisplayMetrics().density);
            textView = new TextView(this.context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
            textView.setTextColor(Color.BLACK);
        }
        textView.setText(this.text);
        textView.setTypeface(this.fonts.get(position));
        return textView;
    }
}
