package com.galvelin.sdk.impl;

import static com.talnero.paysdk.web.CashierRun.idle;
import static org.junit.Assert.assertEquals;

import com.galvelin.game.GameRun;
import com.galvelin.sdk.SDKHelper;
import com.talnero.paysdk.web.CashierRun;
import com.talnero.paysdk.web.SPWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareitPayResultTest {
    private static final String PAY = "{\"sdk\":\"ShareitSdk\",\"cbkey\":\"k\",\"callback\":\"cb('%s','%s')\","
            + "\"amount\":\"10.00\",\"pid\":\"o1\",\"mid\":\"m1\",\"uid\":\"u1\",\"token\":\"t1\",\"currency\":\"INR\","
            + "\"subject\":\"gems\",\"countryCode\":\"IN\",\"callbackUrl\":\"https://game.example/notify\"}";

    /** The game pays and the cashier page reports code, then closes. */
    private static void payAndReport(int code) throws Exception {
        // Lets this pay through the cashier's repeat windows.
        CashierRun.passRepeatWindows();
        SDKHelper.pay(PAY);
        SPWebActivity cashier = Robolectric.buildActivity(SPWebActivity.class, CashierRun.startedActivity()).setup().get();
        // The page's errorMsg becomes err in the script, and code 0 sends no err.
        CashierRun.page(cashier, "payment", "notifyPayuResult", "{\"code\":" + code + ",\"message\":{\"errorMsg\":\"m" + code + "\"}}");
        CashierRun.page(cashier, "knowNothing", "closeAllWebView", "{}");
    }

    @Test
    public void gamePayResultReachesTheScript1000msAfterTheCashierEnds() throws Exception {
        GameRun game = new GameRun();
        payAndReport(0);
        // The result is held back until exactly 1000 ms after the cashier closes.
        idle(999);
        assertEquals(null, game.lastScript());
        idle(1);
        assertEquals("cb('k','{'code':0,'orderId':'o1'}')", game.lastScript().replace("\\\"", "'"));
    }

    @Test
    public void pendingCancelAndOtherCodesAreMappedForTheScript() throws Exception {
        GameRun game = new GameRun();
        payAndReport(2);
        payAndReport(3);
        payAndReport(4);
        idle(1000);
        // Page codes 2, 3 and 4 reach the script as 1, -2 and 10011, in call order.
        assertEquals("[cb('k','{'code':1,'err':'m2','orderId':'o1'}'), cb('k','{'code':-2,'err':'m3','orderId':'o1'}'), "
                + "cb('k','{'code':10011,'err':'m4','orderId':'o1'}')]", game.scripts().toString().replace("\\\"", "'"));
    }
}
