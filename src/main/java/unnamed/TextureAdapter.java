package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows the texture images of the text dialog's sideways list, read from the app's assets.
 * Each row is an ImageView made in code, so no row layout is needed.
 */
public class TextureAdapter extends BaseAdapter {
    private ArrayList<String> assetPaths;
    private Context context;

    /**
     * The paths are relative to the assets root, as AssetManager.open takes them. The list is
     * kept, not copied.
     */
    public TextureAdapter(ArrayList<String> assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context = context;
    }

    /**
     * The number of texture paths.
     */
    public int getCount() {
        return this.assetPaths.size();
    }

    /**
     * The asset path, a String, at this position.
     */
    public Object getItem(int position) {
        return this.assetPaths.get(position);
    }

    /**
     * The position itself; textures have no other id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A 64dp square ImageView showing the texture, reusing convertView when one is given. The asset
     * is decoded on every call; one that cannot be opened leaves the view empty.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = StickerAdapter.thumbView(this.context, convertView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(null);
        try (InputStream stream = this.context.getAssets().open(this.assetPaths.get(position))) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageView;
    }
}
