package com.talnero.paysdk.util;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewUtil {
    /** Removes the WebView from its parent, then destroys it. */
    public static void destroy(WebView webView) {
        // Detached first so no parent keeps a reference to the destroyed view; a non-ViewGroup
        // parent is left as it is.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }
}
