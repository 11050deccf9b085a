/*
 * Base screen for the SDK's activities. onCreate fixes orientation (portrait unless the device is
 * a pad), registers an exit receiver, reads the manager id from the "keyManager" extra and sets
 * the base layout. It then optionally builds a title bar and puts the subclass's content layout
 * under it. setContentView triggers onContentChanged, which builds the status bar tint, so
 * statusBar exists once onCreate has set the layout. Subclasses shape the screen through hooks
 * such as hasTitleBar, getContentLayoutId, getStatusBarContainerId, isFullScreen and
 * getBaseLayoutId. Launches pass the manager id on to the next activity, which lets
 * ActivityTracker finish a whole group.
 */
package com.talnero.paysdk.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.talnero.common.log.Logger;
import com.talnero.task.Utils;
import com.talnero.permission.PermissionsManager;
import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.base.ui.ActivityExitReceiver;
import com.talnero.paysdk.base.ui.TitleBar;
import com.talnero.paysdk.util.LocaleUtil;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Zero when the launching intent had no "keyManager" extra; zero is never forwarded to started
     * activities.
     */
    protected int managerId;
    protected View contentView;
    private TitleBar titleBar;
    private StatusBarTint statusBar;
    private ActivityExitReceiver exitReceiver;
    /**
     * True from onSaveInstanceState until onRestoreInstanceState.
     */
    public boolean stateSaved = false;

    private boolean statusBarEnabled = true;
    private boolean pendingFlag = false;
    private boolean resultPending = false;
    private boolean lightStatusBar = true;

    /**
     * On API 23 and up this yields sp_color_ffffff, below it sp_color_dcdcdc; it is used only for
     * full-screen dark status bars.
     */
    private int getLightColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AppResources.Colors.sp_color_ffffff;
        } else {
            return AppResources.Colors.sp_color_dcdcdc;
        }
    }

    /**
     * Example: a screen that is not full screen gets sp_primary_dark_blue on API 21 and up, and
     * sp_primary_blue below; a full-screen screen on API 22 gets sp_color_dcdcdc through
     * getLightColor.
     */
    private int getStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getDarkStatusBarColor();
        } else {
            return getPrimaryStatusBarColor();
        }
    }

    public void setRightButtonIcon(int icon) {
        if (this.titleBar != null) {
            this.titleBar.setRightButtonIcon(icon);
        }
    }

    /**
     * Safe to call from any thread, because off the main thread the update is posted to the UI
     * thread. It does nothing while the light status bar is off or before initStatusBar has run.
     */
    public void setStatusBarBackground(final Drawable drawable) {
        if (Utils.isMainThread()) {
            if (shouldUseLightStatusBar() && statusBar != null) {
                statusBar.setTintDrawable(drawable);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shouldUseLightStatusBar() && statusBar != null) {
                        statusBar.setTintDrawable(drawable);
                    }
                }
            });
        }
    }

    public void setLeftClickListener(View.OnClickListener onClickListener) {
        if (this.titleBar != null) {
            this.titleBar.setLeftClickListener(onClickListener);
        }
    }

    public void setTitle(String str) {
        if (this.titleBar != null) {
            this.titleBar.setTitle(str);
        }
    }

    public boolean hasTitleBar() {
        return true;
    }

    /**
     * Zero means tint the whole window; a positive id tints only that container, if it exists in
     * the layout.
     */
    protected int getStatusBarContainerId() {
        return 0;
    }

    protected boolean shouldUseLightStatusBar() {
        return lightStatusBar;
    }

    /**
     * Requires statusBar to be non-null, so call it only after the content view is set; otherwise
     * it throws NullPointerException.
     */
    protected void setLightStatusBar(boolean light) {
        lightStatusBar = light;
        if (light) {
            statusBar.setTintColorResource(getStatusBarColorResolved());
        } else {
            statusBar.setTintEnabled(false);
        }
    }

    public void addTitleRightView(View view) {
        if (this.titleBar != null) {
            this.titleBar.setRightContent(view);
        }
    }

    protected abstract int getContentLayoutId();

    /**
     * Runs from onContentChanged, so it runs again on each later setContentView, and each run
     * replaces the previous StatusBarTint.
     */
    protected void initStatusBar() {
        int statusBarContainerId = getStatusBarContainerId();
        // An id that names no view in the current layout falls back to 0, so the whole-window
        // constructor is used instead of a container that would not be found.
        if (statusBarContainerId > 0 && findViewById(getStatusBarContainerId()) == null) {
            statusBarContainerId = 0;
        }

        if (statusBarContainerId > 0) {
            statusBar = new StatusBarTint(this, statusBarContainerId);
        } else {
            statusBar = new StatusBarTint(this);
        }

        if (shouldUseLightStatusBar()) {
            statusBar.setTintColorResource(getStatusBarColorResolved());
        } else {
            statusBar.setTintEnabled(false);
        }

        if (isFullScreen()) {
            // The flags ask for dark status bar icons and let the layout extend under the status
            // bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void onActivityLaunched() {
    }

    private void onFinishCleanup() {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context before super makes resources for this activity resolve in the
        // locale that LocaleUtil applies.
        newBase = LocaleUtil.applyLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception thrown while dispatching is swallowed, and the touch is reported as
        // consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void finish() {
        Logger.debug("SPBaseActivity", getClass().getSimpleName() + ".finish()");
        super.finish();
        // The cleanup hook runs after super.finish(), so the activity is already marked finishing.
        onFinishCleanup();
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            // If the back press throws IllegalStateException, the activity still closes.
            finish();
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets keep the system default orientation, and every other device is locked to
        // portrait.
        if (Utils.getDeviceType(this) == Utils.DeviceType.DEVICE_PAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        exitReceiver = new ActivityExitReceiver(this);
        exitReceiver.register();

        if (getIntent() != null && getIntent().hasExtra("keyManager")) {
            managerId = getIntent().getIntExtra("keyManager", 0);
        }
        // This call fires onContentChanged, and with it initStatusBar, before the title bar and
        // content are added.
        setContentView(getBaseLayoutId());
        if (hasTitleBar()) {
            titleBar = new TitleBar((ViewGroup) findViewById(AppResources.Ids.root), this,
                    AppResources.Layouts.sp_common_title_bar, findViewById(AppResources.Ids.common_titlebar));
        }

        // A subclass returning 0 adds no content view, and contentView stays null.
        if (getContentLayoutId() != 0) {
            contentView = LayoutInflater.from(this).inflate(getContentLayoutId(), null);
            if (hasTitleBar()) {
                // FrameLayout params here are what setTitleBarVisible later casts back to when it
                // changes the top margin.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.TOP;
                // A top margin equal to the title bar height puts the content just below the bar.
                layoutParams.topMargin = (int) getResources().getDimension(AppResources.Dimens.sp_common_title_height);
                ((ViewGroup) findViewById(AppResources.Ids.root)).addView(contentView, 1, layoutParams);
            } else {
                ((ViewGroup) findViewById(AppResources.Ids.root)).addView(contentView, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug("SPBaseActivity", getClass().getSimpleName() + ".onDestroy()");
        if (exitReceiver != null) {
            exitReceiver.unregister();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("SPBaseActivity", getClass().getSimpleName() + ".onPause()");
        // Paired with recordPageIn in onResume, so each visible period is reported as one page
        // visit.
        StatsHelper.getInstance().recordPageOut(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.verbose("SPBaseActivity", "onRequestPermissionsResult: " + permissions);
        // The request code is not forwarded, so PermissionsManager sees only the permission names
        // and the grant results.
        PermissionsManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        stateSaved = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("SPBaseActivity", getClass().getSimpleName() + ".onResume()");
        StatsHelper.getInstance().recordPageIn(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug("SPBaseActivity", getClass().getSimpleName() + ".onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("SPBaseActivity", getClass().getSimpleName() + ".onStop()");
    }

    @Override
    public void startActivity(Intent intent) {
        Logger.debug("SPBaseActivity", getClass().getSimpleName() + ".startActivity()");
        try {
            // ActivityNotFoundException reaches the caller, other throwables are dropped, and
            // onActivityLaunched runs in either case.
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw e;
        } catch (Throwable throwable) {
        }
        onActivityLaunched();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Logger.debug("SPBaseActivity", getClass().getSimpleName() + ".startActivityForResult()");
        super.startActivityForResult(intent, requestCode);
        // onActivityLaunched is called here only while resultPending is true.
        if (resultPending) {
            onActivityLaunched();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // pass the manager id on to the started activity unless it already carries one
        if (intent != null) {
            // An id the caller already set is kept. Example: with managerId 5 and no extra, the
            // child gets 5 and ActivityTracker can later finish it together with this screen.
            if (!intent.hasExtra("keyManager") && managerId != 0) {
                Logger.verbose("SPBaseActivity", "override the managerId " + managerId);
                intent.putExtra("keyManager", managerId);
            }
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    protected int getBaseLayoutId() {
        return AppResources.Layouts.sp_base_activity_layout;
    }

    public void setCloseClickListener(View.OnClickListener onClickListener) {
        if (this.titleBar != null) {
            this.titleBar.setCloseClickListener(onClickListener);
        }
    }

    public void setRightClickListener(View.OnClickListener onClickListener) {
        if (this.titleBar != null) {
            this.titleBar.setRightClickListener(onClickListener);
        }
    }

    public void setRightText(String str) {
        if (this.titleBar != null) {
            this.titleBar.setRightText(str);
        }
    }

    public void setLeftText(String str) {
        if (this.titleBar != null) {
            this.titleBar.setLeftText(str);
        }
    }

    protected boolean isFullScreen() {
        return false;
    }

    public void setCloseViewVisible(boolean visible) {
        if (this.titleBar != null) {
            this.titleBar.setCloseViewVisible(visible);
        }
    }

    public void setStatusBarColor(final int color) {
        if (Utils.isMainThread()) {
            if (shouldUseLightStatusBar() && statusBar != null) {
                statusBar.setTintColor(color);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shouldUseLightStatusBar() && statusBar != null) {
                        statusBar.setTintColor(color);
                    }
                }
            });
        }
    }

    /**
     * Returns early when there is no title bar, so content that was added without FrameLayout
     * params is never cast. Showing the bar restores the title-height margin, and hiding it sets
     * the margin to 0 so the content moves up.
     */
    public void setTitleBarVisible(boolean visible) {
        if (visible) {
            if (this.titleBar == null) {
                return;
            }
            if (this.contentView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
                layoutParams.topMargin = (int) getResources().getDimension(AppResources.Dimens.sp_common_title_height);
                this.contentView.setLayoutParams(layoutParams);
            }
            this.titleBar.setVisible(true);
        } else {
            if (this.titleBar == null) {
                return;
            }
            if (this.contentView != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
                layoutParams.topMargin = 0;
                this.contentView.setLayoutParams(layoutParams);
            }
            this.titleBar.setVisible(false);
        }
    }

    public void setBackButtonIcon(final int icon) {
        if (this.titleBar != null) {
            this.titleBar.setBackButtonIcon(icon);
        }
    }

    /**
     * Used only below API 21, where it is white for full-screen screens and sp_primary_blue
     * otherwise.
     */
    protected int getPrimaryStatusBarColor() {
        if (this.isFullScreen()) {
            return AppResources.Colors.sp_color_ffffff;
        } else {
            return AppResources.Colors.sp_primary_blue;
        }
    }

    protected int getDarkStatusBarColor() {
        if (this.isFullScreen()) {
            return this.getLightColor();
        } else {
            return AppResources.Colors.sp_primary_dark_blue;
        }
    }

    /**
     * The override point subclasses can use to choose the status bar color resource that
     * initStatusBar and setLightStatusBar apply.
     */
    protected int getStatusBarColorResolved() {
        return getStatusBarColor();
    }

    public int getManagerId() {
        return managerId;
    }
}
