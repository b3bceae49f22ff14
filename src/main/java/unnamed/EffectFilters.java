package unnamed;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editor's fifteen colour effects, each a colour matrix set as the ImageView's colour filter.
 * A filter replaces the one before, so effects do not stack; applyOriginal removes it. The bitmap
 * itself is never changed.
 */
public class EffectFilters {

    /**
     * Sets the 4x5 matrix, row by row for red, green, blue and alpha; the fifth column is an offset
     * in 0..255.
     */
    private static void apply(ImageView imageView, float[] matrix) {
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * Removes any effect, showing the image's own colours.
     */
    public static void applyOriginal(ImageView imageView) {
        imageView.clearColorFilter();
    }

    /**
     * Grayscale, weighting the channels by their brightness.
     */
    public static void applyEffect1(ImageView imageView) {
        apply(imageView, new float[]{
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0.213f, 0.715f, 0.072f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Sepia, a brown old-photo tone.
     */
    public static void applyEffect2(ImageView imageView) {
        apply(imageView, new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Negative: each channel inverted.
     */
    public static void applyEffect3(ImageView imageView) {
        apply(imageView, new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    /**
     * Saturation raised to 1.8 times, for stronger colours.
     */
    public static void applyEffect4(ImageView imageView) {
        apply(imageView, new float[]{
                1.6296f, -0.572f, -0.0576f, 0, 0,
                -0.1704f, 1.228f, -0.0576f, 0, 0,
                -0.1704f, -0.572f, 1.7424f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Warm: more red, less blue.
     */
    public static void applyEffect5(ImageView imageView) {
        apply(imageView, new float[]{
                1.2f, 0, 0, 0, 10,
                0, 1.05f, 0, 0, 5,
                0, 0, 0.85f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Cool: more blue, less red.
     */
    public static void applyEffect6(ImageView imageView) {
        apply(imageView, new float[]{
                0.85f, 0, 0, 0, 0,
                0, 1, 0, 0, 5,
                0, 0, 1.2f, 0, 15,
                0, 0, 0, 1, 0});
    }

    /**
     * Vintage: faded, yellowed colours with lifted shadows.
     */
    public static void applyEffect7(ImageView imageView) {
        apply(imageView, new float[]{
                0.6f, 0.3f, 0.1f, 0, 30,
                0.2f, 0.7f, 0.1f, 0, 20,
                0.2f, 0.2f, 0.5f, 0, 10,
                0, 0, 0, 1, 0});
    }

    /**
     * Brighter: 40 added to each channel.
     */
    public static void applyEffect8(ImageView imageView) {
        apply(imageView, new float[]{
                1, 0, 0, 0, 40,
                0, 1, 0, 0, 40,
                0, 0, 1, 0, 40,
                0, 0, 0, 1, 0});
    }

    /**
     * Contrast 1.5 times, spreading the channels away from mid grey (128).
     */
    public static void applyEffect9(ImageView imageView) {
        apply(imageView, new float[]{
                1.5f, 0, 0, 0, -64,
                0, 1.5f, 0, 0, -64,
                0, 0, 1.5f, 0, -64,
                0, 0, 0, 1, 0});
    }

    /**
     * Black and white with high contrast: the grayscale of effect 1 at 1.5 times contrast.
     */
    public static void applyEffect10(ImageView imageView) {
        apply(imageView, new float[]{
                0.3195f, 1.0725f, 0.108f, 0, -64,
                0.3195f, 1.0725f, 0.108f, 0, -64,
                0.3195f, 1.0725f, 0.108f, 0, -64,
                0, 0, 0, 1, 0});
    }

    /**
     * Green tint.
     */
    public static void applyEffect11(ImageView imageView) {
        apply(imageView, new float[]{
                0.8f, 0, 0, 0, 0,
                0, 1.2f, 0, 0, 20,
                0, 0, 0.8f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Red and blue channels swapped.
     */
    public static void applyEffect12(ImageView imageView) {
        apply(imageView, new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Faded: saturation down to 0.4 and 20 added to each channel.
     */
    public static void applyEffect13(ImageView imageView) {
        apply(imageView, new float[]{
                0.5278f, 0.429f, 0.0432f, 0, 20,
                0.1278f, 0.829f, 0.0432f, 0, 20,
                0.1278f, 0.429f, 0.4432f, 0, 20,
                0, 0, 0, 1, 0});
    }

    /**
     * Darker: each channel at 70 %.
     */
    public static void applyEffect14(ImageView imageView) {
        apply(imageView, new float[]{
                0.7f, 0, 0, 0, 0,
                0, 0.7f, 0, 0, 0,
                0, 0, 0.7f, 0, 0,
                0, 0, 0, 1, 0});
    }

    /**
     * Dusk: a purple cast, with red and blue raised and green lowered.
     */
    public static void applyEffect15(ImageView imageView) {
        apply(imageView, new float[]{
                1.1f, 0, 0.1f, 0, 10,
                0, 0.8f, 0, 0, 0,
                0.1f, 0, 1.2f, 0, 20,
                0, 0, 0, 1, 0});
    }
}
