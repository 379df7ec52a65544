/* Stand-in for the Facebook SDK's app events logger (analytics service, not rebuilt): logs each event. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class AppEventsLogger {

    /**
     * The context is ignored here, while the SDK's logger reads the app's settings from it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(new StringBuilder(eventName), parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(new StringBuilder(eventName).append(" value=").append(valueToSum), parameters);
    }

    private void log(StringBuilder line, Bundle parameters) {
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i("AppEventsLogger", line.toString());
    }
}
