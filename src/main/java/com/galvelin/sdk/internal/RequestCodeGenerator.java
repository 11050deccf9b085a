/*
 * Hands out request codes from a static counter; the first call returns 21483.
 */
package com.galvelin.sdk.internal;

public final class RequestCodeGenerator {

    public static String TAG = "a";
    
    private static int counter = 21482;

    public static int nextRequestCode() {
        return ++counter;
    }
}
