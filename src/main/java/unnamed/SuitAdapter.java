package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the suit thumbs in ImageEditActivity's suit grid.
 * Each row is an ImageView made in code, so no row layout is needed.
 */
public class SuitAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SuitItem> items;

    /**
     * The list is kept, not copied, so later changes to it show after notifyDataSetChanged.
     */
    public SuitAdapter(Context context, ArrayList<SuitItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The number of items in the list.
     */
    public int getCount() {
        return this.items.size();
    }

    /**
     * The SuitItem at this position.
     */
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The position itself; items have no other id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A 64dp square ImageView showing the item's thumb, reusing convertView when one is given.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = StickerAdapter.thumbView(this.context, convertView);
        imageView.setImageResource(this.items.get(position).getThumb());
        return imageView;
    }
}
