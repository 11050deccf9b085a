/*
 * Saves a crash report only when the innermost cause of an uncaught exception has a stack frame in
 * the SDK package, and does nothing otherwise. It gathers device info, merchant/order JSON and the
 * trace text through CrashUtils, Base64-encodes each non-empty one, adds IDs from the first trade
 * record, and passes the report to the exception store.
 */
package com.talnero.paysdk.base.crash;

import android.app.Application;
import android.text.TextUtils;

import com.talnero.c.c.hash.Base64Utils;
import com.talnero.common.log.Logger;
import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.base.exception.CrashReport;
import com.talnero.paysdk.base.exception.ExceptionStore;
import com.talnero.paysdk.e.core.TradeRecord;

public class SaveCrashHandler implements Thread.UncaughtExceptionHandler {

    private Application application;

    public SaveCrashHandler(Application application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Only crashes originating in the SDK are stored.
        if (!CrashUtils.isSdkException(e)) {
            return;
        }
        String deviceInfo = CrashUtils.getDeviceInfo(application);
        String merchantParams = CrashUtils.getMerchantParamsJson();
        String exInfo = CrashUtils.getExceptionInfo(e);

        Logger.debug("SPExSaveHandler", "deviceInfo: " + deviceInfo);
        Logger.debug("SPExSaveHandler", "orderInfo: " + merchantParams);
        Logger.debug("SPExSaveHandler", "exInfo: " + exInfo);

        String appId = "";
        String merchantId = "";
        TradeRecord order = CrashUtils.getFirstOrder();
        // The order ID is used as appId and the extra field as merchantId only when the first
        // record has merchant params; otherwise both stay empty.
        if (order != null && order.getMerchantParam() != null) {
            appId = order.getOrderId();
            merchantId = order.getExtra();
        }
        // An empty merchantId, whether from a missing record or an empty extra field, falls back
        // to the saved preference value.
        if (TextUtils.isEmpty(merchantId)) {
            merchantId = PrefsHelper.getString("key_merchant_id");
        }
        CrashReport report = new CrashReport();
        // Null or empty strings are stored as they are, not encoded. The bytes use the platform
        // default charset.
        report.setDeviceInfo(!TextUtils.isEmpty(deviceInfo) ? Base64Utils.encode(deviceInfo.getBytes()) : deviceInfo);
        report.setExceptionInfo(!TextUtils.isEmpty(exInfo) ? Base64Utils.encode(exInfo.getBytes()) : exInfo);
        report.setAppId(appId);
        report.setMerchantId(merchantId);
        report.setOrderInfo(!TextUtils.isEmpty(merchantParams) ? Base64Utils.encode(merchantParams.getBytes())
            : merchantParams);
        Logger.debug("SPExSaveHandler", "saveResult=" + ExceptionStore.getInstance().save(report));
    }

}
