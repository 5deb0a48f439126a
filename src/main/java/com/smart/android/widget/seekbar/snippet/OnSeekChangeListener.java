/*
 * Callbacks for SnippetSeekBar: progress details arrive in SeekParams, and touch start and stop
 * receive the bar itself.
 */
package com.smart.android.widget.seekbar.snippet;

/**
 * @Package: com.smart.android.widget.seekbar.snippet
 * @ClassName: OnSeekChangeListener
 */
public interface OnSeekChangeListener {

  void onSeeking(SeekParams seekParams);

  void onStartTrackingTouch(SnippetSeekBar seekBar);

  void onStopTrackingTouch(SnippetSeekBar seekBar);
}
