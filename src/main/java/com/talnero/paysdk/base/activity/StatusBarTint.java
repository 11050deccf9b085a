/*
 * Wraps a TintManager that colors the status bar area. It is active only on KitKat and later when
 * the activity has a window. It then sets the translucent status flag and enables tinting for the
 * whole activity or for one container view. When those conditions fail, or the container is
 * missing, tintHelper stays null, and every setter does nothing.
 */
package com.talnero.paysdk.base.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talnero.common.app.AppContext;

public class StatusBarTint {
    private TintManager tintHelper;

    public StatusBarTint(Activity activity) {
        if (activity != null && activity.getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintHelper = new TintManager(activity);
            tintHelper.setTintEnabled(true);
        }
    }

    public StatusBarTint(Activity activity, int containerId) {
        if (activity != null && activity.getWindow() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // If the container id is not found, the flag is not set and no tint is made.
            ViewGroup container = (ViewGroup) activity.findViewById(containerId);
            if (container != null) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                tintHelper = new TintManager(activity, container);
                tintHelper.setTintEnabled(true);
            }
        }
    }

    public void setTintColor(int color) {
        if (tintHelper != null) {
            tintHelper.setTintColor(color);
        }
    }

    public void setTintDrawable(Drawable drawable) {
        if (tintHelper != null) {
            tintHelper.setTintDrawable(drawable);
        }
    }

    public void setTintEnabled(boolean enabled) {
        if (tintHelper != null) {
            tintHelper.setTintEnabled(enabled);
        }
    }

    public void setTintColorResource(int colorResId) {
        if (tintHelper != null) {
            // The color resource is resolved through the application context's resources, not the
            // activity's.
            tintHelper.setTintColor(AppContext.getContext().getResources().getColor(colorResId));
        }
    }
}
