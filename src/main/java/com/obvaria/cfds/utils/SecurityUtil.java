/*
 * Hashes text with MD5 and renders the digest as hex.
 */
package com.obvaria.cfds.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String md5Encrypt(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff makes the byte unsigned, so -1 prints as ff and 10 as 0a; each of
            // the 16 bytes gives two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
