/*
 * Hands Razorpay payments to RazorPaySdkActivity: pay passes the params unchanged as a JSON string
 * extra, and the activity runs checkout and reports the result to JS itself.
 */
package com.raldanex.sdk.impl;

import android.content.Context;
import android.content.Intent;

import com.raldanex.sdk.SDKClass;
import com.razorpay.Checkout;

import org.json.JSONException;
import org.json.JSONObject;

public class RazorPaySdk extends SDKClass {

    /**
     * Request code used to start the checkout activity; onActivityResult only calls super.
     */
    private int requestCode = 10035;

    @Override
    public void init(Context appContext) {
        super.init(appContext);

        // Checkout is preloaded with the application context, and the integration is checked
        // against the host activity, at init.
        Checkout.preload(getApplicationContext());
        Checkout.sdkCheckIntegration(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    public boolean pay(JSONObject params) throws JSONException {
        Intent intent = new Intent(getActivity(), RazorPaySdkActivity.class);
        intent.putExtra("data", params.toString());
        getActivity().startActivityForResult(intent, requestCode);
        // Returns true once the activity is started; params are not checked here.
        return true;
    }

}
