/*
 * Forwards connectivity changes to a JS callback. `setContext` must be called before
 * `registerConnectivityReceiver`, `unregisterConnectivityReceiver` or `getNetworkType`, since each
 * uses the static context. On each `CONNECTIVITY_ACTION` broadcast the receiver asks
 * `NetworkUtils` for the current type and, when both callback fields are non-empty, sends {"type":
 * ...} through `ShareUtils.callJs`.
 */
package com.raldanex.kit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.raldanex.sdk.utils.ShareUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitor {
    private static String TAG = "NetworkMonitor";
    /**
     * One receiver instance built at class load, shared by register and unregister.
     */
    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 如果相等的话就说明网络状态发生了变化
                NetworkType type = NetworkUtils.getType(context);
                Log.d(TAG, "onReceive: " + type.toString());
                // Both values must be non-empty; until `setCallback` supplies them, changes are
                // only logged.
                if (!TextUtils.isEmpty(callback) && !TextUtils.isEmpty(callbackKey)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", type.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    ShareUtils.callJs(callback, callbackKey, object.toString());
                }
            }
        }
    };
    private static String callbackKey = "";
    private static String callback = "";
    private static Context context;

    public static String getNetworkType() {
        return NetworkUtils.getType(context).toString();
    }

    public static void unregisterConnectivityReceiver() {

        // Must follow a matching register; Android throws `IllegalArgumentException` for a
        // receiver that is not registered.
        context.unregisterReceiver(connectivityReceiver);
    }

    public static void registerConnectivityReceiver() {
        IntentFilter networkStateFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, networkStateFilter);
    }

    public static void setContext(Activity context) {
        NetworkMonitor.context = context;
    }

    /**
     * Missing "callback" or "cbkey" keys become "", which turns forwarding off; invalid JSON keeps
     * the previous values.
     */
    public static void setCallback(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            callback = object.optString("callback");
            callbackKey = object.optString("cbkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
