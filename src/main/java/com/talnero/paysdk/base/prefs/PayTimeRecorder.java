/*
 * Records wall-clock millisecond timestamps for pay-flow milestones in shared preferences through
 * PrefsHelper, and subtracts them; StatsHelper reads the pay and result times.
 */
package com.talnero.paysdk.base.prefs;

public class PayTimeRecorder extends PrefsHelper {

    public static void markAppStart() {
        putLong("key_app_start_time", System.currentTimeMillis());
    }

    public static void markPay() {
        putLong("key_pay_time", System.currentTimeMillis());
    }

    public static void markCashier() {
        putLong("key_pay_cashier_time", System.currentTimeMillis());
    }

    /**
     * Missing keys read as 0, so from 1000 and to 4500 gives 3500, but a missing from key returns
     * the raw to timestamp.
     */
    public static long elapsedBetween(String fromKey, String toKey) {
        long from = getLongOrZero(fromKey);
        long to = getLongOrZero(toKey);
        return to - from;
    }

    public static void markPayResult() {
        putLong("key_pay_result_time", System.currentTimeMillis());
    }

    /**
     * The app start time is left in place.
     */
    public static void clearTimes() {
        remove("key_pay_time");
        remove("key_pay_cashier_time");
        remove("key_pay_result_time");
        remove("key_merchant_id");
    }
}
