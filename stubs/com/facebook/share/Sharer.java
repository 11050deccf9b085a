/* Stand-in for the Facebook SDK's sharer: only its result type is used. */
package com.facebook.share;

public class Sharer {

    /** The result of a share. */
    public static class Result {
    }
}
