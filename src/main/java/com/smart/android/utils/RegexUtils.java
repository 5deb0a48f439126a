package com.smart.android.utils;

import java.util.regex.Pattern;

/**
 * 正则工具
 */
public class RegexUtils {

    private static final Pattern DIGIT = Pattern.compile("^\\d+$");

    /**
     * True for a non-empty string of ASCII digits only; null, "" and "-1" give false.
     */
    public static boolean isDigit(String text) {
        return text != null && DIGIT.matcher(text).matches();
    }
}
