package unnamed;

/**
 * One suit in the list: a small thumb for the list and the full image that a tap sets.
 */
public class SuitItem {
    private int thumb;
    private int image;

    /**
     * Both are drawable resource ids.
     */
    public SuitItem(int thumb, int image) {
        this.thumb = thumb;
        this.image = image;
    }

    /**
     * The drawable shown in the list.
     */
    public int getThumb() {
        return this.thumb;
    }

    /**
     * The drawable set on the suit view when this item is tapped.
     */
    public int getImageRes() {
        return this.image;
    }
}
