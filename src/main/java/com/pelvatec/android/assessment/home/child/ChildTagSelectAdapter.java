/*
 * Binds ChildGroup items to the rows of the group picker, showing each name with a check image and
 * a text colour that follow the item's checked flag.
 */
package com.pelvatec.android.assessment.home.child;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.smart.android.ui.tools.SmartListAdapter;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ChildGroup;

import java.util.List;

public class ChildTagSelectAdapter extends SmartListAdapter<ChildGroup> {

    public ChildTagSelectAdapter(Context context, List<ChildGroup> result) {
        super(context, result);
    }

    @Override
    public int layout() {
        return R.layout.layout_item_child_group_select;
    }

    @Override
    public MyViewHolder<ChildGroup> holder(View view) {
        return new ChildGroupHolder(view);
    }

    /**
     * Holds the title and check views, found once per row, so setData only has to update them.
     */
    static class ChildGroupHolder extends MyViewHolder<ChildGroup> {
        private TextView mName;
        private ImageView mChecker;

        ChildGroupHolder(View view) {
            super(view);
            mChecker = view.findViewById(R.id.image_check);
            mName = view.findViewById(R.id.tv_title);
        }

        @Override
        public void setData(int i, ChildGroup childGroup) {
            mName.setText(childGroup.getName());
            // Checked rows show the check image and primary-coloured text; unchecked rows hide the
            // image and use color_33. Both properties are set in both branches, so the row
            // reflects only the current item.
            if (childGroup.isChecked()) {
                mChecker.setVisibility(View.VISIBLE);
                mName.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.appColorPrimary));
            } else {
                mName.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.color_33));
                mChecker.setVisibility(View.GONE);
            }
        }
    }
}
