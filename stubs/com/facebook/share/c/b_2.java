/*
 * Stand-in for the Facebook SDK's share dialog (no Facebook app here): photos need the app and cannot be shown;
 * links can (the web dialog), and showing reports an error, as there is no Facebook server either.
 */
package com.facebook.share.c;

import android.app.Activity;

import com.facebook.e;
import com.facebook.g;
import com.facebook.i;
import com.facebook.share.b.v;

public class b_2 {
    private g<com.facebook.share.a_2.a_3> callback;

    public b_2(Activity activity) {
    }

    /** Whether content of this type can be shared: links only, through the web dialog. */
    public static boolean a(Class<?> contentType) {
        return contentType == com.facebook.share.b.g.class;
    }

    public void a(e callbackManager, g<com.facebook.share.a_2.a_3> callback) {
        this.callback = callback;
    }

    public void a(v content) {
        unavailable();
    }

    public void a(com.facebook.share.b.g content) {
        unavailable();
    }

    private void unavailable() {
        callback.a(new i("Facebook sharing is not available"));
    }
}
