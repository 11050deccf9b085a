package com.talnero.paysdk.util;

import android.app.Activity;
import android.content.res.Resources;

public class NavigationBarUtil {
    /** The platform's navigation bar height in pixels, or 0 when it declares none. */
    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        // getIdentifier returns 0 when the platform declares no such dimension.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
