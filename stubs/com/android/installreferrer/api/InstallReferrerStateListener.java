/*
 * Stand-in for the Play Store install referrer library's listener (a store service, not rebuilt).
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
