/*
 * Stand-in for the Play Store install referrer client (a store service, not rebuilt): the
 * connection answers with the response code and referrer values held in the static fields below.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

public class InstallReferrerClient {
    public static int responseCode = InstallReferrerResponse.OK;
    public static String referrer = "utm_source=google-play&utm_medium=organic";
    public static long clickTime = 0;
    public static long installTime = 0;

    private boolean connected = false;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        connected = responseCode == InstallReferrerResponse.OK;
        listener.onInstallReferrerSetupFinished(responseCode);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected");
        }
        return new ReferrerDetails(referrer, clickTime, installTime);
    }

    public void endConnection() {
        connected = false;
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }
}
