package com.talnero.paysdk.base.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain view as tall as the status bar, painted with the tint colour or drawable. It lies over
 * the top of the window, or first in the given container; it starts hidden until setTintEnabled(true).
 */
public class TintManager {
    private final View tintView;

    public TintManager(Activity activity) {
        tintView = createTintView(activity);
        // Added last so it draws over the content that lies behind the translucent status bar.
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
    }

    public TintManager(Activity activity, ViewGroup container) {
        tintView = createTintView(activity);
        // Index 0 makes it the first child: drawn beneath its siblings, and at the top in a
        // vertical LinearLayout.
        container.addView(tintView, 0);
    }

    private static View createTintView(Activity activity) {
        Resources res = activity.getResources();
        // The height is looked up by name in the platform resources; when it is not found the id
        // is 0 and the view is 0 pixels tall.
        int heightId = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = heightId > 0 ? res.getDimensionPixelSize(heightId) : 0;
        View view = new View(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Hidden from the start, so it takes no space until setTintEnabled(true).
        view.setVisibility(View.GONE);
        return view;
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintColor(int color) {
        tintView.setBackgroundColor(color);
    }

    public void setTintDrawable(Drawable drawable) {
        // Replaces any colour set earlier; of setTintColor and setTintDrawable, the last call
        // wins.
        tintView.setBackground(drawable);
    }
}
