// Stand-in for the Facebook SDK's link share content; the stand-in dialog never shares it, so
// nothing is kept.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private ShareLinkContent() {}

    public static final class Builder {
        public Builder setContentTitle(String title) {
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public ShareLinkContent build() {
            // Setters drop their values; the real builder keeps them.
            return new ShareLinkContent();
        }
    }
}
