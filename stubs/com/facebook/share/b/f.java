/* Stand-in for the Facebook SDK's share hashtag. */
package com.facebook.share.b;

public class f {
    final String tag;

    f(String tag) {
        this.tag = tag;
    }

    public static class a_2 {
        private String tag;

        public a_2 a(String tag) {
            this.tag = tag;
            return this;
        }

        public f a() {
            return new f(tag);
        }
    }
}
