/* Stand-in for the Facebook SDK's photo share content. */
package com.facebook.share.b;

public class v {
    final u photo;

    v(u photo) {
        this.photo = photo;
    }

    public static class a_2 {
        private u photo;

        public a_2 a(u photo) {
            this.photo = photo;
            return this;
        }

        public v a() {
            return new v(photo);
        }
    }
}
