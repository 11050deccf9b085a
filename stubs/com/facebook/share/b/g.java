/* Stand-in for the Facebook SDK's link share content: link, quote and hashtag. */
package com.facebook.share.b;

import android.net.Uri;

public class g {
    final Uri link;
    final String quote;
    final f hashtag;

    g(a_2 b) {
        link = b.link;
        quote = b.quote;
        hashtag = b.hashtag;
    }

    public static class a_2 {
        private Uri link;
        private String quote;
        private f hashtag;

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public a_2 f(String quote) {
            this.quote = quote;
            return this;
        }

        public a_2 a(f hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public g a() {
            return new g(this);
        }
    }
}
