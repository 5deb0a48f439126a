/* Stand-in for the unserved PhotoView library: a tap at x, y given as fractions of the view's width and height. */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
