/*
 * Drives the Facebook branch of SDKHelper through a launched app. Each call passes a JSON request
 * naming FacebookSdk. The test takes the activity it started from the shadow's queue, feeds a
 * made-up result back through receiveResult, and checks either the callback line captured by
 * TestApp or the newest log line under a tag. Login, share, invite, friend list, event tracking
 * and deep links are covered, along with the cases that must stay silent. Callbacks use the
 * template cb('%s','%s'): the request's cbkey fills the first slot and the escaped result JSON
 * fills the second.
 */
package com.raldanex.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.raldanex.sdk.AppActivity;
import com.raldanex.sdk.SDKHelper;
import com.raldanex.sdk.SDKWrapper;
import com.raldanex.sdk.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookSdkTest {

    /**
     * Tail appended to every request: it carries the callback template and cbkey "k" and closes
     * the JSON object, so each prefix is written without its closing brace.
     */
    private static final String CB = ",\"callback\":\"cb('%s','%s')\",\"cbkey\":\"k\"}";

    private TestApp app;
    private ShadowActivity activity;

    @Before
    public void start() {
        LoginManager.getInstance().a();
        app = TestApp.start();
        activity = shadowOf(app.activity);
    }

    /**
     * Pops the next activity started for a result, or null when none was started; this is how
     * tests check that a call opened no screen.
     */
    private Intent next() {
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /**
     * Logs in and answers with access token T and user id U. The login intent is returned so a
     * test can deliver a further result to the same request. The requested "public_profile,email"
     * string arrives split into a two-item list.
     */
    private Intent logIn() {
        SDKHelper.login("{\"sdk\":\"FacebookSdk\",\"permiss\":\"public_profile,email\"" + CB);
        Intent login = next();
        assertEquals(Arrays.asList("public_profile", "email"), login.getStringArrayListExtra("permissions"));
        activity.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "T").putExtra("user_id", "U"));
        return login;
    }

    /**
     * Message of the newest log entry under a tag, or null when that tag has none.
     */
    private String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loginReportsTokenOnceThenUsesCurrentToken() {
        // logIn has already delivered one successful result. Delivering the same result again must
        // not add a second callback, so js holds a single line, with user_id reported as openid.
        Intent login = logIn();
        String token = "cb('k','{\\\"access_token\\\":\\\"T\\\",\\\"openid\\\":\\\"U\\\"}')";
        activity.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "T").putExtra("user_id", "U"));
        assertEquals(Arrays.asList(token), app.js);

        // A second login with cbkey k2 starts no screen and reports the current token at once
        // under the new key.
        SDKHelper.login("{\"sdk\":\"FacebookSdk\"" + CB.replace("\"k\"", "\"k2\""));
        assertNull(next());
        assertEquals(token.replace("'k'", "'k2'"), app.lastJs());

        // logout:1 forces a fresh login. Without a permiss field only public_profile is requested,
        // and a cancel adds no callback, so js stays at two lines.
        SDKHelper.login("{\"sdk\":\"FacebookSdk\",\"logout\":1" + CB);
        login = next();
        assertEquals(Arrays.asList("public_profile"), login.getStringArrayListExtra("permissions"));
        activity.receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals(2, app.js.size());
    }

    @Test
    public void shareLinkLogsInFirstAndReportsResults() {
        // Share before any login: besides the share dialog, a login request is started. The title
        // goes out as the hashtag and the content as the quote.
        SDKHelper.share("{\"sdk\":\"FacebookSdk\",\"url\":\"http://u\",\"content\":\"q\",\"title\":\"#t\"" + CB);
        Intent dialog = next();
        assertTrue(next().hasExtra("permissions"));
        assertEquals(Uri.parse("http://u"), dialog.getParcelableExtra("url"));
        assertEquals("q", dialog.getStringExtra("quote"));
        assertEquals("#t", dialog.getStringExtra("hashtag"));
        // Results map to shareResult codes: OK gives 0, cancel gives -1, and OK carrying an error
        // extra gives -2.
        activity.receiveResult(dialog, Activity.RESULT_OK, new Intent());
        assertEquals("cb('k','{\\\"shareResult\\\":0}')", app.lastJs());
        activity.receiveResult(dialog, Activity.RESULT_CANCELED, null);
        assertEquals("cb('k','{\\\"shareResult\\\":-1}')", app.lastJs());
        activity.receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("error", "e"));
        assertEquals("cb('k','{\\\"shareResult\\\":-2}')", app.lastJs());
    }

    @Test
    public void shareImageSendsThePictureAtPic() throws Exception {
        logIn();
        File pic = new File(app.activity.getFilesDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A 7 by 5 bitmap is written as PNG so the dialog's first photo can be checked by its
            // width of 7.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // type 2 selects an image share; pic is the file's absolute path.
        SDKHelper.share("{\"sdk\":\"FacebookSdk\",\"type\":2,\"pic\":\"" + pic + "\"" + CB);
        Intent dialog = next();
        ArrayList<Bitmap> photos = dialog.getParcelableArrayListExtra("photos");
        assertEquals(7, photos.get(0).getWidth());
        activity.receiveResult(dialog, Activity.RESULT_OK, new Intent());
        assertEquals("cb('k','{\\\"shareResult\\\":0}')", app.lastJs());
    }

    @Test
    public void inviteSendsSecondRequestToPickedRecipients() {
        logIn();
        SDKHelper.invite("{\"sdk\":\"FacebookSdk\",\"title\":\"T1\",\"content\":\"C1\",\"url\":\"\"" + CB);
        // The first dialog picks recipients. The list "a","b" it returns triggers a second request
        // to exactly those people, with the same title.
        Intent pick = next();
        assertEquals("T1", pick.getStringExtra("title"));
        assertEquals("C1", pick.getStringExtra("message"));
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("a", "b"))));
        Intent send = next();
        assertEquals(Arrays.asList("a", "b"), send.getStringArrayListExtra("to"));
        assertEquals("T1", send.getStringExtra("title"));
        activity.receiveResult(send, Activity.RESULT_OK, new Intent());
        assertEquals("cb('k','{\\\"shareResult\\\":0}')", app.lastJs());
        activity.receiveResult(send, Activity.RESULT_CANCELED, null);
        assertEquals("cb('k','{\\\"shareResult\\\":-1}')", app.lastJs());
    }

    @Test
    public void friendListRequestsFriendsOfCurrentToken() {
        logIn();
        SDKHelper.getFriendList("{\"sdk\":\"FacebookSdk\"}");
        // The graph call is checked through its log line: it uses the token T from logIn and a
        // limit of 500.
        assertEquals("GET me/friends fields=id,name,picture limit=500 token=T", lastLog("GraphRequest"));
    }

    @Test
    public void trackEventLogsPurchaseAsFacebookPurchase() {
        // af_purchase is renamed fb_mobile_purchase, with af_revenue as its value and every
        // parameter kept. Without af_revenue the value is 0.0. Other event names pass through with
        // their parameters.
        SDKHelper.trackEvent("{\"sdk\":\"FacebookSdk\",\"eventName\":\"af_purchase\",\"eventValues\":{\"af_revenue\":9.5,\"af_currency\":\"INR\"}}");
        assertEquals("fb_mobile_purchase value=9.5 af_currency=INR af_revenue=9.5", lastLog("AppEventsLogger"));
        SDKHelper.trackEvent("{\"sdk\":\"FacebookSdk\",\"eventName\":\"af_purchase\",\"eventValues\":{}}");
        assertEquals("fb_mobile_purchase value=0.0", lastLog("AppEventsLogger"));
        SDKHelper.trackEvent("{\"sdk\":\"FacebookSdk\",\"eventName\":\"level\",\"eventValues\":{\"n\":3}}");
        assertEquals("level n=3", lastLog("AppEventsLogger"));
    }

    @Test
    public void deepLinkOfLaunchIntentIsReturned() {
        Bundle extras = new Bundle();
        extras.putString("promo_code", "P1");
        Bundle link = new Bundle();
        link.putString("target_url", "app://x?y=1");
        link.putBundle("extras", extras);
        // App link data as a bundle: target_url becomes uri, with its slashes escaped in the JSON,
        // and promo_code from its extras becomes code. The activity is launched a second time with
        // this intent before the link is read.
        Intent launch = new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", link);
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        assertEquals("{\"uri\":\"app:\\/\\/x?y=1\",\"code\":\"P1\"}", SDKHelper.getDeepLink("{\"sdk\":\"FacebookSdk\"}"));
    }

    @Test
    public void errorPaths() {
        // Login: cancel and error only log; a missing cbkey fails before any login.
        SDKHelper.login("{\"sdk\":\"FacebookSdk\",\"callback\":\"cb\"}");
        assertNull(next());
        SDKHelper.login("{\"sdk\":\"FacebookSdk\"" + CB);
        Intent login = next();
        activity.receiveResult(login, Activity.RESULT_CANCELED, null);
        activity.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("error", "e"));
        assertTrue(app.js.isEmpty());

        // Share: no dialog and no callback when it can't show.
        app.activity.getPackageManager().setComponentEnabledSetting(new ComponentName(app.activity, FacebookActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        SDKHelper.share("{\"sdk\":\"FacebookSdk\",\"url\":\"http://u\"" + CB);
        assertTrue(next().hasExtra("permissions"));

        // trackEvent: a missing eventName is swallowed.
        SDKHelper.trackEvent("{\"sdk\":\"FacebookSdk\",\"eventValues\":{}}");
        assertNull(lastLog("AppEventsLogger"));

        // getDeepLink: "" when the call fails, {} before init and with no link.
        assertEquals("", SDKHelper.getDeepLink("{}"));
        assertEquals("{}", SDKHelper.getDeepLink("{\"sdk\":\"FacebookSdk\"}"));
        SDKWrapper.getInstance().loadSdks();
        assertEquals("{}", SDKHelper.getDeepLink("{\"sdk\":\"FacebookSdk\"}"));
        // None of the failing calls above produced a callback line.
        assertTrue(app.js.isEmpty());
    }
}
