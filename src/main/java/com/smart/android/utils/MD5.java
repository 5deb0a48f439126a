package com.smart.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5 {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 32 lowercase hex digits of the MD5 of the UTF-8 bytes, e.g. "123456" gives
     * "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                chars[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
