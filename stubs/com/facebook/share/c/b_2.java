/* Stand-in for the Facebook SDK's share dialog (no Facebook app here): it can show nothing, and showing reports an error. */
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

    /** Whether content of this type can be shared: never, there is no Facebook app here. */
    public static boolean a(Class<?> contentType) {
        return false;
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
