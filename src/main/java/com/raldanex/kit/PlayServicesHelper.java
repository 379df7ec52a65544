/*
 * Prepares Google Play services features for a host Activity. init checks availability, then
 * caches the advertising ID and the install referrer in the "gms_prefs" SharedPreferences,
 * fetching each only when it is not already stored. getReferrerData reads the referrer back as
 * JSON. handleCredentialResult turns a credential picker result into a Bundle for a one-shot
 * BundleCallback. prefs exists only after init, and the callbacks are static fields consulted when
 * results arrive.
 */
package com.raldanex.kit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import com.raldanex.sdk.utils.IdCounter;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayServicesHelper {

    private static String TAG = "PlayServicesHelper";
    /**
     * Request codes come from IdCounter at class load. The host activity must forward its
     * onActivityResult arguments to handleCredentialResult for CREDENTIAL_REQUEST to be
     * recognised.
     */
    private static final int PLAY_SERVICES_REQUEST = IdCounter.nextId();
    private static final int CREDENTIAL_REQUEST = IdCounter.nextId();

    /**
     * credentialCallback is cleared after one delivery; smsCallback is cleared on an SMS Retriever
     * timeout.
     */
    private static BundleCallback credentialCallback = null;
    private static BundleCallback smsCallback = null;

    // SMS Retriever receiver; created here but never registered
    static {
        // Acts only on SMS_RETRIEVED_ACTION broadcasts. It reads the retriever Status from the
        // extras and stops early when no smsCallback is set.
        BroadcastReceiver smsListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(action)) {//确保收到的是来自 SMS Retriever API 的 SMS 消息：
                    Bundle extras = intent.getExtras();
                    Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                    Log.d(TAG, "onReceive: " + smsRetrieverStatus.getStatusCode());
                    if (smsCallback == null) {
                        Log.d(TAG, "onReceive: callback is null");
                        return;
                    }
                    switch (smsRetrieverStatus.getStatusCode()) {
                        // On success the message text is read from EXTRA_SMS_MESSAGE. On TIMEOUT
                        // the callback is dropped, so a later request needs a new one.
                        case CommonStatusCodes.SUCCESS:
                            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            break;
                        case CommonStatusCodes.TIMEOUT:
                            // 等待用户操作超时；请重试该操作。
                            smsCallback = null;
                            break;
                    }
                }
            }
        };
    }

    /**
     * Null until init runs; until then getReferrerData returns an empty string instead of JSON.
     */
    private static SharedPreferences prefs = null;

    public static String PREFS_NAME = "gms_prefs";
    public static String KEY_GAID = "gaid";

    /**
     * All referrer values are stored as strings; the two timestamps hold seconds, written through
     * String.valueOf.
     */
    public static String KEY_REFERRED_URI = "referred_uri";
    public static String KEY_CLICK_TIME = "referred_click_time";
    public static String KEY_INSTALL_TIME = "referred_install_time";

    /**
     * Returns the three referrer keys as a JSON object. Before the referrer is stored, each key is
     * present with an empty string value.
     */
    public static String getReferrerData() {
        if (prefs == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_REFERRED_URI, prefs.getString(KEY_REFERRED_URI, ""));
            json.put(KEY_CLICK_TIME, prefs.getString(KEY_CLICK_TIME, ""));
            json.put(KEY_INSTALL_TIME, prefs.getString(KEY_INSTALL_TIME, ""));
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. For a resolvable problem it shows Google's
     * error dialog under PLAY_SERVICES_REQUEST, and the outcome arrives in the activity's
     * onActivityResult. Otherwise it only logs.
     */
    public static boolean checkPlayServices(Activity context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(resultCode)) {
                availability.getErrorDialog(context, resultCode, PLAY_SERVICES_REQUEST).show();
            } else {
                Log.e(TAG, "Device not support.");
            }
            return false;
        }
        // 设备支持 Google Play 服务并配置了服务
        return true;
    }

    public static void onResume(Activity context) {
    }

    public static void onPause(Activity context) {
    }

    public static void init(final Activity activity) {
        // prefs is assigned before the availability check, so getReferrerData still works without
        // Play services; in that case no ID or referrer is fetched.
        prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if ( ! checkPlayServices(activity)) { //gps或gms不可用
            return;
        }
        String id = prefs.getString(KEY_GAID, null);
        // getAdvertisingIdInfo blocks and must not run on the main thread, hence the worker
        // thread. A failed lookup writes nothing, so the next init tries again.
        if (TextUtils.isEmpty(id)) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                        String id = adInfo.getId();
                        boolean isLimitTracking = adInfo.isLimitAdTrackingEnabled();
                        // write
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putString(KEY_GAID, id);
                        // commit writes synchronously, which is acceptable off the main thread.
                        prefsEditor.commit();
                        Log.d(TAG, "GAID: " + id + " isLimitAdTracking:" + isLimitTracking);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // MAX_PRIORITY minus one gives priority 9 out of 10.
            t.setPriority(Thread.MAX_PRIORITY - 1);
            t.start();
        }
        String referrerUri = prefs.getString(KEY_REFERRED_URI, null);
        // Once created, referrerClient stays set for the life of the process. Repeated init calls
        // never open a second connection, and a failed or unsupported response is not retried
        // until restart.
        if (TextUtils.isEmpty(referrerUri) && referrerClient == null) {
            referrerClient = InstallReferrerClient.newBuilder(activity).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            try {
                                // Both timestamps are in seconds and are committed together with
                                // the referrer URL in a single write.
                                ReferrerDetails details = referrerClient.getInstallReferrer();
                                String referrerUrl = details.getInstallReferrer();
                                long referrerClickTime = details.getReferrerClickTimestampSeconds();
                                long appInstallTime = details.getInstallBeginTimestampSeconds();
                                // write
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                prefsEditor.putString(KEY_REFERRED_URI, referrerUrl);
                                prefsEditor.putString(KEY_CLICK_TIME, String.valueOf(referrerClickTime));
                                prefsEditor.putString(KEY_INSTALL_TIME, String.valueOf(appInstallTime));
                                prefsEditor.commit();

                                Log.d(TAG, "referred_uri: " + referrerUrl + " click_time:" + referrerClickTime + " install_time:" + appInstallTime);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            } finally {
                                // write the referrer info to storage, then end the connection.
                                referrerClient.endConnection();
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            Log.d(TAG, "onInstallReferrerSetupFinished: FEATURE_NOT_SUPPORTED");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established.
                            Log.d(TAG, "onInstallReferrerSetupFinished: SERVICE_UNAVAILABLE");
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    Log.w(TAG, "onInstallReferrerServiceDisconnected");
                }
            });
        }
    }

    /**
     * Declared after init, but as a static field it is already null before any method runs.
     */
    private static InstallReferrerClient referrerClient = null;

    /**
     * Ignores results for other request codes, or when no callback is waiting. The Bundle's "code"
     * is 0 with the credential id in "data", 1 when no hints exist, or 2 for another account. Any
     * other result code, such as a cancel, delivers an empty Bundle. The callback is cleared
     * afterwards, so one request yields one result.
     */
    public static void handleCredentialResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == CREDENTIAL_REQUEST) && (credentialCallback != null)) {
            Bundle info = new Bundle();
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                Log.d(TAG, "onActivityResult: " + credential.getId());
                info.putInt("code", 0);
                info.putString("data", credential.getId());
            } else if (resultCode == CredentialsApi.ACTIVITY_RESULT_NO_HINTS_AVAILABLE) {
                Log.d(TAG, "onActivityResult: no phone numbers found");
                info.putInt("code", 1);
            } else if (resultCode == CredentialsApi.ACTIVITY_RESULT_OTHER_ACCOUNT) {
                Log.d(TAG, "onActivityResult: other number");
                info.putInt("code", 2);
            }
            credentialCallback.onBundleResult(info);
            credentialCallback = null;
        }
    }
}
