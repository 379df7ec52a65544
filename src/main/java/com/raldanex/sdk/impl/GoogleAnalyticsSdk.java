/*
 * The token and the script callback can arrive in either order. A token that comes first is kept
 * and sent once registration names a callback, and a token that comes later is sent straight away.
 */
package com.raldanex.sdk.impl;

import com.raldanex.sdk.SDKClass;
import com.raldanex.sdk.utils.ShareUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push: reports the FCM token and each data message to the script callback given by
 * registerForRemoteNotification, as {"token":...} and {"data":{...}}.
 */
public class GoogleAnalyticsSdk extends SDKClass {
    private String callback = null;
    private String callbackKey = null;
    private String token = null;

    public boolean registerForRemoteNotification(JSONObject json) {
        // optString with a null fallback leaves the field null when the key is missing.
        callback = json.optString("callback", null);
        callbackKey = json.optString("cbkey", null);
        if (token != null) {
            reportToken();
        }
        return true;
    }

    @Override
    public void onFcmNewToken(String newToken) {
        token = newToken;
        reportToken();
    }

    @Override
    public void onFcmMessage(Map<String, String> messageData) {
        try {
            JSONObject result = new JSONObject();
            // Each message entry becomes a string field, for example {"title":"Hi"} is sent as
            // {"data":{"title":"Hi"}}.
            result.put("data", new JSONObject(messageData));
            ShareUtils.callJs(callback, callbackKey, result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportToken() {
        try {
            ShareUtils.callJs(callback, callbackKey, new JSONObject().put("token", token).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
