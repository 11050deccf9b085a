/*
 * Stand-in for the Facebook SDK's share dialog (no Facebook app here): photos need the app and cannot be shown;
 * links can (the web dialog), and showing reports an error, as there is no Facebook server either.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** Whether content of this type can be shared: links only, through the web dialog. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(SharePhotoContent content) {
        unavailable();
    }

    public void show(ShareLinkContent content) {
        unavailable();
    }

    private void unavailable() {
        // Every show fails, links too, unlike the SDK, which opens its dialog.
        callback.onError(new FacebookException("Facebook sharing is not available"));
    }
}
