package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the sticker drawables in Image_Edit_Activity2's sideways list.
 * Each row is an ImageView made in code, so no row layout is needed.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> items;

    /**
     * The list is kept, not copied, so later changes to it show after notifyDataSetChanged.
     */
    public StickerAdapter(Context context, ArrayList<Integer> items) {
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
     * The sticker's drawable id, an Integer, at this position.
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
     * A 64dp square ImageView showing the sticker, reusing convertView when one is given.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = thumbView(this.context, convertView);
        imageView.setImageResource(this.items.get(position));
        return imageView;
    }

    /**
     * The 64dp square thumb that the sideways lists show: convertView when it is one, else a new
     * ImageView. Also used by BackgroundAdapter, SuitAdapter, OverlayAdapter and TextureAdapter.
     */
    static ImageView thumbView(Context context, View convertView) {
        if (convertView instanceof ImageView) {
            return (ImageView) convertView;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (64.0f * density);
        int padding = (int) (4.0f * density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }
}
