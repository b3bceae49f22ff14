/*
 * Drives Image_Edit_Activity2 under Robolectric on a 40 by 30 photo of four solid quarters, which
 * setUp puts into AppConfig.sourceBitmap and AppConfig.editedBitmap before each test. editor
 * builds the activity, with no intent or with the intent the first editor starts, and idles the
 * main looper so posted work runs. Tests then click buttons and tap HorizontalListView items with
 * synthetic touches. Results are read from drawn pixels, colour filters, paint state, dialogs and
 * toasts. Sticker handles are found by drawing a StickerView and averaging the pixels in the
 * handle colours. The save tests follow the written JPEG into SaveShare, or check that a folder
 * that cannot be written keeps the editor open.
 */
package fenvirio.gamephotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenvirio.gamephotoeditor.R;
import fenvirio.gamephotoeditor.TextDemo.StickerView;
import fenvirio.gamephotoeditor.View.HorizontalListView;
import unnamed.AppConfig;
import unnamed.FontProvider;

/**
 * The second editor as the first editor's save hands it over: effects, overlays, stickers moved
 * by touch, the text dialog, and the save that writes the frame as a JPEG for SaveShare.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondEditorTest {
    /** Colours of a sticker's delete and turn handles, drawn only in edit. */
    private static final int DELETE = Color.RED, TURN = Color.rgb(33, 150, 243);
    /** The made photo's quarters: top left, top right, bottom left, bottom right. */
    private static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /**
     * The activity under test, set anew by each call to editor.
     */
    private Image_Edit_Activity2 a;
    /**
     * The frame holds two children before any sticker, so the first sticker added is child 2, the
     * second is child 3, and deleting one leaves 3 children.
     */
    private FrameLayout frame;

    @Before
    public void setUp() {
        // A 2 by 2 bitmap whose pixels are QUADRANTS in row order; scaling it to 40 by 30 without
        // filtering turns each pixel into a solid 20 by 15 quarter.
        Bitmap corners = Bitmap.createBitmap(QUADRANTS, 2, 2, Bitmap.Config.ARGB_8888);
        Bitmap photo = Bitmap.createScaledBitmap(corners, 40, 30, false);
        AppConfig.sourceBitmap = photo;
        // Both statics hold the same bitmap object, which the save test later compares by
        // identity.
        AppConfig.editedBitmap = photo;
        // Cleared so that a path left by an earlier test is never taken for this test's save.
        AppConfig.imagePath = null;
    }

    private void editor(Intent intent) {
        // setup runs create, start and resume; idle then runs whatever those steps posted before
        // the frame is looked up.
        a = Robolectric.buildActivity(Image_Edit_Activity2.class, intent).setup().get();
        idle();
        frame = (FrameLayout) a.findViewById(R.id.save_frame);
    }

    private static void idle() {
        // Robolectric's main looper holds posted runnables until it is idled, so the helpers call
        // this after every action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down on the first point, moved through the others, lifted on the last. */
    private static void touch(View v, float... xy) {
        // n must be even and at least 2, since the coordinates are read in pairs.
        int n = xy.length;
        // For n coordinates the loop runs n / 2 + 1 times: i = 0 sends DOWN at the first point,
        // each even i below n sends MOVE at point i / 2, and i = n sends UP. Math.min(i, n - 2)
        // makes UP reuse the last point, so touch(v, 1, 2, 3, 4) sends DOWN(1,2), MOVE(3,4),
        // UP(3,4), and a single point gives a tap: DOWN then UP.
        for (int i = 0; i <= n; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times and meta state are 0; only the action and position matter to the views
            // here.
            MotionEvent e = MotionEvent.obtain(0, 0, action, xy[Math.min(i, n - 2)], xy[Math.min(i, n - 2) + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            // Idling after each event lets posted reactions finish before the next event arrives.
            idle();
        }
    }

    private static void tapItem(HorizontalListView list, int index) {
        View item = list.getChildAt(index);
        // The child's bounds are in the list's coordinates, so the touch goes to the list at the
        // child's centre and the list resolves which item was hit.
        touch(list, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
    }

    private static Bitmap draw(View v) {
        // Draws the view at its laid-out size into a fresh bitmap that starts fully transparent.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Centre of the view's pixels drawn in exactly this colour, or null when there are none. */
    private static float[] centre(View v, int color) {
        Bitmap b = draw(v);
        int w = b.getWidth();
        int[] px = new int[w * b.getHeight()];
        b.getPixels(px, 0, w, 0, 0, w, b.getHeight());
        float x = 0, y = 0, n = 0;
        // Averages the coordinates of exactly matching pixels, so blended edge pixels are left
        // out; for example, matches at (10,4) and (12,6) give (11,5).
        for (int i = 0; i < px.length; i++) {
            if (px[i] == color) {
                x += i % w;
                y += i / w;
                n++;
            }
        }
        // A null result shows that the colour is absent, for instance that a sticker's edit
        // handles are not drawn.
        return n == 0 ? null : new float[]{x / n, y / n};
    }

    /**
     * The matrix is turned into a string so that filters compare by value and can be counted in a
     * set.
     */
    private static String filter(ImageView v) {
        ColorMatrix m = new ColorMatrix();
        if (v.getColorFilter() == null) {
            // Returns null for a view without a colour filter, which the set below counts as one
            // value.
            return null;
        }
        ((ColorMatrixColorFilter) v.getColorFilter()).getColorMatrix(m);
        return Arrays.toString(m.getArray());
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // A depth-first search of the view tree that returns the first EditText found; it finds
        // the colour dialog's hex field without knowing its id.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the colour dialog from the button, types the hex and presses ok. */
    private static void pick(Dialog d, int button, String hex) {
        d.findViewById(button).performClick();
        idle();
        // Assumes that the colour dialog the button just opened is the latest AlertDialog.
        AlertDialog colors = ShadowAlertDialog.getLatestAlertDialog();
        editText(colors.getWindow().getDecorView()).setText(hex);
        colors.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Dialog textDialog() {
        editor(null);
        a.findViewById(R.id.btn_text).performClick();
        idle();
        // The latest dialog is the one the text button opened.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void effectThumbnailsShowTheFilterTheirTapPutsOnThePhoto() {
        editor(null);
        ImageView photo = (ImageView) a.findViewById(R.id.edited_image);
        ViewGroup strip = (ViewGroup) a.findViewById(R.id.effect_list);
        a.findViewById(R.id.btn_effect).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip holds 16 thumbnails.
        assertEquals(16, strip.getChildCount());
        Set<String> filters = new HashSet<>();
        // Going from the last thumbnail to the first ends on thumbnail 0, so the final check shows
        // what that one leaves on the photo.
        for (int i = 15; i >= 0; i--) {
            ImageView thumb = (ImageView) strip.getChildAt(i);
            thumb.performClick();
            assertEquals(filter(thumb), filter(photo));
            filters.add(filter(photo));
        }
        // The 16 values include null once for thumbnail 0 and 15 different matrices, so every
        // thumbnail gives a result of its own.
        assertEquals(16, filters.size());
        // Thumbnail 0, tapped last, leaves the photo with no colour filter.
        assertNull(photo.getColorFilter());
    }

    @Test
    public void overlayRowSetsTheChosenOverlayOverThePhoto() {
        editor(null);
        HorizontalListView list = (HorizontalListView) a.findViewById(R.id.fmoverlay);
        ImageView overlay = (ImageView) a.findViewById(R.id.overlay_image);
        a.findViewById(R.id.btn_overlay).performClick();
        idle();
        assertEquals(16, list.getAdapter().getCount());
        // Item 3 puts R.drawable.o_3 over the photo; sameAs compares size and every pixel.
        tapItem(list, 3);
        Bitmap shown = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.o_3)));
        // Item 0 puts R.drawable.trans in place of the previous overlay.
        tapItem(list, 0);
        shown = ((BitmapDrawable) overlay.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.trans)));
    }

    @Test
    public void stickersAreMovedScaledTurnedSelectedRaisedDeletedAndDeselectedByTouch() throws Exception {
        editor(null);
        HorizontalListView list = (HorizontalListView) a.findViewById(R.id.stickerlist);
        a.findViewById(R.id.btn_sticker).performClick();
        idle();
        // The sticker list holds 145 items; tapping item 1 adds a StickerView at child index 2.
        assertEquals(145, list.getAdapter().getCount());
        tapItem(list, 1);
        StickerView one = (StickerView) frame.getChildAt(2);
        float[] del = centre(one, DELETE), turn = centre(one, TURN);
        // The delete and turn handles lie on opposite sides of the sticker's centre, so their
        // midpoint (cx, cy) is the centre and (dx, dy) is the turn handle's offset from it.
        float cx = (del[0] + turn[0]) / 2, cy = (del[1] + turn[1]) / 2, dx = turn[0] - cx, dy = turn[1] - cy;
        // The turn handle is dragged a quarter turn round the centre, to 1.2 times as far from it.
        touch(frame, turn[0], turn[1], cx - 1.2f * dy, cy + 1.2f * dx);
        // A quarter turn takes the turn handle from (dx, dy) to (-1.2 dy, 1.2 dx) about the
        // centre, so the opposite delete handle lands at (+1.2 dy, -1.2 dx); for example, with dx
        // = 50 and dy = 0 the delete handle moves to (cx, cy - 60), within 2 pixels.
        del = centre(one, DELETE);
        assertEquals(cx + 1.2f * dy, del[0], 2);
        assertEquals(cy - 1.2f * dx, del[1], 2);
        // Dragging from the centre moves the sticker 60 pixels to the left, and its handles move
        // with it.
        touch(frame, cx, cy, cx - 60, cy);
        assertEquals(del[0] - 60, centre(one, DELETE)[0], 1);

        // Adding a second sticker deselects the first, so only the new one draws handles.
        tapItem(list, 2);
        StickerView two = (StickerView) frame.getChildAt(3);
        assertNull(centre(one, DELETE));
        assertNotNull(centre(two, DELETE));
        // A touch on the first sticker where the second does not cover it selects and raises it.
        touch(frame, cx - 120, cy);
        assertNotNull(centre(one, DELETE));
        assertNull(centre(two, DELETE));
        // The private sticker list is read by reflection; the order [two, one] shows that the
        // sticker touched last moved to the end of the list.
        Field field = Image_Edit_Activity2.class.getDeclaredField("stickers");
        field.setAccessible(true);
        assertEquals(Arrays.asList(two, one), field.get(a));

        del = centre(one, DELETE);
        // Tapping the delete handle of the selected first sticker removes it from both the frame
        // and the list.
        touch(frame, del[0], del[1]);
        assertEquals(3, frame.getChildCount());
        assertEquals(two, frame.getChildAt(2));
        assertEquals(Arrays.asList(two), field.get(a));
        // The second sticker still covers (cx, cy), so a tap there selects it again.
        touch(frame, cx, cy);
        assertNotNull(centre(two, DELETE));
        // A tap on the frame outside every sticker.
        touch(frame, 5, 5);
        // A tap outside every sticker leaves none of them showing handles.
        assertNull(centre(two, DELETE));
    }

    @Test
    public void textDialogStylesThePreviewAndAddsItAsASticker() {
        Dialog d = textDialog();
        TextView preview = (TextView) d.findViewById(R.id.TV_Text);
        ((EditText) d.findViewById(R.id.ET_text)).setText("Hi");
        // Done copies the typed text into the preview.
        d.findViewById(R.id.ed_done).performClick();
        assertEquals("Hi", preview.getText().toString());
        pick(d, R.id.colorpic, "#FF00FF00");
        // The text colour picked through the hex dialog is applied to the preview's text.
        assertEquals(0xFF00FF00, preview.getCurrentTextColor());
        pick(d, R.id.text_back_color, "#FF0000FF");
        // The second picker sets the preview's background to a ColorDrawable of the chosen colour.
        assertEquals(0xFF0000FF, ((ColorDrawable) preview.getBackground()).getColor());

        Spinner fonts = (Spinner) d.findViewById(R.id.spinnerFont);
        // The spinner offers 24 fonts; index 23, the last one, matches FontProvider.getFont24.
        assertEquals(24, fonts.getCount());
        fonts.setSelection(23);
        // The selection callback is posted, so it runs only once the looper is idled.
        idle();
        assertEquals(FontProvider.getFont24(a), preview.getTypeface());
        ((SeekBar) d.findViewById(R.id.size)).setProgress(50);
        // SeekBar progress 50 becomes a text size of 50 sp, converted to pixels with the display
        // metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50, a.getResources().getDisplayMetrics()),
                preview.getTextSize(), 0.01);
        HorizontalListView textures = (HorizontalListView) d.findViewById(R.id.hlvTexture);
        // Texture item 1 gives the text paint a BitmapShader, and item 0 removes the shader.
        tapItem(textures, 1);
        assertTrue(preview.getPaint().getShader() instanceof BitmapShader);
        tapItem(textures, 0);
        assertNull(preview.getPaint().getShader());
        // The btn button puts a shader on the text paint again.
        d.findViewById(R.id.btn).performClick();
        assertNotNull(preview.getPaint().getShader());

        d.findViewById(R.id.rb_emboss).performClick();
        MaskFilter emboss = preview.getPaint().getMaskFilter();
        d.findViewById(R.id.rb_deboss).performClick();
        assertTrue(emboss instanceof EmbossMaskFilter);
        assertTrue(preview.getPaint().getMaskFilter() instanceof EmbossMaskFilter);
        // Emboss and deboss each install an EmbossMaskFilter, but different instances; normal
        // removes the mask filter.
        assertFalse(emboss == preview.getPaint().getMaskFilter());
        d.findViewById(R.id.rb_normal).performClick();
        assertNull(preview.getPaint().getMaskFilter());

        // Closing the dialog hides it and adds the styled preview to the frame as a sticker at
        // child index 2.
        d.findViewById(R.id.dailog_close).performClick();
        idle();
        assertFalse(d.isShowing());
        // The sticker shows the preview, back colour included.
        assertNotNull(centre(frame.getChildAt(2), 0xFF0000FF));
    }

    @Test
    public void textDialogAsksForTextBeforeDoneAndBeforeColours() {
        Dialog d = textDialog();
        for (int button : new int[]{R.id.colorpic, R.id.text_back_color}) {
            // Reset so that each click's toast is checked on its own.
            ShadowToast.reset();
            d.findViewById(button).performClick();
            assertEquals("Text Is Not Found, Please Insert Text First.", ShadowToast.getTextOfLatestToast());
        }
        // No colour dialog opened, because both colour clicks stopped at the toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        d.findViewById(R.id.ed_done).performClick();
        // Done with empty text sets an error on the text field, keeps the edit layer visible and
        // leaves the preview empty.
        assertEquals("Please Enter Text", ((EditText) d.findViewById(R.id.ET_text)).getError().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_Editlayer).getVisibility());
        assertEquals("", ((TextView) d.findViewById(R.id.TV_Text)).getText().toString());
    }

    @Test
    public void cropToContentKeepsTheVisibleBoundsAndGivesNullWhenNoneIs() {
        editor(null);
        Bitmap b = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // An all-transparent bitmap has no content, so the result is null.
        assertNull(a.cropToContent(b));
        // An alpha of 1 is enough for a pixel to count as content.
        b.setPixel(10, 9, 0x01000000);
        b.setPixel(19, 5, Color.RED);
        Bitmap content = a.cropToContent(b);
        assertEquals(10, content.getWidth());
        // The content spans columns 10 to 19 and rows 5 to 9, giving 10 by 5, so the red pixel at
        // (19,5) lands at (9,0) in the crop.
        assertEquals(5, content.getHeight());
        assertEquals(Color.RED, content.getPixel(9, 0));
    }

    @Test
    public void saveAfterTheFirstEditorWritesTheFramesContentAsJpegForSaveShare() throws Exception {
        // The first editor's save supplies both AppConfig.editedBitmap and the intent that starts
        // the second editor.
        ImageEditActivity first = Robolectric.buildActivity(ImageEditActivity.class).setup().get();
        idle();
        first.findViewById(R.id.save).performClick();
        Bitmap handed = AppConfig.editedBitmap;
        editor(shadowOf(first).getNextStartedActivity());
        ImageView photo = (ImageView) a.findViewById(R.id.edited_image);
        // The second editor shows the very bitmap object that was handed over.
        assertEquals(handed, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // The photo fills a rectangle of the frame, and the frame is transparent round it.
        Bitmap shown = draw(frame);
        int width = 0, height = 0;
        // Counts the non-transparent pixels along the middle row and the middle column, which
        // gives the photo rectangle's size inside the frame; the saved JPEG must have exactly that
        // size.
        for (int x = 0; x < shown.getWidth(); x++) {
            width += Color.alpha(shown.getPixel(x, shown.getHeight() / 2)) > 0 ? 1 : 0;
        }
        for (int y = 0; y < shown.getHeight(); y++) {
            height += Color.alpha(shown.getPixel(shown.getWidth() / 2, y)) > 0 ? 1 : 0;
        }

        a.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        File file = new File(AppConfig.imagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConfig.folderName), file.getParentFile());
        // The file name must be eight digits, an underscore, six digits and .jpeg.
        assertTrue(file.getName(), file.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Decoding fills options.outMimeType, which proves the bytes are JPEG whatever the file
        // extension.
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
        for (int i = 0; i < 4; i++) {
            // Samples at 1/8 and 7/8 of each side: i % 2 picks the column and i / 2 picks the row,
            // so i = 0 to 3 follow the QUADRANTS order; for a width of 80, i = 1 gives x = 80 * 7
            // / 8 = 70.
            int got = saved.getPixel(saved.getWidth() * (1 + i % 2 * 6) / 8, saved.getHeight() * (1 + i / 2 * 6) / 8);
            for (int shift = 0; shift < 24; shift += 8) {
                // Checks the blue, green and red bytes within 12 each to allow for JPEG loss;
                // alpha is not compared.
                assertEquals((QUADRANTS[i] >> shift) & 0xff, (got >> shift) & 0xff, 12);
            }
        }

        // The save starts SaveShare, and building SaveShare from that intent shows it displaying
        // the path just written.
        Intent share = shadowOf(a).getNextStartedActivity();
        SaveShare saveShare = Robolectric.buildActivity(SaveShare.class, share).setup().get();
        assertEquals(AppConfig.imagePath, ((TextView) saveShare.findViewById(R.id.tvFinalImagePath)).getText().toString());
    }

    @Test
    public void saveThatCannotWriteStaysInTheEditorAndSaysSo() throws Exception {
        editor(null);
        // A plain file where the album folder goes, so no image can be written into it.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName);
        // Removes the album folder, which only works if it is empty or a plain file.
        folder.delete();
        // createNewFile must succeed, so a plain file now stands where the folder goes.
        assertTrue(folder.createNewFile());
        a.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        // A failed save starts no activity and leaves the editor running.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
