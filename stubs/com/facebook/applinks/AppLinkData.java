/*
 * Stand-in for the Facebook SDK's app link data (not rebuilt): reads the App Links
 * "al_applink_data" bundle of the launching intent (target_url, extras.promo_code). The deferred
 * fetch needs the service, so it finds none.
 */
package com.facebook.applinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;
    private final String promotionCode;

    private AppLinkData(Uri targetUri, String promotionCode) {
        this.targetUri = targetUri;
        this.promotionCode = promotionCode;
    }

    public static AppLinkData createFromAlApplinkData(Intent intent) {
        Bundle data = intent == null ? null : intent.getBundleExtra("al_applink_data");
        if (data == null || data.getString("target_url") == null) {
            return null;
        }
        Bundle extras = data.getBundle("extras");
        return new AppLinkData(Uri.parse(data.getString("target_url")), extras == null ? null : extras.getString("promo_code"));
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    /** The promotion code. */
    public String a() {
        return promotionCode;
    }
}
