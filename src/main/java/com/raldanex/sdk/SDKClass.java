/*
 * Base for each pluggable SDK. It holds the context passed to init, a main-looper Handler, an id
 * from IdCounter and a map of string attributes. It also declares empty lifecycle, result and push
 * hooks, which subclasses override as needed. SDKWrapper creates the instances, fills their
 * attributes and forwards each hook to them, so init must run before anything that uses the
 * context or the handler.
 */
package com.raldanex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.raldanex.sdk.utils.IdCounter;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 基类
 */

public abstract class SDKClass {

    /**
     * Set only by init. getActivity and getApplication cast it to Activity, so init must receive
     * an Activity or those calls throw ClassCastException.
     */
    private Context context = null;

    protected int sdkCode = IdCounter.nextId();

    /**
     * SDKWrapper fills this with keys such as channel_id and fcm_sender_id, and a later setAttr
     * for the same key replaces the value.
     */
    protected HashMap<String, String> attributes = new HashMap<>();

    public Activity getActivity() {
        return (Activity)this.context;
    }

    public Application getApplication() {
        return ((Activity) this.context).getApplication();
    }

    public Context getApplicationContext() {
        return getApplication().getApplicationContext();
    }

    /**
     * 获取属性值，没有则返回defaultValue
     * @param key 键名
     * @param defaultValue 缺省值
     * @return 属性值或缺省值
     */
    public String getAttr(String key, String defaultValue) {
        // A key stored with a null value returns null, not defaultValue, because the check is
        // containsKey rather than a null test.
        return this.attributes.containsKey(key) ? this.attributes.get(key) : defaultValue;
    }

    public Context getContext () {
        return context;
    }

    /**
     * 初始化
     * @param context 关联的上下文
     */
    public void init(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {}
    public void onPause() {}
    public void onStart() {}
    public void onRestart() {}
    public void onStop() {}
    public void onDestroy() {}

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onNewIntent(Intent intent) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onFcmNewToken(String newToken) {}

    public void onFcmMessage(Map<String, String> messageData) {}


    public void setAttr(String key, String value) {
        this.attributes.put(key, value);
    }


    public void setGLSurfaceView(GLSurfaceView view) {}

    protected Handler handler = null;

    /**
     * Posting to the main looper lets this be called from any thread. Before init the handler is
     * null, so the message is silently dropped.
     */
    protected void showToast(final String message, final int duration) {
        if (null != handler)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
    }
}
