/*
 * Shows a list of Project items as rows of a SmartListAdapter. The adapter names the row layout
 * and wraps each row view in a SubjectHolder, which looks up its views once and, on every setData
 * call, writes the project's name and loads its image as a thumbnail into the logo view.
 */
package com.pelvatec.android.assessment.home.subject;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.android.image.ImageLoader;
import com.smart.android.ui.tools.SmartListAdapter;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Project;

import java.util.List;

public class ProjectAdapter extends SmartListAdapter<Project> {

    public ProjectAdapter(Context context, List<Project> dataList) {
        super(context, dataList);
    }

    @Override
    public MyViewHolder<Project> holder(View itemView) {
        return new SubjectHolder(itemView);
    }

    @Override
    public int layout() {
        return R.layout.layout_item_subject;
    }

    static class SubjectHolder extends MyViewHolder<Project> {

        ImageView mChecker;
        ImageView mLogo;
        TextView mTitle;

        SubjectHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.tv_title);
            mLogo = view.findViewById(R.id.image_logo);
            mChecker = view.findViewById(R.id.image_check);
        }

        @Override
        public void setData(int position, Project data) {
            mTitle.setText(data.getName());
            // The logo view's own context is handed to the loader, so the holder needs no adapter
            // context.
            ImageLoader.loadThumb(mLogo.getContext(), data.getImage(), mLogo);
        }
    }
}
