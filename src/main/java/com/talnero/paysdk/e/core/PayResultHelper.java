/*
 * Delivers a payment's outcome to the merchant callback and reports it to stats and the event
 * tracker. finishPay looks up the TradeRecord registered in PayManager and fills in a cancel
 * result when none was recorded. It then copies the merchant's order id and extra into the result,
 * passes it to notifyResult and drops the record. notifyResult stamps the result time, records
 * finish statistics, sends the tracker event, and finally calls the callback with a single int
 * code in which success is 10000.
 */
package com.talnero.paysdk.e.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import com.talnero.common.app.AppContext;
import com.talnero.paysdk.base.prefs.PayTimeRecorder;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.base.stats.StatsParams;
import com.talnero.paysdk.service2.PayCallback;
import com.talnero.paysdk.service2.PayParams;
import com.talnero.paysdk.result.PayResult;

public class PayResultHelper {
    public static int getPayResultCode(PayResult payresult)
    {
        if(payresult.getStatus() == PayResult.PayStatus.SUCCESS)
        {
            // Success maps to 10000 whatever error code the result carries. Every other status,
            // cancel included, passes its own error code through.
            return 10000;
        } else
        {
            return payresult.getErrorCode();
        }
    }

    public static void putManagerKey(Activity activity, int managerKey)
    {
        Intent intent = new Intent();
        intent.putExtra("sppManagerKey", managerKey);
    }



    private static void reportPayStatus(Context context, PayResult payresult, PayParams payparams)
    {
        // Skipped entirely when no tracker is set. Any exception while building or sending the
        // event is swallowed, so the callback in notifyResult is still reached.
        if(PayManager.getInstance().getEventTracker() != null)
        {
            HashMap hashmap;
            try
            {
                hashmap = new HashMap();
                hashmap.put("pay_status", (new StringBuilder()).append(getPayResultCode(payresult)).toString());
                hashmap.put("pay_amount", payparams.getTotalAmount());
                PayManager.getInstance().getEventTracker().trackEvent(context, "game_paymentresult", hashmap);
                return;
            }
            catch(Exception exception1) { }
        }
    }

    public static void finishPay(PayResult payresult, int managerKey)
    {
        TradeRecord traderecord;
        traderecord = PayManager.getInstance().getRecord(managerKey);
        // With no record or no callback, nothing is reported and any record stays registered.
        if(traderecord != null && traderecord.getCallback() != null)
        {
            // A result already stored on the record takes precedence, and the payresult argument
            // is then ignored.
            if(traderecord.getPayResult() == null)
            {
                // no result reported: treat as cancelled
                if(payresult == null)
                {
                    payresult = new PayResult();
                    payresult.setStatus(PayResult.PayStatus.CANCEL);
                    payresult.setMessage("cancel");
                    // Example: finishPay(null, key) on a record with no stored result makes the
                    // callback receive code 10009 with the message "cancel".
                    payresult.setErrorCode(10009);
                }
                traderecord.setPayResult(payresult);
            }
            // getMerchantParam must be non-null here, since it is dereferenced without a check.
            traderecord.getPayResult().setExtra(traderecord.getMerchantParam().getExtra());
            traderecord.getPayResult().setOrderId(traderecord.getMerchantParam().getOrderId());
            notifyResult(traderecord.getPayResult(), traderecord.getCallback(), traderecord.getMerchantParam());
            // Removed only after notifying, so a second finishPay for the same key finds no record
            // and does nothing.
            PayManager.getInstance().removeRecord(managerKey);
            return;
        } else
        {
            return;
        }
    }

    private static void reportFinish(PayResult payresult, PayParams payparams)
    {
        if(payresult == null)
        {
            return;
        }
        // Both durations start at the pay mark. resultDuration becomes the event duration, and
        // cashierDuration is sent as the extra "cashierDur" value.
        long cashierDuration = PayTimeRecorder.elapsedBetween("key_pay_time", "key_pay_cashier_time");
        long resultDuration = PayTimeRecorder.elapsedBetween("key_pay_time", "key_pay_result_time");
        StatsParams statsparams = new StatsParams();
        statsparams = statsparams.duration(resultDuration);
        String orderId;
        if(payparams != null)
        {
            orderId = payparams.getOrderId();
        } else
        {
            orderId = "";
        }
        statsparams = statsparams.orderId(orderId).tradeNo(payresult.getTradeNo()).payNo(payresult.getPayOrderId());
        // The status is sent as the enum ordinal, so reordering the PayStatus constants changes
        // the reported numbers.
        Map map = statsparams.status((new StringBuilder()).append(payresult.getStatus().ordinal()).toString()).getParams();
        map.put("cashierDur", (new StringBuilder()).append(cashierDuration).toString());
        map.put("errCode", (new StringBuilder()).append(payresult.getErrorCode()).toString());
        map.put("message", payresult.getMessage());
        StatsHelper.getInstance().recordSdkPayEvent(null, "VE_Stub", "/Cashier/Finish/0", map, payparams);
        // The stats page and the timers are reset only after the event is recorded.
        StatsHelper.getInstance().resetPage();
        PayTimeRecorder.clearTimes();
    }

    public static void notifyResult(PayResult payresult, PayCallback paycallback, PayParams payparams)
    {
        // The result time is marked before reportFinish reads the timings.
        PayTimeRecorder.markPayResult();
        reportFinish(payresult, payparams);
        reportPayStatus(AppContext.getContext(), payresult, payparams);
        if(paycallback != null)
        {
            // payresult must be non-null here: reportFinish tolerates null, but this line
            // dereferences it.
            paycallback.onResult(getPayResultCode(payresult), payresult.getOrderId(), payresult.getMessage(), payresult.getExtra());
        }
    }
}
