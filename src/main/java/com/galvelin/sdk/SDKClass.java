package com.galvelin.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.galvelin.sdk.internal.RequestCodeGenerator;

/**
 * Base of every com.galvelin.sdk.impl wrapper that SDKManager loads by reflection; each lifecycle
 * method is a no-op here, so a subclass overrides only the ones it needs.
 */
public class SDKClass {
    /** Shared by all wrappers; the share request code WhatsappSdk starts and matches. */
    protected static final int REQ_SHARE = RequestCodeGenerator.nextRequestCode();

    /** A request code of this instance's own for activity results. */
    protected int activityRequestCode = RequestCodeGenerator.nextRequestCode();

    /** The application id (package name), set by init. */
    protected String appId;

    /**
     * The context is kept as given, not replaced by the application context, so getActivity can
     * cast it back.
     */
    private Context context;

    /**
     * SDKManager passes the game activity, which getActivity returns.
     */
    public void init(Context context) {
        this.context = context;
        this.appId = context.getPackageName();
    }

    public Context getContext() {
        return context;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public Application getApplication() {
        // The cast holds because an app's application context is its Application object.
        return (Application) context.getApplicationContext();
    }

    public Activity getActivity() {
        // Returns null before init; a context that is not an Activity makes the cast throw
        // ClassCastException.
        return (Activity) context;
    }

    public void setGLSurfaceView(GLSurfaceView glSurfaceView) {
    }

    public void setChannelId(String channelId) {
    }

    /**
     * A wrapper compares requestCode with activityRequestCode or REQ_SHARE to pick out its own
     * results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onStart() {
    }
}
