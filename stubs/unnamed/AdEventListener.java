// Stand-in for the ad SDK's listener: every event is empty, callers override the ones they need.
package unnamed;

public abstract class AdEventListener {

    /**
     * Called on the main thread once the ad has loaded.
     */
    public void onAdLoaded() {
    }

    /**
     * Called on the main thread when the ad could not load; it stays unloaded.
     */
    public void onAdFailedToLoad() {
    }

    /**
     * Called when a loaded ad is shown.
     */
    public void onAdOpened() {
    }

    /**
     * Called when the shown ad is closed, right after onAdOpened.
     */
    public void onAdClosed() {
    }
}
