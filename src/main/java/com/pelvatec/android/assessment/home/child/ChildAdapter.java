/*
 * Binds a list of Child records to rows of layout_item_child. The adapter supplies the layout and
 * a ChildHolder. The holder looks up its views once and fills them for each item in setData. Each
 * row shows the name, a status label, a check mark, a circular avatar and a gender icon.
 */
package com.pelvatec.android.assessment.home.child;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.android.image.ImageLoader;
import com.smart.android.image.Quality;
import com.smart.android.ui.tools.SmartListAdapter;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;

import java.util.List;

public class ChildAdapter extends SmartListAdapter<Child> {
    public ChildAdapter(Context context, List<Child> data) {
        super(context, data);
    }

    @Override
    public int layout() {
        return R.layout.layout_item_child;
    }

    @Override
    public MyViewHolder<Child> holder(View view) {
        return new ChildHolder(view);
    }

    /**
     * Caches the row's five views, found once per row, so setData only has to update them for the
     * current Child.
     */
    static class ChildHolder extends MyViewHolder<Child> {
        TextView mName;
        TextView mStatus;
        ImageView mImageAvatar;
        ImageView mImageGender;
        ImageView mChecker;

        ChildHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.tv_name);
            mStatus = view.findViewById(R.id.tv_status);
            mImageAvatar = view.findViewById(R.id.image_avatar);
            mImageGender = view.findViewById(R.id.image_gender);
            mChecker = view.findViewById(R.id.image_check);
        }

        @Override
        public void setData(int i, Child child) {
            mName.setText(child.getName());
            // The status label is shown only when the status code is exactly 101; any other value,
            // including 0, hides it.
            if (child.getStatus() == 101){
                mStatus.setVisibility(View.VISIBLE);
            }else {
                mStatus.setVisibility(View.GONE);
            }
            // Visibility is set in both branches, so the check mark follows only the current
            // item's checked flag.
            if (child.isChecked()){
                mChecker.setVisibility(View.VISIBLE);
            }else{
                mChecker.setVisibility(View.GONE);
            }
            // The avatar is loaded as a circle at low quality. The last argument is a default
            // drawable chosen by isMale: male children get the male default image and all others
            // the female one.
            ImageLoader.loadCircle(mImageAvatar.getContext(),child.getAvatar(), Quality.QualityLOW,
                    mImageAvatar,(child.isMale())?R.drawable.image_default_avatar_male:R.drawable.image_default_avatar_female);
            if (child.isMale()) {
                mImageGender.setImageResource(R.drawable.ic_male);
            }else {
                mImageGender.setImageResource(R.drawable.ic_famale);
            }
        }
    }
}
