package com.talnero.paysdk.util;

import java.math.BigDecimal;

public class AmountValidator {
    /** True for a plain number above 0 with at most 2 decimals. */
    public static boolean isValidAmount(String amount) {
        // The regex rules out signs and exponents; the signum check rejects "0" and "0.00".
        return amount != null && amount.matches("\\d+(\\.\\d{1,2})?")
                && new BigDecimal(amount).signum() > 0;
    }
}
