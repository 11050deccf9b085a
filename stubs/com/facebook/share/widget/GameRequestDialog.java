/*
 * Stand-in for the Facebook SDK's game request dialog (no Facebook app here): showing it logs the request (tag
 * "Facebook") and reports an error to the callback, unless a test set the friends the user picks.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    private static List<String> picked;

    private FacebookCallback<Result> callback;

    /** Test hook: the friends' ids the user picks in every request shown from now on (null: none, an error). */
    public static void setPicked(List<String> ids) {
        picked = ids;
    }

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /** Shows the request: the callback hears the picked friends, or an error when none were set. */
    public void show(GameRequestContent content) {
        Log.d("Facebook", "game request " + content);
        // The SDK shows a dialog; here setPicked alone decides the outcome.
        if (picked == null) {
            callback.onError(new FacebookException("Facebook game requests are not available"));
        } else {
            callback.onSuccess(new Result(picked));
        }
    }

    /** The result of a request: the recipients' ids. */
    public static class Result {
        private final List<String> recipients;

        public Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
