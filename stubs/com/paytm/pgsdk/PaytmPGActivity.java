/*
 * Stand-in for the Paytm payment SDK's payment page (billing service, not rebuilt): it takes no
 * payment and returns the running order's transaction as failed, in the "response" extra.
 */
package com.paytm.pgsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmPGActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaytmOrder order = TransactionManager.running.order;
        JSONObject response = new JSONObject();
        try {
            response.put("ORDERID", order.orderId);
            response.put("MID", order.mid);
            response.put("TXNAMOUNT", order.amount);
            response.put("STATUS", "TXN_FAILURE");
            response.put("RESPCODE", "227");
            response.put("RESPMSG", "Payment not taken");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent data = new Intent();
        data.putExtra("nativeSdkForMerchantMessage", "Transaction failed");
        data.putExtra("response", response.toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
