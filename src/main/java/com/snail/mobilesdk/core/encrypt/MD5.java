/*
 * Hashes the UTF-8 bytes of text and renders the 16-byte digest as hex, two digits per byte.
 */
package com.snail.mobilesdk.core.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /** The MD5 digest of the UTF-8 text, as 32 upper-case hex digits. */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X formats a negative byte as its unsigned value, e.g. (byte) -1 prints FF, so
                // every byte gives exactly two digits.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; wrapping keeps the
            // method free of checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}
