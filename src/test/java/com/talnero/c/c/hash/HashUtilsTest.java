package com.talnero.c.c.hash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HashUtilsTest {
    @Test
    public void md5HexGivesLowerCaseHexOfTheUtf8Bytes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5Hex("abc"));
        // the shared digest is not changed by a call
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5Hex("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtils.md5Hex(""));
        // Non-ASCII text is hashed as UTF-8 bytes: é is two bytes and ✓ is three.
        assertEquals("7cb60204e92656d1f47b2d4d1fecfb2c", HashUtils.md5Hex("\u00e9\u2713"));
        // Null input gives null instead of throwing.
        assertNull(HashUtils.md5Hex(null));
    }
}
