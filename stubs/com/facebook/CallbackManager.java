/*
 * Stand-in for the Facebook SDK's callback manager (sign-in/share service, not rebuilt): hands
 * each activity result to the callback registered for its request code. Cancelled -> onCancel,
 * no data or an "error" extra -> onError, otherwise onSuccess with what the data gives.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Reads the callback's result from an OK result's data. */
    public interface Parser<T> {
        T parse(Intent data);
    }

    private interface Route {
        void deliver(int resultCode, Intent data);
    }

    private final Map<Integer, Route> routes = new HashMap<>();

    public <T> void register(int requestCode, FacebookCallback<T> callback, Parser<T> parser) {
        routes.put(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (data == null || data.hasExtra("error")) {
                callback.onError(new FacebookException(data == null ? "no result" : data.getStringExtra("error")));
            } else {
                callback.onSuccess(parser.parse(data));
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Route route = routes.get(requestCode);
        if (route == null) {
            return false;
        }
        route.deliver(resultCode, data);
        return true;
    }
}
