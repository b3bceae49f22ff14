/*
 * Drives the photo path under Robolectric from the main screen's Start through the crop screen
 * into the first editor, then on to the eraser and the second editor, checking pixels, view
 * transforms and list picks. The helpers chain: file writes the test photo to the cache, pick
 * answers the gallery request with it and builds the crop screen, and edit presses Done there and
 * builds the editor from the intent Done starts. The screens leave their bitmaps in static fields
 * of AppConfig and ImageEditActivity, which the tests read and which are cleared before every
 * test.
 */
package fenvirio.gamephotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import fenvirio.gamephotoeditor.R;
import fenvirio.gamephotoeditor.View.HorizontalListView;
import unnamed.AppConfig;

/**
 * The crop and the first editor, each reached from the main screen's Start with a 200x100 grey
 * photo written for the run, with red, green, blue and yellow 10 px squares in its corners.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstEditorTest {
    /**
     * Corner colours in the order of the origins in photo: top left, top right, bottom left,
     * bottom right.
     */
    private static final int[] CORNERS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    @Before
    public void reset() {
        // Static fields outlive an activity, so without this a bitmap from an earlier test would
        // still be there when a screen or an assertion reads it.
        AppConfig.sourceBitmap = null;
        AppConfig.editedBitmap = null;
        ImageEditActivity.sourceBitmap = null;
    }

    /** A file in the cache: the photo as a PNG, or some text when the photo is null. */
    private static Uri file(String name, Bitmap photo) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // A null photo writes plain text under an image name, giving fileThatIsNoImageEndsCrop a
        // file that cannot be decoded.
        if (photo == null) {
            out.write("not an image".getBytes());
        } else {
            // PNG is lossless, so every pixel keeps its exact colour, which the getPixel equality
            // checks rely on.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        out.close();
        return Uri.fromFile(file);
    }

    private static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        // Left top of each 10 px square; 190 and 90 put the last squares flush with the 200 and
        // 100 px edges.
        int[][] at = {{0, 0}, {190, 0}, {0, 90}, {190, 90}};
        for (int i = 0; i < 4; i++) {
            for (int x = 0; x < 10; x++) {
                for (int y = 0; y < 10; y++) {
                    b.setPixel(at[i][0] + x, at[i][1] + y, CORNERS[i]);
                }
            }
        }
        return b;
    }

    /** Start on the main screen, the pick (request 2) answered with the file, on to the crop. */
    private static Activity pick(Uri uri) {
        // setup runs the activity through create, start and resume, so its views exist for the
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        // Empties the queue of started activities, so the getNextStartedActivity below returns
        // only what the result handler starts, the crop screen.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Typed as Activity because a file that cannot be decoded leaves the crop finishing rather
        // than usable.
        return Robolectric.buildActivity(CropActivity.class, next).setup().get();
    }

    /** Done on the crop, on to the editor. */
    private static ImageEditActivity edit(Activity crop) {
        // The editor is built from the intent that Done starts, so any extras the crop puts on it
        // reach the editor as they would in the app.
        crop.findViewById(R.id.crop_done).performClick();
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertTrue(crop.isFinishing());
        return Robolectric.buildActivity(ImageEditActivity.class, next).setup().get();
    }

    private static ImageEditActivity editor() throws Exception {
        return edit(pick(file("photo.png", photo())));
    }

    private static void touch(View v, int action, float x, float y) {
        // One pointer at x, y relative to the view; the event is recycled after dispatch because
        // obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down, a move to the midpoint, a move to the end, then up, so a handler that works step by
     * step sees two moves adding up to the whole drag.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Fit of a 200x100 bitmap in the view: {scale, offsetX, offsetY}. */
    private static float[] fit(View v) {
        // Aspect-keeping fit that centres the photo, as the crop and erase views are expected to
        // draw it: a 400x300 view gives scale min(2, 3) = 2 and offsets 0 and (300 - 200) / 2 =
        // 50.
        float s = Math.min(v.getWidth() / 200f, v.getHeight() / 100f);
        return new float[]{s, (v.getWidth() - 200 * s) / 2, (v.getHeight() - 100 * s) / 2};
    }

    /** Drags on a fitted view between two bitmap points. */
    private static void dragOn(View v, float x0, float y0, float x1, float y1) {
        float[] f = fit(v);
        // Each bitmap point becomes offset plus point times scale; with the fit above, bitmap
        // 50,30 is touched at 100,110.
        drag(v, f[1] + x0 * f[0], f[2] + y0 * f[0], f[1] + x1 * f[0], f[2] + y1 * f[0]);
    }

    private static Bitmap shown(ImageView v) {
        // Only works when the view holds a BitmapDrawable; any other drawable makes the cast
        // throw.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static int res(String name) {
        // getIdentifier gives 0 for a name with no drawable, so a wrong name shows up as a
        // mismatch against 0.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static int resOf(ImageView v) {
        // The resource id Robolectric records for a drawable made from a resource, compared with
        // res to tell which picture a view shows.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void croppedCornerDragGivesSourceOfThatRectangleAndOpensEditor() throws Exception {
        CropActivity crop = (CropActivity) pick(file("photo.png", photo()));
        // Grabs the crop's left top corner at bitmap 0,0 and pulls it to 50,30, leaving the
        // rectangle 50..200 by 30..100, which is 150x70.
        dragOn(crop.cropView, 0, 0, 50, 30);
        ImageEditActivity editor = edit(crop);

        assertEquals(150, AppConfig.sourceBitmap.getWidth());
        assertEquals(70, AppConfig.sourceBitmap.getHeight());
        // After the 50,30 shift the yellow square at 190..199, 90..99 lands at 140..149, 60..69,
        // while crop 0,0 is source 50,30, which is grey.
        assertEquals(Color.YELLOW, AppConfig.sourceBitmap.getPixel(149, 69));
        assertEquals(Color.GRAY, AppConfig.sourceBitmap.getPixel(0, 0));
        Bitmap shown = shown(editor.photoImage);
        // The editor scales width by 0.8 and height by 0.7, as with the whole photo: 150 * 0.8 =
        // 120 and 70 * 0.7 = 49.
        assertEquals(120, shown.getWidth());
        assertEquals(49, shown.getHeight());
    }

    @Test
    public void cropRectangleStaysInImageAndKeepsMinimumSize() throws Exception {
        CropActivity crop = (CropActivity) pick(file("photo.png", photo()));
        CropActivity.CropView view = crop.cropView;
        // Fit of the uncropped 200x100 photo, used to aim touches at rectangle corners given in
        // bitmap pixels.
        float[] f = fit(view);
        // The top left corner dragged past the bottom right stops 50 px short of it.
        drag(view, f[1], f[2], view.getWidth() - 1, view.getHeight() - 1);
        // The first touch is on bitmap 0,0, the left top corner of a rectangle that starts as the
        // whole photo; that corner stops at 150,50, 50 px from the right bottom each way.
        assertEquals(new Rect(150, 50, 200, 100), view.getCropRect());
        // Moved far up and left, it stops at the image's edges.
        dragOn(view, 175, 75, 0, 0);
        // Grabbed at 175,75 inside the 50 px square, a pull of 175 and 75 would put its left top
        // at -25,-25, so it is held at 0,0 with its size kept.
        assertEquals(new Rect(0, 0, 50, 50), view.getCropRect());
        // The bottom right corner dragged below the image stops at its bottom.
        drag(view, f[1] + 50 * f[0], f[2] + 50 * f[0], f[1] + 120 * f[0], view.getHeight() - 1);
        // The right edge follows the finger to bitmap x 120 while the bottom is held at 100.
        assertEquals(new Rect(0, 0, 120, 100), view.getCropRect());
    }

    @Test
    public void fileThatIsNoImageEndsCrop() throws Exception {
        Activity crop = pick(file("bad.png", null));
        // A file that does not decode ends the crop at once with a toast and starts no editor.
        assertTrue(crop.isFinishing());
        assertEquals("Image Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void editorShowsWholePhotoScaled() throws Exception {
        Bitmap shown = shown(editor().photoImage);
        // 200x100 scaled by 0.8 and 0.7; each corner keeps its own colour, so the photo is neither
        // cropped nor flipped.
        assertEquals(160, shown.getWidth());
        assertEquals(70, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(0, 0));
        assertEquals(Color.GREEN, shown.getPixel(159, 0));
        assertEquals(Color.BLUE, shown.getPixel(0, 69));
        assertEquals(Color.YELLOW, shown.getPixel(159, 69));
    }

    @Test
    public void suitGridAndBackgroundRowToggleAndPickByPosition() throws Exception {
        ImageEditActivity editor = editor();
        View suit = editor.findViewById(R.id.suit);
        View backgrounds = editor.findViewById(R.id.backgrond_button);
        // Each press of the suit button toggles the grid between shown and hidden.
        suit.performClick();
        assertEquals(View.VISIBLE, editor.suitList.getVisibility());
        suit.performClick();
        assertEquals(View.GONE, editor.suitList.getVisibility());
        assertEquals(13, editor.suitList.getAdapter().getCount());
        for (int i = 0; i < 13; i++) {
            // A pick hides the grid, so each round opens it again before tapping position i,
            // passed with id i as SuitAdapter's getItemId gives.
            suit.performClick();
            ImageView thumb = (ImageView) editor.suitList.getAdapter().getView(i, null, editor.suitList);
            assertEquals(res("thumb_f" + (i + 1)), resOf(thumb));
            editor.suitList.performItemClick(thumb, i, i);
            assertEquals(res("ff" + (i + 1)), resOf(editor.suitImage));
            assertEquals(View.GONE, editor.suitList.getVisibility());
        }
        suit.performClick();
        // With the suit grid open, the background button hides it and shows the background row.
        backgrounds.performClick();
        assertEquals(View.GONE, editor.suitList.getVisibility());
        assertEquals(View.VISIBLE, editor.backgroundList.getVisibility());
        assertEquals(12, editor.backgroundList.getAdapter().getCount());
        // Unlike the grid, the row stays shown after a pick, so the loop taps all 12 without
        // reopening it.
        for (int i = 0; i < 12; i++) {
            ImageView thumb = (ImageView) editor.backgroundList.getAdapter().getView(i, null, editor.backgroundList);
            assertEquals(res("nt_t" + (i + 1)), resOf(thumb));
            editor.backgroundList.performItemClick(thumb, i, i);
            assertEquals(res("nt" + (i + 1)), resOf(editor.backgroundView));
        }
        // A second press of the background button hides the row.
        backgrounds.performClick();
        assertEquals(View.GONE, editor.backgroundList.getVisibility());
    }

    @Test
    public void backgroundRowScrollsSidewaysAndTapPicksTappedItem() throws Exception {
        ImageEditActivity editor = editor();
        editor.findViewById(R.id.backgrond_button).performClick();
        // Lets queued work run so the row has a height to touch at.
        idle();
        HorizontalListView row = editor.backgroundList;
        float y = row.getHeight() / 2f;
        assertEquals(0, row.getFirstVisiblePosition());
        // Items are 64 px wide: scrolled by 200 px, x 100 is on the fifth.
        drag(row, 250, y, 50, y);
        // 200 px covers three 64 px items and 8 px of the fourth, so position 3 is the first in
        // view.
        assertEquals(3, row.getFirstVisiblePosition());
        touch(row, MotionEvent.ACTION_DOWN, 100, y);
        touch(row, MotionEvent.ACTION_UP, 100, y);
        // At x 100 the tap is 300 px into the row; 300 / 64 = 4.7 gives position 4, whose
        // background is nt5.
        assertEquals(res("nt5"), resOf(editor.backgroundView));
    }

    @Test
    public void radioChosenImageDragsPinchesAndTurns() throws Exception {
        ImageEditActivity editor = editor();
        ImageView photo = editor.photoImage, suit = editor.suitImage;
        // The photo radio starts checked, so only the photo follows the 30,20 drag and the suit
        // stays put.
        drag(suit, 100, 100, 130, 120);
        drag(photo, 100, 100, 130, 120);
        assertEquals(0f, suit.getTranslationX(), 0f);
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);

        // Two pointers with ids 0 and 1; the first keeps the default id 0.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = 150;
        at[1].y = 100;
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // Second finger down at 150,100: pointer index 1 sits in the action's index bits, and the
        // arguments after the coordinates are meta state, buttons, precision 1 and 1, device, edge
        // flags, source and flags.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger goes from 50 px right of the first to 100 px below it.
        at[1].x = 100;
        at[1].y = 200;
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The finger distance grows from 50 to 100, so scale 2, and the line between the fingers
        // turns from 0 to 90 degrees, so rotation 90.
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(2f, photo.getScaleY(), 0.01f);
        assertEquals(90f, photo.getRotation(), 0.01f);

        // Picking the suit radio clears the photo radio, so now only the suit moves.
        editor.suitRadio.performClick();
        assertTrue(!editor.photoRadio.isChecked());
        drag(photo, 100, 100, 150, 100);
        drag(suit, 100, 100, 150, 100);
        // The photo keeps its 30 from before; the suit gets the full 50.
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(50f, suit.getTranslationX(), 0.01f);
        editor.photoRadio.performClick();
        drag(suit, 100, 100, 150, 100);
        drag(photo, 100, 100, 150, 100);
        assertEquals(50f, suit.getTranslationX(), 0.01f);
        // Back on the photo, its drag adds 50 to the earlier 30 even though the photo is scaled by
        // 2 and turned 90 degrees.
        assertEquals(80f, photo.getTranslationX(), 0.01f);
    }

    @Test
    public void flipMirrorsChosenImageEachOnItsFirstPress() throws Exception {
        ImageEditActivity editor = editor();
        View flip = editor.findViewById(R.id.flip);
        // Each press adds 180 to the chosen view's rotationY, so the suit's second press gives 360
        // rather than 0, and the photo keeps its 180 while the suit is chosen.
        flip.performClick();
        assertEquals(180f, editor.photoImage.getRotationY(), 0f);
        editor.suitRadio.performClick();
        flip.performClick();
        assertEquals(180f, editor.suitImage.getRotationY(), 0f);
        assertEquals(180f, editor.photoImage.getRotationY(), 0f);
        flip.performClick();
        assertEquals(360f, editor.suitImage.getRotationY(), 0f);
        editor.photoRadio.performClick();
        flip.performClick();
        assertEquals(360f, editor.photoImage.getRotationY(), 0f);
    }

    @Test
    public void eraserClearsOnlyRubbedPixelsAndEditorRebuildsPhoto() throws Exception {
        ImageEditActivity editor = editor();
        Bitmap original = AppConfig.sourceBitmap;
        editor.findViewById(R.id.eraser).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The eraser is started for a result with request code 1, which the test answers later
        // with RESULT_OK.
        assertEquals(1, started.requestCode);
        EraseActivity erase = Robolectric.buildActivity(EraseActivity.class, started.intent).setup().get();
        // Rubs along y 50 from x 40 to 160 with the 40 px brush.
        dragOn(((ViewGroup) erase.findViewById(R.id.erase_frame)).getChildAt(0), 40, 50, 160, 50);
        erase.findViewById(R.id.erase_done).performClick();
        assertTrue(erase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(erase).getResultCode());

        Bitmap erased = ImageEditActivity.sourceBitmap;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // Distance from the pixel centre to the rubbed segment from 40,50 to 160,50, with
                // x clamped into 40..160 first; pixel 10,50 is about 29.5 from the left end,
                // outside the brush's 20 px radius.
                double d = Math.hypot(x + 0.5 - Math.max(40, Math.min(160, x + 0.5)), y + 0.5 - 50);
                // Pixels within 18 must be fully clear and those beyond 22 untouched; the band
                // between is not checked, leaving room for a soft brush edge.
                if (d < 18) {
                    assertEquals(x + "," + y, 0, Color.alpha(erased.getPixel(x, y)));
                } else if (d > 22) {
                    assertEquals(x + "," + y, original.getPixel(x, y), erased.getPixel(x, y));
                }
            }
        }
        // The rub works on its own bitmap: the source from the crop still has grey at its middle.
        assertEquals(Color.GRAY, original.getPixel(100, 50));

        // A null result intent is enough for the editor to rebuild the photo.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
        Bitmap shown = shown(editor.photoImage);
        // Editor pixel 80,35 comes from source 100,50, since 80 / 0.8 = 100 and 35 / 0.7 = 50, the
        // middle of the rub.
        assertEquals(0, Color.alpha(shown.getPixel(80, 35)));
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    @Test
    public void saveCapturesFrameAndOpensSecondEditor() throws Exception {
        ImageEditActivity editor = editor();
        editor.findViewById(R.id.save).performClick();
        Bitmap frame = AppConfig.editedBitmap;
        // The saved frame has the size of mainFrame, and its middle is grey from the centred
        // photo.
        assertEquals(editor.mainFrame.getWidth(), frame.getWidth());
        assertEquals(editor.mainFrame.getHeight(), frame.getHeight());
        assertEquals(Color.GRAY, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(Image_Edit_Activity2.class.getName(), next.getComponent().getClassName());
        Image_Edit_Activity2 second = Robolectric.buildActivity(Image_Edit_Activity2.class, next).setup().get();
        // The second editor shows the captured frame in edited_image.
        assertEquals(frame, shown((ImageView) second.findViewById(R.id.edited_image)));

        // Back in the editor, the eraser rebuilds the photo from the source's size, not the frame's.
        editor.findViewById(R.id.eraser).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // 160x70 is the 200x100 source scaled by 0.8 and 0.7, not a scaling of the captured frame.
        assertEquals(160, shown(editor.photoImage).getWidth());
        assertEquals(70, shown(editor.photoImage).getHeight());
    }
}
