/*
 * Stand-in for the Easebuzz payment kit's checkout screen (billing service, not rebuilt): it
 * takes no payment and returns the transaction in its extras as failed ("result" and
 * "payment_response").
 */
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PWECouponsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        JSONObject response = new JSONObject();
        try {
            response.put("txnid", in.getStringExtra("txnid"));
            response.put("amount", in.getDoubleExtra("amount", 0));
            response.put("productinfo", in.getStringExtra("productinfo"));
            response.put("firstname", in.getStringExtra("firstname"));
            response.put("email", in.getStringExtra("email"));
            response.put("phone", in.getStringExtra("phone"));
            response.put("key", in.getStringExtra("key"));
            response.put("status", "failure");
            response.put("error_msg", "Payment not taken");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent data = new Intent();
        data.putExtra("result", "payment_failed");
        data.putExtra("payment_response", response.toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
