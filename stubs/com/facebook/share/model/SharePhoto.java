/* Stand-in for the Facebook SDK's shared photo (share service, not rebuilt). */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static class Builder {
        private Bitmap bitmap;

        /** Sets the bitmap. */
        public Builder a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /** Builds. */
        public SharePhoto b() {
            return new SharePhoto(bitmap);
        }
    }
}
