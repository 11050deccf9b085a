/* Stand-in for the Facebook SDK's game request dialog (no Facebook app here): showing it reports an error to the callback. */
package com.facebook.share.c;

import android.app.Activity;

import com.facebook.e;
import com.facebook.g;
import com.facebook.i;
import com.facebook.share.b.c_2;

import java.util.List;

public class a_2 {
    private g<a_3> callback;

    public a_2(Activity activity) {
    }

    public void a(e callbackManager, g<a_3> callback) {
        this.callback = callback;
    }

    /** Shows the request: it cannot run here, which the callback hears as an error. */
    public void a(c_2 content) {
        callback.a(new i("Facebook game requests are not available"));
    }

    /** The result of a request: the recipients' ids. */
    public static class a_3 {
        private final List<String> recipients;

        public a_3(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> a() {
            return recipients;
        }
    }
}
