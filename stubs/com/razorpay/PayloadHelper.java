/*
 * Stand-in for the Razorpay checkout's options builder (billing service, not rebuilt): the
 * checkout JSON from currency, amount (smallest units), order id and prefill.
 */
package com.razorpay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadHelper {

    private final JSONObject json = new JSONObject();
    private final JSONObject prefill = new JSONObject();

    public PayloadHelper(String currency, int amount, String orderId) throws JSONException {
        json.put("currency", currency);
        json.put("amount", amount);
        json.put("order_id", orderId);
        json.put("prefill", prefill);
    }

    public void setPrefillName(String name) throws JSONException {
        prefill.put("name", name);
    }

    public void setPrefillContact(String contact) throws JSONException {
        prefill.put("contact", contact);
    }

    public void setPrefillEmail(String email) throws JSONException {
        prefill.put("email", email);
    }

    public JSONObject getJson() {
        return json;
    }
}
