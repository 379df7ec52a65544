/*
 * Runs a Paytm payment for the script layer. pay reads the order fields from JSON, stores the
 * script callback target in fields, and starts a TransactionManager with a callback object and a
 * request code taken from IdCounter. The outcome comes back through that callback, or through
 * onActivityResult when the result's request code matches. Each path reduces it to JSON with code
 * 0 for success, -1 for failure or -2 for cancel, and sends it to the stored script function
 * through ShareUtils.callJsWithArgs. Only one callback target is held at a time, because each pay
 * call overwrites the fields.
 */
package com.raldanex.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.raldanex.sdk.SDKClass;
import com.raldanex.sdk.utils.IdCounter;
import com.raldanex.sdk.utils.ShareUtils;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmV1Sdk extends SDKClass {
    final String logTag = PaytmV1Sdk.class.getSimpleName();
    /**
     * Drawn once when the class loads, so every instance shares the same code; results carrying
     * any other code are ignored.
     */
    private static int requestCode = IdCounter.nextId();

    /**
     * Set by pay and read later by every result path, whether the callback object or
     * onActivityResult.
     */
    private String callbackKey;
    private String callbackFunction;

    private String txnToken;
    private String orderId;
    private String amount;
    private String merchantId;

    @Override
    public void init(Context ctx) {
        super.init(ctx);

        Log.d(logTag, "init");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results meant for other components are skipped here, so the script is not called for
        // them.
        if (requestCode != PaytmV1Sdk.requestCode) {
            return;
        }

        // Fetch transaction response from the result intent.
        JSONObject json = new JSONObject();
        // A result without data, or without its response, is reported as a cancel.
        if (data != null && data.getStringExtra("response") != null) {
            String msg = data.getStringExtra("nativeSdkForMerchantMessage");
            String resp = data.getStringExtra("response");
            Log.d(logTag, "data: msg=" + msg + " resp=" + resp);
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(resp);
                int respCode = jsonObject.optInt("RESPCODE");
                // RESPCODE 141 maps to cancel (-2), and 1 maps to success (0) with the whole
                // parsed response as data. Any other value maps to failure (-1) with RESPMSG, or a
                // default text when RESPMSG is absent. A missing RESPCODE reads as 0 and so counts
                // as a failure.
                if (respCode == 141) {
                    json.put("code", -2);
                    json.put("err", "Transaction cancelled");
                } else if (respCode == 1) {
                    json.put("code", 0);
                    json.put("data", jsonObject);
                } else {
                    json.put("code", -1);
                    String respMsg = jsonObject.optString("RESPMSG", null);
                    json.put("err", respMsg == null ? "Transaction Failure" : respMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                json.put("code", -2);
                json.put("err", "Transaction cancelled");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached on every path once the request code matches, so each such result produces
        // exactly one script call.
        ShareUtils.callJsWithArgs(callbackFunction, callbackKey, json.toString(), 1000L);
    }

    @Override
    public void onResume() {
        Log.d(logTag, "onResume");
    }

    /**
     * Returns false and shows a toast when any of the six fields is missing. Fields read before
     * the missing one have already replaced the previous values.
     */
    public boolean pay(JSONObject json) throws JSONException {
        Log.d(logTag, "starting pay");
        String callbackUrl;
        try {
            callbackKey = json.getString("cbkey");
            callbackFunction = json.getString("callback");

            amount = json.getString("amount");
            orderId = json.getString("orderid");
            merchantId = json.getString("mid");
            callbackUrl = json.getString("callbackUrl");
            txnToken = json.getString("txnToken");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Order Parameters Error", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            // callbackUrl is kept local, while the other order values stay in fields after the
            // call.
            PaytmOrder order = new PaytmOrder(orderId, merchantId, txnToken, amount, callbackUrl);

            TransactionManager transactionManager = new TransactionManager(order, new PaytmPaymentTransactionCallback() {
                @Override
                public void onTransactionResponse(Bundle inResponse) {
                    Log.d(logTag, "onTransactionResponse:" + (inResponse != null ? inResponse.toString() : "null"));

                    JSONObject json = new JSONObject();
                    if (inResponse != null) {
                        try {
                            // Uses the same code mapping as onActivityResult, but RESPCODE is
                            // parsed from a string, and success data is the whole Bundle converted
                            // by ShareUtils.bundleToJson.
                            int respCode = Integer.parseInt(inResponse.getString("RESPCODE"));
                            if (respCode == 141) {
                                json.put("code", -2);
                                json.put("err", "Transaction cancelled");
                            } else if (respCode == 1) {
                                json.put("code", 0);
                                json.put("data", ShareUtils.bundleToJson(inResponse));
                            } else {
                                json.put("code", -1);
                                String respMsg = inResponse.getString("RESPMSG");
                                json.put("err", respMsg == null ? "Transaction Failure" : respMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            json.put("code", -2);
                            json.put("err", "Transaction cancelled");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    ShareUtils.callJsWithArgs(callbackFunction, callbackKey, json.toString(), 1000L);

                }


                @Override
                public void b(String inErrorMessage) {
                    Log.e(logTag, "someUIErrorOccurred:" + inErrorMessage);
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -1);
                        json.put("err", "UI error occurred");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ShareUtils.callJsWithArgs(callbackFunction, callbackKey, json.toString(), 1000L);

                }

                @Override
                public void a() {
                    Log.e(logTag, "networkNotAvailable");

                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -1);
                        json.put("err", "Network not available");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ShareUtils.callJsWithArgs(callbackFunction, callbackKey, json.toString(), 1000L);

                }

                @Override
                public void a(String inErrorMessage) {
                    Log.e(logTag, "onErrorProceed:" + inErrorMessage);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -1);
                        json.put("err", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ShareUtils.callJsWithArgs(callbackFunction, callbackKey, json.toString(), 1000L);

                }

                @Override
                public void onErrorLoadingWebPage(int inErrorCode,
                              String inErrorMessage, String inFailingUrl) {
                    Log.e(logTag, "onErrorLoadingWebPage:" + inErrorMessage);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -1);
                        json.put("err", "Web page loading error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ShareUtils.callJsWithArgs(callbackFunction, callbackKey, json.toString(), 1000L);
                }

                @Override
                public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                    Log.d(logTag, "onTransactionCancel:" + inErrorMessage);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", -2);
                        json.put("err", "Transaction cancelled");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ShareUtils.callJsWithArgs(callbackFunction, callbackKey, json.toString(), 1000L);
                }
            });

            transactionManager.a(false);

            // Started with the shared requestCode so that onActivityResult can recognise the
            // result intent.
            transactionManager.startTransaction(getActivity(), requestCode);

            Log.d(logTag, "startTransaction");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("code", -1);
                errorJson.put("err", e.getMessage());
            } catch (JSONException ex) {
                e.printStackTrace();
            }

            ShareUtils.callJsWithArgs(callbackFunction, callbackKey, errorJson.toString(), 1000L);
            return false;
        }
    }
}
