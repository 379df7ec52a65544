/*
 * Runs each payment provider through SDKHelper.pay. The request JSON names the sdk. The test takes
 * the screen the app starts and answers it, either by running the screen class itself or by
 * handing back a made-up result. It then decodes the callback line into the JSON it carried.
 * Paytm, Easebuzz, PayU and Razorpay are covered, including paths that answer with a toast and no
 * callback. PayU needs a hash from a local checksum server, so those tests poll the main looper
 * until the callback arrives.
 */
package com.raldanex.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.easebuzz.payment.kit.PWECouponsActivity;
import com.paytm.pgsdk.PaytmPGActivity;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.raldanex.sdk.SDKHelper;
import com.raldanex.sdk.TestApp;
import com.razorpay.PaymentData;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import merchant.ChecksumServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Callback template and cbkey "k", placed in the middle of the object, hence the trailing
     * comma.
     */
    private static final String CB = "\"callback\":\"cb('%s','%s')\",\"cbkey\":\"k\",";
    private static final String PAYTM = "{\"sdk\":\"PaytmV1Sdk\"," + CB + "\"amount\":\"10.00\",\"orderid\":\"o1\","
            + "\"mid\":\"m1\",\"callbackUrl\":\"http://cb\",\"txnToken\":\"t1\"}";
    /**
     * Ends at the amount key, so each test appends its own amount value and the closing brace.
     */
    private static final String EASEBUZZ = "{\"sdk\":\"EasebuzzSdk\"," + CB + "\"orderid\":\"e1\",\"mkey\":\"key1\","
            + "\"txnToken\":\"h1\",\"phone\":\"99\",\"email\":\"a@b.c\",\"name\":\"Ann\",\"title\":\"Gold\","
            + "\"notifyUrl\":\"http://s\",\"notifyUrl2\":\"http://f\",\"amount\":";
    private static final String RAZORPAY = "{\"sdk\":\"RazorPaySdk\"," + CB + "\"amount\":\"500\",\"orderid\":\"r1\","
            + "\"merchantKey\":\"rk\",\"callBackUrl\":\"u\",\"currency\":\"INR\",\"userName\":\"Ann\","
            + "\"userPhone\":\"99\",\"userEmail\":\"a@b.c\"}";

    private TestApp app;
    private ShadowActivity shadow;

    @Before
    public void start() {
        app = TestApp.start();
        shadow = shadowOf(app.activity);
    }

    /** The JSON of the last script callback cb('k','...'). */
    private JSONObject answer() throws Exception {
        String js = app.lastJs();
        app.js.clear();
        // "cb('k','" is 8 characters and the closing "')" is 2, so substring keeps only the
        // escaped JSON. The regex then drops one backslash before each escaped character, turning
        // \" into " and \\ into \. Clearing js first lets the next check, and awaitAnswer's null
        // test, see only newer lines.
        return new JSONObject(js.substring(8, js.length() - 2).replaceAll("\\\\(.)", "$1"));
    }

    private JSONObject awaitAnswer() throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds. The main looper is idled each round so
        // callbacks posted from the checksum request get run.
        for (int i = 0; i < 500 && app.lastJs() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer();
    }

    /** Runs the started stand-in screen and hands its result back to the app. */
    private JSONObject runScreen(Class<? extends Activity> screen, Intent started) throws Exception {
        // create() runs the screen's onCreate, which for these screens sets a result and finishes.
        // That code and intent are then passed back as if the screen had returned.
        ShadowActivity page = shadowOf(Robolectric.buildActivity(screen, started).create().get());
        shadow.receiveResult(started, page.getResultCode(), page.getResultIntent());
        return answer();
    }

    private JSONObject result(Intent started, String key, String value, String key2, String value2) throws Exception {
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, value).putExtra(key2, value2));
        return answer();
    }

    @Test
    public void paytmStartsTransactionAndReportsFailure() throws Exception {
        SDKHelper.pay(PAYTM);
        // Running PaytmPGActivity ends in code -1 with "Payment not taken".
        JSONObject a = runScreen(PaytmPGActivity.class, shadow.getNextStartedActivityForResult().intent);
        assertEquals(-1, a.getInt("code"));
        assertEquals("Payment not taken", a.getString("err"));
    }

    @Test
    public void paytmAnswersAndErrors() throws Exception {
        // Renaming txnToken to token removes a required field. The app only shows a toast: it
        // starts no screen and sends no callback.
        SDKHelper.pay(PAYTM.replace("\"txnToken\"", "\"token\""));
        assertEquals("Order Parameters Error", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivityForResult());
        assertNull(app.lastJs());

        SDKHelper.pay(PAYTM);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        // RESPCODE "01" counts as success, with the whole response as data. 141 is reported as
        // cancel code -2, and 227 as a failure with the generic message.
        JSONObject a = result(started, "response", "{\"RESPCODE\":\"01\",\"TXNID\":\"x\"}", "m", "");
        assertEquals(0, a.getInt("code"));
        assertEquals("x", a.getJSONObject("data").getString("TXNID"));
        assertEquals(-2, result(started, "response", "{\"RESPCODE\":141}", "m", "").getInt("code"));
        assertEquals("Transaction Failure", result(started, "response", "{\"RESPCODE\":227}", "m", "").getString("err"));
        // The message holds a JSON newline escape, and the callback must escape its backslash
        // again. answer's unescaping and the JSON parse then turn it back into a real newline.
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("response", "{\"RESPMSG\":\"a\\nb\"}"));
        assertTrue(app.lastJs().contains("\\\"a\\\\nb\\\""));
        assertEquals("a\nb", answer().getString("err"));
        // A cancelled screen gives -2 whether its result intent is null or empty.
        shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(-2, answer().getInt("code"));
        shadow.receiveResult(started, Activity.RESULT_CANCELED, new Intent());
        assertEquals(-2, answer().getInt("code"));

        // The live transaction's callback is read by reflection through TransactionManager's
        // static running field, so its methods can be called directly.
        Field running = TransactionManager.class.getDeclaredField("running");
        running.setAccessible(true);
        Field cb = TransactionManager.class.getDeclaredField("callback");
        cb.setAccessible(true);
        PaytmPaymentTransactionCallback callback = (PaytmPaymentTransactionCallback) cb.get(running.get(null));
        callback.a();
        assertEquals("Network not available", answer().getString("err"));
        callback.b("x");
        assertEquals("UI error occurred", answer().getString("err"));
        // Page-loading errors and cancels map to their own message or to -2. A response bundle
        // with RESPCODE 227 reports its RESPMSG rather than the generic message seen earlier.
        callback.onErrorLoadingWebPage(1, "x", "u");
        assertEquals("Web page loading error", answer().getString("err"));
        callback.onTransactionCancel("x", null);
        assertEquals(-2, answer().getInt("code"));
        Bundle failed = new Bundle();
        failed.putString("RESPCODE", "227");
        failed.putString("RESPMSG", "Declined");
        callback.onTransactionResponse(failed);
        assertEquals("Declined", answer().getString("err"));
    }

    @Test
    public void easebuzzStartsCheckoutAndReportsFailure() throws Exception {
        SDKHelper.pay(EASEBUZZ + "\"12.5\"}");
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // Easebuzz is started with request code 100, the amount string parsed to 12.5, and the
        // order id sent as txnid.
        assertEquals(100, started.requestCode);
        assertEquals(12.5, started.intent.getDoubleExtra("amount", 0), 0);
        assertEquals("e1", started.intent.getStringExtra("txnid"));
        // PWECouponsActivity returns payment_failed with error_msg "Payment not taken", which
        // arrives as code -1 with that message.
        JSONObject a = runScreen(PWECouponsActivity.class, started.intent);
        assertEquals(-1, a.getInt("code"));
        assertEquals("Payment not taken", a.getString("err"));
    }

    @Test
    public void easebuzzResultsAndLaunchFailure() throws Exception {
        SDKHelper.pay(EASEBUZZ + "\"12.5\"}");
        Intent started = shadow.getNextStartedActivityForResult().intent;
        // payment_successfull gives 0, with payment_response parsed as data. Each of the three
        // cancel results gives -2. Another result, such as txn_failed, is sent back as err.
        JSONObject a = result(started, "result", "payment_successfull", "payment_response", "{\"txnid\":\"e1\"}");
        assertEquals(0, a.getInt("code"));
        assertEquals("e1", a.getJSONObject("data").getString("txnid"));
        for (String cancel : new String[] {"user_cancelled", "back_pressed", "bank_back_pressed"}) {
            assertEquals(-2, result(started, "result", cancel, "payment_response", "{}").getInt("code"));
        }
        assertEquals("txn_failed", result(started, "result", "txn_failed", "payment_response", "{}").getString("err"));
        // A cancelled screen gives -1 here, unlike Paytm's -2.
        shadow.receiveResult(started, Activity.RESULT_CANCELED, new Intent());
        assertEquals(-1, answer().getInt("code"));

        // An amount that isn't a number answers -1 at once, with no screen, so the answer can be
        // read straight away.
        SDKHelper.pay(EASEBUZZ + "\"ten\"}");
        assertEquals(-1, answer().getInt("code"));
    }

    private static String payu(String checkUrl, String amount) {
        return "{\"sdk\":\"PayuEnterpriseSdk\"," + CB + "\"amount\":\"" + amount + "\",\"orderid\":\"p1\","
                + "\"local_orderid\":\"l1\",\"merchantKey\":\"key1\",\"phone\":\"99\",\"email\":\"a@b.c\","
                + "\"name\":\"Ann\",\"productInfo\":\"Gold\",\"surl\":\"http://s\",\"furl\":\"http://f\","
                + "\"checkUrl\":\"" + checkUrl + "\"}";
    }

    /** Pays through PayU against the checksum server; returns the hash the checkout got. */
    private String payuHash(String path, String signKey) throws Exception {
        // The checksum server reads its salt and sign key from these properties. It is stopped in
        // finally even when an assertion fails.
        System.setProperty("checksum.salt", "salt1");
        System.setProperty("checksum.signKey", signKey);
        HttpServer server = ChecksumServer.start();
        try {
            SDKHelper.pay(payu("http://127.0.0.1:" + server.getAddress().getPort() + path, "100.0"));
            // The checkout ends in failure with -1, and its err holds JSON whose hash field is
            // read here.
            JSONObject a = awaitAnswer();
            assertEquals(-1, a.getInt("code"));
            return new JSONObject(a.getString("err")).getString("hash");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void payuGetsHashFromServerAndReportsFailure() throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512")
                .digest("key1|p1|100.0|Gold|Ann|a@b.c|||||||||||salt1".getBytes(StandardCharsets.UTF_8))) {
            // & 0xff maps negative bytes to 0–255, so %02x always yields two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), payuHash("/checksum", "YOUR_SIGN_KEY"));
    }

    @Test
    public void payuRefusedHashesAndErrors() throws Exception {
        // A different sign key, an unknown path and, below, a closed port all leave the hash empty
        // instead of stopping the payment.
        assertEquals("", payuHash("/checksum", "other key"));
        assertEquals("", payuHash("/missing", "YOUR_SIGN_KEY"));
        // Opening a socket and closing it yields a local port that nothing listens on.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        SDKHelper.pay(payu("http://127.0.0.1:" + closed.getLocalPort() + "/checksum", "100.0"));
        assertEquals("", new JSONObject(awaitAnswer().getString("err")).getString("hash"));

        // Amount 0 is refused with "Invalid amount" before any server call, so the URL is never
        // reached.
        SDKHelper.pay(payu("http://unused", "0"));
        assertEquals("Invalid amount", answer().getString("err"));

        // Renaming merchantKey to key removes a required field: a toast is shown and no callback
        // is sent.
        SDKHelper.pay(payu("http://unused", "1").replace("\"merchantKey\"", "\"key\""));
        assertEquals("Order Parameters Error", ShadowToast.getTextOfLatestToast());
        assertNull(app.lastJs());
    }

    @Test
    public void razorpayOpensCheckoutAndReportsError() throws Exception {
        SDKHelper.pay(RAZORPAY);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        // The whole request JSON is handed to RazorPaySdkActivity as the data extra.
        assertEquals("r1", new JSONObject(started.getStringExtra("data")).getString("orderid"));
        // Created under test, the checkout finishes at once with RESULT_CANCELED and answers -1
        // with err 1.
        RazorPaySdkActivity checkout = Robolectric.buildActivity(RazorPaySdkActivity.class, started).create().get();
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        JSONObject a = answer();
        assertEquals(-1, a.getInt("code"));
        assertEquals(1, a.getInt("err"));
        String payload = null;
        // The checkout options are logged after the prefix "payloadHelper->", which is 15
        // characters long. The last such line is kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RazorPaySdkActivity")) {
            if (item.msg.startsWith("payloadHelper->")) payload = item.msg.substring(15);
        }
        JSONObject options = new JSONObject(payload);
        // amount "500" arrives as the integer 500, orderid as order_id, and the user fields as
        // prefill name, contact and email.
        assertEquals(500, options.get("amount"));
        assertEquals("r1", options.getString("order_id"));
        JSONObject prefill = options.getJSONObject("prefill");
        assertEquals("Ann", prefill.getString("name"));
        assertEquals("99", prefill.getString("contact"));
        assertEquals("a@b.c", prefill.getString("email"));
    }

    @Test
    public void razorpaySuccessAndMissingData() throws Exception {
        SDKHelper.pay(RAZORPAY);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        RazorPaySdkActivity checkout = Robolectric.buildActivity(RazorPaySdkActivity.class, started).create().get();
        // Creating the checkout already sends the error answer checked in the test above. It is
        // cleared here so that answer reads the success callback.
        app.js.clear();
        checkout.onPaymentSuccess("pay1", new PaymentData("pay1", "r1", "sig"));
        JSONObject data = answer().getJSONObject("data");
        assertEquals("pay1", data.getString("paymentId"));
        assertEquals("r1", data.getString("orderId"));
        assertEquals("sig", data.getString("signature"));

        // Without an amount the checkout finishes at once. Its err is the org.json message for the
        // missing key.
        Intent noAmount = new Intent().putExtra("data", RAZORPAY.replace("\"amount\"", "\"sum\""));
        assertTrue(Robolectric.buildActivity(RazorPaySdkActivity.class, noAmount).create().get().isFinishing());
        assertEquals("No value for amount", answer().getString("err"));

        // An intent with no data extra shows a toast and finishes.
        RazorPaySdkActivity empty = Robolectric.buildActivity(RazorPaySdkActivity.class, new Intent()).create().get();
        assertEquals("Razorpay Checkout params can not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
