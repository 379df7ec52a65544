/*
 * Fetches the device's advertising ID on a background thread when init is called, and exposes it
 * through getAdvertisingId. Until that lookup finishes, or if it throws, callers get the initial
 * value "0".
 */
package com.raldanex.kit;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceIdentifier {
    private static String TAG = "DeviceIdentifier";

    private static Context appContext;

    /**
     * Volatile, so a value written by the worker thread is visible to any thread that reads it.
     */
    private static volatile String advertisingId = "0";

    private static volatile boolean limitAdTracking = false;

    public DeviceIdentifier() {
    }

    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static void init(Context context) {
        appContext = context;
        // Starts a new thread on each call because getAdvertisingIdInfo blocks; calling init twice
        // starts two lookups.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);

                    advertisingId = adInfo.getId();
                    limitAdTracking = adInfo.isLimitAdTrackingEnabled();

                    Log.w(TAG, "id: " + advertisingId + " lat:" + limitAdTracking);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
