/*
 * Bridges the JS side to PayU CheckoutPro. pay copies order values from a JSON object into fields,
 * builds PayUPaymentParams, and opens checkout with a listener that reports outcomes to JS through
 * ShareUtils.callJsWithArgs, using the callback name and key saved by pay. When checkout asks for
 * a hash, the listener starts a HashRequestTask on a new thread; that task reads checkUrl and
 * logTag from this object and later calls postHashToSdk on the UI thread. pay must run first,
 * since callbackName, cbKey, localOrderId and checkUrl are set only there.
 */
package com.raldanex.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.raldanex.sdk.SDKClass;
import com.raldanex.sdk.utils.ShareUtils;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayuEnterpriseSdk extends SDKClass {
    /**
     * Package-private so that HashRequestTask logs under the same tag.
     */
    final String logTag = PayuEnterpriseSdk.class.getSimpleName();

    private String successUrl;
    private String failureUrl;
    /**
     * Both start as "" and are reset by pay with optString, which also yields "" for an absent
     * key; they go to PayU as additional params.
     */
    private String vasHash = "";
    private String paymentDetailHash = "";
    private String amount;
    private String phone;
    private String email;
    private String userName;
    private String productInfo;
    private String merchantKey;
    private String orderId;
    /**
     * Package-private because HashRequestTask uses it as the endpoint; pay sets it from the
     * optional checkUrl key.
     */
    String checkUrl = "";

    private String callbackName;
    private String cbKey;
    /**
     * Order id sent to the hash server, kept apart from orderId, which becomes the PayU
     * transaction id.
     */
    private String localOrderId = "";

    /**
     * Starts a new thread for each hash request and returns at once; the answer arrives later
     * through postHashToSdk.
     */
    private void generateHashFromServer(String data, String orderId, String signType, String hashName, PayUHashGenerationListener listener) {
        new Thread(new HashRequestTask(this, data, orderId, signType, hashName, listener)).start();
    }

    /**
     * Wraps the answer in a one-entry map from hashName to hashData, and an empty hashData is
     * delivered the same way; the delivery Runnables call this on the UI thread.
     */
    final void postHashToSdk(String hashName, String hashData, PayUHashGenerationListener hashGenerationListener) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(hashName, hashData);
        hashGenerationListener.onHashGenerated(hashMap);
    }

    /**
     * Sends {"code":code,"err":err} to the JS callback; for example, a cancel sends
     * {"code":-2,"err":"Transaction cancelled"}.
     */
    private void reportError(int code, String err) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("err", err);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(logTag, "reportError =>" + ret.toString());
        ShareUtils.callJsWithArgs(callbackName, this.cbKey, ret.toString(), 1000L);
    }

    /**
     * Reports success to the same JS callback as code plus the fixed data string "Purchase
     * complete.".
     */
    private void reportToCocos(int code, String msg, String err) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code);
            ret.put("data", "Purchase complete.");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(logTag, "reportToCocos =>" + ret.toString());
        ShareUtils.callJsWithArgs(callbackName, this.cbKey, ret.toString(), 1000L);
    }

    /**
     * 初始化
     */
    @Override
    public void init(Context appContext) {
        super.init(appContext);
        Log.d(logTag, "init");
    }

    /**
     * 回调处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        Log.d(logTag, "onResume");
    }

    /**
     * 调起PayU支付
     */
    public boolean pay(JSONObject params) throws JSONException {
        Log.d(logTag, "starting pay");
        try {
            // Required keys use getString, so any missing one throws JSONException; the catch
            // shows a toast and returns false before checkout opens, with no JS callback.
            cbKey = params.getString("cbkey");
            callbackName = params.getString("callback");
            amount = params.getString("amount");
            orderId = params.getString("orderid");
            localOrderId = params.getString("local_orderid");
            merchantKey = params.getString("merchantKey");
            phone = params.getString("phone");
            email = params.getString("email");
            userName = params.getString("name");
            productInfo = params.getString("productInfo");
            successUrl = params.getString("surl");
            failureUrl = params.getString("furl");
            params.optString("currency", "INR");
            params.optString("hashName");
            params.optString("hashString");
            // optString returns "" for missing keys, so these fields never become null here.
            vasHash = params.optString("vasHash");
            paymentDetailHash = params.optString("paymentDetailHash");
            params.optString("hash");
            checkUrl = params.optString("checkUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Order Parameters Error", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The two hash strings from params are passed to PayU under these additional-param keys.
        HashMap<String, Object> additionalParams = new HashMap<>();
        additionalParams.put("vas_for_mobile_sdk", vasHash);
        additionalParams.put("payment_related_details_for_mobile_sdk", paymentDetailHash);

        try {
            PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
            builder.setAmount(amount)
                    .setProductInfo(productInfo)
                    .setKey(merchantKey)
                    .setPhone(phone)
                    .setEmail(email)
                    .setFirstName(userName)
                    .setSurl(successUrl)
                    .setFurl(failureUrl)
                    .setTransactionId(orderId)
                    .setUserCredential(merchantKey + ":" + email)
                    .setAdditionalParams(additionalParams);

            PayUPaymentParams payUPaymentParams = builder.build();
            Log.e(logTag, "Builder->" + payUPaymentParams);
            //开始支付
            PayUCheckoutPro.open(getActivity(),payUPaymentParams,
                    new PayUCheckoutProListener() {
                        @Override
                        public void onPaymentSuccess(Object response) {
                            // The casts expect a HashMap with String values; success reaches JS as
                            // code 0.
                            HashMap<String, Object> responseHashMap = (HashMap<String, Object>)response;
                            //Cast response object to HashMap
                            String payuResponse = (String)responseHashMap.get("payuResponse");
                            String merchantResponse = (String)responseHashMap.get("merchantResponse");

                            reportToCocos(0, payuResponse, merchantResponse);
                        }

                        @Override
                        public void onPaymentFailure(Object response) {
                            HashMap<String, Object> responseHashMap = (HashMap<String, Object>)response;
                            //Cast response object to HashMap
                            String payuResponse = (String)responseHashMap.get("payuResponse");
                            String merchantResponse = (String)responseHashMap.get("merchantResponse");
                            // Failure reaches JS as code -1, with the PayU response string as err.
                            reportError(-1, payuResponse);
                        }

                        @Override
                        public void onPaymentCancel(boolean isTxnInitiated) {
                            // Cancels are reported as -2 whether or not the transaction had
                            // started.
                            reportError(-2, "Transaction cancelled");
                        }

                        @Override
                        public void onError(ErrorResponse errorResponse) {
                            String errorMessage = errorResponse.getErrorMessage();
                            // Checkout errors share code -1 with payment failures, so only the err
                            // text tells them apart.
                            reportError(-1, errorMessage);
                        }

                        @Override
                        public void setWebViewProperties(WebView webView, Object o) {

                        }

                        @Override
                        public void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener) {
                            // A null hashType becomes a null signType, which leaves signType out
                            // of the server request.
                            String hashName = valueMap.get("hashName");
                            String hashData = valueMap.get("hashString");
                            String signType = valueMap.get("hashType");

                            Log.e("generateHash start->", hashName + "###" + hashData + "####" + orderId + " ###" + signType);

                            // If either the name or the string is empty, no request is made and
                            // the listener is not called; otherwise localOrderId, not orderId, is
                            // sent to the server.
                            if (!TextUtils.isEmpty(hashName) && !TextUtils.isEmpty(hashData)) {
                                //Generate Hash from its server
                                generateHashFromServer(hashData, localOrderId, signType, hashName, hashGenerationListener);
                            }
                        }

                    }
            );

        } catch (Exception e) {
            // Any exception from building params or opening checkout is reported as -1 and pay
            // returns false; getMessage may be null.
            e.printStackTrace();
            reportError(-1, e.getMessage());
            return false;
        }
        // true means checkout was opened, not that payment succeeded.
        return true;
    }
}
