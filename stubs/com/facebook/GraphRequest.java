/*
 * Stand-in for the Facebook SDK's Graph API request (no network here, not rebuilt): executing
 * logs the request and answers an empty list.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.TreeSet;

import org.json.JSONArray;

public class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken token;
    private final String path;
    private final GraphJSONArrayCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, String path, GraphJSONArrayCallback callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, "me/friends", callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Executes the request in the background. */
    public void b() {
        StringBuilder line = new StringBuilder("GET ").append(path);
        for (String key : new TreeSet<>(parameters.keySet())) {
            line.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i("GraphRequest", line.append(" token=").append(token == null ? null : token.n()).toString());
        // The response handed to the callback carries nothing, while the SDK's GraphResponse holds
        // the server's reply and any error.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new JSONArray(), new GraphResponse()));
    }
}
