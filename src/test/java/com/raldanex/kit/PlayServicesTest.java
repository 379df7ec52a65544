/*
 * Checks the start-up work of PlayServicesHelper. It reads the install referrer once and caches it
 * as JSON, and it looks up the advertising id in the background, storing it in the gms_prefs
 * preferences and in DeviceIdentifier. It also turns credential hint results into one-shot Bundle
 * callbacks. Static fields of both classes, and the referrer client's response, are reset before
 * each test so every test begins before init.
 */
package com.raldanex.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.raldanex.sdk.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    @Before
    public void beforeInit() {
        // Clearing prefs and referrerClient makes the helper behave as if init has not run; the
        // advertising id goes back to its "0" default.
        ReflectionHelpers.setStaticField(PlayServicesHelper.class, "prefs", null);
        ReflectionHelpers.setStaticField(PlayServicesHelper.class, "referrerClient", null);
        ReflectionHelpers.setStaticField(DeviceIdentifier.class, "advertisingId", "0");
        // The referrer client answers with these static values when asked, so each test can choose
        // success or failure.
        InstallReferrerClient.responseCode = InstallReferrerClient.InstallReferrerResponse.OK;
        InstallReferrerClient.referrer = "utm_source=test";
        InstallReferrerClient.clickTime = 111;
        InstallReferrerClient.installTime = 222;
    }

    /**
     * Polls every 50 ms and gives up after 100 tries (about 5 s), for work the helper does off the
     * main thread.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
    }

    @Test
    public void initCachesAdvertisingIdAndReferrerOnce() throws Exception {
        // Before the app starts, no referrer has been read and the data is empty.
        assertEquals("", PlayServicesHelper.getReferrerData());
        TestApp app = TestApp.start();
        String referrer = PlayServicesHelper.getReferrerData();
        assertEquals("{\"referred_uri\":\"utm_source=test\",\"referred_click_time\":\"111\","
                + "\"referred_install_time\":\"222\"}", referrer);
        SharedPreferences prefs = app.activity.getSharedPreferences("gms_prefs", 0);
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app.activity).getId();
        waitFor(() -> id.equals(prefs.getString("gaid", null)));
        assertEquals(id, prefs.getString("gaid", null));

        // A changed referrer followed by a second init leaves the cached data unchanged, so the
        // referrer is read only once.
        InstallReferrerClient.referrer = "utm_source=later";
        PlayServicesHelper.init(app.activity);
        assertEquals(referrer, PlayServicesHelper.getReferrerData());
    }

    @Test
    public void referrerFieldsStayEmptyWhenTheStoreCannotAnswer() {
        // When the service is unavailable, the keys are still present but every value is empty.
        InstallReferrerClient.responseCode = InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE;
        TestApp.start();
        assertEquals("{\"referred_uri\":\"\",\"referred_click_time\":\"\",\"referred_install_time\":\"\"}",
                PlayServicesHelper.getReferrerData());
    }

    @Test
    public void credentialResultAnswersOnceWithItsCode() {
        TestApp app = TestApp.start();
        // Read from the helper so the results are routed to its credential handling.
        int request = ReflectionHelpers.getStaticField(PlayServicesHelper.class, "CREDENTIAL_REQUEST");
        int[] resultCodes = {Activity.RESULT_OK, CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE,
                CredentialsApi.ACTIVITY_RESULT_OTHER_ACCOUNT, Activity.RESULT_OK};
        Intent data = new Intent().putExtra(Credential.EXTRA_KEY, new Credential("+919876543210"));
        List<Bundle> answers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // A callback is installed only for the first three results; the fourth checks that a
            // used callback has been cleared and is not called again.
            if (i < 3) ReflectionHelpers.setStaticField(PlayServicesHelper.class, "credentialCallback", (BundleCallback) answers::add);
            Intent hint = new Intent("hint" + i);
            app.activity.startActivityForResult(hint, request);
            // The three answered results map to codes 0, 1 and 2 in order; only the RESULT_OK one
            // carries the number under "data".
            shadowOf(app.activity).receiveResult(hint, resultCodes[i], data);
        }
        assertEquals(3, answers.size());
        assertEquals("+919876543210", answers.get(0).getString("data"));
        for (int i = 0; i < 3; i++) assertEquals(i, answers.get(i).getInt("code"));
        assertFalse(answers.get(1).containsKey("data"));
    }

    @Test
    public void advertisingIdIsZeroUntilTheLookupAnswers() throws Exception {
        // Until the background lookup stores a value, the id reads "0".
        assertEquals("0", DeviceIdentifier.getAdvertisingId());
        TestApp app = TestApp.start();
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app.activity).getId();
        waitFor(() -> id.equals(DeviceIdentifier.getAdvertisingId()));
        assertEquals(id, DeviceIdentifier.getAdvertisingId());
    }
}
