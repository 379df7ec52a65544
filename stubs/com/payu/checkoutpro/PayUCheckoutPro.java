/*
 * Stand-in for the PayU checkout (billing service, not rebuilt): it asks the app for the payment
 * hash of the params, waits for it, then answers unpaid through onPaymentFailure. Params it can't
 * use go to onError.
 */
package com.payu.checkoutpro;

import android.app.Activity;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUCheckoutPro {

    static final String HASH_NAME = "payment_hash";

    public static void open(Activity activity, final PayUPaymentParams params, final PayUCheckoutProListener listener) {
        String bad = unusable(params);
        if (bad != null) {
            listener.onError(new ErrorResponse("Invalid " + bad));
            return;
        }
        // The checkout's screens reach its API layer through SdkUiInitializer.
        SdkUiInitializer.apiLayer = new CheckoutProApiLayer(params, listener);
        // key|txnid|amount|productinfo|firstname|email|udf1..udf5|5 empty fields|; the salt follows.
        String hashString = params.getKey() + "|" + params.getTransactionId() + "|" + params.getAmount() + "|"
                + params.getProductInfo() + "|" + params.getFirstName() + "|" + params.getEmail() + "|||||||||||";
        HashMap<String, String> valueMap = new HashMap<>();
        valueMap.put("hashName", HASH_NAME);
        valueMap.put("hashString", hashString);
        valueMap.put("hashType", "V1");
        listener.generateHash(valueMap, new PayUHashGenerationListener() {
            @Override
            public void onHashGenerated(HashMap<String, String> map) {
                JSONObject payu = new JSONObject();
                try {
                    payu.put("txnid", params.getTransactionId());
                    payu.put("amount", params.getAmount());
                    payu.put("hash", map.get(HASH_NAME));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                answerUnpaid(listener, payu);
            }
        });
    }

    /** The unpaid answer: payuResponse holds the given fields, marked failed. */
    static void answerUnpaid(PayUCheckoutProListener listener, JSONObject payu) {
        try {
            payu.put("status", "failure");
            payu.put("error_Message", "Payment not taken");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HashMap<String, Object> response = new HashMap<>();
        response.put("payuResponse", payu.toString());
        response.put("merchantResponse", null);
        listener.onPaymentFailure(response);
    }

    private static String unusable(PayUPaymentParams params) {
        if (params.getKey() == null || params.getKey().isEmpty()) return "key";
        if (params.getTransactionId() == null || params.getTransactionId().isEmpty()) return "transactionId";
        try {
            if (Double.parseDouble(params.getAmount()) > 0) return null;
        } catch (NumberFormatException e) {
            // reported below
        }
        return "amount";
    }
}
