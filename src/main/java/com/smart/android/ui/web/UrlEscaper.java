package com.smart.android.ui.web;

import android.net.Uri;

/**
 * 链接转义
 */
public final class UrlEscaper {

    /**
     * URL delimiters and '%' stay as they are, so an already escaped or well-formed URL is
     * unchanged.
     */
    private static final String ALLOWED_CHARS = ":/?#[]@!$&'()*+,;=%-._~";

    private UrlEscaper() {
    }

    /**
     * Percent-encodes (UTF-8) every character that may not appear in a URL, such as spaces and
     * Chinese file names. "http://a.cn/文件 1.pdf" becomes "http://a.cn/%E6%96%87%E4%BB%B6%201.pdf".
     */
    public static String urlEscape(String url) {
        return Uri.encode(url, ALLOWED_CHARS);
    }
}
