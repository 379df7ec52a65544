/* Stand-in for the Facebook SDK's photo share content (share service, not rebuilt). */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

public class SharePhotoContent {

    private final ArrayList<Bitmap> photos;

    private SharePhotoContent(ArrayList<Bitmap> photos) {
        this.photos = photos;
    }

    /** What the share dialog hands to its screen. */
    public Bundle toBundle() {
        Bundle fields = new Bundle();
        fields.putParcelableArrayList("photos", new ArrayList<>(photos));
        return fields;
    }

    public static class Builder {
        private final ArrayList<Bitmap> photos = new ArrayList<>();

        /** Adds a photo. */
        public Builder a(SharePhoto photo) {
            photos.add(photo.bitmap);
            return this;
        }

        /** Builds. */
        public SharePhotoContent g() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
