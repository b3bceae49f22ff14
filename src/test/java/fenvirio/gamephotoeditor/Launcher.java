package fenvirio.gamephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenvirio.gamephotoeditor.Activity.MainActivity;

/**
 * Starts the app as a phone's home screen would, under Robolectric as the host: it launches the
 * manifest's launcher activity, lets the main looper run, starts each activity the app asks for,
 * and prints each screen it reaches until the app waits for the user on the main screen. Then it
 * writes that screen to target/main-screen.png. Run it with the README's start command; it is not
 * part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Each pass runs the looper past the splash delay and starts what the app asked for.
        while (intent != null) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            printScreen(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (activity instanceof MainActivity && intent != null) {
                // The main screen asks for nothing on its own; anything here is an ad or a prompt.
                intent = null;
            }
        }
        System.out.println("Waiting for the user on " + activity.getClass().getSimpleName());

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/main-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote target/main-screen.png");
    }

    private static void printScreen(Activity activity) {
        StringBuilder buttons = new StringBuilder();
        collectButtons(activity.getWindow().getDecorView(), buttons);
        System.out.println("Screen: " + activity.getClass().getName()
                + (buttons.length() > 0 ? "  buttons:" + buttons : "  (no buttons)"));
    }

    private static void collectButtons(View view, StringBuilder buttons) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            buttons.append(" [").append(((Button) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), buttons);
            }
        }
    }
}
