/*
 * A two-tab switch: a left and a right text view from an inflated layout, exactly one of them
 * selected. Tapping a tab selects it, clears the other and tells the listener which side was
 * picked. setLeftViewSelected and setRightViewSelected change the selection from code and, when
 * selecting, also notify through the same click handlers. The left tab starts out selected.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatec.android.assessment.R;

public class TabLayout extends LinearLayout {

    private TextView mLeftView;
    private TextView mRightView;

    private OnTabChangedListener mOnTabChangedListener;

    public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
        mOnTabChangedListener = onTabChangedListener;
    }

    public TabLayout(Context context) {
        super(context);
        init();
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_layout, this);

        mLeftView = findViewById(R.id.tv_tab_left);
        mRightView = findViewById(R.id.tv_tab_right);

        // Runs before the click listeners are attached, so callOnClick has no handler to run and
        // no listener hears about this initial selection.
        setLeftViewSelected(true);

        // Both handlers set the two selected flags themselves, so a tap leaves exactly one tab
        // selected before the listener is told.
        mLeftView.setOnClickListener(v -> {
            v.setSelected(true);
            mRightView.setSelected(false);
            if (mOnTabChangedListener != null) {
                mOnTabChangedListener.onTabChanged(this, v, true);
            }
        });
        mRightView.setOnClickListener(v -> {
            v.setSelected(true);
            mLeftView.setSelected(false);
            if (mOnTabChangedListener != null) {
                mOnTabChangedListener.onTabChanged(this, v, false);
            }
        });
    }

    public void setLeftViewText(CharSequence text) {
        if (mLeftView != null) {
            mLeftView.setText(text);
        }
    }

    public void setRightViewText(CharSequence text) {
        if (mRightView != null) {
            mRightView.setText(text);
        }
    }

    /**
     * When selecting, callOnClick runs the left tab's click handler, so a set listener is notified
     * as if the tab had been tapped.
     */
    public void setLeftViewSelected(boolean select) {
        // Passing false only swaps the flags; the click handler runs, and the listener is told,
        // only when select is true.
        if (mLeftView != null) {
            mLeftView.setSelected(select);
            if (select) {
                mLeftView.callOnClick();
            }
        }

        if (mRightView != null) {
            mRightView.setSelected(!select);
        }
    }

    /**
     * When selecting, callOnClick runs the right tab's handler and notifies the listener the same way.
     */
    public void setRightViewSelected(boolean select) {
        if (mRightView != null) {
            mRightView.setSelected(select);
            if (select) {
                mRightView.callOnClick();
            }
        }

        if (mLeftView != null) {
            mLeftView.setSelected(!select);
        }
    }

    public interface OnTabChangedListener {
        void onTabChanged(TabLayout tabLayout, View v, boolean isLeftView);
    }

}
