/*
 * Mutable holder for a seek event's bar, progress, user flag and thumb position; only same-package
 * code can construct it.
 */
package com.smart.android.widget.seekbar.snippet;

/**
 * @Package: com.smart.android.widget.seekbar.snippet
 * @ClassName: SeekParams
 */
public class SeekParams {

  public SnippetSeekBar seekBar;
  public int progress;
  public boolean fromUser;
  public int thumbPosition;

  SeekParams(SnippetSeekBar bar) {
    seekBar = bar;
  }
}
