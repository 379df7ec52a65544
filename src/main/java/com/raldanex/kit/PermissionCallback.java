/*
 * Reports either that permissions were granted or which ones were denied.
 */
package com.raldanex.kit;

public interface PermissionCallback {
    public void onGranted();

    public void onDenied(String[] permissions);
}
