/*
 * Compound row that inflates layout_child_switch into itself and keeps its avatar image and name
 * text for callers to fill.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatec.android.assessment.R;

public class ChildSwitchLayout extends LinearLayout {
    private TextView mTextName;
    private ImageView mImageAvatar;

    public ChildSwitchLayout(Context context) {
        super(context);
        init();
    }

    public ChildSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the children directly, so the lookups below
        // find them at once.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_child_switch, this);
        mImageAvatar = findViewById(R.id.image_avatar);
        mTextName = findViewById(R.id.tv_name);
    }

    /**
     * Does nothing if the layout has no tv_name view.
     */
    public void setTextName(CharSequence name) {
        if (mTextName != null) {
            mTextName.setText(name);
        }
    }

    public ImageView getImageAvatar() {
        return mImageAvatar;
    }
}
