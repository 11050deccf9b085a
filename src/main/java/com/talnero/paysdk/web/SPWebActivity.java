/*
 * Hosts the payment WebView and serves as the WebHost for its chrome client, web view client and
 * the PayCallbackHelper bridge. onCreate runs its steps in a fixed order: it creates the bridge,
 * reads page parameters and the trade record for managerId, wires the clients and the "SPBridge"
 * JavaScript object, loads HTML or a URL, applies the URL's style options, then reports a page-in
 * event. Back presses first give the bridge and any cached exit popup a chance to act, then step
 * through WebView history, and otherwise end with a cancel. Payment outcomes go to PayResultHelper
 * under managerId, which is also saved and restored across recreation.
 */
package com.talnero.paysdk.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.talnero.common.log.Logger;
import com.talnero.task.Utils;
import com.talnero.c.c.hash.HashUtils;
import com.talnero.net.url.UrlParser;
import com.talnero.paysdk.AppResources;
import com.talnero.paysdk.base.activity.ActivityTracker;
import com.talnero.paysdk.base.activity.StatefulActivity;
import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.base.dialog.BaseDialogFragment;
import com.talnero.paysdk.base.dialog.DialogHelper;
import com.talnero.paysdk.base.prefs.PayTimeRecorder;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.base.stats.StatsParams;
import com.talnero.paysdk.base.ui.LanguageProfile;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.e.core.PayResultHelper;
import com.talnero.paysdk.e.core.TradeRecord;
import com.talnero.paysdk.service2.PayParams;
import com.talnero.paysdk.result.PayResult;
import com.talnero.paysdk.util.MapUtil;
import com.talnero.paysdk.util.NavigationBarUtil;
import com.talnero.paysdk.util.NetworkUtil;
import com.talnero.paysdk.util.ScreenUtil;
import com.talnero.paysdk.util.ToastUtil;
import com.talnero.paysdk.util.WebViewUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SPWebActivity extends StatefulActivity implements View.OnClickListener, WebHost {

    private WebView webView;
    private WebPageParams webParam;
    private PayParams merchantParam;
    /**
     * True only when started through startFromContext; it decides whether exitWithCancel reports a
     * cancel result.
     */
    private boolean fromMerchant = false;
    private boolean pendingFlag = false;
    /**
     * Created once in onActivityLaunched. Many methods call getBridge() without a null check, so
     * it must exist before they run.
     */
    private PayCallbackHelper bridge;

    private ProgressBar progressBar;
    private ProgressChromeClient chromeClient;
    private PayWebViewClient webViewClient;

    /**
     * Taken from the URL query "style". Value 1 (the default) hides the title bar, 2 also goes
     * fullscreen, and any other value shows the configured title bar. Only 3 reacts to orientation
     * changes in onConfigurationChanged.
     */
    private int style = 1;

    /**
     * The last height sent to JavaScript; it starts at 0 so the first keyboard opening counts as a
     * change.
     */
    private int keyboardHeight = 0;

    private int unusedCounter = 0;

    private View webContainer;

    /**
     * Needs webContainer, so it must run after initViews.
     */
    private void setupKeyboardListener() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleRect = new Rect();
                //获取看到屏幕的区域可见高度
                webContainer.getWindowVisibleDisplayFrame(visibleRect);
                // Example: decor height 2000 minus a 100 navigation bar gives 1900; with 1100
                // visible the difference is 800. That is above 100, so a 60 status bar is
                // subtracted and 740 is passed on. A difference of 100 or less counts as no
                // keyboard.
                int usableHeightNow = visibleRect.bottom - visibleRect.top;

                // 获取屏幕的真实高度，然后减去底部虚拟导航栏的高度
                int screenHeight = SPWebActivity.this.getWindow().getDecorView().getHeight()
                        - NavigationBarUtil.getNavigationBarHeight(SPWebActivity.this);
                // 获取键盘的高度
                int heightDifference = screenHeight - usableHeightNow;
                if (heightDifference > 100) {
                    //键盘被呼出
                    //减去了statusBar高度
                    heightDifference = heightDifference - ScreenUtil.getStatusBarHeight(SPWebActivity.this);
                } else {
                    //键盘未被呼出，键盘高度为0
                    heightDifference = 0;
                }
                // Called on every layout pass, but onKeyboardHeightChanged forwards only real
                // changes.
                onKeyboardHeightChanged(heightDifference);
            }
        });
    }


    private void initViews() {
        webContainer = findViewById(AppResources.Ids.web_view_container);
        webView = findViewById(AppResources.Ids.webView);
        progressBar = findViewById(AppResources.Ids.pb);
        // Both clients call back into this activity through WebHost.
        chromeClient = new ProgressChromeClient(this);
        webViewClient = new PayWebViewClient(this, webView);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);


        // Page scripts reach JsBridge.invokeNative through the global name "SPBridge".
        webView.addJavascriptInterface(new JsBridge(), "SPBridge");

        // Remote debugging of web contents is turned on only outside production, and only on
        // KitKat or later.
        if (!ConfigManager.isProd() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a fixed Mobile Safari identity and the SDK tag to the default user agent instead
        // of replacing it.
        webView.getSettings().setUserAgentString(userAgent + "; Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) " +
                "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.84 Mobile Safari/537.36; TalneRoPaySDK");


        // 更改WebView中的设置
        Object settingsObj = getExtra("webViewConfig");
        // The "webViewConfig" extra may be a JSONObject or a JSON string. A parse failure is only
        // printed, and getExtra's "" fallback matches neither type, so it is ignored.
        // applyWebViewConfig does nothing until the bridge exists.
        if (settingsObj != null) {
            if (settingsObj instanceof JSONObject) {
                applyWebViewConfig((JSONObject) settingsObj);
            } else if (settingsObj instanceof String) {
                try {
                    applyWebViewConfig(new JSONObject((String) settingsObj));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Utils.attach(this);

    }

    private void loadInitialContent() {
        if (webParam != null) {
            Logger.d("SPWebActivity", "initData url=" + webParam.getUrl());

            // HTML data takes priority over the URL; when neither is set, or webParam is null, the
            // empty view is shown.
            if (!TextUtils.isEmpty(webParam.getHtmlData())) {
                webView.loadData(webParam.getHtmlData(), "text/html", "utf-8");
                return;
            }
            if (!TextUtils.isEmpty(webParam.getUrl())) {
                webView.loadUrl(webParam.getUrl());
                return;
            }
        }
        // 没有可加载的内容
        showEmptyView();
    }

    private void applyWebParam() {
        // 设置TitleBar的外观样式
        parseUrlParams();
        // parseUrlParams runs first, so style already holds the URL's value when the branches are
        // chosen.
        if (style == 1) {
            //set title style and params
            setTitleBarVisible(false);
        } else if (style == 2) {
            setTitleBarVisible(false);
            setLightStatusBar(false);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (webParam != null) {
            //set title style and params
            setTitle(webParam.getTitleResId() != 0 ? getResources().getString(webParam.getTitleResId()) : webParam.getTitle());

            // A title string resource id is preferred over plain title text, and icons are set
            // only when their id is non-zero.
            if (webParam.getBackIcon() != 0) {
                setBackButtonIcon(webParam.getBackIcon());
            }
            setLeftText(webParam.getLeftText());

            if (webParam.getRightIcon() != 0) {
                setRightButtonIcon(webParam.getRightIcon());
            }
            setRightText(webParam.getRightText());
            setLeftClickListener(this);
            setRightClickListener(this);
        }
    }

    private void parseUrlParams() {
        String url = null;

        if (webParam != null) {
            url = webParam.getUrl();
        }

        if (url == null) {
            return;
        }

        Map<String, String> params = UrlParser.parseQuery(url);
        String styleStr = (String) MapUtil.getValue(params, "style");
        String screen = (String) MapUtil.getValue(params, "screen");
        String showClose = (String) MapUtil.getValue(params, "showClose");

        if (!TextUtils.isEmpty(styleStr)) {
            try {
                // A value that does not parse falls back to 1, while a missing value keeps the
                // field's current style.
                style = Integer.parseInt(styleStr);
            } catch (Exception e) {
                style = 1;
            }
        }

        // The orientation is requested only when it differs, because every setRequestedOrientation
        // call can trigger a configuration change.
        if ("vertical".equals(screen)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if ("horizontal".equals(screen)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        if (!TextUtils.isEmpty(showClose)) {
            // "1" shows the close button. Any other non-empty value hides it, and a missing value
            // leaves it unchanged. Close only finishes the page and reports no pay result.
            boolean closeVisible = "1".equals(showClose);
            setCloseViewVisible(closeVisible);
            if (closeVisible) {
                setCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWebPage();
                    }
                });
            }
        }
    }

    private void bindBackButton() {
        // Runs after applyWebParam in onCreate, so this handleBack listener is the last left-click
        // listener set.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    private void exitWithCancel() {
        // The activity finishes first. A cancel result with code 10009 and the record's trade data
        // is then stored on the record and sent only when started by a merchant and a record
        // exists.
        finish();
        if (fromMerchant) {
            // 从商户进入时，按用户取消结束支付
            String errorMsg = getString(AppResources.Strings.sp_common_error_user_cancel);
            TradeRecord tradeRecord = PayManager.getInstance().getRecord(managerId);
            if (tradeRecord != null) {
                PayResult payResult = new PayResult();
                payResult.setStatus(PayResult.PayStatus.CANCEL);
                payResult.setMessage(errorMsg);
                payResult.setExtra(tradeRecord.getExtra());
                payResult.setErrorCode(10009);
                payResult.setTradeNo(tradeRecord.getTradeNo());
                payResult.setOrderId(tradeRecord.getOrderId());
                tradeRecord.setPayResult(payResult);
                PayResultHelper.finishPay(payResult, managerId);
            }
        }
    }

    public static void startFromActivity(Activity activity, WebPageParams data, int managerKey) {
        Intent intent = new Intent(activity, SPWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("webPara", data);
        intent.putExtra("webPara", bundle);
        intent.putExtra("keyManager", managerKey);
        // Request code 1 is used, and no "entryFromMerchant" extra is set, so fromMerchant stays
        // false.
        activity.startActivityForResult(intent, 1);
    }

    public static void startFromContext(Context context, WebPageParams data, int managerKey) {
        Intent intent = new Intent(context, SPWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("webPara", data);
        // Parameters are nested in a bundle under "webPara", the same layout that parseIntent and
        // onSaveInstanceState use.
        intent.putExtra("webPara", bundle);
        intent.putExtra("entryFromMerchant", true);
        intent.putExtra("keyManager", managerKey);
        context.startActivity(intent);
    }

    private void parseIntent(Bundle savedInstanceState) {
        Bundle paramsBundle = null;
        // Saved state comes before the intent, so parameters written in onSaveInstanceState
        // survive recreation.
        if (savedInstanceState != null) {
            paramsBundle = savedInstanceState.getBundle("webPara");
        }

        if (paramsBundle == null) {
            paramsBundle = getIntent().getBundleExtra("webPara");
        }

        // 获取传递进来的参数
        webParam = paramsBundle.getParcelable("webPara");
        // Always read from the intent with a default of 0; onCreate later falls back to the saved
        // "storeManagerKey" when this is 0.
        managerId = getIntent().getIntExtra("keyManager", 0);

        // The record is restored before it is looked up, so a record persisted by saveRecords can
        // be found after process recreation.
        PayManager.getInstance().restoreRecord(managerId);
        TradeRecord record = PayManager.getInstance().getRecord(managerId);
        if (record != null) {
            record.setEntryActivityHashCode(hashCode());
            if (record.getMerchantParam() != null) {
                merchantParam = record.getMerchantParam();
            }
        }

        Logger.d("SPWebActivity", "parseIntent webParam=" + webParam.getUrl() + " extra=" + webParam.getExtrasJson());
        Logger.d("SPWebActivity", "managerKey=" + managerId + " merchantParam=" + (merchantParam != null ? merchantParam.toString() : "null"));

        fromMerchant = getIntent().getBooleanExtra("entryFromMerchant", false);

        // 根据商户参数更新语言
        if (merchantParam != null) {
            LanguageProfile.setLanguage(this, merchantParam.getLanguage());
        }

        // 开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    private void reportPageIn() {
        // The duration comes from PayTimeRecorder for the two keys; onCreate calls markCashier
        // just before this runs.
        long elapsedTime = PayTimeRecorder.elapsedBetween("key_pay_time", "key_pay_cashier_time");
        Map<String, String> map = new StatsParams().duration(elapsedTime).orderId(getOrderId()).getParams();
        StatsHelper.getInstance().recordSdkEvent(this, "Page_In", "/Cashier/0/0", map);
    }

    private boolean checkPagePopup() {
        if (webViewClient != null) {
            String lastPageUrl = webViewClient.getPageUrl();
            if (!TextUtils.isEmpty(lastPageUrl)) {
                // The cache is keyed by the MD5 hex of the current page URL, and a hit must hold a
                // JSONObject because of the cast. A hit shows the exit dialog and consumes the
                // back press.
                String cacheKey = HashUtils.md5Hex(lastPageUrl);
                Object obj = PatchValueCache.getInstance().get(cacheKey);
                if (obj != null) {
                    JSONObject jsonObject = (JSONObject) obj;
                    showExitDialog(jsonObject);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkActivityPopup() {
        if (webViewClient != null) {
            String lastPageUrl = webViewClient.getPageUrl();
            if (!TextUtils.isEmpty(lastPageUrl)) {
                // The same lookup as checkPagePopup; handleBack tries it only after the WebView
                // has no history left to go back to.
                String cacheKey = HashUtils.md5Hex(lastPageUrl);
                Object obj = PatchValueCache.getInstance().get(cacheKey);
                if (obj != null) {
                    JSONObject jsonObject = (JSONObject) obj;
                    showExitDialog(jsonObject);
                    return true;
                }
            }
        }
        return false;
    }

    private void showExitDialog(JSONObject jsonObject) {
        String tips = jsonObject.optString("content");
        String cancelBtn = "";
        String okBtn = "";

        String strBtn = jsonObject.optString("buttons");
        // "buttons" is itself a JSON string holding okBtn and cancelBtn. If it does not parse,
        // both labels stay empty.
        if (!TextUtils.isEmpty(strBtn)) {
            try {
                JSONObject btnJO = new JSONObject(strBtn);
                okBtn = btnJO.optString("okBtn");
                cancelBtn = btnJO.optString("cancelBtn");
            } catch (Exception e) {
            }
        }

        // 1 closes the payment through finishPayAndClose, 2 exits as a user cancel, and any other
        // value only records the click.
        final int exitType = jsonObject.optInt("exitType", 1);

        WebBackForwardList forwardList = webView.copyBackForwardList();
        if (forwardList != null) {
            for (int i = 0; i < forwardList.getSize(); ++i) {
                Logger.d("SPWebActivity", "showExitDialog         backList i=" + i + " " + forwardList.getItemAtIndex(i).getUrl());
            }
        }

        Map<String, String> map = new StatsParams().orderId(getOrderId()).getParams();
        StatsHelper.getInstance().recordSdkEvent(this, "Popup_Show", "/BankPay/Leave/0", map);
        DialogHelper.showCantContinueDialog(this, null, tips, cancelBtn, okBtn, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                Map<String, String> map = new StatsParams().orderId(getOrderId()).getParams();
                StatsHelper.getInstance().recordSdkEvent(SPWebActivity.this, "Popup_Click", "/BankPay/Leave/Stay", map);
            }

            @Override
            public void onConfirm() {
                Map<String, String> map = new StatsParams().orderId(getOrderId()).getParams();
                StatsHelper.getInstance().recordSdkEvent(SPWebActivity.this, "Popup_Click", "/BankPay/Leave/Quit", map);

                String curUrl = webViewClient != null ? webViewClient.getPageUrl() : "";
                // On a pay-result page, confirming records the click but leaves the page open.
                if (NetworkUtil.isPayResultUrl(curUrl)) {
                    return;
                }

                if (exitType == 1) {
                    // The manager key is stored before finishing so the result can be matched to
                    // this payment.
                    PayResultHelper.putManagerKey(SPWebActivity.this, getManagerId());
                    finishPayAndClose();
                } else if (exitType == 2) {
                    exitWithCancel();
                }
            }
        });
    }

    /**
     * @param status:true   total fullscreen
     */
    private void setFullScreen(boolean status) {
        int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        int translucentFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        if (status) {
            setTitleBarVisible(false);
            setLightStatusBar(false);

            // Leaving fullscreen adds the translucent status and navigation flags, and this branch
            // does not clear them again.
            getWindow().setFlags(fullScreenFlag, fullScreenFlag);
        } else {
            setTitleBarVisible(true);
            setLightStatusBar(true);
            getWindow().clearFlags(fullScreenFlag);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            getWindow().setFlags(translucentFlag, translucentFlag);
        }

    }

    private void onKeyboardHeightChanged(int height) {
        // Example: going from 0 to 740 sends {"oldVal":0,"newVal":740} to the page callback
        // "onKeyBoardEvent". The field is updated before the call, so a failure inside invokeJs,
        // which is swallowed, still keeps the new height.
        if (this.keyboardHeight != height) {
            try {
                JSONObject params = new JSONObject();
                params.put("oldVal", this.keyboardHeight);
                params.put("newVal", height);
                this.keyboardHeight = height;
                Logger.d("SPWebActivity", "onKeyBoardEvent " + params.toString());
                invokeJs("onKeyBoardEvent", params.toString());
            } catch (Exception e) {
            }
        }
    }

    public void onActivityLaunched() {
        // The check makes repeat calls harmless, so the bridge and its host link are set up only
        // once.
        if (bridge == null) {
            // 初始化
            bridge = new PayCallbackHelper();

            // 注册Host
            bridge.attachHost(this);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void finishWebPage() {
        finish();
    }

    @Override
    public long getPageStartTime() {
        // Returns 0 when no web view client exists yet.
        return webViewClient != null ? webViewClient.getStartTime() : 0;
    }

    @Override
    public String getOrderId() {
        // merchantParam is filled lazily from the restored record. The result is null when there
        // is still no record or merchant parameter.
        if (merchantParam == null) {
            PayManager.getInstance().restoreRecord(managerId);
            TradeRecord tradeRecord = PayManager.getInstance().getRecord(managerId);
            if (tradeRecord != null && tradeRecord.getMerchantParam() != null) {
                merchantParam = tradeRecord.getMerchantParam();
            }
        }

        if (merchantParam != null) {
            return merchantParam.getOrderId();
        }

        return null;
    }

    @Override
    public String getExtrasJson() {
        if (webParam != null && !TextUtils.isEmpty(webParam.getExtrasJson())) {
            return webParam.getExtrasJson();
        }

        return "";
    }

    @Override
    public WebPageParams getPageParams() {
        return webParam;
    }

    public void handleBack() {
        // Checks run in this order: the bridge's own back handling, the page popup, WebView
        // history, the activity popup, and finally a cancel exit. Only the popup cases reach the
        // log line.
        if (getBridge().goBack()) {
            return;
        }

        String log = "";
        if (checkPagePopup()) {
            log = "onBackBtnPressed checkPopDialogWhenPageExit succeeded";
        } else if (goBack()) {
            return;
        } else if (checkActivityPopup()) {
            log = "onBackBtnPressed checkPopDialogWhenActivityExit succeeded";
        } else {
            exitWithCancel();
            return;
        }
        Logger.d("SPWebActivity", log);
    }

    public PayCallbackHelper getBridge() {
        return bridge;
    }

    @Override
    public void finishPayAndClose() {
        TradeRecord tradeRecord = PayManager.getInstance().getRecord(managerId);
        if (tradeRecord != null) {
            PayResult payResult = tradeRecord.getPayResult();
            // A result with no status is marked PENDING before it is reported. All activities
            // tracked for the same manager close whether or not a record exists.
            if (payResult != null && payResult.getStatus() == null) {
                payResult.setStatus(PayResult.PayStatus.PENDING);
            }
            PayResultHelper.finishPay(tradeRecord.getPayResult(), managerId);
        }
        ActivityTracker.getInstance().finishSameManagerActivities(this);
    }

    @Override
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * ProgressChromeClient calls this on every progress update above 20; this implementation does
     * nothing.
     */
    @Override
    public void reloadPage() {

    }

    @Override
    public int getKeyboardHeight() {
        return keyboardHeight;
    }


    public void resetBridge() {
        getBridge().clearBridge();
    }

    private class JsBridge {
        @JavascriptInterface
        public String invokeNative(String url) {
            try {
                return getBridge().handleUrl(url);
            } catch (Throwable throwable) {
                Map<String, String> map = new StatsParams()
                        .put("exception", throwable.getMessage())
                        .put("extra", url)
                        .orderId((getBridge() != null && getBridge().getHost() != null) ? getBridge().getHost().getOrderId() : "")
                        .getParams();
                StatsHelper.getInstance().recordEvent(SPWebActivity.this, "Hybrid", "VE_Stub", "/Cashier/Hybrid/0", map);
                return "";
            }
        }
    }

    @Override
    public void setExtra(String key, Object val) {
        // Ignored when key is empty or no page parameters exist.
        if (webParam != null && !TextUtils.isEmpty(key)) {
            webParam.putExtra(key, val);
        }
    }

    @Override
    public void evaluateJs(final String callback, final String params) {
        if (TextUtils.isEmpty(callback)) {
            Logger.w("SPWebActivity", "runJs callback is empty. " + params);
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:" + callback + "(" + params + ")");
                }
            }
        });
    }

    public void runJs(final String jsCode) {
        // Empty code is logged and dropped; otherwise it runs on the UI thread like evaluateJs.
        if (TextUtils.isEmpty(jsCode)) {
            Logger.w("SPWebActivity", "runJs jsCode is empty. " + jsCode);
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl("javascript:" + jsCode);
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    public Object getExtra(String key) {
        if (webParam != null) {
            return webParam.getExtra(key);
        }
        // Returns "" rather than null when no page parameters exist, so callers check types rather
        // than null.
        return "";
    }

    @Override
    public void setLoadProgress(int progress) {
        // progressBar is assigned in initViews, so progress callbacks must not arrive before it
        // runs.
        progressBar.setProgress(progress);
    }

    @Override
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void applyWebViewConfig(JSONObject config) {
        if (getBridge() != null) {
            getBridge().applyWebSettings(config, webView);
        }
    }

    @Override
    public boolean invokeJs(String action, String data) {
        // Assumes the bridge exists; onActivityLaunched creates it at the start of onCreate.
        return getBridge().invokeCallback(action, data);
    }

    public boolean sendGaStats(String data) {
        // Sends the data to the page under the fixed "GAStats" callback action.
        return getBridge().invokeCallback("GAStats", data);
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void setPageTitle(String title) {
        // The page title is used only when the parameters allow H5 titles and the title is
        // non-empty; ProgressChromeClient calls this from onReceivedTitle.
        if (webParam.isDisplayH5Title() && !TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from activities started by the bridge are passed on to it.
        getBridge().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 执行返回的操作
        handleBack();
    }

    @Override
    public void onClick(View v) {
        // 标题栏按钮的点击暂不做处理
        int id = v.getId();
        // Both branches are empty, so title bar clicks that reach this listener have no effect.
        if (id == AppResources.Ids.left_textview
                || id == AppResources.Ids.return_view) {
        } else if (id == AppResources.Ids.right_textview
                || id == AppResources.Ids.right_button) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only style 3 reacts: landscape goes fullscreen, and any other orientation restores
            // the title bar.
            if (style != 3) {
                return;
            }
            setFullScreen(true);
        } else { //竖屏

            if (style != 3) {
                return;
            }

            setFullScreen(false);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = findViewById(AppResources.Ids.web_view_container);

        PayTimeRecorder.markCashier();
        // The bridge must exist before initViews, because applyWebViewConfig and the JS bridge
        // both go through it.
        onActivityLaunched();

        Logger.d("SPWebActivity", "onCreate " + android.os.Process.myTid() + " savedInstanceState=" + savedInstanceState + " this" + this);

        // Must run before initViews, which reads "webViewConfig" from webParam through getExtra.
        parseIntent(savedInstanceState);
        initViews();
        loadInitialContent();
        applyWebParam();
        bindBackButton();
        reportPageIn();

        setupKeyboardListener();

        // 尝试更新ManagerId
        if (savedInstanceState != null && managerId == 0) {
            // Recovers the manager id saved in onSaveInstanceState when the intent carried none.
            managerId = savedInstanceState.getInt("storeManagerKey");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("SPWebActivity", "onDestroy " + this + " " + isFinishing());
        // Teardown of the WebView is handed to WebViewUtil after the base class has finished its
        // destroy.
        WebViewUtil.destroy(webView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getBridge() != null) {
            // Lets the bridge tell the page it is hidden; onResume sends the matching show event.
            getBridge().sendHideEvent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Timers are resumed on every resume so the page's scripts run again.
            webView.resumeTimers();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onResume();
            }
        }
        if (getBridge() != null) {
            getBridge().sendShowEvent();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d("SPWebActivity", "onSaveInstanceState");

        // Only a positive manager id is saved, and only then are trade records persisted. webParam
        // is always saved in the nested bundle that parseIntent reads.
        if (managerId > 0) {
            outState.putInt("storeManagerKey", managerId);
            PayManager.getInstance().saveRecords();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("webPara", webParam);
        outState.putBundle("webPara", bundle);
    }

    @Override
    protected int getBaseLayoutId() {
        return AppResources.Layouts.sp_base_web_activity;
    }

    @Override
    protected int getStatusBarColorResolved() {
        return AppResources.Colors.sp_color_2f9cf6;
    }

    @Override
    public int getManagerId() {
        return managerId;
    }
}
