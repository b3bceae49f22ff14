/*
 * Runs the share screen under Robolectric against a JPEG written before each test into the app
 * folder on external storage. saveImage writes that picture, stores its path in
 * AppConfig.imagePath and empties FileProvider's root cache. Each test then builds SaveShare
 * through saveShare(), clicks its buttons and reads the started intents back from the shadow
 * activity. assertSharesSavedFile opens a shared content URI through the content resolver and
 * compares its bytes with the file on disk. The chooser test turns off Robolectric's activity
 * check, and the other tests leave it on.
 */
package fenvirio.gamephotoeditor.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import fenvirio.gamephotoeditor.R;
import unnamed.AppConfig;

/**
 * The share screen as Image_Edit_Activity2 leaves it: a JPEG saved under the app folder on
 * external storage, its path in AppConfig.imagePath.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    /** Button, target package and the app's name as its toast writes it. */
    private static final Object[][] APPS = {
            {R.id.iv_whatsapp, "com.whatsapp", "WhatsApp"},
            {R.id.iv_facebook, "com.facebook.katana", "Facebook"},
            {R.id.iv_instragram, "com.instagram.android", "Instragram"},
            {R.id.iv_Hike, "com.bsb.hike", "Hike"},
            {R.id.iv_tiwetter, "com.twitter.android", "Twitter"}};

    /**
     * The application of the current test, used for its package manager, content resolver and
     * display metrics.
     */
    private Application app;
    /**
     * The JPEG written by saveImage, against whose bytes every shared stream is compared.
     */
    private File saved;

    @Before
    public void saveImage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that no registered activity resolves
        // throws ActivityNotFoundException, so only packages a test registers count as installed.
        shadowOf(app).checkActivities(true);
        // The Home test expects My_Creation_Activity to list this folder with the saved image as
        // its one item.
        File folder = new File(Environment.getExternalStorageDirectory(), AppConfig.folderName);
        folder.mkdirs();
        saved = new File(folder, "20240101_120000.jpeg");
        // A width of 200 lets the display tests recognise this bitmap by width alone.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 * 150; i++) {
            // Pixel i sits at column i % 200 and row i / 200, so the loop covers all 30000 pixels
            // once; alpha is forced opaque and the colour changes with the index, so the picture
            // is not one flat colour.
            bitmap.setPixel(i % 200, i / 200, 0xFF000000 | (i * 40503));
        }
        FileOutputStream out = new FileOutputStream(saved);
        // The tests compare the file's bytes rather than decoded pixels, so JPEG loss does not
        // matter here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // SaveShare reads this static path, so it must be set before the activity is built.
        AppConfig.imagePath = saved.getAbsolutePath();
        // FileProvider keeps its roots per authority in a static cache; each test has its own
        // external storage folder, so drop the roots of an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with a null
        // receiver.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private SaveShare saveShare() {
        // setup runs create, start and resume, so views and click listeners exist before any
        // click.
        return Robolectric.buildActivity(SaveShare.class).setup().get();
    }

    private static int shownWidth(ImageView view) {
        // Compared with the 200 pixel width of the saved image.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    /** The shared URI is a content URI of the app's FileProvider that reads back the saved file. */
    private void assertSharesSavedFile(Intent send) throws Exception {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("fenvirio.gamephotoeditor.fileprovider", uri.getAuthority());
        // Opening the URI goes through the FileProvider, so this also checks that the URI maps
        // back to a file under its configured root.
        InputStream in = app.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096 byte chunks while read returns a positive count.
        for (int n; (n = in.read(buffer)) > 0; ) {
            read.write(buffer, 0, n);
        }
        in.close();
        // Byte for byte equality means the share points at the written file itself, not at a
        // re-encoded copy.
        assertArrayEquals(Files.readAllBytes(saved.toPath()), read.toByteArray());
    }

    @Test
    public void showsSavedImageAndPathBlinksHomeAndTapShowsFullScreen() {
        SaveShare activity = saveShare();
        assertEquals(200, shownWidth((ImageView) activity.findViewById(R.id.finalimg)));
        assertEquals(AppConfig.imagePath,
                ((TextView) activity.findViewById(R.id.tvFinalImagePath)).getText().toString());
        // The home button carries an alpha animation that repeats without end.
        Animation blink = activity.findViewById(R.id.Iv_home).getAnimation();
        assertTrue(blink instanceof AlphaAnimation);
        assertEquals(Animation.INFINITE, blink.getRepeatCount());

        // A tap on the image opens a dialog showing it over the whole display, with
        // FLAG_FULLSCREEN set on its window.
        activity.findViewById(R.id.finalimg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, params.width);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, params.height);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(200, shownWidth((ImageView) dialog.findViewById(R.id.iv_image)));
    }

    @Test
    public void eachAppButtonSendsSavedImageToItsInstalledApp() throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        for (Object[] target : APPS) {
            String pkg = (String) target[1];
            // Only the package is checked below, so the activity class name is arbitrary.
            ComponentName receiver = new ComponentName(pkg, pkg + ".Share");
            packages.addActivityIfNotPresent(receiver);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("image/*");
            packages.addIntentFilterForActivity(receiver, filter);
        }
        SaveShare activity = saveShare();
        for (Object[] target : APPS) {
            activity.findViewById((Integer) target[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertEquals(target[1], send.getPackage());
            // Resolving proves that the intent, limited to that package, matches the filter
            // registered above.
            assertEquals(target[1], app.getPackageManager().resolveActivity(send, 0)
                    .activityInfo.packageName);
            assertEquals(AppConfig.package_name + " Created By : " + AppConfig.createdBy,
                    send.getStringExtra(Intent.EXTRA_TEXT));
            assertSharesSavedFile(send);
        }
        // No toast means that no click took the not-installed path.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void missingAppShowsItsToast() {
        // No package is registered here, so no click's intent resolves.
        SaveShare activity = saveShare();
        for (Object[] target : APPS) {
            activity.findViewById((Integer) target[0]).performClick();
            // The third APPS column gives the name as the toast spells it.
            assertEquals(target[2] + " doesn't installed", ShadowToast.getTextOfLatestToast());
        }
        // No click left a started activity behind.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreOpensChooserWithSavedImage() throws Exception {
        // The chooser is the system's; no package here handles it.
        shadowOf(app).checkActivities(false);
        SaveShare activity = saveShare();
        activity.findViewById(R.id.iv_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title comes from EXTRA_TITLE; the wrapped SEND intent must still carry the
        // saved file.
        assertEquals("Share Image using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertSharesSavedFile(send);
    }

    @Test
    public void homeListsSavedImageAloneInItsTaskAndBackLeaves() {
        SaveShare activity = saveShare();
        activity.findViewById(R.id.Iv_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(My_Creation_Activity.class.getName(), home.getComponent().getClassName());
        // Both flags must be set: together they start My_Creation_Activity as the only activity in
        // a fresh task.
        int alone = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(alone, home.getFlags() & alone);
        // SaveShare finishes itself after starting the creations screen.
        assertTrue(activity.isFinishing());
        // Built from the recorded intent, the creations screen lists the folder that saveImage
        // filled.
        My_Creation_Activity creations =
                Robolectric.buildActivity(My_Creation_Activity.class, home).setup().get();
        GridView grid = (GridView) creations.findViewById(R.id.lv_my_creation);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(AppConfig.imagePath, grid.getAdapter().getItem(0));

        // A second SaveShare tests the back button, because the first one is already finishing.
        SaveShare other = saveShare();
        other.findViewById(R.id.Iv_back_save).performClick();
        assertTrue(other.isFinishing());
    }
}
