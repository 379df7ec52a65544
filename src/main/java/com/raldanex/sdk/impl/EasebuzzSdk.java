/*
 * Runs an Easebuzz payment. pay copies the order fields from the script's JSON into instance
 * fields and launches PWECouponsActivity with request code 100. onActivityResult turns the
 * returned extras into a JSON object with a code and either data or err. It sends that object back
 * through ShareUtils.callJsWithArgs, using the stored callback name and key. A second pay before
 * the result overwrites those fields, so the first result goes to the second caller.
 */
package com.raldanex.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.raldanex.sdk.SDKClass;
import com.raldanex.sdk.utils.ShareUtils;
import com.easebuzz.payment.kit.PWECouponsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Easebuzz支付
 */
public class EasebuzzSdk extends SDKClass {

    final String tag = EasebuzzSdk.class.getSimpleName();

    /**
     * Kept across the activity round trip so onActivityResult knows where to send the result.
     */
    private String callbackKey;
    private String callbackName;

    private String amount;
    private String txnId;
    private String merchantKey;
    private String txnToken;
    private String phone;
    private String email;
    private String firstName;
    private String productInfo;
    private String notifyUrl;
    private String notifyUrl2;

    public EasebuzzSdk() {
    }

    @Override
    public void init(Context context)  {
        super.init(context);
        Log.d(tag, "init");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the launch from pay (request code 100) is handled here; every SDK receives this
        // call, so other codes belong to other SDKs.
        if (requestCode != 100) return;

        JSONObject result = new JSONObject();

        // With no intent, the callback still fires and carries an empty {} result.
        if (intent == null) {
            Log.w(tag, "result data is null");
        } else {
            Log.d(tag, "onActivityResult");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Logs key names only, never their values.
                for (String key : bundle.keySet()) {
                    if (bundle.getString(key) != null) {
                        Log.d(tag, "extra: " + key);
                    }
                }
            }

            String paymentResult = intent.getStringExtra("result");
            String paymentResponse = intent.getStringExtra("payment_response");

            try {
                // Success is code 0 with the parsed payment_response as data, e.g.
                // {"code":0,"data":{...}}.
                if ("payment_successfull".equals(paymentResult)) {
                    JSONObject jsonObj = new JSONObject(paymentResponse);
                    result.put("code", 0);
                    result.put("data", jsonObj);

                } else if ("user_cancelled".equals(paymentResult) || "back_pressed".equals(paymentResult) || "bank_back_pressed".equals(paymentResult)) {
                    // Any of the three cancel results maps to code -2.
                    result.put("code", -2);
                    result.put("err", "Transaction cancelled");
                } else {
                    result.put("code", -1);
                    // Other results give code -1 with the response's error_msg, falling back to
                    // the raw result string. A missing response is parsed as {}.
                    JSONObject jsonObject = new JSONObject(paymentResponse == null ? "{}" : paymentResponse);
                    String errMsg = jsonObject.optString("error_msg", paymentResult);
                    result.put("err", errMsg);
                }
            } catch (JSONException e) {
                // A parse error leaves the result partly filled, but it is still sent.
                e.printStackTrace();
            }

        }

        ShareUtils.callJsWithArgs(callbackName, callbackKey, result.toString(), 1000L);
    }

    @Override
    public void onResume() {
        Log.d(tag, "onResume");
    }

    public boolean pay(JSONObject params) throws JSONException {
        Log.d(tag, "starting pay");
        try {
            // Every key from cbkey through notifyUrl2 is required. The first missing key shows a
            // toast and returns false without calling back.
            this.callbackKey = params.getString("cbkey");
            this.callbackName = params.getString("callback");
            this.amount = params.getString("amount");
            this.txnId = params.getString("orderid");
            this.merchantKey = params.getString("mkey");
            this.txnToken = params.getString("txnToken");
            this.phone = params.getString("phone");
            this.email = params.getString("email");
            this.firstName = params.getString("name");
            this.productInfo = params.getString("title");
            this.notifyUrl = params.getString("notifyUrl");
            this.notifyUrl2 = params.getString("notifyUrl2");

            params.optString("currency", "INR");

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Order Parameters Error", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            Intent intent = new Intent(getContext(), PWECouponsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            intent.putExtra("txnid",txnId);
            // amount must be numeric text, e.g. "100.50" becomes 100.5. Anything else throws
            // NumberFormatException, which lands in the catch below, so the script receives code
            // -1.
            intent.putExtra("amount",Double.parseDouble(amount));
            intent.putExtra("productinfo", productInfo);
            intent.putExtra("firstname", firstName);
            intent.putExtra("email", email);
            intent.putExtra("phone", phone);
            intent.putExtra("key",merchantKey);
            intent.putExtra("surl",notifyUrl);
            intent.putExtra("furl",notifyUrl2);
            // txnToken is passed through as the precomputed hash; this class does not compute it.
            intent.putExtra("hash",txnToken);
            intent.putExtra("pay_mode","production");

            // Needs the context from init to be an Activity. The result comes back through
            // onActivityResult with request code 100.
            getActivity().startActivityForResult(intent, 100);
            Log.d(tag, "startTransaction");

        } catch (Exception e) {
            e.printStackTrace();
            JSONObject result = new JSONObject();
            try {
                result.put("code", -1);
                result.put("err", e.getMessage());
            } catch (JSONException e1) {
                e.printStackTrace();
            }
            // A launch failure reports code -1 with the exception message through the same
            // callback.
            ShareUtils.callJsWithArgs(callbackName, callbackKey, result.toString(), 1000L);
            return false;
        }

        return true;
    }

}
