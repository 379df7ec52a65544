/*
 * Stand-in for the Facebook SDK's game request dialog (share service, not rebuilt): starts the
 * stand-in screen for a result; an OK result's "to" list holds the recipients picked.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {

    public static final int REQUEST_CODE = 0xface + 2;

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Result(data.getStringArrayListExtra("to")));
    }

    /** Shows the dialog. */
    public void b(GameRequestContent content) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class).putExtras(content.toBundle()), REQUEST_CODE);
    }
}
