package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The album grid's adapter: one thumb per saved image file.
 */
public class CreationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> paths;

    /**
     * The list is kept, not copied, and read on every call, so paths added after construction
     * are shown once the grid asks again.
     */
    public CreationAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /**
     * The number of paths in the list now.
     */
    public int getCount() {
        return this.paths.size();
    }

    /**
     * The file path, a String, at this position.
     */
    public Object getItem(int position) {
        return this.paths.get(position);
    }

    /**
     * The position itself; files have no other id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * An ImageView 120dp high, as wide as the grid's column, showing the file cropped to fill it.
     * The file is decoded downsampled, so a full-size photo costs about a thumb's memory; a file
     * that cannot be decoded leaves the view empty.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = (int) (120.0f * this.context.getResources().getDisplayMetrics().density);
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            int padding = (int) (2.0f * this.context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String path = this.paths.get(position);
        // The first pass reads only the size; the second decodes at the largest power-of-two
        // reduction that still leaves both sides at least the thumb size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        return imageView;
    }
}
