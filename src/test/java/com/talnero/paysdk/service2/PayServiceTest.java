package com.talnero.paysdk.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.ViewStub;

import com.talnero.paysdk.R;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.web.CashierRun;
import com.talnero.paysdk.web.SPWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    @Test
    public void payStoresTheRecordAndOpensTheCashierUrlWithTheMerchantParams() throws Exception {
        CashierRun run = new CashierRun();
        SPWebActivity web = run.pay();
        // The Test environment opens the uat cashier.
        assertEquals("https://cashier-uat.payservice.example/index.html#/", run.lastLoaded());
        for (int id : new int[] {R.id.common_titlebar, R.id.webView, R.id.pb, R.id.baseLoadingLayout}) {
            assertNotNull(web.findViewById(id));
        }
        // The error and empty layouts stay uninflated ViewStubs after a normal load.
        assertTrue(web.findViewById(R.id.base_error_layout) instanceof ViewStub);
        assertTrue(web.findViewById(R.id.base_empty_layout) instanceof ViewStub);
        assertEquals("o1", PayManager.getInstance().getRecord(web.getManagerId()).getOrderId());
        assertEquals("m1|10.00|t1", web.getExtra("merchantId") + "|" + web.getExtra("totalAmount") + "|" + web.getExtra("token"));
    }

    @Test
    public void repeatClicksAreRefusedWithin2sAndWhileARecordIsPendingUnder30s() throws Exception {
        CashierRun run = new CashierRun();
        SPWebActivity first = run.pay();
        long start = SystemClock.uptimeMillis();
        // A pay exactly 2s after the first is still refused.
        assertNull(run.payAt(start + 2000));
        // The first record is still pending at 29s, which also refuses.
        assertNull(run.payAt(start + 29000));
        first.onBackPressed();
        // Once back has ended the first record, the same moment is accepted.
        assertNotNull(run.payAt(start + 29000));
        // 30001ms after the last accepted pay, a pending record no longer refuses.
        assertNotNull(run.payAt(start + 59001));
        // Three accepted pays leave a single record.
        assertEquals(1, PayManager.getInstance().getRecords().size());
    }
}
