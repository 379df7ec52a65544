/*
 * Runs one Razorpay checkout in its own activity. onCreate takes the JSON string from the data
 * extra and passes it to startPayment, which reads the order fields and opens Checkout. Razorpay
 * then calls onPaymentSuccess or onPaymentError on this activity. Results go through
 * finishWithResult, which sets the activity result, finishes, and sends the same JSON string to
 * the JS callback named by the callback and cbkey fields.
 */
package com.raldanex.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.raldanex.sdk.razorpay.RazorPayResources;
import com.raldanex.sdk.utils.ShareUtils;
import com.razorpay.Checkout;
import com.razorpay.PayloadHelper;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class RazorPaySdkActivity extends Activity implements PaymentResultWithDataListener {
    private final String logTag = RazorPaySdkActivity.class.getSimpleName();

    private String merchantKey;
    private String amount;
    private String orderId;

    /**
     * Set by startPayment; if a required key fails before these are read, they stay null when
     * finishWithResult passes them on.
     */
    private String callbackName;
    private String cbKey;

    public final void startPayment(String params) {
        JSONObject jsonObject = null;
        try {
            // Invalid JSON here goes to the outer catch and is rethrown unchecked out of onCreate.
            jsonObject = new JSONObject(params);
            Log.d(logTag, "starting pay" + params);
            // Defaults that optString keeps when currency, userName, userPhone or userEmail is
            // missing.
            String currency = "INR";
            String name = "";
            String phone = "";
            String email = "";
            try {
                cbKey = jsonObject.getString("cbkey");
                callbackName = jsonObject.getString("callback");
                amount = jsonObject.getString("amount");
                orderId = jsonObject.getString("orderid");
                merchantKey = jsonObject.getString("merchantKey");
                currency = jsonObject.optString("currency", currency);
                name = jsonObject.optString("userName", name);
                phone = jsonObject.optString("userPhone", phone);
                email = jsonObject.optString("userEmail", email);
            } catch (JSONException e) {
                // A missing required key shows a toast and finishes with code -1 through
                // reportError.
                e.printStackTrace();
                Toast.makeText(this, "Order Parameters Error", Toast.LENGTH_SHORT).show();
                reportError(e.getMessage());
                return;
            }

            final Checkout checkout = new Checkout();
            checkout.setKeyID(merchantKey);
            // amount must be a plain integer string: "49900" gives 49900, but "499.00" makes
            // parseInt throw NumberFormatException, which neither catch handles.
            int finalAmount = Integer.parseInt(amount);

            Log.d(logTag, "this time amount is " + finalAmount + ", " + name + ", " + email + ", " + phone);
            try {
                final PayloadHelper payloadHelper = new PayloadHelper(currency, finalAmount, orderId);
                payloadHelper.setPrefillName(name);
                payloadHelper.setPrefillContact(phone);
                payloadHelper.setPrefillEmail(email);
                // Checkout calls this activity back through PaymentResultWithDataListener.
                checkout.open(this, payloadHelper.getJson());
                Log.d(logTag, "payloadHelper->" + payloadHelper.getJson());
            } catch (Exception e) {
                Log.e(logTag, "Error in starting Razorpay Checkout", e);
                String message = e.getMessage();
                // Falls back to toString when the exception has no message.
                reportError(message != null ? message : e.toString());
            }
        } catch (JSONException e) {
            // Invalid params are passed on to the caller unchanged
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Reports {"code":-1,"err":error}, which finishWithResult maps to RESULT_CANCELED.
     */
    public final void reportError(String error) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            ret.put("err", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        finishWithResult(-1, ret.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(RazorPayResources.activity_razor_pay_sdk);

        Intent intent = this.getIntent();
        String params = intent.getStringExtra("data");
        Log.e(logTag, "Current pay mode->false");

        // Without params the activity finishes with no result set and no JS callback.
        if (params != null) {
            startPayment(params);
        } else {
            Toast.makeText(this, "Razorpay Checkout params can not be empty", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onPaymentError(int errorCode, String s, PaymentData paymentData) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            // err carries the numeric errorCode, for example {"code":-1,"err":2}.
            ret.put("err", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(logTag, "onPaymentError " + ret);
        finishWithResult(-1, ret.toString());
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        JSONObject ret = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // A success reply looks like
            // {"code":0,"data":{"paymentId":...,"orderId":...,"signature":...}}, filled from
            // PaymentData.
            data.put("paymentId", paymentData.getPaymentId());
            data.put("orderId", paymentData.getOrderId());
            data.put("signature", paymentData.getSignature());
            ret.put("code", 0);
            ret.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(logTag, "onPaymentSuccess " + ret);
        finishWithResult(0, ret.toString());
    }

    public final void finishWithResult(final int code, final String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        // Code 0 maps to RESULT_OK and any other code to RESULT_CANCELED; the same JSON goes in
        // the data extra.
        setResult(code == 0 ? RESULT_OK : RESULT_CANCELED, intent);
        finish();

        // finish only schedules the close, so the JS callback still runs after it.
        ShareUtils.callJsWithArgs(callbackName, this.cbKey, data, 1000L);
    }

    /**
     * Not calling super stops back from closing the activity without a result.
     */
    @Override
    public void onBackPressed() {
        // Back press is ignored while the checkout is running
    }

    /**
     * T is inferred as RuntimeException at the call site, so the checked JSONException needs no
     * throws clause, and the unchecked cast lets the original exception pass unchanged. The return
     * type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
