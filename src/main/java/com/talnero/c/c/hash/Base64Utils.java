package com.talnero.c.c.hash;

import android.util.Base64;

/**
 * The output uses the standard alphabet with '=' padding; NO_WRAP drops only the line breaks.
 */
public final class Base64Utils {

    /** Base64 of data on one line (no line breaks). */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
