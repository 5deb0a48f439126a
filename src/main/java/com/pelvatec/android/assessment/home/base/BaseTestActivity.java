/*
 * Base screen for running a test. It binds optional header views (child switcher, Bluetooth
 * switch, round count, round name, failure image and failure button) and fills them from the
 * shared GlobalTest test process. Child and round changes come back through onActivityResult.
 * While the fragment reports a running test the user must confirm; the new choice is then written
 * into GlobalTest and the data is reloaded. Reloading is two chained requests: round info for the
 * child, then project info. Their results update the round counter and go to mBaseTestFragment,
 * which sets up the operation bar. mBaseTestFragment is used without a null check, so a subclass
 * must set it before any of these paths run.
 */
package com.pelvatec.android.assessment.home.base;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.smart.android.image.ImageLoader;
import com.smart.android.image.Quality;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ChildGroup;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.home.BluetoothChoiceActivity;
import com.pelvatec.android.assessment.home.ChildTagChoiceActivity;
import com.pelvatec.android.assessment.home.RoundChoiceActivity;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.ChildSwitchLayout;

import java.util.Locale;

public abstract class BaseTestActivity extends BaseActivity {

    /**
     * The fragment that holds the testing state. It is asked whether a test is running and is
     * notified of child and round changes and of failure-button clicks.
     */
    protected BaseTestFragment mBaseTestFragment;

    /**
     * Local copy of the group held in GlobalTest. Only the confirmed-change path in changeChild
     * refreshes it.
     */
    protected ChildGroup mCurrentAssessmentChildGroup;

    /**
     * Local copy of the child held in GlobalTest. Reloads and the confirmation message use it.
     */
    protected Child mCurrentAssessmentChild;

    protected AssessmentOperaLayout mAssessmentOperaLayout;
    protected ChildSwitchLayout mChildSwitchLayout;

    /**
     * 显示失败的图片
     */
    private ImageView mFailureImageView;

    /**
     * 提交失败的应答
     */
    private TextView mSubmitFailure;

    private LinearLayout mBleSwitchView;

    protected TextView mRoundCountView;
    protected TextView mRoundNameView;

