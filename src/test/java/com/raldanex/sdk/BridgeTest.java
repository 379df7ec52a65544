/*
 * Exercises the JSON entry points of SDKHelper. These are support checks, the SystemSdk share that
 * wraps a send intent in a chooser and reports the outcome to a script callback, image shares
 * through a FileProvider Uri, and the WhatsappSdk share aimed at a single package. Share targets
 * are faked by registering activities with ACTION_SEND filters in the shadow package manager.
 * Results are answered through the activity shadow.
 */
package com.raldanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.raldanex.sdk.utils.ShareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private TestApp app;
    private ShadowActivity activity;

    @Before
    public void start() {
        app = TestApp.start();
        activity = shadowOf(app.activity);
    }

    /**
     * Registers an activity in pkg whose filter accepts ACTION_SEND with the given MIME type, so
     * intent resolution finds a share target.
     */
    private void addSendTarget(String pkg, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(app.activity.getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Share");
        pm.addActivityIfNotPresent(c);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(c, filter);
    }

    private File picture() throws Exception {
        File pic = new File(app.activity.getFilesDir(), "pic.png");
        // Creates an empty file or reuses an existing one; only its path matters.
        assertTrue(pic.createNewFile() || pic.exists());
        return pic;
    }

    @Test
    public void isSupportNamesLoadedSdkMethodsOnly() {
        // True only when both the sdk and the method are known; an unknown sdk, an unknown method
        // or JSON that fails to parse all give false.
        assertTrue(SDKHelper.isSupport("{\"sdk\":\"SystemSdk\",\"method\":\"share\"}"));
        assertFalse(SDKHelper.isSupport("{\"sdk\":\"CashfreeSdk\",\"method\":\"share\"}"));
        assertFalse(SDKHelper.isSupport("{\"sdk\":\"SystemSdk\",\"method\":\"login\"}"));
        assertFalse(SDKHelper.isSupport("{sdk"));
    }

    @Test
    public void textShareOpensChooserAndReportsResult() throws Exception {
        addSendTarget("com.example.chat", "text/plain");
        // type 1 sends the content as text inside an ACTION_CHOOSER whose EXTRA_INTENT holds the
        // actual send intent.
        SDKHelper.share("{\"sdk\":\"SystemSdk\",\"type\":1,\"content\":\"hello\",\"url\":\"http://u\","
                + "\"callback\":\"cb('%s','%s')\",\"cbkey\":\"k1\"}");
        Intent chooser = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", target.getStringExtra(Intent.EXTRA_TEXT));
        activity.receiveResult(chooser, Activity.RESULT_OK, null);
        // RESULT_OK is reported as shareResult 0.
        assertEquals("cb('k1','{\\\"shareResult\\\":0}')", app.lastJs());

        // With no type and empty content, the url is sent as the text instead.
        SDKHelper.share("{\"sdk\":\"SystemSdk\",\"content\":\"\",\"url\":\"http://u\","
                + "\"callback\":\"cb('%s','%s')\",\"cbkey\":\"k2\"}");
        chooser = activity.getNextStartedActivityForResult().intent;
        target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://u", target.getStringExtra(Intent.EXTRA_TEXT));
        activity.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // A cancelled chooser is reported as shareResult -2.
        assertEquals("cb('k2','{\\\"shareResult\\\":-2}')", app.lastJs());
    }

    @Test
    public void imageSharesCarryFileProviderUri() throws Exception {
        File pic = picture();
        // type 2 shares only the picture, as a content Uri under the app's FileProvider authority,
        // with no text.
        SDKHelper.share("{\"sdk\":\"SystemSdk\",\"type\":2,\"pic\":\"" + pic + "\"}");
        Intent share = activity.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.raldanex.kit.fileprovider", uri.getAuthority());
        assertNull(share.getStringExtra(Intent.EXTRA_TEXT));

        // type 3 adds text built as content, a newline, then url.
        SDKHelper.share("{\"sdk\":\"SystemSdk\",\"type\":3,\"pic\":\"" + pic + "\",\"content\":\"c\",\"url\":\"u\"}");
        share = activity.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("c\nu", share.getStringExtra(Intent.EXTRA_TEXT));
        // Below API 24 the picture is copied first; a missing one goes as it is.
        File gone = new File(pic.getParent(), "gone.png");
        assertEquals(gone, ShareUtils.saveImage(gone.getPath(), "shareImage"));
    }

    @Test
    public void whatsappShareGoesToItsPackageOrCancels() throws Exception {
        File pic = picture();
        // With no activity in that package to take the share, nothing starts and the callback gets
        // shareResult -2 at once.
        SDKHelper.share("{\"sdk\":\"WhatsappSdk\",\"type\":2,\"pic\":\"" + pic + "\","
                + "\"callback\":\"cb('%s','%s')\",\"cbkey\":\"w\"}");
        assertNull(activity.getNextStartedActivityForResult());
        assertEquals("cb('w','{\\\"shareResult\\\":-2}')", app.lastJs());

        addSendTarget("com.whatsapp", "text/plain");
        SDKHelper.share("{\"sdk\":\"WhatsappSdk\",\"content\":\"hi\"}");
        Intent sent = activity.getNextStartedActivityForResult().intent;
        // Once a target exists, the send intent names that package directly instead of going
        // through a chooser.
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void versionCodeAndChecksum() {
        assertEquals(700, SDKHelper.getVersionCode());
        assertEquals(65, SDKHelper.computeChecksum(1, 2, 3));
    }
}
