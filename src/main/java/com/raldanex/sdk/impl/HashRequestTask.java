/*
 * Runs on its own thread to fetch a PayU hash from the server at sdk.checkUrl. It POSTs a form
 * body of the sorted request parameters followed by a signature, then reads a one-line JSON reply.
 * Results are never handed over from this thread: each outcome is wrapped in a delivery Runnable
 * and posted with runOnUiThread, so postHashToSdk and the PayU listener run on the UI thread. A
 * checksum is delivered only when the status is 200 and the reply's code is 0. Other replies and
 * caught exceptions deliver an empty string under the same hash name.
 */
package com.raldanex.sdk.impl;

import android.util.Log;

import com.payu.ui.model.listeners.PayUHashGenerationListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class HashRequestTask implements Runnable {

    /**
     * Everything the request needs is captured at construction; the delivery Runnables read sdk,
     * hashName and listener back from this task.
     */
    final PayuEnterpriseSdk sdk;
    final String data;
    final String orderId;
    /**
     * May be null, in which case signType is left out of the request body.
     */
    final String signType;
    final String hashName;
    final PayUHashGenerationListener listener;

    HashRequestTask(PayuEnterpriseSdk sdk, String data, String orderId, String signType, String hashName, PayUHashGenerationListener listener) {
        this.sdk = sdk;
        this.data = data;
        this.orderId = orderId;
        this.signType = signType;
        this.hashName = hashName;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(sdk.checkUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            // Both timeouts are 8 seconds; a timeout surfaces as an exception and ends in an empty
            // hash.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            //这里获得到输出流，得到这里才正式连接
            OutputStream outputStream = connection.getOutputStream();

            Map<String, String> params = new HashMap<>();
            params.put("data", data);
            params.put("orderid", orderId);
            if (signType != null) {
                params.put("signType", signType);
            }

            // HashMap order is unspecified, so the keys are copied and sorted to make the body,
            // and so the signature input, deterministic; with all three keys present the order is
            // data, orderid, signType.
            List<String> sortedKeys = new ArrayList<String>();
            for (String key : params.keySet()) {
                sortedKeys.add(key);
            }
            Collections.sort(sortedKeys);

            String body = "";
            for (int i = 0; i < sortedKeys.size(); i++) {
                String key = sortedKeys.get(i);
                // Each value is URL-encoded as UTF-8 and every pair ends with "&"; for example,
                // data "a&b" and orderid "42" give data=a%26b&orderid=42&.
                body += key + "=" + URLEncoder.encode(params.get(key), "UTF-8") + "&";
            }
            // The hash input is the encoded body plus "key=" and a fixed suffix, so the suffix
            // reads as one more pair after the trailing "&". The uppercased hash is appended
            // unencoded as the last field.
            body += "signature=" + HashUtils.hash(body + "key=" + "YOUR_SIGN_KEY").toUpperCase();
            outputStream.write(body.getBytes());

            // getResponseCode sends the written body and waits for the status; only 200 counts as
            // success.
            int code = connection.getResponseCode();
            Log.e(sdk.logTag, "response code->" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // Only the first line of the reply is read, so the JSON must arrive on a single
                // line.
                String response = new BufferedReader(new InputStreamReader(inputStream)).readLine();
                Log.i(sdk.logTag, "response->" + response);

                JSONObject jsonObj = new JSONObject(response);
                // getInt, getJSONObject and getString throw JSONException when a field is missing,
                // and the outer catch turns that into an empty hash.
                int retCode = jsonObj.getInt("code");
                if (retCode == 0) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    final String checksum = data.getString("checksum");

                    // The checksum is passed on as is; {"code":0,"data":{"checksum":"ABC"}} gives
                    // the listener a map of hashName to "ABC".
                    sdk.getActivity().runOnUiThread(new HashSuccessDelivery(this, checksum));
                } else {
                    sdk.getActivity().runOnUiThread(new HashEmptyOnErrorDelivery(this));
                }

                inputStream.close();
                outputStream.close();
                connection.disconnect();
            } else {
                //失败
                outputStream.close();
                connection.disconnect();
                sdk.getActivity().runOnUiThread(new HashEmptyOnHttpErrorDelivery(this));
            }
        } catch (Exception e) {
            // Malformed URL, connection, timeout and JSON failures all land here and deliver an
            // empty hash.
            e.printStackTrace();
            sdk.getActivity().runOnUiThread(new HashEmptyOnHttpErrorDelivery(this));
        }

    }
}
