package com.talnero.paysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvelin.game.GameRun;
import com.galvelin.sdk.SDKHelper;
import com.talnero.paysdk.web.SPWebActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** What the pay library's tests share: the engine's pay call and waiting for background work. */
public class PaySupport {

    /** Plays the engine's pay of order o1 for merchant m1 (past the repeat-click window) and opens the cashier. */
    public static ActivityController<SPWebActivity> pay(GameRun game, String lang) {
        // Moves the main looper clock on 3 s before each pay, so that several pays in one process
        // all get through.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        SDKHelper.pay("{\"sdk\":\"ShareitSdk\",\"cbkey\":\"k\",\"callback\":\"cb\",\"amount\":\"10\",\"pid\":\"o1\",\"mid\":\"m1\","
                + "\"uid\":\"u1\",\"token\":\"t\",\"currency\":\"INR\",\"subject\":\"gems\",\"countryCode\":\"IN\","
                + "\"callbackUrl\":\"http://n/\",\"lang\":\"" + lang + "\"}");
        // The pay call only records the cashier intent, so that intent is built and set up here as
        // a real activity.
        Intent started = shadowOf(game.activity()).getNextStartedActivity();
        return Robolectric.buildActivity(SPWebActivity.class, started).setup();
    }

    /** Runs the main looper while background work goes on, until the condition holds or 5 s have passed. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s. Each round idles the main looper so work posted
        // from background threads runs.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last check, so a condition that turned true in the final round still counts.
        return condition.getAsBoolean();
    }
}
