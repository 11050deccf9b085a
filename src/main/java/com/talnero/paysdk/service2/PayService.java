/*
 * Starts a payment by opening the cashier web page for a PayParams. pay builds the page parameters
 * from the configured cashier URL. startCashier applies a repeat-click guard, saves order keys and
 * the pay time to preferences, stores a TradeRecord under this instance's session id in
 * PayManager, records stats and a tracker event, then launches SPWebActivity with that session id.
 * The static init and setEnvironment set up PayManager and the build type beforehand.
 */
package com.talnero.paysdk.service2;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.talnero.common.log.Logger;
import com.talnero.paysdk.base.config.ConfigKey;
import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.base.prefs.PayTimeRecorder;
import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.base.stats.StatsParams;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.e.core.TradeRecord;
import com.talnero.paysdk.util.MapUtil;
import com.talnero.paysdk.web.SPWebActivity;
import com.talnero.paysdk.web.WebPageParams;

import java.util.HashMap;
import java.util.Map;

public class PayService {

    private static String TAG = "SPPayService";
    /**
     * Static, so the repeat-click window is shared by every PayService instance.
     */
    private static long lastClickTime = 0;
    private PayParams payParams;
    private PayCallback callback;
    /**
     * Set from hashCode in the constructor; it keys this instance's TradeRecord in PayManager and
     * is passed to the web activity.
     */
    private int sessionId;
    public static void init(Application context) {
        PayManager.getInstance().init(context);
    }

    private void reportPaymentStart(Context context) {
        if (PayManager.getInstance().getEventTracker() != null) {
            try {
                PayManager.getInstance().getEventTracker().trackEvent(context, "game_paymentstart", new HashMap<String, String>());
            } catch (Exception e) {
            }
        }
    }

    private void trackCashierStart(Context context, PayParams merchantParam) {
        // markPay runs earlier in startCashier, so the pay time read here is the one just
        // recorded.
        long payDuration = PayTimeRecorder.elapsedBetween("key_app_start_time", "key_pay_time");
        StatsParams clickParams = new StatsParams();
        String orderId = (null != merchantParam) ? merchantParam.getOrderId() : "";
        clickParams.orderId(orderId).duration(payDuration);
        StatsHelper.getInstance().recordSdkPayEvent(context, "VE_Click", "/Cashier/Start/0", clickParams.getParams(), merchantParam);
    }

    private void startCashier(Context context, WebPageParams webPageParams, PayParams merchantParam, PayCallback callback) {
        if (!isNotRepeatClick()) {
            Logger.debug(TAG, "repeat click");
            return;
        }

        // Updated only after the guard passes, so blocked clicks do not extend the window.
        lastClickTime = SystemClock.elapsedRealtime();

        // Overwrites the merchant id that ParamsBuilder.setMerchantId stored under this key with
        // merchantId_orderId.
        String key = merchantParam.getMerchantOrderKey();
        PrefsHelper.putString("key_merchant_id", key);
        PrefsHelper.putString("key_merchant_order_id", merchantParam.getOrderId());
        PayTimeRecorder.markPay();

        this.payParams = merchantParam;
        this.callback = callback;
        Map<String, String> params = merchantParam.getParams();
        webPageParams.setExtrasFromJson(MapUtil.toJsonString(params));

        String url = ConfigManager.getUrl(ConfigKey.CashierUrl);
        Log.d("SHAREitPaySDK." + TAG, "buildType=" + ConfigManager.getBuildType() + " Cashier url: " + url);
        // 保存session
        TradeRecord record = new TradeRecord();
        record.setMerchantParam(merchantParam);
        record.setCallback(this.callback);
        // Stored before SPWebActivity is launched with the same sessionId.
        PayManager.getInstance().putRecord(sessionId, record);
        trackCashierStart(context, merchantParam);
        reportPaymentStart(context);
        SPWebActivity.startFromContext(context, webPageParams, sessionId);
    }

    public void pay(Context context, PayParams merchantParams, PayCallback callback) {
        String url = ConfigManager.getUrl(ConfigKey.CashierUrl);
        WebPageParams webPageParams = new WebPageParams();
        // The cashier URL is the page to load.
        webPageParams.setUrl(url);
        startCashier(context, webPageParams, merchantParams, callback);
    }

    public static void setEnvironment(Environment2 env) {
        ConfigManager.setBuildType(env);
    }

    public PayService() {
        sessionId = this.hashCode();
    }

    /**
     * Within 2000 ms of the last accepted start, always refuses. After more than 30 s, clears
     * every stored record and allows. In between, allows only when no record remains: a start 10 s
     * after one whose record is still stored is refused.
     */
    private boolean isNotRepeatClick() {
        long clickTime = SystemClock.elapsedRealtime();
        long diff = clickTime - lastClickTime;
        if (diff <= 2000) {
            return false;
        } else if (diff > 30 * 1000) {
            PayManager.getInstance().getRecords().clear();
            return true;
        } else {
            int managerCnt = PayManager.getInstance().getRecords().size();
            Logger.debug(TAG, "repeat ManagerCnt=" + managerCnt + " diff=" + diff);
            return managerCnt < 1;
        }
    }
}
