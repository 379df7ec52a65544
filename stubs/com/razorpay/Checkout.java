/*
 * Stand-in for the Razorpay checkout (billing service, not rebuilt): open takes no payment and
 * answers unpaid through the opening activity's onPaymentError.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Checkout {

    /** Error code of the unpaid answer. */
    static final int PAYMENT_NOT_TAKEN = 1;

    private String keyId;

    /** Nothing to load ahead: the stand-in has no checkout page. */
    public static void preload(Context context) {
    }

    /** Nothing to check: the stand-in needs no keys in the manifest. */
    public static void sdkCheckIntegration(Activity activity) {
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void open(Activity activity, JSONObject options) {
        PaymentData data = new PaymentData(null, options.optString("order_id", null), null);
        ((PaymentResultWithDataListener) activity).onPaymentError(PAYMENT_NOT_TAKEN,
                "{\"error\":{\"description\":" + JSONObject.quote("Payment not taken for key " + keyId) + "}}", data);
    }
}
