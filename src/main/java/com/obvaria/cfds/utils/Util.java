/*
 * Wraps SecurityUtil's MD5 so callers need not handle the checked exception; they get an empty
 * string instead.
 */
package com.obvaria.cfds.utils;

import java.security.NoSuchAlgorithmException;

public class Util {

    /**
     * The MD5 hex digest of SecurityUtil, or "" where the platform has no MD5.
     */
    public static String MD5(String text) {
        try {
            return SecurityUtil.md5Encrypt(text);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
