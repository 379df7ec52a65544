/*
 * Bridges a script layer to the Facebook Android SDK: public methods take JSON argument objects,
 * and results go back by calling a named script function with a callback key through ShareUtils.
 * init must run first, because it creates the shared CallbackManager, the event logger and the
 * preferences that later calls use. onActivityResult must forward each activity result into that
 * CallbackManager so the login, share and game-request callbacks can run. App link data from the
 * launching intent and from the deferred fetch is stored in preferences and read back by
 * getDeepLink. Login state is kept in instance fields between login(JSONObject) and the
 * asynchronous success callback registered in init.
 */
package com.raldanex.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.raldanex.sdk.SDKClass;
import com.raldanex.sdk.utils.ShareUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.b;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSdk extends SDKClass {
    private static String logTag = "FacebookSdk";
    private CallbackManager callbackManager;
    /**
     * Created lazily by whichever of invite or sendInvitation runs first and then reused, so both
     * register their callbacks on, and show, the same dialog instance.
     */
    private GameRequestDialog shareDialog = null;

    /**
     * Event name that trackEvent turns into the SDK purchase event, with a revenue value, instead
     * of logging it under its own name.
     */
    private static String purchaseEventName = "af_purchase";

    /**
     * Name of the script function waiting for a login result. login(JSONObject) sets it, and the
     * success callback in init clears it after one delivery.
     */
    private String loginCallback = null;
    /**
     * Key passed back with loginCallback so the script can match the reply to its request.
     */
    private String callbackKey = null;
    /**
     * Comma-separated permission list. login() falls back to public_profile when it is null or
     * empty.
     */
    private String permissions = null;

    private Context context = null;

    private AppEventsLogger appEventsLogger = null;

    private SharedPreferences prefs = null;
    /**
     * The preference file name and the four key names below are also the field names in the JSON
     * that getDeepLink returns, so renaming a key changes that output.
     */
    public static String prefsName = "facebook_prefs";
    public static String uriKey = "uri";
    public static String codeKey = "code";
    public static String deferredUriKey = "uri_deferred";
    public static String deferredCodeKey = "code_deferred";


    /**
     * 初始化
     */
    @Override
    public void init(final Context activity) {
        super.init(activity);

        context = activity;
        // One CallbackManager serves the object's whole life: the login, share and game-request
        // callbacks are all registered on it, and onActivityResult feeds it.
        callbackManager = CallbackManager.Factory.create();

        appEventsLogger = AppEventsLogger.newLogger(context);

        prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // App link data carried by the launching intent
        AppLinkData appLinkData = AppLinkData.createFromAlApplinkData(getActivity().getIntent());
        // Present only when the activity was launched through an app link. The values overwrite
        // any earlier direct link, and commit writes them synchronously before init continues.
        if (appLinkData != null) {
            Log.d(logTag, "createFromAlApplinkData: uri=" + appLinkData.getTargetUri().toString() + " code=" + appLinkData.a());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(uriKey, appLinkData.getTargetUri().toString());
            editor.putString(codeKey, appLinkData.a());
            editor.commit();
        }

        // The deferred result arrives asynchronously and goes under separate keys, so it never
        // overwrites the direct link. A getDeepLink call made before it completes returns without
        // the deferred fields.
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null) {
                    Log.d(logTag, "onDeferredAppLinkDataFetched: uri=" + appLinkData.getTargetUri().toString() + " code=" + appLinkData.a());
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(deferredUriKey, appLinkData.getTargetUri().toString());
                    editor.putString(deferredCodeKey, appLinkData.a());
                    editor.commit();
                }
            }
        });

        // Handles logins started through login(). Cancel and error are only logged, so the script
        // function gets no reply in those cases and loginCallback stays set.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();

                String token = accessToken.n();
                String openId = accessToken.o();

                Log.d("FACEBOOK", "Login successful");

                // Replies only when a login(JSONObject) request is pending. The reply is a JSON
                // string with access_token and openid, passed to callJsWithArgs together with the
                // 1000L argument.
                if (loginCallback != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("access_token", token);
                        jsonObject.put("openid", openId);
                        Log.d("FACEBOOK", "Login successful " + jsonObject.toString());
                        ShareUtils.callJsWithArgs(loginCallback, callbackKey, jsonObject.toString(), 1000L);
                    } catch (Exception e) {
                    }

                    // This runs even if building the JSON throws, so each pending request gets at
                    // most one delivery from this callback.
                    loginCallback = null;
                }
            }

            @Override
            public void onCancel() {
                Log.d("FACEBOOK", "CANCEL");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("FACEBOOK", "ERROR:" + exception.toString());
            }
        });
    }

    /**
     * Second step of the invite flow, run from invite's success callback with the recipient ids
     * the user picked. It builds a new game request for those ids from the same JSON, then reports
     * to the script through ShareUtils.buildShareResult: 0 on success, -1 on cancel and -2 on
     * error.
     */
    private void sendInvitation(List<String> ids, JSONObject json) {
        String callbackKey = null, title = null, content = null;
        String callbackFunction=null;
        // getString throws at the first missing field, so reading stops there and the remaining
        // fields stay null. The request is still built from whatever was read.
        try {
            callbackKey = json.getString("cbkey");
            callbackFunction = json.getString("callback");
            title = json.getString("title");
            content = json.getString("content");
            // url and pic are read but not used by the request
            json.getString("url");
            if (!json.isNull("pic")) {
                json.getString("pic");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no current token, LoginManager's a is called with public_profile. The request below
        // is built and shown in the same call without waiting for it.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().a(getActivity(), Arrays.asList("public_profile"));
        }

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        builder.c(title);
        builder.b(content);
        builder.a(ids);
        builder.a("");

        GameRequestContent requestContent = builder.a();

        if (shareDialog == null) {
            shareDialog = new GameRequestDialog(getActivity());
        }

        // Effectively final copies, so the anonymous callback can capture values that were
        // assigned inside the try block.
        String finalCallbackFunction = callbackFunction;
        String finalCallbackKey = callbackKey;
        shareDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                ShareUtils.callJs(finalCallbackFunction, finalCallbackKey, ShareUtils.buildShareResult(0));
            }

            @Override
            public void onCancel() {
                ShareUtils.callJs(finalCallbackFunction, finalCallbackKey, ShareUtils.buildShareResult(-1));
            }

            @Override
            public void onError(FacebookException error) {
                ShareUtils.callJs(finalCallbackFunction, finalCallbackKey, ShareUtils.buildShareResult(-2));
            }
        });

        shareDialog.b(requestContent);
    }


    /**
     * The host activity must call this for every result; otherwise no callback registered on
     * callbackManager is triggered.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Splits permissions on commas and passes the list to LoginManager with the current activity.
     * For example, "public_profile,email" becomes [public_profile, email], while "a, b" keeps the
     * leading space in " b". The outcome arrives in the callback registered in init.
     */
    public void login() {
        if (TextUtils.isEmpty(permissions)) {
            permissions = "public_profile";
        }

        String[] split = permissions.split(",");
        Log.d(logTag, "login: " + Arrays.toString(split));
        LoginManager.getInstance().a(getActivity(), Arrays.asList(split));
    }

    /**
     * Returns an empty object if init has not run. Otherwise it copies each of the four stored
     * values that is non-empty, using the preference key as the JSON key, so absent entries are
     * simply left out.
     */
    public JSONObject getDeepLink(JSONObject json) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (prefs == null) {
            return jsonObject;
        }
        String s = prefs.getString(uriKey, null);
        if (!TextUtils.isEmpty(s)) {
            jsonObject.put(uriKey, s);
        }
        s = prefs.getString(codeKey, null);
        if (!TextUtils.isEmpty(s)) {
            jsonObject.put(codeKey, s);
        }
        s = prefs.getString(deferredUriKey, null);
        if (!TextUtils.isEmpty(s)) {
            jsonObject.put(deferredUriKey, s);
        }
        s = prefs.getString(deferredCodeKey, null);
        if (!TextUtils.isEmpty(s)) {
            jsonObject.put(deferredCodeKey, s);
        }

        Log.d(logTag, "getDeepLink: " + jsonObject.toString());

        return jsonObject;
    }


    /**
     * 登录
     */
    public boolean login(JSONObject json) throws JSONException {
        // A missing cbkey or callback throws out of the method. cbkey is stored first, so it may
        // already have been replaced when callback is the field that is missing.
        callbackKey = json.getString("cbkey");
        loginCallback = json.getString("callback");

        // The permission string is stored in the field so that login() can use it if a fresh login
        // is needed below.
        permissions = json.optString("permiss", "public_profile");
        int logout = json.optInt("logout", 0);
        // Only the value 1 triggers LoginManager's a() before the token check; a missing logout
        // reads as 0.
        if (logout == 1) {
            LoginManager.getInstance().a();
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // When a token exists and its p() check is false, the stored token is reported at once
        // through callJs, without the delay argument, and loginCallback stays set. In every other
        // case login() starts an interactive login and the reply comes from init's callback.
        if (accessToken != null && !accessToken.p()) {
            String token = accessToken.n();
            String openId = accessToken.o();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("access_token", token);
                jsonObject.put("openid", openId);
                Log.d("FACEBOOK", "Login successful " + jsonObject.toString());
                ShareUtils.callJs(loginCallback, callbackKey, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            login();
        }
        return true;
    }

    /**
     * Always returns true once cbkey and the other fields are read with optString, which yields ""
     * for anything missing. Type 2 shares the image at the local path in pic; any other type,
     * including a missing one that optInt reads as 0, shares a link.
     */
    public boolean share(JSONObject json) throws JSONException {
        String callbackKey = json.optString("cbkey");
        String callbackFunction = json.optString("callback");
        String title = json.optString("title");
        String content = json.optString("content");
        json.optInt("platform");

        String url = json.optString("url");
        String pic = json.optString("pic"); //图片的本地路径
        int type = json.optInt("type");

        permissions = json.optString("permiss", "public_profile");

        // Login is started when there is no token but is not awaited, so the share dialog opens in
        // the same call.
        if (AccessToken.getCurrentAccessToken() == null) {
            login();
        }

        if (type == 2) {
            shareImage(pic, content, title, callbackKey, callbackFunction);
        } else {
            shareText(title, content, url, callbackKey, callbackFunction);
        }

        return true;
    }


    /**
     * Returns without calling the script function when the photo dialog cannot be shown, so the
     * script gets no reply in that case.
     */
    public void shareImage(String imgPath, String msg, String title, String callbackKey, String callbackFunction) {
        Log.d("FACEBOOK", "shareImage:" + imgPath + "," + msg + "," + title);

        if (!ShareDialog.canShow(SharePhotoContent.class)) {
            Log.w("FACEBOOK", "Cannot share with image");
            return;
        }

        Bitmap bitmap = null;
        // A failed read is only printed: bitmap stays null and is still passed to the photo
        // builder. decodeStream also returns null for data it cannot decode.
        try {
            File file = new File(imgPath);
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(fis, null, options);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharePhoto.Builder sp = new SharePhoto.Builder();
        sp.a(bitmap);
        SharePhoto photo = sp.b();

        SharePhotoContent.Builder photoBuilder = new SharePhotoContent.Builder();
        photoBuilder.a(photo);
        SharePhotoContent photoContent = photoBuilder.g();

        // A new ShareDialog is created on each call. Its callback reports 0, -1 or -2 just as in
        // sendInvitation.
        ShareDialog shareDialog = new ShareDialog(getActivity());

        shareDialog.registerCallback(callbackManager, new FacebookCallback<b>() {
            @Override
            public void onSuccess(b result) {
                ShareUtils.callJs(callbackFunction, callbackKey, ShareUtils.buildShareResult(0));
            }

            @Override
            public void onCancel() {
                ShareUtils.callJs(callbackFunction, callbackKey, ShareUtils.buildShareResult(-1));
            }

            @Override
            public void onError(FacebookException error) {
                ShareUtils.callJs(callbackFunction, callbackKey, ShareUtils.buildShareResult(-2));
            }
        });

        shareDialog.b(photoContent);
    }


    /**
     * Like shareImage, returns silently if link content cannot be shown. url is parsed into a Uri,
     * and title goes to a ShareHashtag builder.
     */
    public void shareText(String title, String msg, String url, String callbackKey, String callbackFunction) {
        Log.d("FACEBOOK", "shareText:" + title + "|" + msg + "|" + url);
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            Log.w("FACEBOOK", "Cannot share with link");
            return;
        }

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.a(Uri.parse(url));
        builder.d(msg);

        ShareHashtag.Builder hashtagBuilder = new ShareHashtag.Builder();
        hashtagBuilder.a(title);

        builder.a(hashtagBuilder.a());

        ShareLinkContent content = builder.g();

        // A fresh dialog is created for each share, and its callback uses the key and function
        // passed in, so concurrent shares each report to their own target.
        ShareDialog shareDialog = new ShareDialog(getActivity());

        shareDialog.registerCallback(callbackManager, new FacebookCallback<b>() {
            @Override
            public void onSuccess(b result) {
                ShareUtils.callJs(callbackFunction, callbackKey, ShareUtils.buildShareResult(0));
            }

            @Override
            public void onCancel() {
                ShareUtils.callJs(callbackFunction, callbackKey, ShareUtils.buildShareResult(-1));
            }

            @Override
            public void onError(FacebookException error) {
                ShareUtils.callJs(callbackFunction, callbackKey, ShareUtils.buildShareResult(-2));
            }
        });

        shareDialog.b(content);
    }


    /**
     * 邀请
     */
    public boolean invite(final JSONObject json) throws JSONException {

        // First step of inviting: shows a game request built only from title and content. When the
        // user finishes, the success callback passes the chosen recipient ids to sendInvitation,
        // which shows a second request addressed to them. Cancel and error here are only logged,
        // so the script hears back only from the second step.
        if (shareDialog == null) {
            shareDialog = new GameRequestDialog(getActivity());
        }
        shareDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                List<String> ids = result.getRequestRecipients();
                sendInvitation(ids, json);

            }

            @Override
            public void onCancel() {
                Log.d("Facebook", "select friend canceled");

            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }
        });

        // A missing title or content is only printed, and that value stays null in the builder.
        String title = null, content = null;
        try {
            title = json.getString("title");
            content = json.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GameRequestContent.Builder builder = new GameRequestContent.Builder();
        builder.c(title);
        builder.b(content);

        GameRequestContent requestContent = builder.a();

        shareDialog.b(requestContent);

        return true;
    }


    /**
     * Builds a friends request for the current access token with limit 500 and fields id, name and
     * picture, then calls its b method. Returns true without waiting for any response.
     */
    public boolean getFriendList(JSONObject json) throws JSONException {
        GraphRequest.GraphJSONArrayCallback callback = new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray array, GraphResponse response) {
            }
        };
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), callback);
        Bundle parameters = new Bundle();
        parameters.putString("limit", "500");
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.b();

        return true;
    }

    /**
     * af_purchase is logged as fb_mobile_purchase with af_revenue as the amount; for example,
     * eventValues {af_revenue: 4.99} logs 4.99, and a missing eventValues or af_revenue gives 0.
     * Other names are logged with their values converted to a Bundle by ShareUtils. Exceptions are
     * caught and printed, so the method always returns true.
     */
    public boolean trackEvent(JSONObject json) throws JSONException {
        String eventName = json.optString("eventName", null);
        JSONObject values = json.optJSONObject("eventValues");
        try {
            if (eventName.equals(purchaseEventName)) {
                double price = values == null ? 0 : values.optDouble("af_revenue", 0);
                appEventsLogger.logEvent("fb_mobile_purchase", price, ShareUtils.jsonToBundle(values));
            } else if (eventName != null) {
                appEventsLogger.logEvent(eventName, ShareUtils.jsonToBundle(values));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
