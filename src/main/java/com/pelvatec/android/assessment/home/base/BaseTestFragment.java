/*
 * Holds the testing flag and the current round for a test screen, and reacts to operation-bar
 * buttons. The host BaseTestActivity feeds it data: onOperaLayoutInit chooses the bar state from
 * project and round completion, notifyGetRoundInfoStateFinish stores the round, and child changes
 * clear it. The start button sets the flag, and stop, retry, round info and status refresh clear
 * it; the activity reads the flag to decide whether a change needs confirmation. Submitting a
 * failure calls checkProjectStatus, which asks the activity to reload and so closes the loop.
 */
package com.pelvatec.android.assessment.home.base;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.ui.BaseFragment;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.home.RoundChoiceActivity;
import com.pelvatec.android.assessment.home.TestSummaryActivity;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class BaseTestFragment extends BaseFragment implements AssessmentOperaLayout.OnViewButtonClickListener {

    /**
     * The bar last passed to onOperaLayoutInit; null until then.
     */
    private AssessmentOperaLayout mAssessmentOperaLayout;

    /**
     * True from a start click until the next stop, retry, round-info delivery or status refresh.
     */
    private boolean mIsTesting;

    /**
     * Round from the latest round-info response. It is null after a child change until the reload
     * delivers a new one.
     */
    private ProjectRound mCurrentProjectRound;

    @Override
    protected void initUI(View view) {
        super.initUI(view);
    }

    @Override
    protected void initData(View view) {
        super.initData(view);

    }

    protected final void showFailure(boolean isShow) {
        // Forwards only when the host is a BaseTestActivity; otherwise nothing happens.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseTestActivity) {
            ((BaseTestActivity) activity).showFailure(isShow);
        }
    }

    /**
     * 复位
     */
    @SubClassOverride
    protected void reset() {
        // The base reset hides both failure views. An override that skips super leaves them as
        // they were.
        showFailure(false);
        showFailureButton(false);
    }

    /**
     * 是否正在测试中
     */
    public boolean isTesting() {
        return mIsTesting;
    }


    protected void onProjectRoundInfoCallback(RoundRecordData roundRecordData) {

    }


    public final void notifyChildChanged(Child newChild) {
        mCurrentProjectRound = null;
    }

    /**
     * 根据项目和轮次的完成状态初始化操作栏
     */
    public final void onOperaLayoutInit(AssessmentOperaLayout operaLayout, Project project, ProjectRound projectRound) {

        this.mAssessmentOperaLayout = operaLayout;

        // Counter and circle modes label the start button as a confirm button.
        if (project.getMode() == Project.Mode.MODE_COUNTER || project.getMode() == Project.Mode.MODE_CIRCLE) {
            mAssessmentOperaLayout.setStartView("确定");
        }

        // A finished project overrides the round state: the bar shows the summary entry and the
        // finish state. Otherwise it shows the next-item entry, and round completion chooses
        // between the end state and the start state.
        if (project.isFinish()) {
            mAssessmentOperaLayout.setNextRoundView("查看小结");
            mAssessmentOperaLayout.setState2Finish();
        } else {
            // 下一项
            mAssessmentOperaLayout.setNextRoundView("选择下一项");
            // 轮次状态
            if (projectRound.isFinish()) {
                mAssessmentOperaLayout.setState2End();
            } else {
                mAssessmentOperaLayout.setState2Start();
            }
        }


    }


    public final void notifyForceChangeChild(AssessmentOperaLayout operaLayout) {
        mCurrentProjectRound = null;
        onForceChangeChild(operaLayout);
    }

    protected void onForceChangeChild(AssessmentOperaLayout operaLayout) {

    }


    public final void notifyGetRoundInfoStateFinish(ProjectRound projectRound) {
        mCurrentProjectRound = projectRound;
        onGetRoundInfo(mCurrentProjectRound);
    }

    public ProjectRound getCurrentProjectRound() {
        return mCurrentProjectRound;
    }

    @SubClassOverride
    protected void onGetRoundInfo(ProjectRound projectRound) {
        mIsTesting = false;
    }

    // 确认并提交本轮测试失败

    @CallerActivity
    public final void onSubmitFailure() {
        // Nothing happens once the fragment is detached, since the dialog needs an activity.
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage("是否确认本轮测试失败？")
                .setPositiveButton("确定", (dialog, which) -> {
                    ProjectRound projectRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
                    Child child = GlobalTest.getInstance().getTestProcess().getChild();
                    // Submits the round with null record data and a null URL, which reports it as
                    // failed. On success the screen resets and the round status is reloaded, which
                    // also clears the testing flag.
                    RemoteRepo.submitProjectRoundData(getActivity(), projectRound.getProjectRoundId(), child.getChildId(), null, null, new INetStdCallback<StdResponse<RoundSummary>>() {
                        @Override
                        public void onFinish(StdResponse<RoundSummary> result) {
                            if (result.isSuccess()) {
                                reset();
                                showToast("提交成功");
                                checkProjectStatus();
                            }
                        }
                    });
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }


    @CallerActivity
    public void onStartButtonClick(AssessmentOperaLayout operaLayout) {
        mIsTesting = true;
    }

    @CallerActivity
    public void onStopButtonClick(AssessmentOperaLayout operaLayout) {
        mIsTesting = false;
    }

    @CallerActivity
    public void onRetryButtonClick(AssessmentOperaLayout operaLayout) {
        mIsTesting = false;
    }

    public void onNextRoundButtonClick(AssessmentOperaLayout operaLayout) {
        // Opens the next-round choice; skipped when detached.
        if (getActivity() == null) {
            return;
        }
        RoundChoiceActivity.next(getActivity());
    }

    public void onDisconnectRest(AssessmentOperaLayout operaLayout) {
        // 断开连接复位
    }

    @Override
    public void onFailureButtonClick(AssessmentOperaLayout operaLayout) {
    }

    @SubClassOverride
    protected void onAssessmentFailure() {

    }

    @Override
    public void onSummaryButtonClick(AssessmentOperaLayout operaLayout) {
        // Opens the summary screen; the bar offers this once the project is finished.
        TestSummaryActivity.start(getActivity());
    }


    protected void showFailureButton(boolean isShow) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseTestActivity) {
            ((BaseTestActivity) activity).showFailureButton(isShow);
        }
    }


    /*** 刷新当前轮次的状态，子类在服务器响应上传状态后调用本方法 */
    @CallerActivity
    protected void checkProjectStatus() {
        // The flag is cleared before the reload, so a change made while the reload is pending
        // needs no confirmation. The reload ends in notifyGetRoundInfoStateFinish.
        mIsTesting = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseTestActivity) {
            Child changedChild = GlobalTest.getInstance().getTestProcess().getChild();
            ((BaseTestActivity) activity).queryProjectRoundInfo(changedChild);
        }
    }


    /**
     * 提示用户是否要重新测试
     */
    protected final void showRetryTip(DialogInterface.OnClickListener listener) {
        // The dialog only asks for confirmation; the caller's listener does the retry work on the
        // positive button.
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage("确定重新测试?")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }


    /**
     * Source-only markers with no runtime effect: SubClassOverride marks hooks meant for
     * subclasses, and CallerActivity marks methods called from the activity side.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.SOURCE)
    @interface SubClassOverride {

    }

    /**
     * 本方法申明的被标注子类重写后，一般由哪个方法调用，本身名称其实能反应，加以注解显示，无须推导
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.SOURCE)
    @interface CallerActivity {

    }


}
