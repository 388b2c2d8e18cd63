/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes the 16-byte digest as 32 lower-case hex
 * digits; a null text throws.
 */
package com.valrera.android.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signature: the lower-case hex MD5 of the text.
 */
public class Panda {

    public static String panda2(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Byte -1 masks to 255, printed "ff"; 5 pads to "05".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
