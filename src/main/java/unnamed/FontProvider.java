package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The 24 fonts of the text dialog, taken from the font families and styles that Android itself
 * ships, so the app carries no font files. A family a device lacks falls back to its default
 * sans-serif in the asked style. The Context argument is not read; it stays for the callers.
 */
public class FontProvider {

    /**
     * Sans-serif, regular.
     */
    public static Typeface getFont1(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    /**
     * Sans-serif, bold.
     */
    public static Typeface getFont2(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    /**
     * Sans-serif, italic.
     */
    public static Typeface getFont3(Context context) {
        return Typeface.create("sans-serif", Typeface.ITALIC);
    }

    /**
     * Sans-serif, bold italic.
     */
    public static Typeface getFont4(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD_ITALIC);
    }

    /**
     * Sans-serif light.
     */
    public static Typeface getFont5(Context context) {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * Sans-serif light, italic.
     */
    public static Typeface getFont6(Context context) {
        return Typeface.create("sans-serif-light", Typeface.ITALIC);
    }

    /**
     * Sans-serif thin.
     */
    public static Typeface getFont7(Context context) {
        return Typeface.create("sans-serif-thin", Typeface.NORMAL);
    }

    /**
     * Sans-serif thin, italic.
     */
    public static Typeface getFont8(Context context) {
        return Typeface.create("sans-serif-thin", Typeface.ITALIC);
    }

    /**
     * Sans-serif medium.
     */
    public static Typeface getFont9(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    /**
     * Sans-serif medium, italic.
     */
    public static Typeface getFont10(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.ITALIC);
    }

    /**
     * Sans-serif black.
     */
    public static Typeface getFont11(Context context) {
        return Typeface.create("sans-serif-black", Typeface.NORMAL);
    }

    /**
     * Sans-serif black, italic.
     */
    public static Typeface getFont12(Context context) {
        return Typeface.create("sans-serif-black", Typeface.ITALIC);
    }

    /**
     * Sans-serif condensed.
     */
    public static Typeface getFont13(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    /**
     * Sans-serif condensed, bold.
     */
    public static Typeface getFont14(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }

    /**
     * Sans-serif condensed, italic.
     */
    public static Typeface getFont15(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.ITALIC);
    }

    /**
     * Sans-serif small capitals.
     */
    public static Typeface getFont16(Context context) {
        return Typeface.create("sans-serif-smallcaps", Typeface.NORMAL);
    }

    /**
     * Serif, regular.
     */
    public static Typeface getFont17(Context context) {
        return Typeface.create("serif", Typeface.NORMAL);
    }

    /**
     * Serif, bold.
     */
    public static Typeface getFont18(Context context) {
        return Typeface.create("serif", Typeface.BOLD);
    }

    /**
     * Serif, italic.
     */
    public static Typeface getFont19(Context context) {
        return Typeface.create("serif", Typeface.ITALIC);
    }

    /**
     * Serif, bold italic.
     */
    public static Typeface getFont20(Context context) {
        return Typeface.create("serif", Typeface.BOLD_ITALIC);
    }

    /**
     * Monospace.
     */
    public static Typeface getFont21(Context context) {
        return Typeface.create("monospace", Typeface.NORMAL);
    }

    /**
     * Serif monospace.
     */
    public static Typeface getFont22(Context context) {
        return Typeface.create("serif-monospace", Typeface.NORMAL);
    }

    /**
     * Casual, a handwriting style.
     */
    public static Typeface getFont23(Context context) {
        return Typeface.create("casual", Typeface.NORMAL);
    }

    /**
     * Cursive, a script style.
     */
    public static Typeface getFont24(Context context) {
        return Typeface.create("cursive", Typeface.NORMAL);
    }
}
