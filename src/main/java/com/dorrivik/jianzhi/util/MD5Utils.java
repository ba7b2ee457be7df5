/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, or null if MD5 is
 * unavailable.
 */
package com.dorrivik.jianzhi.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String getMD5Code(String strObj) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(strObj.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff prevents sign extension, so a negative byte prints as two hex
                // digits instead of eight.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("NoSuchAlgorithmException", e.getMessage());
            return null;
        }
    }
}
