/* Stand-in for the Facebook SDK's login manager (no Facebook app here): a login reports an error to the registered callback. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.a_2;
import com.facebook.e;
import com.facebook.g;
import com.facebook.i;

import java.util.Collection;

public class m {
    private static final m INSTANCE = new m();

    private g<o> callback;

    public static m a() {
        return INSTANCE;
    }

    /** Registers the callback that hears of logins. */
    public void a(e callbackManager, g<o> callback) {
        this.callback = callback;
    }

    /** Starts a login: it cannot run without the Facebook app, which the callback hears as an error. */
    public void a(Activity activity, Collection<String> permissions) {
        callback.a(new i("Facebook login is not available"));
    }

    /** Logs out: drops the current token. */
    public void b() {
        a_2.setCurrent(null);
    }
}
