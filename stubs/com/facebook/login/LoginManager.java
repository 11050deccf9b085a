/* Stand-in for the Facebook SDK's login manager (no Facebook app here): a login reports an error to the registered callback. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the callback that hears of logins. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Starts a login: it cannot run without the Facebook app, which the callback hears as an error. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Every login fails here, unlike the SDK, which opens a login screen.
        callback.onError(new FacebookException("Facebook login is not available"));
    }

    /** Logs out: drops the current token. */
    public void logOut() {
        AccessToken.setCurrent(null);
    }
}
