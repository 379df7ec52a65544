/*
 * Process-wide singleton that owns the list of loaded SDK instances and fans calls out to them.
 * loadSdks creates the listed implementation classes by reflection and skips any that fail.
 * setGLSurfaceView runs loadSdks, so it must come before init, setChannelId, setFcmSenderId and
 * the lifecycle forwards, which all loop over the current list. Script calls from SDKHelper arrive
 * at invokeMethod or invokeStringMethod. These find an SDK by simple class name and reflectively
 * call its public method that takes a JSONObject.
 */
package com.raldanex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 包装类，对外对上层提供统一的调用接口
 */
public class SDKWrapper {

    /**
     * 单例的实例
     */
    private static SDKWrapper instance = null;

    /**
     * Empty until loadSdks runs. Iteration follows load order, which is the order in which every
     * forwarded hook reaches the SDKs.
     */
    private List<SDKClass> sdks = new ArrayList<>();
    private static String logTag = "SDKWrapper";

    /**
     * 获取 SDKWrapper 实例
     */
    public static SDKWrapper getInstance() {
        // Created on first use. A caller such as MessagingService that arrives before the SDKs are
        // loaded sees an empty list, so its forwards do nothing.
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    /**
     * 加载 SDK 实现类列表
     */
    public void loadSdks() {
        // Names resolve to the impl subpackage, e.g. com.raldanex.sdk.impl.EasebuzzSdk. Each class
        // needs a public no-argument constructor for newInstance.
        String implPackage = SDKWrapper.class.getPackage().getName() + ".impl";
        List<String> arr = new ArrayList<>();
        String classPrefix = implPackage + ".";
        arr.add(classPrefix + "FacebookSdk");
        arr.add(classPrefix + "GoogleAnalyticsSdk");
        arr.add(classPrefix + "SystemSdk");
        arr.add(classPrefix + "WhatsappSdk");
        arr.add(classPrefix + "GoogleSdk");
        arr.add(classPrefix + "PayuSdk");
        arr.add(classPrefix + "PaytmV1Sdk");
        arr.add(classPrefix + "CashfreeSdk");
        arr.add(classPrefix + "EasebuzzSdk");
        arr.add(classPrefix + "PayuEnterpriseSdk");
        arr.add(classPrefix + "RazorPaySdk");

        List<SDKClass> sdkList = new ArrayList<>();
        for (String path : arr) {
            try {
                Class c = Class.forName(path);
                Object o = c.newInstance();
                SDKClass sdk = (SDKClass) o;
                sdkList.add(sdk);
                Log.d(logTag, "loaded: " + path.substring(path.lastIndexOf('.') + 1));
            } catch (Exception e) {
                Log.w(logTag, "load error: " + path);
            }
        }
        // Replaces the whole list, so if this runs again, the attributes and init done on the
        // earlier instances are lost.
        this.sdks = sdkList;
    }

    public void init(Context context) {
        for (SDKClass s: sdks) {
            try {
                // Each SDK is guarded separately, so one failing init does not stop the rest. The
                // lifecycle forwards below have no such guard, and an exception there skips the
                // remaining SDKs.
                s.init(context);
            } catch(Exception e) {
                Log.e(logTag, "init error: " + e.getMessage());
            }
        }

    }

    public void setChannelId(String channelId) {
        for (SDKClass s: sdks) {
            s.setAttr("channel_id", channelId);
        }
    }

    public void setFcmSenderId(String fcmSenderId) {
        for (SDKClass s: sdks) {
            s.setAttr("fcm_sender_id", fcmSenderId);
        }
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        // SDK loading is triggered here, so this must be the first call made on the wrapper.
        this.loadSdks();
        for (SDKClass s: sdks) {
            s.setGLSurfaceView(view);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass s: sdks) {
            s.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        for (SDKClass s: sdks) {
            s.onResume();
        }
    }

    public void onPause() {
        for (SDKClass s: sdks) {
            s.onPause();
        }
    }

    public void onStart() {
        for (SDKClass s: sdks) {
            s.onStart();
        }
    }

    public void onRestart() {
        for (SDKClass s: sdks) {
            s.onRestart();
        }
    }

    public void onStop() {
        for (SDKClass s: sdks) {
            s.onStop();
        }
    }

    public void onDestroy() {
        for (SDKClass s: sdks) {
            s.onDestroy();
        }
    }

    public void onBackPressed() {
        for (SDKClass s: sdks) {
            s.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKClass s: sdks) {
            s.onConfigurationChanged(newConfig);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKClass s: sdks) {
            s.onSaveInstanceState(outState);
        }
    }

    public void onNewIntent(Intent intent) {
        for (SDKClass s: sdks) {
            s.onNewIntent(intent);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass s: sdks) {
            s.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onFcmNewToken(String newToken) {
        for (SDKClass s: sdks) {
            s.onFcmNewToken(newToken);
        }
    }

    public void onFcmMessage(Map<String, String> messageData) {
        for (SDKClass s: sdks) {
            s.onFcmMessage(messageData);
        }
    }


    /**
     * 调用指定 SDK 方法并获取 string 结果
     * @param methodName 方法名称
     * @param params 参数 JSON，需包含 sdk 项
     * @return JSON 字符串，方法返回 null 则返回空字符串
     * @throws Exception 如未找到 sdk 及方法时抛出异常
     */
    public String invokeStringMethod(String methodName, JSONObject params) throws Exception {
        SDKClass s = findSdk(params.getString("sdk"));
        if (s == null) {
            throw new Exception("sdk." + methodName + " not found");
        }
        // Finds a public method whose only parameter is exactly JSONObject. A missing method
        // throws NoSuchMethodException, and an exception thrown inside the SDK arrives wrapped in
        // InvocationTargetException.
        Method m = s.getClass().getMethod(methodName, params.getClass());
        // The method must return a JSONObject or null; any other return type fails this cast.
        JSONObject obj = (JSONObject) m.invoke(s, params);
        return obj != null ? obj.toString() : "";
    }

    /**
     * 调用指定 SDK 方法
     * @param methodName 方法名称
     * @param params 参数 JSON，需包含 sdk 项
     * @throws Exception 如未找到 sdk 及方法时抛出异常
     */
    public void invokeMethod(String methodName, JSONObject params) throws Exception {
        SDKClass s = findSdk(params.getString("sdk"));
        if (s == null) {
            throw new Exception("sdk." + methodName + " not found");
        }
        Method m = s.getClass().getMethod(methodName, params.getClass());
        // Any return value, such as the boolean from EasebuzzSdk.pay, is discarded.
        m.invoke(s, params);
    }

    /**
     * 检查方法有效性
     * @param sdkName SDK 名
     * @param methodName 方法名
     * @return 方法存在返回 true，否则返回 false
     * @throws Exception 如方法不存在则抛出异常
     */
    public boolean isSupported(String sdkName, String methodName) throws Exception {
        SDKClass s = findSdk(sdkName);
        if (s != null) {
            // When the SDK exists but lacks the method, this throws NoSuchMethodException instead
            // of returning false; SDKHelper.isSupport turns that into false.
            s.getClass().getMethod(methodName, JSONObject.class);
            return true;
        } else {
            Log.d(logTag, "check: " + sdkName + "." + methodName + " not found");
        }
        return false;
    }

    /**
     * 按名查找 SDK
     * @param name SDK 类名(简名，不含包名)
     * @return 找到返回实例，否则返回 null
     */
    private SDKClass findSdk(String name) throws Exception {
        if ((name == null) || name.isEmpty()) return null;
        for (SDKClass s: sdks) {
            // Matches by simple name only, e.g. "EasebuzzSdk", and the first loaded match wins.
            if (s.getClass().getSimpleName().equals(name)) {
                return s;
            }
        }
        return null;
    }
}
