/*
 * Callback given a Thumb array, returning a boolean.
 */
package com.smart.android.widget.seekbar.snippet;

/**
 * @Package: com.smart.android.widget.seekbar.snippet
 * @ClassName: ThumbCollector
 */
public interface ThumbCollector {

  boolean collectSectionTrackColor(Thumb[] thumbs);
}
