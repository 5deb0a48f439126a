/*
 * Shows a height-and-weight assessment screen for one child passed in the start intent.
 * assessment() packs the Child under the "obj" extra, initData() reads it back, and
 * showChildInfo() fills the header and, when present, the child switch bar. The header shows the
 * name, a round avatar, a gender icon and a birthday line. Tapping the switch bar opens the tag
 * chooser, whose result arrives in onActivityResult(). A valid result updates the shared
 * GlobalTest process and repaints the same views, while tapping the child row opens the detail
 * screen for whichever child is current.
 */
package com.pelvatec.android.assessment.home.heightweight;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.android.image.ImageLoader;
import com.smart.android.image.Quality;
import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.DateTime;
import com.smart.android.utils.Logger;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ChildGroup;
import com.pelvatec.android.assessment.home.ChildTagChoiceActivity;
import com.pelvatec.android.assessment.home.child.ChildDetailActivity;
import com.pelvatec.android.assessment.widget.ChildSwitchLayout;

public class HeightWeightAssessmentActivity extends BaseActivity {

    private ChildSwitchLayout mChildSwitchLayout;

    private HeightWeightAssessmentFragment     mHeightWeightAssessmentFragment;
    private Child                              mChild;

    private ImageView                          mImageAvatar;
    private ImageView                          mImageGender;
    private TextView                           mTVBirthday;
    private TextView                           mTVName;

    /**
     * Static entry point; the "obj" key must match the one initData() reads back with
     * getSerializableExtra.
     */
    public static void assessment(Context context, Child child) {
        Intent intent = new Intent(context, HeightWeightAssessmentActivity.class);
        intent.putExtra("obj", child);
        context.startActivity(intent);
    }

    @Override
    protected int layout() {
        return R.layout.activity_height_weight_assessment;
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("身高体重");

        mChildSwitchLayout = findViewById(R.id.layout_child_switch);
        mImageAvatar = findViewById(R.id.image_avatar_child);
        mImageGender = findViewById(R.id.image_gender);
        mTVBirthday = findViewById(R.id.tv_birthday);
        mTVName = findViewById(R.id.tv_child_name);

        // The switch bar is optional in the layout, so it is null-checked both here and in
        // showChildInfo() before use.
        if (mChildSwitchLayout != null) {
            mChildSwitchLayout.setOnClickListener(v -> {
                ChildTagChoiceActivity.change(HeightWeightAssessmentActivity.this);
            });
        }

        // mChild stays null until initData() or a chooser result sets it, so clicks before then do
        // nothing.
        findViewById(R.id.rl_child).setOnClickListener(v -> {
            if (mChild != null) {
                ChildDetailActivity.view(HeightWeightAssessmentActivity.this, mChild);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // mChild is assigned even when the extra is missing, which leaves it null and keeps the
        // row click inert.
        Child child = (Child) getIntent().getSerializableExtra("obj");
        mChild = child;

        // Without a child nothing is drawn and the header keeps its layout defaults.
        if (child == null) {
            Logger.e("缺少child参数");
            return;
        }

        showChildInfo(child);
    }

    /**
     * Also called after the child is switched, so it resets mChild and overwrites every header
     * view instead of assuming a fresh layout.
     */
    protected void showChildInfo(Child child) {
        mChild = child;
        mTVName.setText(child.getName());
        // The placeholder drawable follows gender, so a child without an avatar still gets a male
        // or female default image.
        ImageLoader
                .loadCircle(
                        HeightWeightAssessmentActivity.this, child.getAvatar(), Quality.Quality30,
                        mImageAvatar, child.isMale() ? R.drawable.image_default_avatar_male
                                : R.drawable.image_default_avatar_female
                );
        if (child.isMale()) {
            mImageGender.setImageResource(R.drawable.ic_male);
        }
        else {
            mImageGender.setImageResource(R.drawable.ic_famale);
        }
        // The birthday line is the formatted date followed by the month age in parentheses, built
        // by "%s(%s)".
        mTVBirthday
                .setText(
                        String.format(
                                "%s(%s)", DateTime.getDateByk(child.getBirthday()),
                                child.getMonthAge()
                        )
                );
        if (mChildSwitchLayout != null) {
            mChildSwitchLayout.setTextName(child.getName());
            ImageLoader.loadCircle(
                    HeightWeightAssessmentActivity.this, child.getAvatar(), Quality.Quality30,
                    mChildSwitchLayout.getImageAvatar(),
                    child.isMale() ? R.drawable.image_default_avatar_male
                            : R.drawable.image_default_avatar_female
            );

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 1230 that carries data is handled; a cancelled
        // chooser or any other request is ignored.
        if (resultCode == RESULT_OK && requestCode == 1230
                && data != null) {
            ChildGroup childGroup = (ChildGroup)data.getSerializableExtra("obj_2");
            Child child = (Child)data.getSerializableExtra("obj");

            // Both extras must be present; the global test process is updated before the screen is
            // repainted, so the two always show the same child.
            if (child != null && childGroup != null) {
                GlobalTest.getInstance().getTestProcess().setChildGroup(childGroup);
                GlobalTest.getInstance().getTestProcess().setChild(child);
                showChildInfo(child);
            }
        }
    }
}
