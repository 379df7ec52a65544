/*
 * Stand-in for the Facebook SDK's share dialog (share service, not rebuilt): starts the stand-in
 * screen for a result; it can show while that screen is enabled.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.b;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        Context app = ActivityThread.currentApplication();
        return app.getPackageManager().resolveActivity(new Intent(app, FacebookActivity.class), 0) != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<b> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new b());
    }

    /** Shows the dialog. */
    public void b(ShareLinkContent content) {
        show(content.toBundle());
    }

    /** Shows the dialog. */
    public void b(SharePhotoContent content) {
        show(content.toBundle());
    }

    private void show(Bundle fields) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class).putExtras(fields), REQUEST_CODE);
    }
}
