// Stand-in for the ad SDK's interstitial: no real ad; it loads whenever the device has a network,
// and showing it opens and closes it at once.
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private Context context;
    private String adUnitId;
    private AdEventListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * Keeps the ad unit id; the stand-in does not use it.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The listener may be null, then no events are reported.
     */
    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Finishes on the main looper, not inside this call: with an active network the ad is loaded
     * and onAdLoaded is called, otherwise onAdFailedToLoad is called and it stays unloaded.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isNetworkAvailable()) {
                    loaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                } else {
                    loaded = false;
                    if (adListener != null) {
                        adListener.onAdFailedToLoad();
                    }
                }
            }
        });
    }

    /**
     * True from a successful load until the ad is shown.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Does nothing unless loaded. Otherwise the ad is used up, then onAdOpened and onAdClosed are
     * called in that order, as if the user closed it at once.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
