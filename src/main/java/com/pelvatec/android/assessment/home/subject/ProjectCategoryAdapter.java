/*
 * Shows ProjectCategory items as rows of a SmartListAdapter, where each row is a single text view
 * holding the category name and styled by the category's checked flag: a checked row gets a tinted
 * background and a green vertical line drawable on its left, an unchecked one a white background
 * and a white line.
 */
package com.pelvatec.android.assessment.home.subject;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.smart.android.ui.tools.SmartListAdapter;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectCategory;

import java.util.List;

public class ProjectCategoryAdapter extends SmartListAdapter<ProjectCategory> {

    public ProjectCategoryAdapter(Context context, List<ProjectCategory> dataList) {
        super(context, dataList);
    }

    @Override
    public MyViewHolder<ProjectCategory> holder(View itemView) {
        return new SubjectHolder(itemView);
    }

    @Override
    public int layout() {
        return R.layout.layout_item_subject_category;
    }

    private static class SubjectHolder extends MyViewHolder<ProjectCategory> {

        private TextView mView;

        SubjectHolder(View itemView) {
            super(itemView);
            mView = itemView.findViewById(R.id.tv_subject);
        }

        @Override
        public void setData(int position, ProjectCategory data) {
            mView.setText(data.getName());

            // Both branches set the background and the left drawable, because holders are reused
            // for other rows and a row that was once checked would otherwise keep its highlight.
            if (data.isChecked()) {
                mView.setBackgroundColor(Color.parseColor("#F9FAFB"));
                mView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_line_vertical_green,0, 0, 0);
            } else {
                mView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drawable_line_vertical_white,0, 0, 0);
                mView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        }
    }
}