    /**
     * The failure image may be missing from the layout, so the call does nothing when it was not
     * found.
     */
    public final void showFailure(boolean isShow) {
        if (mFailureImageView != null) {
            mFailureImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initUI() {
        super.initUI();
        getTitleView().setOnClickListener(preListener);
        // Every header view may be missing from a subclass layout, so each lookup below can give
        // null and is checked before use.
        mFailureImageView = findViewById(R.id.image_failure);

        mChildSwitchLayout = findViewById(R.id.layout_child_switch);
        mAssessmentOperaLayout = findViewById(R.id.layout_assessment_opera);
        mBleSwitchView = findViewById(R.id.ll_switch_ble);


        mRoundCountView = findViewById(R.id.tv_round_count);
        mRoundNameView = findViewById(R.id.tv_current_round_name);

        mSubmitFailure = findViewById(R.id.image_submit_failure);

        if (mChildSwitchLayout != null) {
            // The child switcher and the Bluetooth switch hand off to their choice screens. The
            // child choice returns here through onActivityResult.
            mChildSwitchLayout.setOnClickListener(v -> ChildTagChoiceActivity.change(BaseTestActivity.this));
        }

        if (mBleSwitchView != null) {
            mBleSwitchView.setOnClickListener(v -> BluetoothChoiceActivity.change(BaseTestActivity.this));
        }

        if (mRoundCountView != null) {
            mRoundCountView.setOnClickListener(v -> RoundChoiceActivity.view(getActivity()));
        }

        if (mSubmitFailure != null) {
            // The click goes straight to the fragment, which shows its own confirmation dialog
            // before submitting a failure.
            mSubmitFailure.setOnClickListener(v -> mBaseTestFragment.onSubmitFailure());
        }

    }

    public void showFailureButton(boolean isShow) {
        if (mSubmitFailure != null) {
            mSubmitFailure.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Reads the current selection from GlobalTest. Project and round are dereferenced without
        // checks, so the test process must already hold them when the screen starts.
        mCurrentAssessmentChildGroup = GlobalTest.getInstance().getTestProcess().getChildGroup();
        mCurrentAssessmentChild = GlobalTest.getInstance().getTestProcess().getChild();

        showChildInfo(mCurrentAssessmentChild);
        Project project = GlobalTest.getInstance().getTestProcess().getProject();

        ProjectRound projectRound = GlobalTest.getInstance().getTestProcess().getProjectRound();

        setTitle(project.getName());

        if (mBleSwitchView != null) {
            // The Bluetooth switch is shown only for projects that need a connection.
            mBleSwitchView.setVisibility(project.isNeedConnectBluetooth() ? View.VISIBLE : View.GONE);
        }
        if (mRoundNameView != null) {
            mRoundNameView.setText(projectRound.getName());
        }


    }


    /**
     * Unlike the header views, the operation layout is used here without a null check.
     */
    protected final void registerOperaLayoutListener(AssessmentOperaLayout.OnViewButtonClickListener listener) {
        mAssessmentOperaLayout.setOnViewButtonClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The child-switch result carries the child under "obj" and its group under "obj_2". Both
        // must be present, otherwise nothing changes.
        if (requestCode == 1230) { // 切换儿童
            if (null == data) {
                return;
            }
            ChildGroup changedChildGroup = (ChildGroup) data.getSerializableExtra("obj_2");
            Child changedChild = (Child) data.getSerializableExtra("obj");
            if (changedChild == null || changedChildGroup == null) {
                return;
            }
            changeChild(changedChildGroup, changedChild);
        } else if (requestCode == 400) {
            if (null == data) {
                return;
            }
            ProjectRound changedRound = (ProjectRound) data.getSerializableExtra("obj");
            if (changedRound == null) {
                return;
            }
            changeRound(changedRound);
        }
    }


    protected void showChildInfo(Child child) {
        if (mChildSwitchLayout != null) {
            mChildSwitchLayout.setTextName(child.getName());
            // The avatar loads as a circle at Quality30, with the male or female placeholder
            // chosen from child.isMale().
            ImageLoader.loadCircle(this, child.getAvatar(), Quality.Quality30, mChildSwitchLayout.getImageAvatar(), child.isMale() ? R.drawable.image_default_avatar_male : R.drawable.image_default_avatar_female);
        }
    }

    protected final void queryCurrentChildProject() {
        queryProjectRoundInfo(mCurrentAssessmentChild);
    }


    /**
     * Updates the child field and header, then reloads the round data. The group field is left
     * unchanged here.
     */
    protected void onChildChanged(Child newChild) {
        mCurrentAssessmentChild = newChild;
        showChildInfo(newChild);
        queryProjectRoundInfo(newChild);
    }


    /**
     * 切换测试儿童，测试进行中时需用户确认
     */
    protected final void changeChild(ChildGroup changedChildGroup, Child changedChild) {

        // With no running test the switch happens at once, and the fragment only drops its cached
        // round. During a test the user confirms first, and the fragment is then told the change
        // was forced, so subclasses can reset the bar through onForceChangeChild.
        if (!mBaseTestFragment.isTesting()) {
            GlobalTest.getInstance().getTestProcess().setChildGroup(changedChildGroup);
            GlobalTest.getInstance().getTestProcess().setChild(changedChild);

            onChildChanged(changedChild);

            mBaseTestFragment.notifyChildChanged(changedChild);

        } else {
            new AlertDialog.Builder(getActivity())
                    .setMessage(String.format("正在测试%s,确定更换测试者？", mCurrentAssessmentChild.getName()))
                    .setPositiveButton("确定", (dialog, which) -> {
                        GlobalTest.getInstance().getTestProcess().setChildGroup(changedChildGroup);
                        GlobalTest.getInstance().getTestProcess().setChild(changedChild);
                        // Both fields are re-read from GlobalTest so that they match the values
                        // just stored.
                        mCurrentAssessmentChildGroup = GlobalTest.getInstance().getTestProcess().getChildGroup();
                        mCurrentAssessmentChild = GlobalTest.getInstance().getTestProcess().getChild();
                        onChildChanged(mCurrentAssessmentChild);
                        mBaseTestFragment.notifyForceChangeChild(mAssessmentOperaLayout);
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        }


    }


    private void changeRound(ProjectRound changedRound) {

        // Same confirm-while-testing rule as changeChild. Cancelling keeps the old round.
        if (mBaseTestFragment.isTesting()) {
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("正在测试中，是否切换轮次？")
                    .setPositiveButton("切换", (dialog1, which) -> updateNewRound(changedRound))
                    .setNegativeButton("取消", null)
                    .create();
            dialog.show();
        } else {
            updateNewRound(changedRound);
        }


    }

    /**
     * The round is stored in GlobalTest before the query, because queryProjectRoundInfo reads the
     * round id from there.
     */
    private void updateNewRound(ProjectRound changedRound) {
        GlobalTest.getInstance().getTestProcess().setProjectRound(changedRound);
        if (mRoundNameView != null) {
            mRoundNameView.setText(changedRound.getName());
        }
        queryCurrentChildProject();
    }


    /**
     * First step of the reload. Loading is dismissed after the first response. On failure or empty
     * data the chain stops and the screen keeps its previous state.
     */
    public void queryProjectRoundInfo(Child changedChild) {
        ProjectRound projectRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
        showLoading();
        RemoteRepo.queryProjectRoundInfo(getActivity(), projectRound.getProjectRoundId(), changedChild.getChildId(), new INetStdCallback<StdResponse<ProjectRound>>() {
            @Override
            public void onFinish(StdResponse<ProjectRound> response) {
                dismissLoading();
                if (response.isSuccess() && response.getData() != null) {
                    ProjectRound data = response.getData();
                    queryProjectInfo(changedChild, data);

                }
            }
        });
    }

    /**
     * Second step of the reload: fetches the child's project progress. For example, 2 of 5 rounds
     * finished shows "2/5" above 已完成. The round from the first step and this project go to the
     * fragment, which sets the bar state, stores the round and, by default, clears its testing
     * flag.
     */
    private void queryProjectInfo(Child changedChild, ProjectRound data) {

        Project project = GlobalTest.getInstance().getTestProcess().getProject();
        RemoteRepo.queryProjectInfo(getActivity(), project.getProjectId(), changedChild.getChildId(), new INetStdCallback<StdResponse<Project>>() {
            @Override
            public void onFinish(StdResponse<Project> response) {
                if (response.isSuccess() && response.getData() != null) {
                    Project project = response.getData();
                    if (mRoundCountView != null) {
                        mRoundCountView.setText(String.format(Locale.getDefault(), "%d/%d\n已完成", project.getRoundFinish(), project.getRoundTotal()));
                    }
                    mBaseTestFragment.onOperaLayoutInit(mAssessmentOperaLayout, response.getData(), data);
                    mBaseTestFragment.notifyGetRoundInfoStateFinish(data);
                }
            }
        });
    }
}
