/*
 * Computes MD5 digests of byte arrays and UTF-8 strings, returning null instead of throwing when
 * the input is null or hashing is unavailable. One MD5 instance is created lazily under the class
 * lock. Each hash normally runs on a clone of that instance, so concurrent calls do not share
 * digest state.
 */
package com.talnero.c.c.hash;

import com.talnero.common.log.Logger;
import com.talnero.task.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

    /**
     * Lazily created prototype, filled by getDigest and cloned by cloneDigest for each md5 call.
     */
    private static MessageDigest digest;

    public static String md5Hex(String message) {
        if (message != null) {
            try {
                // The raw digest bytes are passed through Utils.encode; an encoding failure falls
                // through to the null return below.
                return Utils.encode(md5(message.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                Logger.error("HashUtils", e.getMessage(), e);
            }
        }

        return null;
    }

    private synchronized static MessageDigest getDigest() {
        if (digest == null) {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException ex) {
                Logger.error("HashUtils", ex.getMessage(), ex);
            }
        }

        return digest;
    }

    public static byte[] md5(byte[] data) {
        if (data == null) {
            return null;
        }

        MessageDigest messageDigest = cloneDigest();
        if (messageDigest == null) {
            return null;
        }

        messageDigest.update(data);
        return messageDigest.digest();
    }

    private static MessageDigest cloneDigest() {
        MessageDigest messageDigest = getDigest();
        if (messageDigest != null) {
            try {
                messageDigest = (MessageDigest) messageDigest.clone();
            } catch (Exception ex) {
                Logger.error("HashUtils", ex.toString());
            }
        }

        return messageDigest;
    }
}
