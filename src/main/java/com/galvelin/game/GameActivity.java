package com.galvelin.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.galvelin.kit.DatePickerHelper;
import com.galvelin.kit.LocationHelper;
import com.galvelin.kit.PermissionHelper;
import com.galvelin.sdk.SDKManager;
import com.galvelin.sdk.internal.SdkUtils;

/**
 * The game's launcher activity: makes the game view, loads the SDK layer and the kit helpers, and
 * forwards results and lifecycle calls to them.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLSurfaceView gameView = new GLSurfaceView(this);
        setContentView(gameView);

        // The view goes to the SDK layer before init, in this order.
        SDKManager.getInstance().initGLSurfaceView(gameView, this);
        SDKManager.getInstance().init(this);
        PermissionHelper.init(this);
        LocationHelper.init(this);
        // The game engine is not part of this build: each script meant for it is printed.
        SdkUtils.setJsCallback(new SdkUtils.JsEvaluator() {
            @Override
            public void evaluate(String js) {
                System.out.println("js: " + js);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the SDK layer and both kit helpers whatever its request code, so
        // each must pick out its own codes.
        SDKManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
        DatePickerHelper.onActivityResult(requestCode, resultCode, data);
        LocationHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to PermissionHelper, not to the SDK layer.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().dispatchNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().dispatchConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKManager.getInstance().dispatchRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKManager.getInstance().dispatchSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().dispatchStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().dispatchRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().dispatchPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.getInstance().dispatchDestroy();
    }

    @Override
    public void onBackPressed() {
        // The SDK layer hears the back press before the default handling finishes the activity.
        SDKManager.getInstance().dispatchBackPressed();
        super.onBackPressed();
    }
}
