/* Stand-in for the Facebook SDK's share photo: a bitmap. */
package com.facebook.share.b;

import android.graphics.Bitmap;

public class u {
    final Bitmap bitmap;

    u(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static class a_2 {
        private Bitmap bitmap;

        public a_2 a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public u c() {
            return new u(bitmap);
        }
    }
}
