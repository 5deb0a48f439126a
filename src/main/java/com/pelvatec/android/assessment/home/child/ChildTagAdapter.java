/*
 * Binds ChildGroup items to rows of layout_item_child_group. Each row shows the group name and
 * marks the checked state with a leading vertical line and a background colour.
 */
package com.pelvatec.android.assessment.home.child;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.smart.android.ui.tools.SmartListAdapter;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ChildGroup;

import java.util.List;

public class ChildTagAdapter extends SmartListAdapter<ChildGroup> {

    public ChildTagAdapter(Context context, List<ChildGroup> result) {
        super(context, result);
    }

    @Override
    public int layout() {
        return R.layout.layout_item_child_group;
    }

    @Override
    public MyViewHolder<ChildGroup> holder(View view) {
        return new ChildGroupHolder(view);
    }

    static class ChildGroupHolder extends MyViewHolder<ChildGroup> {
        private TextView mName;

        ChildGroupHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.tv_title);
        }

        @Override
        public void setData(int i, ChildGroup childGroup) {
            mName.setText(childGroup.getName());
            // Checked rows get the green line drawable on the left and a light grey background;
            // others get the white line and a white background. Both branches set both properties,
            // so a row never keeps the previous item's look.
            if (childGroup.isChecked()) {
                mName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_line_vertical_green, 0, 0, 0);
                mName.setBackgroundColor(Color.parseColor("#F9FAFB"));
            } else {
                mName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_line_vertical_white, 0, 0, 0);
                mName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
    }
}
