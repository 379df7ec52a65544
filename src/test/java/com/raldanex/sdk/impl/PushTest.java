/*
 * Delivers Firebase messaging intents straight to MessagingService and checks which ones reach the
 * script callback registered through SDKHelper. A token that arrives before registration is held
 * and sent when registration happens. Later tokens and data messages are sent as they arrive, and
 * a message with no data adds nothing.
 */
package com.raldanex.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.raldanex.sdk.SDKHelper;
import com.raldanex.sdk.TestApp;
import com.raldanex.sdk.fcm.MessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static void deliver(Intent intent) {
        // Builds, creates and starts the service with the given intent, flags 0 and start id 1.
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void tokenAndDataMessagesReachScriptCallback() {
        TestApp app = TestApp.start();
        deliver(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "t1"));
        assertTrue(app.js.isEmpty());
        SDKHelper.registerForRemoteNotification("{\"callback\":\"cb('%s','%s')\",\"cbkey\":\"p\"}");
        assertEquals("cb('p','{\\\"token\\\":\\\"t1\\\"}')", app.lastJs());
        deliver(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "t2"));
        assertEquals("cb('p','{\\\"token\\\":\\\"t2\\\"}')", app.lastJs());

        deliver(new Intent().putExtra("from", "s").putExtra("k", "v"));
        assertEquals("cb('p','{\\\"data\\\":{\\\"k\\\":\\\"v\\\"}}')", app.lastJs());
        // With only a sender and no data keys, no line is added, so js stays at three.
        deliver(new Intent().putExtra("from", "s"));
        assertEquals(3, app.js.size());
    }
}
