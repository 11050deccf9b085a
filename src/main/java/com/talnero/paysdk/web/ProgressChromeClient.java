/*
 * Passes WebView load progress and page titles to a WebHost. Each progress update sets the host's
 * progress bar, hides it at 100 and calls host.reloadPage for values above 20. On pages whose URL
 * starts with the configured cashier URL, crossing 30, 50 or 70 percent is sent as a stats event.
 * Milestone flags are per instance, so each threshold is reported at most once per client.
 */
package com.talnero.paysdk.web;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talnero.common.log.Logger;
import com.talnero.paysdk.base.config.ConfigKey;
import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.base.stats.StatsParams;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.e.core.TradeRecord;

import java.util.Map;

/**
 * 用于处理WebView中的一些回调，包括进度，JS的对话框
 */
public class ProgressChromeClient extends WebChromeClient {

    /**
     * Receives every callback; onProgressChanged and onReceivedTitle do nothing when it is null.
     */
    private WebHost host;

    public ProgressChromeClient(WebHost host) {
        this.host = host;
    }

    // 跟踪是否已经报告过这些进度里程碑
    private boolean[] milestoneReached = new boolean[3]; // 分别对应30%, 50%, 70%
    /**
     * Matches milestoneReached by index and must stay ascending, because checkMilestone scans from
     * the end to find the highest threshold reached.
     */
    private int[] milestones = {30, 50, 70}; // 进度阈值

    // 里程碑检查逻辑 - 只针对支付页面上报
    private void checkMilestone(WebView view, int progress) {
        if (view == null) {
            return;
        }
        
        if (host == null) {
            return;
        }
        
        String url = view.getUrl();
        
        String payUrl = ConfigManager.getUrl(ConfigKey.CashierUrl);
        
        // 检查是否是支付页面
        if (TextUtils.isEmpty(url) || !url.startsWith(payUrl)) {
            // A missing URL, or one outside the cashier prefix, is never reported.
            return;
        }
        
        // 只报告最高达到的里程碑
        for (int i = milestoneReached.length - 1; i >= 0; i--) {
            // Only the highest threshold reached is looked at before the loop stops. A jump from
            // 10 to 60 reports 50 alone, so 30 is never sent; a later 75 reports 70, and 80 after
            // that sends nothing.
            if (progress >= milestones[i]) {
                if (!milestoneReached[i]) {
                    milestoneReached[i] = true;
                    reportLoadProgress(view, progress);
                }
                break;
            }
        }
    }

    // 上报加载进度
    private void reportLoadProgress(WebView view, int progress) {
        // 计算从开始到当前的耗时
        long duration = SystemClock.elapsedRealtime() - host.getPageStartTime();
        Map<String, String> map = new StatsParams()
                .duration(duration)
                .put("progress", progress + "")
                .orderId(host != null ? host.getOrderId() : "")
                .getParams();

        // Assumes a trade record exists for the host's manager id, because its merchant parameters
        // are read without a check.
        TradeRecord tradeRecord = PayManager.getInstance().getRecord(host.getManagerId());

        StatsHelper.getInstance().recordSdkPayEvent(host.getActivity(), "VE_Stub", "/Cashier/LoadWeb/progress", map, tradeRecord.getMerchantParam());
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    // 在onProgressChanged中调用里程碑检查
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (host != null) {
            host.setLoadProgress(newProgress);
            if (newProgress == 100) {
                host.setProgressVisibility(View.GONE);
            }
            // Runs on every update above 20, not once per load.
            if (newProgress > 20) {
                host.reloadPage();
            }

            Logger.d("SPBaseChromeClient", "onProgressChanged url=" + (view != null ? view.getUrl() : "") + " progress=" + newProgress);
            
            checkMilestone(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (host != null) {
            host.setPageTitle(title);
        }
    }
}
