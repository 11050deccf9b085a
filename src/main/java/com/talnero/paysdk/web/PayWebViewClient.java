/*
 * WebViewClient for the payment web activity. It times each page load from onPageStarted to
 * onPageFinished and sends the duration, together with the order id and both urls passed through
 * UriUtil.stripQuery, as a stats event. Each page start also calls resetBridge on the activity,
 * and each finish runs any JS patch cached for the activity's page url. Both
 * shouldOverrideUrlLoading overloads send urls that have a registered special scheme handler to
 * UriUtil.openUrl instead of loading them. The error, SSL and intercept callbacks only log and
 * then defer to the base class.
 */
package com.talnero.paysdk.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnero.common.log.Logger;
import com.talnero.c.c.hash.HashUtils;
import com.talnero.paysdk.base.storage.PreferenceStore;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.base.stats.StatsParams;
import com.talnero.paysdk.util.UriUtil;

import java.util.Map;

public class PayWebViewClient extends WebViewClient {
    private SPWebActivity activity;
    private WebView webView;

    //stats
    private long startTime;

    private String pageUrl;

    public PayWebViewClient(SPWebActivity webActivity, WebView webView){
        activity = webActivity;
        this.webView = webView;
    }

    /**
     * Duration is the finish time minus startTime on the same monotonic clock: a start at 10000 ms
     * and a finish at 12500 ms report 2500.
     */
    private void reportLoadEvent(WebView view, String url){
        long begin = startTime;
        long end = SystemClock.elapsedRealtime();
        long duration = end - begin;

        // The WebView's original url is used when the view is present; otherwise the finished url
        // is recorded twice.
        String originalUrl = view != null ? view.getOriginalUrl() : url;
        Map<String,String> values = new StatsParams().orderId(activity != null ? activity.getOrderId() : "")
                .duration(duration)
                .getParams();
        values.put("originalUrl", UriUtil.stripQuery(originalUrl));
        values.put("url", UriUtil.stripQuery(url));

        StatsHelper.getInstance().sendSdkEvent(activity, "VE_Stub", "/Cashier/LoadWeb/0", values);
    }

    private void markStartTime(String url){
        if (!TextUtils.isEmpty(url)){
            startTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The patch is looked up under "webPatch_" plus the MD5 hex of the page url,
     * and runs only if a String is cached there. Any failure is printed and swallowed so page
     * loading carries on.
     */
    private void injectJsPatch(){
        try{
            if (activity != null && activity.getPageParams() != null){
                String url = activity.getPageParams().getUrl();
                if (!TextUtils.isEmpty(url)){
                    String urlKey = "webPatch_" + HashUtils.md5Hex(url);
                    Object val = PatchValueCache.getInstance().get(urlKey);
                    Logger.debug("SPBaseWebViewClient", "runJsPatch urlKey=" + urlKey + " url=" + url + " val=" + val);
                    if (val != null && val instanceof String){
                        String patch = (String)val;
                        activity.runJs(patch);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A true result makes both shouldOverrideUrlLoading overloads return true, which stops the
     * WebView from loading the url. A missing registry or a url with no handler gives false.
     */
    private boolean handleSpecialScheme(String url){
        PreferenceStore.SpecialSchemeRegistry registry = PreferenceStore.getInstance().getSchemeRegistry();
        if (registry != null){
            PreferenceStore.SpecialSchemeHandler handler = registry.findHandler(url);
            if (handler != null){
                Logger.debug("SPBaseWebViewClient", "open url by android intent for special schema. " + url + " " + handler.scheme + " " + handler.getTarget());
                UriUtil.openUrl(activity, url, handler.getTarget());
                return true;
            }
        }

        return false;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        reportLoadEvent(view, url);

        Logger.debug("SPBaseWebViewClient", "onPageFinished: " + url);

        // The patch runs after the load event is reported, once the page has finished loading.
        injectJsPatch();
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The url is stored and the activity's bridge reset on every start, before timing begins.
        setPageUrl(url);
        if (activity != null) {
            activity.resetBridge();
        }

        markStartTime(url);

        Logger.debug("SPBaseWebViewClient", "onPageStarted: " + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // WebResourceRequest and WebResourceError exist only from Lollipop, so logging is limited
        // to those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("SPBaseWebViewClient", "onReceivedError url=" + (request != null ? request.getUrl().toString() : "") + " error=" + (error != null ? error.toString() : ""));
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base implementation cancels the load on an SSL error.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("SPBaseWebViewClient", "shouldInterceptRequest url=" + (request != null ? request.getUrl().toString() : ""));
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Newer WebView versions call this overload and older ones the String overload; both go
     * through the same special scheme check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The url stays empty when the request or its url is null, and the special scheme lookup
        // then sees an empty string.
        String url = "";
        if (request != null && request.getUrl() != null){
            url = request.getUrl().toString();
        }

        Logger.debug("SPBaseWebViewClient", "shouldOverrideUrlLoading url=" + (request != null ? request.getUrl().toString() : ""));

        if (handleSpecialScheme(url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug("SPBaseWebViewClient", "shouldOverrideUrlLoading url1=" + url);

        if (handleSpecialScheme(url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }


}
