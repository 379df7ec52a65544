/* Stand-in for the Facebook SDK's link share content (share service, not rebuilt). */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public class ShareLinkContent {

    private final Bundle fields;

    private ShareLinkContent(Bundle fields) {
        this.fields = fields;
    }

    /** What the share dialog hands to its screen. */
    public Bundle toBundle() {
        return new Bundle(fields);
    }

    public static class Builder {
        private final Bundle fields = new Bundle();

        /** Sets the link. */
        public Builder a(Uri url) {
            fields.putParcelable("url", url);
            return this;
        }

        /** Sets the quote. */
        public Builder d(String quote) {
            fields.putString("quote", quote);
            return this;
        }

        /** Sets the hashtag. */
        public Builder a(ShareHashtag hashtag) {
            fields.putString("hashtag", hashtag == null ? null : hashtag.hashtag);
            return this;
        }

        /** Builds. */
        public ShareLinkContent g() {
            return new ShareLinkContent(new Bundle(fields));
        }
    }
}
