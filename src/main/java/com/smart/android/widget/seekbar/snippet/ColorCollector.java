/*
 * Callback given a SnippetColor array for section track colours, returning a boolean.
 */
package com.smart.android.widget.seekbar.snippet;

/**
 * @Package: com.smart.android.widget.seekbar.snippet
 * @ClassName: ColorCollector
 */
public interface ColorCollector {

  boolean collectSectionTrackColor(SnippetColor[] colors);
}
