/*
 * Checks that NetworkMonitor reports the active connection type as a string. Once a callback is
 * set, it must forward connectivity broadcasts to the script as a JSON type, but only while the
 * activity is started. Network state comes from the shadow ConnectivityManager, and broadcasts are
 * delivered by idling the main looper.
 */
package com.raldanex.kit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.raldanex.sdk.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void networkTypeAndChangesReachScriptWhileStarted() {
        TestApp app = TestApp.start();
        ShadowConnectivityManager connectivity = shadowOf(
                (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", NetworkMonitor.getNetworkType());

        // The template's two %s slots receive the cbkey and the escaped JSON, as the assertion
        // below shows.
        NetworkMonitor.setCallback("{\"callback\":\"net('%s','%s')\",\"cbkey\":\"n\"}");
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("net('n','{\\\"type\\\":\\\"mobile\\\"}')", app.lastJs());

        // Stopped, the activity no longer hears changes.
        int heard = app.js.size();
        // Pausing and stopping the activity is expected to unregister the receiver, so the count
        // of script calls must stay the same.
        app.controller.pause().stop();
        connectivity.setActiveNetworkInfo(null);
        app.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard, app.js.size());
        // With no active network the reported type is "none".
        assertEquals("none", NetworkMonitor.getNetworkType());
    }
}
