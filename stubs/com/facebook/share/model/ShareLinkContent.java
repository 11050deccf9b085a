/* Stand-in for the Facebook SDK's link share content: link, quote and hashtag. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    final Uri link;
    final String quote;
    final ShareHashtag hashtag;

    ShareLinkContent(Builder b) {
        link = b.link;
        quote = b.quote;
        hashtag = b.hashtag;
    }

    public static class Builder {
        private Uri link;
        private String quote;
        private ShareHashtag hashtag;

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
