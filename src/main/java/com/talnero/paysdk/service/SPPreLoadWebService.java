/*
 * Preloads a list of web pages, one after another, in a hidden web view owned by a service.
 * preload reads the page list as JSON from the preference store, or builds it from the production
 * cashier URL and caches it, then passes it to the service as the urls extra. onStartCommand
 * parses that JSON into a PreloadConfig and walks its items by currentIndex. loadPage starts each
 * load along with a timeout message; the web view client or the handler then marks the item
 * enabled or disabled and either retries it or moves on. finishService clears pending messages,
 * destroys the web view and stops the service.
 */
package com.talnero.paysdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnero.common.app.AppContext;
import com.talnero.common.log.Logger;
import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.base.config.ConfigKey;
import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.base.storage.PreferenceStore;
import com.talnero.paysdk.service2.Environment2;
import com.talnero.paysdk.preload.PreloadConfig;
import com.talnero.paysdk.web.SPWebView;

/**
 * 预加载h5页面服务
 *
 */
public class SPPreLoadWebService extends Service {

    private static String TAG = "SPPreLoadWebService";

    /**
     * One web view serves every item; loadPage creates it on first use and releaseResources
     * destroys it.
     */
    private WebView webView;
    /**
     * Index into preloadConfig of the page now loading; the client callbacks and the handler read
     * it when they run.
     */
    private int currentIndex;
    /**
     * Set by onReceivedError during a load and cleared by loadPage before each load, so
     * onPageFinished can tell a failed page from a good one.
     */
    private boolean hasError = false;

    private PreloadConfig preloadConfig;

    // 处理加载web超时
    private Handler handler = new Handler(new Handler.Callback() {

        // Both codes disable the current item and then reload it or advance; returning false also
        // lets the plain Handler's own handleMessage run, which does nothing.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:     // load 超时
                case 2:     // onError 回调了
                    // 进行重试
                    PreloadConfig.PreloadItem item = preloadConfig.getItem(currentIndex);
                    Logger.debug(TAG, "need reload code=" + msg.what + " url=" + (item != null ? item.url : ""));
                    // 标记禁用
                    if (item != null) {
                        // The flag stays false unless a later clean finish in onPageFinished sets
                        // it back to true.
                        item.enabled = false;
                    }

                    // retryCount counts the retries made, so canRetry allows maxRetryCount of
                    // them. Once retries run out, the item stays disabled and the walk moves on.
                    if (item != null && item.canRetry()) {
                        item.retryCount++;
                        loadPage(currentIndex);
                    } else {
                        loadNextPage();
                    }

                    break;
            }
            return false;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotice();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //notice:ForegroundService,must call startForeground within five seconds after starting
        int resultCode = super.onStartCommand(intent, flags, startId);

        // The system can pass a null intent when it restarts the service, which leaves no URL list
        // to load.
        if (intent == null) {
            finishService();
            return resultCode;
        }
        // 获取传递的url集合
        String json = intent.getStringExtra("urls");
        preloadConfig = new PreloadConfig(json);
        Logger.debug(TAG, "onStartCommand mUrlList=" + preloadConfig.items);
        resetState();
        if (preloadConfig == null || !preloadConfig.isPreloadEnabled() ||  preloadConfig.items == null || preloadConfig.items.size() <= 0) {
            finishService();
        } else {
            currentIndex = 0;
            // Starts the chain: each finished or abandoned item leads to loadNextPage, which keeps
            // loading until getItem returns null.
            loadPage(currentIndex);
        }
        return resultCode;
    }

