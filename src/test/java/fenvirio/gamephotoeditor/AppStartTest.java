/*
 * Checks app start under Robolectric by resolving the launcher intent, building the splash with
 * it, and stepping the main looper's clock to show the hand-off to the main screen happens after
 * 5.9 s but by 6.1 s.
 */
package fenvirio.gamephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fenvirio.gamephotoeditor.Activity.MainActivity;
import fenvirio.gamephotoeditor.Activity.SplashScreen;

/**
 * The manifest's launcher opens the splash, which reaches the main screen past its delay.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsSplashThatReachesMainScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // idleFor advances the paused main looper's clock and runs every task due by then, so a
        // start scheduled later than 5.9 s has not happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Another 200 ms brings the total to 6.1 s, so the delayed start must fall in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Setting up MainActivity with the splash's own intent checks that the main screen starts
        // without throwing.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }
}
