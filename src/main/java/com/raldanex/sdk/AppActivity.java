/*
 * onCreate wires the script console, the SDK wrapper and the static helpers to this activity in a
 * fixed order, then installs a crash hook. Each lifecycle override calls super first and then the
 * SDK wrapper. onStart and onStop register and unregister the connectivity receiver as a pair.
 * Results from other activities and from permission dialogs go to every helper that takes them.
 */
package com.raldanex.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raldanex.kit.DeviceIdentifier;
import com.raldanex.kit.LocationHelper;
import com.raldanex.kit.LogManager;
import com.raldanex.kit.NetworkMonitor;
import com.raldanex.kit.PermissionManager;
import com.raldanex.kit.PhotoActivity;
import com.raldanex.kit.PlayServicesHelper;
import com.raldanex.sdk.utils.ShareUtils;

import engine.ScriptConsole;

/**
 * The launcher activity: loads the SDKs, hands them this activity and forwards every lifecycle
 * and result call to them. Script answers go to the script engine's console.
 */
public class AppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareUtils.setJsHandler(new ScriptConsole());
        SDKWrapper.getInstance().loadSdks();
        SDKWrapper.getInstance().init(this);
        // Must come before any permission request; the answers come back through
        // onRequestPermissionsResult below.
        PermissionManager.init(this);
        LocationHelper.init(this);
        NetworkMonitor.setContext(this);
        LogManager logs = LogManager.getInstance(this);
        logs.startLogcatThread();
        // Read before the new handler is installed; reading it afterwards would return the new
        // handler, and the handler would then call itself.
        Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
            // The crash is recorded first, and then the earlier handler still runs, for example to
            // end the process; if there is no earlier handler, only the record happens.
            logs.recordCrash(ex);
            if (next != null) next.uncaughtException(thread, ex);
        });
        PlayServicesHelper.init(this);
        DeviceIdentifier.init(this);
        PhotoActivity.setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three receivers, whatever its request code.
        LocationHelper.onActivityResult(requestCode, resultCode, data);
        PlayServicesHelper.handleCredentialResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager ignores request codes other than its own, so other permission answers
        // pass through untouched.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKWrapper.getInstance().onStart();
        // Registered on each start and unregistered in onStop, so the receiver only runs while the
        // activity is visible.
        NetworkMonitor.registerConnectivityReceiver();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        NetworkMonitor.unregisterConnectivityReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super runs first and may finish the activity before the SDK wrapper hears about the back
        // press.
        super.onBackPressed();
        SDKWrapper.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKWrapper.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }
}
