/* Stand-in for the Facebook SDK's game request content (share service, not rebuilt). */
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GameRequestContent {

    private final Bundle fields;

    private GameRequestContent(Bundle fields) {
        this.fields = fields;
    }

    /** What the request dialog hands to its screen. */
    public Bundle toBundle() {
        return new Bundle(fields);
    }

    public static class Builder {
        private final Bundle fields = new Bundle();

        /** Sets the title. */
        public Builder c(String title) {
            fields.putString("title", title);
            return this;
        }

        /** Sets the message. */
        public Builder b(String message) {
            fields.putString("message", message);
            return this;
        }

        /** Sets the recipients. */
        public Builder a(List<String> recipients) {
            fields.putStringArrayList("to", recipients == null ? null : new ArrayList<>(recipients));
            return this;
        }

        /** Sets the data sent with the request. */
        public Builder a(String data) {
            fields.putString("data", data);
            return this;
        }

        /** Builds. */
        public GameRequestContent a() {
            return new GameRequestContent(new Bundle(fields));
        }
    }
}
