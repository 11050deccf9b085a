package com.talnero.paysdk.util;

import android.telephony.PhoneNumberUtils;

public class StringUtil {
    /** The phone number without spaces, dashes and other separators. */
    public static String stripSeparators(String number) {
        // Keeps digits and dialable characters such as + * #; null gives null.
        return PhoneNumberUtils.stripSeparators(number);
    }
}
