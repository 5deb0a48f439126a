/*
 * Callbacks for an image being deselected and for the full current selection after a pick.
 */
package com.smart.android.imagepickerlib.loader;

import com.smart.android.imagepickerlib.bean.ImageItem;

import java.util.ArrayList;

public interface OnImageChooseClickListener {
    void onUnSelectedClickListener(ImageItem item);
    void onChooseListener(ArrayList<ImageItem> items);
}
