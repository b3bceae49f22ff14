package unnamed;

/**
 * One overlay in the list: a small thumb for the list and the overlay drawn over the photo.
 */
public class OverlayItem {
    private int thumb;
    private int overlay;

    /**
     * Both are drawable resource ids.
     */
    public OverlayItem(int thumb, int overlay) {
        this.thumb = thumb;
        this.overlay = overlay;
    }

    /**
     * The drawable shown in the list.
     */
    public int getThumb() {
        return this.thumb;
    }

    /**
     * The drawable set on the overlay view when this item is tapped.
     */
    public int getOverlayResId() {
        return this.overlay;
    }
}
