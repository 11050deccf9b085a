package com.galvelin.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvelin.game.GameRun;
import com.galvelin.sdk.SDKHelper;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.service2.PayCallback;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareitSdkTest {
    /** A pay call with every field ShareitSdk needs, and an optional one. */
    public static final String PAY = "{\"sdk\":\"ShareitSdk\",\"cbkey\":\"k\",\"callback\":\"cb('%s','%s')\","
            + "\"amount\":\"10\",\"pid\":\"o1\",\"mid\":\"m1\",\"uid\":\"u1\",\"token\":\"t1\",\"currency\":\"INR\","
            + "\"subject\":\"gems\",\"countryCode\":\"IN\",\"callbackUrl\":\"https://game.example/notify\","
            + "\"goodid\":\"gem-100\"}";

    @Test
    public void payResultReachesJsASecondLaterWithItsCodeMapped() throws Exception {
        GameRun game = new GameRun();
        // PayService refuses a click within 2 s of the clock's start; Robolectric's clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Amount "10" here, unlike "10.00", is passed on as given.
        SDKHelper.pay(PAY);
        // The callback PayService stored for the cashier, which the cashier's end calls.
        PayCallback callback = PayManager.getInstance().getRecords().valueAt(0).getCallback();
        // Each pair is the code PayService reports and the code the script sees; unknown codes
        // such as 10011 pass through.
        int[][] codes = {{10000, 0}, {10001, 1}, {10009, -2}, {10011, 10011}};
        for (int[] code : codes) {
            int before = game.scripts().size();
            callback.onResult(code[0], "o1", "msg", null);
            // Nothing reaches JS before a full second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertEquals(before, game.scripts().size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals("cb('k','{\\\"code\\\":" + code[1] + ",\\\"err\\\":\\\"msg\\\",\\\"orderId\\\":\\\"o1\\\"}')",
                    game.lastScript());
        }
    }
}
