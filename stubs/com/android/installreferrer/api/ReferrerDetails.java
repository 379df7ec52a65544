/*
 * Stand-in for the Play Store install referrer library's ReferrerDetails (a store service, not
 * rebuilt): a() install time, b() referrer, c() click time.
 */
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String referrer;
    private final long clickTime;
    private final long installTime;

    ReferrerDetails(String referrer, long clickTime, long installTime) {
        this.referrer = referrer;
        this.clickTime = clickTime;
        this.installTime = installTime;
    }

    public long a() {
        return installTime;
    }

    public String b() {
        return referrer;
    }

    public long c() {
        return clickTime;
    }
}
