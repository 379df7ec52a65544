/*
 * init must run before requestPermissions, because the stored activity is used both to check and
 * to request permissions. Only one callback waits at a time: a second request made before the
 * answer arrives replaces the first callback. Each stored callback is called once, with either
 * onGranted or onDenied.
 */
package com.raldanex.kit;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.raldanex.sdk.utils.IdCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the platform for the permissions not yet granted. The activity set by init forwards its
 * permission results to onRequestPermissionsResult.
 */
public class PermissionManager {
    /**
     * Request code that onRequestPermissionsResult matches, so answers to other requests are
     * ignored.
     */
    private static final int PERMISSION_REQUEST = IdCounter.nextId();
    private static Activity activity = null;
    private static PermissionCallback pendingCallback = null;

    public static void init(Activity act) {
        activity = act;
    }

    public static void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, including an empty permissions array, onGranted runs at once and
        // no dialog is shown.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // Stored before asking so the answer can find it.
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSION_REQUEST);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST || pendingCallback == null) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        // Cleared before calling out, so a repeated answer is ignored and the callback may start a
        // new request.
        pendingCallback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // Example: permissions [A, B] with results [GRANTED, DENIED] give onDenied([B]); a
            // permission with no result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty answer means the request was interrupted: nothing was granted.
        if (denied.isEmpty() && permissions.length > 0) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]));
        }
    }
}
