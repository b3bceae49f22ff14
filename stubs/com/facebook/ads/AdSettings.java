// Stand-in for the Facebook Audience Network settings: only remembers the test device ids.
package com.facebook.ads;

import java.util.ArrayList;

public class AdSettings {
    private static final ArrayList<String> testDevices = new ArrayList<String>();

    /**
     * Keeps the id in a static list; nothing else is done with it.
     */
    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }
}
