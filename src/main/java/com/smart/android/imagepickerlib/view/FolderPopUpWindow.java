package com.smart.android.imagepickerlib.view;

import android.widget.PopupWindow;

public class FolderPopUpWindow extends PopupWindow {

    public interface OnItemClickListener {
    }
}
