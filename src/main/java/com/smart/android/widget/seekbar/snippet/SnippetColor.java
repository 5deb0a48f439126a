package com.smart.android.widget.seekbar.snippet;

/**
 * @Package: com.smart.android.widget.seekbar.snippet
 * @ClassName: SnippetColor
 */
public class SnippetColor {
}
