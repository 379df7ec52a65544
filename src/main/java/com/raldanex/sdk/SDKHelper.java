/*
 * Static entry points for the game's script side. Each takes a JSON string whose "sdk" key gives
 * an SDK class's simple name, and SDKWrapper forwards it to the SDK method that has the same name
 * as the entry point. isSupport lets callers check before calling. Failures are logged and
 * swallowed, so callers never see an exception, and the result method returns an empty string
 * instead.
 */
package com.raldanex.sdk;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * Cocos 侧调用入口
 */

public class SDKHelper {

    /**
     * 检测调用方法参数是否有效
     * @param sparams 必须包含 sdk, method 参数
     * @return 有效返回 true, 无效返回 false
     */
    public static boolean isSupport(String sparams) {
        // All of these end here and give false: bad JSON, a missing sdk or method key, or an SDK
        // that lacks the method (isSupported throws NoSuchMethodException).
        try {
            JSONObject jParams = new JSONObject(sparams);
            return SDKWrapper.getInstance().isSupported(jParams.getString("sdk"), jParams.getString("method"));
        } catch (Exception e) {
            Log.w("SDKHelper", "sdk api check failed: " + sparams);
            return false;
        }
    }

    /**
     * 调用 SDK 方法，方法名取自调用者的方法名
     * @param sparams 必须包含 sdk 及方法对应参数
     */
    private static void invokeSdk(String sparams) {
        String methodName = "";
        try {
            // Frame 1 of a fresh stack trace is the caller, so a call from pay(...) uses the
            // method name "pay". Each public wrapper must call this directly, and renaming a
            // wrapper changes which SDK method runs.
            methodName = new Exception().getStackTrace()[1].getMethodName();
            // Empty or null input gives an empty object. That object then fails on the missing sdk
            // key, and the failure is only logged.
            JSONObject jParams = !TextUtils.isEmpty(sparams) ? new JSONObject(sparams) : new JSONObject();
            SDKWrapper.getInstance().invokeMethod(methodName, jParams);
        } catch (Exception e) {
            Log.w("SDKHelper", "sdk invoke failed: " + methodName + " " + sparams);
        }
    }

    /**
     * 调用 SDK 方法并返回 string 结果，方法名取自调用者的方法名
     * @param sparams 必须包含 sdk 及方法对应参数
     * @return JSON 字符串
     */
    private static String invokeSdkForResult(String sparams) {
        String methodName = "";
        try {
            methodName = new Exception().getStackTrace()[1].getMethodName();
            JSONObject jParams = !TextUtils.isEmpty(sparams) ? new JSONObject(sparams) : new JSONObject();
            // Returns the SDK method's JSONObject as text, or an empty string when that method
            // returned null.
            return SDKWrapper.getInstance().invokeStringMethod(methodName, jParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SDKHelper", "sdk invokeString failed: " + methodName + " " + sparams);
            return "";
        }
    }

    public static int getVersionCode() {
        return 700;
    }

    public static int computeChecksum(int a, int b, int c) {
        return (a * 3) + b + c + c + (a * b * c * c * c);
    }


    public static void login(String sparams) {
        invokeSdk(sparams);
    }

    public static void checkAccount(String sparams) {
        invokeSdk(sparams);
    }

    public static void pay(String sparams) {
        invokeSdk(sparams);
    }

    public static void preparePayment(String sparams) {
        invokeSdk(sparams);
    }

    public static void invite(String sparams) { invokeSdk(sparams); };

    public static void share(String sparams) { invokeSdk(sparams); };


    public static void showAd(String sparams) {
        invokeSdk(sparams);
    }

   public static void onPageStart(String sparams) {
       invokeSdk(sparams);
   }
   public static void onPageEnd(String sparams) {
       invokeSdk(sparams);
   }
   public static void trackEvent(String sparams) {
       invokeSdk(sparams);
   }

    public static void getUUID(String sParams) {
        invokeSdk(sParams);
    }

    public static void getFriendList(String sparams) {
        invokeSdk(sparams);
    }

    public static void show(String sparams) {
        invokeSdk(sparams);
    }

    public static void hide(String sparams) {
        invokeSdk(sparams);
    }

    /**
     * The only wrapper that returns a value, so the target SDK method must return a JSONObject.
     */
    public static String getDeepLink(String sparams) {
        return invokeSdkForResult(sparams);
    }

    public static void csInitUser(String sparams) {
        invokeSdk(sparams);
    }

    public static void csResetUser(String sparams) {
        invokeSdk(sparams);
    }

    public static void csGetUnreadCountAsync(String sparams) {
        invokeSdk(sparams);
    }

    public static void csShow(String sparams) {
        invokeSdk(sparams);
    }

    public static void csLogEvents(String sparams) {
        invokeSdk(sparams);
    }

    /**
     * Unlike the other wrappers, this overwrites the sdk key, so the call always goes to
     * GoogleAnalyticsSdk whatever the caller passed. Errors are only printed.
     */
    public static void registerForRemoteNotification(String sparams) {
        try {
            JSONObject jobj = new JSONObject(sparams);
            jobj.put("sdk", "GoogleAnalyticsSdk");
            SDKWrapper.getInstance().invokeMethod("registerForRemoteNotification", jobj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void withdraw(String sparams) {
        invokeSdk(sparams);
    }
}
