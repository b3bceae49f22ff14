package unnamed;

/**
 * Told when the sticker in edit mode should leave it, so that no sticker shows its frame.
 */
public interface OnDeselectListener {
    /**
     * Takes the current sticker, if any, out of edit mode.
     */
    void onDeselect();
}
