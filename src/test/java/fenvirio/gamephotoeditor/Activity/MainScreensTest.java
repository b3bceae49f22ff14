/*
 * Drives the screens around the editor under Robolectric, each reached the way the app reaches it:
 * the splash, the main screen's banner, storage prompt, Start, My Album, Rate and exit dialog,
 * online and offline. Robolectric's default state has a connected network, so goOffline takes it
 * away for the offline cases. mainScreen waits out the splash on the paused main looper and builds
 * the main screen, and next checks and builds each screen an activity starts, from the intent it
 * used. My_Creation_Activity keeps its paths in a static list, emptied before each test, and album
 * tests write their files into the folder named by AppConfig.folderName.
 */
package fenvirio.gamephotoeditor.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fenvirio.gamephotoeditor.R;

import unnamed.AppConfig;
import unnamed.InterstitialAd;

/**
 * The screens around the editor, each reached from the splash as the app joins them: the main
 * screen's banner, permissions, Start, My Album, Rate and exit dialog, online and offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Before
    public void clearAlbumList() {
        // The static path list would otherwise carry one test's album into the next.
        My_Creation_Activity.creationPaths.clear();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then, so delays
        // posted by the screens fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the app finds itself offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next started intent, checks that it names the screen, and builds that screen
        // from the same intent so its extras arrive.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The splash past its delay, then the main screen with its own interstitial loaded; the
     * storage prompt it starts is dropped.
     */
    private static MainActivity mainScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Six seconds carries the clock past the splash's delay, by which time the splash has
        // started the main screen.
        idle(6000);
        MainActivity main = next(splash, MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        // Runs what the main screen queued with no delay, which is what leaves its interstitial
        // loaded.
        idle(0);
        return main;
    }

    private static InterstitialAd interstitial(MainActivity main) throws Exception {
        // The field is private, and the name has to match MainActivity's field.
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(main);
    }

    /** A 64 by 64 picture of noise, so even the compressed file is far over 1024 bytes. */
    private static byte[] picture(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same picture each run; random colours leave compression little to
        // squeeze, and the OR makes every pixel opaque.
        Random random = new Random(7);
        for (int i = 0; i < 64 * 64; i++) {
            bitmap.setPixel(i % 64, i / 64, 0xFF000000 | random.nextInt());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    private static File albumFolder() {
        // The album folder under external storage; mkdirs creates it when absent, so a test can
        // also use it empty.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConfig.folderName + "/");
        folder.mkdirs();
        return folder;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }

    @Test
    public void offlineSplashRegistersTestDeviceAndOpensMainScreenAtSixSeconds() throws Exception {
        goOffline();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Reads the private static list of test devices, expected to hold the app's testId string
        // once the splash is up.
        Field devices = AdSettings.class.getDeclaredField("testDevices");
        devices.setAccessible(true);
        assertTrue(((List<?>) devices.get(null)).contains(splash.getString(R.string.testId)));

        // At 5.9 s nothing has started; 0.2 s more passes 6 s, and the main screen has been
        // started.
        idle(5900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftByBackBeforeItsDelayOpensNothing() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        idle(1000);
        // Back before the delay, then the splash is torn down; running the clock past 6 s must
        // then start nothing.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idle(6000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void onlineMainScreenShowsLoadedBannerAndAsksForStorage() {
        MainActivity main = mainScreen();
        TextView adView = (TextView) main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // Online, the ad view shows the loaded banner's text, and banner_lay is INVISIBLE, hidden
        // but still taking its space.
        assertEquals("Ad", adView.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.banner_lay).getVisibility());

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Both storage permissions are asked for together, with request code 10.
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void grantedStorageIsNotAskedFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both granted up front, the main screen asks for nothing.
        assertNull(shadowOf(mainScreen()).getLastRequestedPermission());
    }

    @Test
    public void offlineMainScreenShowsBannerLayoutAndRateOnlyToasts() {
        goOffline();
        MainActivity main = mainScreen();
        // Offline the roles swap: banner_lay shows and the ad view is removed from layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_lay).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        main.findViewById(R.id.rate_btn).performClick();
        // Offline, Rate only toasts and opens nothing.
        assertEquals("No Internet Access", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        // The exit dialog's ad view is hidden offline too.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void startPicksFromGalleryAndHandsThePhotoToCrop() {
        MainActivity main = mainScreen();
        main.findViewById(R.id.start_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Start asks the gallery for an image with request code 2.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(2, pick.requestCode);
        shadowOf(main).clearNextStartedActivities();

        // A cancelled pick starts nothing.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        final byte[] bytes = picture(Bitmap.CompressFormat.JPEG);
        // The supplier makes a new stream for each open, so the photo can be read more than once.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(photo, new Supplier<InputStream>() {
            public InputStream get() {
                return new ByteArrayInputStream(bytes);
            }
        });
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        CropActivity crop = next(main, CropActivity.class);
        // The crop gets the Uri as a string extra named image_Uri, and a JPEG that decodes keeps
        // it open.
        assertEquals(photo.toString(), crop.getIntent().getStringExtra("image_Uri"));
        assertFalse(crop.isFinishing());
    }

    @Test
    public void interstitialIsShownWhenLoadedAndReloadedWhenClosed() throws Exception {
        MainActivity main = mainScreen();
        // Loaded by mainScreen's idle; Start uses it, leaving it unloaded until queued tasks run
        // and load it again.
        assertTrue(interstitial(main).isLoaded());
        main.findViewById(R.id.start_btn).performClick();
        assertFalse(interstitial(main).isLoaded());
        idle(0);
        assertTrue(interstitial(main).isLoaded());
    }

    @Test
    public void myAlbumListsSavedImagesByFileRulesAndShowsOneFullScreen() throws Exception {
        File folder = albumFolder();
        byte[] png = picture(Bitmap.CompressFormat.PNG);
        byte[] jpeg = picture(Bitmap.CompressFormat.JPEG);
        write(new File(folder, "a.jpg"), jpeg);
        write(new File(folder, "b.png"), png);
        write(new File(folder, "c.jpeg"), jpeg);
        // Cut to exactly 1024 bytes, this file must stay out of the list.
        write(new File(folder, "small.png"), Arrays.copyOf(png, 1024));
        // Real PNG bytes under a .txt name, so only the name can keep it out.
        write(new File(folder, "notes.txt"), png);

        MainActivity main = mainScreen();
        main.findViewById(R.id.myalbum_btn).performClick();
        assertTrue(main.isFinishing());
        My_Creation_Activity album = next(main, My_Creation_Activity.class);

        ArrayList<String> listed = new ArrayList<String>(My_Creation_Activity.creationPaths);
        // Sorted because the test does not rely on the order in which the album lists files.
        Collections.sort(listed);
        assertEquals(Arrays.asList(new File(folder, "a.jpg").toString(), new File(folder, "b.png").toString(),
                new File(folder, "c.jpeg").toString()), listed);
        GridView grid = (GridView) album.findViewById(R.id.lv_my_creation);
        // One grid child per listed file, each with a loaded drawable.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) grid.getChildAt(i)).getDrawable());
        }

        // Tapping position 1 opens a dialog showing that image full size.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.iv_image)).getDrawable());

        // The back arrow finishes the album and starts a new main screen.
        album.findViewById(R.id.Iv_back_creation).performClick();
        assertTrue(album.isFinishing());
        next(album, MainActivity.class);
    }

    @Test
    public void emptyAlbumFolderShowsEmptyGridAndBackReturnsToNewMainScreen() {
        albumFolder();
        // A stale path added after the clear; the album must rebuild its list from the empty
        // folder.
        My_Creation_Activity.creationPaths.add("/stale/from/last/visit.jpg");
        MainActivity main = mainScreen();
        main.findViewById(R.id.myalbum_btn).performClick();
        My_Creation_Activity album = next(main, My_Creation_Activity.class);
        GridView grid = (GridView) album.findViewById(R.id.lv_my_creation);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, grid.getChildCount());

        album.onBackPressed();
        assertTrue(album.isFinishing());
        // peek leaves the intent queued so next can still take it below; the flags start the main
        // screen in a cleared task.
        Intent intent = shadowOf(album).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        next(album, MainActivity.class);
    }

    @Test
    public void rateOpensStorePageOnline() {
        MainActivity main = mainScreen();
        main.findViewById(R.id.rate_btn).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Online, Rate opens AppConfig.storeUrl with ACTION_VIEW.
        assertEquals(AppConfig.storeUrl, store.getDataString());
    }

    @Test
    public void backOpensExitDialogWhoseNoClosesAndRateOpensStore() {
        MainActivity main = mainScreen();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Ad", ((TextView) exit.findViewById(R.id.adView)).getText().toString());
        // No closes the dialog and keeps the main screen open.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        // Rate in the exit dialog closes it and opens the store page, as the main screen's Rate
        // does.
        exit.findViewById(R.id.btn_rate).performClick();
        assertFalse(exit.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppConfig.storeUrl, store.getDataString());
    }
}
