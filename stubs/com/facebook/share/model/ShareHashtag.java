/* Stand-in for the Facebook SDK's share hashtag (share service, not rebuilt). */
package com.facebook.share.model;

public class ShareHashtag {

    final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public static class Builder {
        private String hashtag;

        /** Sets the hashtag. */
        public Builder a(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        /** Builds. */
        public ShareHashtag a() {
            return new ShareHashtag(hashtag);
        }
    }
}
