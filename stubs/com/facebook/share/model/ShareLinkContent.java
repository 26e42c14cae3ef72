// Stand-in for the Facebook share SDK's link content: a link share needs its URL.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {

    private final Uri mContentUrl;

    ShareLinkContent(Builder builder) {
        mContentUrl = builder.mContentUrl;
    }

    @Override
    public String getProblem() {
        return mContentUrl == null ? "link content has no URL" : null;
    }

    public static class Builder {
        private Uri mContentUrl;

        /** Ignored, as in the SDK versions that deprecated link titles. */
        public Builder setContentTitle(String title) {
            return this;
        }

        /** Ignored, as in the SDK versions that deprecated link descriptions. */
        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        /** The quote and hashtag are only shown by the dialog. */
        public Builder setQuote(String quote) {
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
