package com.talnero.paysdk.web;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the cashier pages, which are script-driven: JavaScript and DOM storage are enabled.
 */
public class SPWebView extends WebView {

    public SPWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage gives pages localStorage; page scripts that use it fail without it.
        settings.setDomStorageEnabled(true);
    }
}
