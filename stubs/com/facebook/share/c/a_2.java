/*
 * Stand-in for the Facebook SDK's game request dialog (no Facebook app here): showing it logs the request (tag
 * "Facebook") and reports an error to the callback, unless a test set the friends the user picks.
 */
package com.facebook.share.c;

import android.app.Activity;
import android.util.Log;

import com.facebook.e;
import com.facebook.g;
import com.facebook.i;
import com.facebook.share.b.c_2;

import java.util.List;

public class a_2 {
    private static List<String> picked;

    private g<a_3> callback;

    /** Test hook: the friends' ids the user picks in every request shown from now on (null: none, an error). */
    public static void setPicked(List<String> ids) {
        picked = ids;
    }

    public a_2(Activity activity) {
    }

    public void a(e callbackManager, g<a_3> callback) {
        this.callback = callback;
    }

    /** Shows the request: the callback hears the picked friends, or an error when none were set. */
    public void a(c_2 content) {
        Log.d("Facebook", "game request " + content);
        if (picked == null) {
            callback.a(new i("Facebook game requests are not available"));
        } else {
            callback.a(new a_3(picked));
        }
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
