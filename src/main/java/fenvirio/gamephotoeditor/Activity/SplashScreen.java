/*
 * Shows a splash screen for six seconds while an interstitial loads, then either shows the ad or
 * opens MainActivity. Both paths end at MainActivity: straight from the timer when no ad is ready,
 * or from onAdClosed once a shown ad is dismissed. The delayed step is posted on a Handler field
 * so onDestroy can cancel it.
 */
package fenvirio.gamephotoeditor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.ads.AdSettings;

import fenvirio.gamephotoeditor.R;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.InterstitialAd;

public class SplashScreen extends AppCompatActivity {

    ImageView splashImage;
    private InterstitialAd interstitialAd;
    private final Handler handler = new Handler();

    /**
     * Its onAdClosed both requests a new ad and moves on to MainActivity, finishing the splash;
     * once the ad is shown, closing it is the only way past this screen.
     */
    private InterstitialAd createAd() { // Create an ad.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAd();

                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(intent);
                finish();

            }

            @Override
            public void onAdLoaded() {
            }
        });
        return interstitialAd;
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
         /* For Hiding Upper Keys (Time,Battery) */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Marks the device whose id is stored in the testId string as a test device for the
        // Facebook ads library.
        AdSettings.addTestDevice(this.getResources().getString(R.string.testId));

        interstitialAd = createAd();

        loadAd();

        splashImage = (ImageView) findViewById(R.id.splash);

        // Show the ad if it has loaded by now, otherwise go straight to the main screen
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check happens only once, after 6000 ms; an ad that finishes loading later is
                // never shown on this screen.
                if (interstitialAd.isLoaded()) {
                    showAd();
                } else {
                    startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    finish();
                }

            }
        }, 6000);
    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends opens nothing later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
