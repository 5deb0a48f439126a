/*
 * Shows a read-only profile for one child. The Child passed in the intent supplies only its id.
 * initData looks up the views and asks queryChildInfo for the latest record, then fills in the
 * callback the avatar, gender, birthday with month age, groups, parents, ID number, entry date and
 * remark. Without an intent Child the screen logs an error and closes.
 */
package com.pelvatec.android.assessment.home.child;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.android.image.ImageLoader;
import com.smart.android.image.Quality;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.DateTime;
import com.smart.android.utils.Logger;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ChildGroup;
import com.pelvatec.android.assessment.http.RemoteRepo;

public class ChildDetailActivity extends BaseActivity {
    @Override
    protected int layout() {
        return R.layout.activity_child_detail;
    }

    public static void view(Context context, Child child) {
        Intent intent = new Intent(context, ChildDetailActivity.class);
        intent.putExtra("obj", child);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        super.initUI();
    }

    @Override
    public void initData() {
        super.initData();
        // Without this extra there is no id to query, so the activity finishes at once; the return
        // skips the view setup that follows.
        Child child = (Child) getIntent().getSerializableExtra("obj");
        if (child == null) {
            Logger.e("缺少child参数");
            finish();
            return;
        }
        ImageView avatar = findViewById(R.id.image_avatar);
        ImageView gender = findViewById(R.id.image_gender);
        TextView name = findViewById(R.id.tv_name);
        TextView textGender = findViewById(R.id.tv_gender);
        TextView birthday = findViewById(R.id.tv_birthday);
        TextView clazz = findViewById(R.id.tv_class);
        TextView father = findViewById(R.id.tv_father);
        TextView mother = findViewById(R.id.tv_mother);
        TextView ID = findViewById(R.id.tv_idcard);
        TextView date = findViewById(R.id.tv_join);
        TextView remark = findViewById(R.id.tv_remark);
        // All fields are filled only after the server answers. A failed response or null data
        // leaves the layout as it was.
        RemoteRepo.queryChildInfo(getActivity(), child.getChildId(), new INetStdCallback<StdResponse<Child>>() {

            @Override
            public void onFinish(StdResponse<Child> response) {
                if (response.isSuccess()) {
                    // This local shadows the intent's child, so everything below uses the fetched
                    // record.
                    Child child = response.getData();
                    if (child == null) {
                        return;
                    }
                    name.setText(child.getName());
                    // Circular avatar with a default drawable chosen by isMale.
                    ImageLoader.loadCircle(getActivity(), child.getAvatar(), Quality.Quality30, avatar, (child.isMale()) ? R.drawable.image_default_avatar_male : R.drawable.image_default_avatar_female);
                    // Any child that is not male is shown as 女 with the female icon.
                    if (child.isMale()) {
                        gender.setImageResource(R.drawable.ic_male);
                        textGender.setText("男");
                    } else {
                        textGender.setText("女");
                        gender.setImageResource(R.drawable.ic_famale);
                    }
                    // The birthday is shown as the date followed by the month age in parentheses,
                    // as date(age).
                    birthday.setText(String.format("%s(%s)", DateTime.getDateByk(child.getBirthday()), child.getMonthAge()));
                    // Group names are joined with commas and the trailing comma is removed; with
                    // no groups the label keeps its layout text.
                    if (child.getTags() != null && child.getTags().size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (ChildGroup childGroup : child.getTags()) {
                            builder.append(childGroup.getName()).append(",");
                        }
                        clazz.setText(builder.substring(0, builder.length() - 1));
                    }
                    father.setText(child.getFatherName());
                    mother.setText(child.getMotherName());
                    ID.setText(child.getIdcard());
                    // An entry day of 0 or less counts as unset, so the label is left untouched.
                    if (child.getEntryday() > 0L) {
                        date.setText(DateTime.getDateByk(child.getEntryday()));
                    }
                    remark.setText(child.getRemark());
                }
            }
        });
    }
}