    private void loadPage(int index) {
        PreloadConfig.PreloadItem item = preloadConfig.getItem(index);
        Logger.debug(TAG, "startLoadUrl url=" + item.url);

        try {

            // 启动页面加载
            if (webView == null) {
                // The client is attached only when the view is created, so every later loadUrl on
                // this view reports through the same callbacks.
                webView = new SPWebView(this);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {

                        super.onPageFinished(view, url);

                        Logger.debug(TAG, "onPageFinished url=" + url);
                        // 加载成功,去掉超时监听功能
                        handler.removeMessages(1);

                        // onPageFinished still fires after onReceivedError, so a failed page goes
                        // to the handler as code 2 and shares the timeout's retry logic.
                        if (hasError) {
                            handler.sendEmptyMessage(2);
                        } else {
                            // 保存成功标记
                            PreloadConfig.PreloadItem item = preloadConfig.getItem(currentIndex);
                            if (item != null) {
                                item.enabled = true;
                            }
                            loadNextPage();
                        }
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Logger.debug(TAG, "onPageStarted url=" + url);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        hasError = true;
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return super.shouldInterceptRequest(view, request);
                    }
                });
            }
            // Cleared before each load so that an error from the previous attempt does not fail
            // this one.
            hasError = false;
            webView.loadUrl(item.url);
            // 超时3分钟，失败处理
            handler.sendEmptyMessageDelayed(1, 180000L);
        } catch (Throwable throwable) {
            // A failure while creating or loading the web view ends the whole preload rather than
            // skipping to the next item.
            Logger.error(TAG, "preload webview error "+throwable);
            finishService();
        }

    }

    /**
     * 预加载h5页面
     */
    public static void preload(Context context) {

        if (context == null) {
            return;
        }

        // 8.0及以上不进行预加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        try {
            // 获取url 列表
            String json = (String) PreferenceStore.getInstance().get("shareit_pay_preload_web_urls");
            // An empty cache falls back to a list built from the production cashier URL; it is
            // stored only when non-empty, so the next call reads it directly.
            if (TextUtils.isEmpty(json)) {
                json = PreloadConfig.buildPreloadJson(ConfigManager.getUrl(ConfigKey.CashierUrl, Environment2.Prod));
                if (!TextUtils.isEmpty(json)) {
                    PreferenceStore.getInstance().put( "shareit_pay_preload_web_urls", json );
                }
            }
            prepareUrls(context, json);

            // The JSON is sent as the urls extra, and onStartCommand parses it again.
            if (!TextUtils.isEmpty(json)) {
                Intent preloadWebIntent = new Intent(context, SPPreLoadWebService.class);
                preloadWebIntent.putExtra("urls", json);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(preloadWebIntent);
                }else{
                    context.startService(preloadWebIntent);
                }
            }
        }catch (Exception e){

        }
    }

    private static void prepareUrls(Context context, String json) {
    }

    private void loadNextPage() {
        // Both onPageFinished and the handler's give-up path come here; a null item past the end
        // stops the service.
        currentIndex++;
        if (preloadConfig.getItem(currentIndex) != null) {
            loadPage(currentIndex);
        } else {
            finishService();
        }
    }

    private void resetState() {

    }

    private void finishService() {
        releaseResources();
        stopSelf();
    }

    private void releaseResources() {
        // A null token removes every message, so a pending timeout cannot fire after the web view
        // is gone.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // Nulling the field makes the next loadPage, after a new start command, build a fresh
            // view and client.
            webView.destroy();
            webView = null;
        }
    }

    private void startForegroundNotice() {
        try {
            Notification notification;
            // From Android 8.0 a notification needs a channel, so the channel is created first and
            // the notification is then bound to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (AppContext.getContext() == null) {
                    return;
                }
                NotificationManager mNotificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // 设置消息渠道
                NotificationChannel notificationChannel = new NotificationChannel("com_talnero_paysdk_preload", "SHAREit PaySDK", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(notificationChannel);

                Notification.Builder nb = new Notification.Builder(getApplicationContext(), "com_talnero_paysdk_preload")
                        // 状态栏icon
                        .setSmallIcon(AppResources.Drawables.sp_common_one_pixel);
                notification = nb.build();
            } else {
                notification = new Notification();
            }
            // Called from onCreate, before any start command runs; an exception here is only
            // printed, and the service keeps going.
            startForeground(3856, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
