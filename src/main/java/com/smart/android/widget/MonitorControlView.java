/*
 * Inflates layout_control into itself and turns clicks on seven control views into Key values for
 * a single OnKeyClickListener. Each constructor inflates and then calls init, which reveals
 * rl_handle and makes this view the click handler of each control. onClick maps the clicked view's
 * id to a Key and forwards the view and key together.
 */
package com.smart.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MonitorControlView extends FrameLayout implements View.OnClickListener {
    public interface OnKeyClickListener {
        void onClick(View view, Key key);
    }

    public enum Key {
        Up,
        Right,
        Down,
        Left,
        Rest,
        ZoomIn,
        ZoomOut
    }

    private OnKeyClickListener mOnKeyClickListener;

    public void setOnKeyClickListener(OnKeyClickListener onKeyClickListener) {
        this.mOnKeyClickListener = onKeyClickListener;
    }


    public MonitorControlView(Context context) {
        super(context);
        inflate(context, R.layout.layout_control, this);
        // init must run after inflate because its findViewById lookups need the inflated children.
        init();
    }

    public MonitorControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_control, this);
        init();
    }


    private void init() {
        findViewById(R.id.rl_handle).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_scale_decrease).setOnClickListener(this);
        findViewById(R.id.tv_control_top).setOnClickListener(this);
        findViewById(R.id.tv_control_bottom).setOnClickListener(this);
        findViewById(R.id.tv_control_left).setOnClickListener(this);
        findViewById(R.id.tv_control_right).setOnClickListener(this);
        findViewById(R.id.tv_control_reset).setOnClickListener(this);
        findViewById(R.id.btn_scale_increase).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is dropped. The mapping follows the ids as written:
        // tv_scale_decrease reports ZoomIn, btn_scale_increase reports ZoomOut and
        // tv_control_reset reports Rest; any other id is ignored.
        if (mOnKeyClickListener != null) {
            if (v.getId() == R.id.tv_scale_decrease) {
                mOnKeyClickListener.onClick(v, Key.ZoomIn);
            } else if (v.getId() == R.id.tv_control_top) {
                mOnKeyClickListener.onClick(v, Key.Up);
            } else if (v.getId() == R.id.tv_control_bottom) {
                mOnKeyClickListener.onClick(v, Key.Down);
            } else if (v.getId() == R.id.tv_control_left) {
                mOnKeyClickListener.onClick(v, Key.Left);
            } else if (v.getId() == R.id.tv_control_right) {
                mOnKeyClickListener.onClick(v, Key.Right);
            } else if (v.getId() == R.id.tv_control_reset) {
                mOnKeyClickListener.onClick(v, Key.Rest);
            } else if (v.getId() == R.id.btn_scale_increase) {
                mOnKeyClickListener.onClick(v, Key.ZoomOut);
            }
        }
    }
}
