package com.talnero.paysdk.e.core;

import static org.junit.Assert.assertEquals;

import com.talnero.paysdk.result.PayResult;
import com.talnero.paysdk.web.CashierRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultHelperTest {

    /**
     * The record takes the shared merchant params, with order o1 and extra x1, and the run's
     * callback.
     */
    private static TradeRecord record(CashierRun run, int key, PayResult stored) {
        TradeRecord record = new TradeRecord();
        record.setMerchantParam(CashierRun.params().build());
        record.setCallback(run.callback());
        record.setPayResult(stored);
        PayManager.getInstance().putRecord(key, record);
        return record;
    }

    private static PayResult result(PayResult.PayStatus status, int code, String message) {
        PayResult result = new PayResult();
        result.setStatus(status);
        result.setErrorCode(code);
        result.setMessage(message);
        return result;
    }

    @Test
    public void finishPayReportsTheStoredResultOrCancelOnceForEachRecord() throws Exception {
        CashierRun run = new CashierRun();
        record(run, 7, result(PayResult.PayStatus.SUCCESS, 0, "paid"));
        // A stored result wins over the one passed in: SUCCESS is reported as 10000 "paid". The
        // record is then removed, so the second call on 7 reports nothing.
        PayResultHelper.finishPay(result(PayResult.PayStatus.FAILED, 10011, "late"), 7);
        PayResultHelper.finishPay(null, 7);
        record(run, 8, null);
        // With neither a stored nor a given result, a cancel with code 10009 is reported.
        PayResultHelper.finishPay(null, 8);
        record(run, 9, null);
        // With nothing stored, the given result is reported as it is.
        PayResultHelper.finishPay(result(PayResult.PayStatus.PENDING, 10001, "wait"), 9);
        // Each entry reads code|orderId|message|extra.
        assertEquals("[10000|o1|paid|x1, 10009|o1|cancel|x1, 10001|o1|wait|x1]", run.results.toString());
        assertEquals(null, PayManager.getInstance().getRecord(7));
    }
}
