/*
 * Shared base screen for an assessment, showing the child's details and the current test item
 * above a fragment container. initUI binds the header views once. Subclasses then fill them
 * through setUserInfo and setProjectTitle, toggle the failure marker, and swap test content into
 * R.id.fragment with showFragment.
 */
package com.pelvatec.android.assessment.assess;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.smart.android.image.ImageLoader;
import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.EvaluationRecord;

/**
 * 评估的基础Activity
 */
public class BaseAssessHeaderWithUserActivity extends BaseActivity {
    private TextView mName;
    private TextView mMonthAge;
    private ImageView mAvatar;
    private ImageView mGender;
    private TextView mProjectNameView;
    private ImageView mFailureView;

    @Override
    public void initUI() {
        super.initUI();
        // Sets up a transparent toolbar with white title and back icon so the header background
        // shows through; onHookImmersion lays the status bar over it the same way.
        setToolbarBackgroundColor(getColorById(R.color.transparent));
        setBackImage(R.drawable.ic_back);
        setTitleTextColor(R.color.white);

        // These lookups must run before any setter below; until then the fields are null.
        mName = findViewById(R.id.tv_name);
        mMonthAge = findViewById(R.id.tv_month_age);
        mAvatar = findViewById(R.id.image_avatar);
        mGender = findViewById(R.id.image_gender);
        mProjectNameView = findViewById(R.id.projectNameView);
        mFailureView = findViewById(R.id.imageAssessFailureView);
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void setToolbarNext(@DrawableRes int resId, View.OnClickListener lisener) {
        setNextImage(resId);
        setNextClickLisener(lisener);
    }

    public final void hiddenProjectName() {
        mProjectNameView.setVisibility(View.GONE);
    }

    public final void hiddenFailureView() {
        // The null check lets this run when a layout supplied through an overridden layout() has
        // no failure view.
        if (mFailureView != null)
        mFailureView.setVisibility(View.GONE);
    }

    public final void showFailureView() {
        if (mFailureView != null)
        mFailureView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHookImmersion(ImmersionBar immersionBar) {
        super.onHookImmersion(immersionBar);
        // Clears whatever the base class configured, so only the transparent-bar settings below
        // apply; titleBar(R.id.bar) keeps the toolbar from sitting under the status bar.
        immersionBar.reset();
        immersionBar.barColor(R.color.transparent);
        immersionBar.transparentStatusBar().titleBar(R.id.bar).fitsSystemWindows(true);
    }

    @Override
    protected int layout() {
        return R.layout.activity_assess_detail;
    }

    protected final void setUserInfo(EvaluationRecord record) {
        mMonthAge.setText(record.getMonthAgeContent());
        mName.setText(record.getBabyName());
        // The gender flag picks both the placeholder shown while the avatar loads (or if it is
        // missing) and the gender icon.
        ImageLoader.loadCircleThumb(this, record.getBabyAvatar(), mAvatar,
                record.isMale() ? R.drawable.image_default_avatar_male : R.drawable.image_default_avatar_female);
        mGender.setImageResource(record.isMale() ? R.drawable.ic_gender_male : R.drawable.ic_gender_female);
    }

    protected final void setProjectTitle(CharSequence charSequence) {
        if (mProjectNameView != null) {
            mProjectNameView.setText(charSequence);
        }
    }

    protected void showFragment(Fragment fragment) {
        // replace() drops whatever fragment is in R.id.fragment; the tag is the class name, so the
        // fragment can be found later by its type.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, fragment, fragment.getClass().getName())
                .commit();
    }
}
