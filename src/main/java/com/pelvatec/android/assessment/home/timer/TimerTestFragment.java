/*
 * Runs a round that is only timed: start starts a count-up timer, stop stops it and posts the
 * elapsed time, and a successful response ends the round and checks whether the project is
 * finished. For a round already recorded successfully, the timer view is rebuilt in count-up mode
 * at the stored time; otherwise, or after retry or a forced child change, the timer is reset.
 */
package com.pelvatec.android.assessment.home.timer;

import android.view.View;

import com.mirazo.android.widget.circletimer.TimekeepView;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.home.base.BaseTestFragment;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;

/**
 * 仅计时
 */
public class TimerTestFragment extends BaseTestFragment {

    private TimekeepView mTimekeepView;

    public static TimerTestFragment newInstance() {
        return new TimerTestFragment();
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mTimekeepView = view.findViewById(R.id.time_keep_view);
    }

    @Override
    protected void initData(View view) {
        super.initData(view);

    }


    @Override
    protected void onGetRoundInfo(ProjectRound round) {
        super.onGetRoundInfo(round);
        showFailure(false);
        showFailureButton(false);

        if (round.getRoundRecord() != null) {
            if (round.getRoundRecord().isSuccess()) {
                RoundRecordData data = round.getRoundRecord().getData();
                // 101：正计时
                mTimekeepView.create(new TimekeepView.Builder(101)
                        .setCircleMax(60 * 1000L)
                        .setStartTime(data.getTime()));
            } else {
                showFailure(true);
                mTimekeepView.restTimer();
            }
        } else {
            mTimekeepView.restTimer();
        }
    }

    @Override
    protected int layout() {
        return R.layout.fragment_timer_assessment;
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout view) {
        super.onStartButtonClick(view);

        AudioPlayer.getInstance().play("start.mp3");

        view.setState2Started();
        mTimekeepView.startTimer();
        showFailureButton(true);
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout view) {
        super.onStopButtonClick(view);

        // The timer is stopped and the failure button hidden before the request, so both hold
        // whether or not the submit succeeds.
        mTimekeepView.stopTimer();
        showFailureButton(false);

        RoundRecordData data = new RoundRecordData();
        // 舍去10毫秒以下的部分
        data.setTime(mTimekeepView.getCurrentTime() / 10L * 10L);

        RemoteRepo.submitProjectRoundData(getActivity(), GlobalTest.getInstance().getTestProcess().getProjectRound().getProjectRoundId(), GlobalTest.getInstance().getTestProcess().getChild().getChildId(), data, null, new INetStdCallback<StdResponse<RoundSummary>>() {
            @Override
            public void onFinish(StdResponse<RoundSummary> s) {
                // On failure nothing else happens here; the view is not moved to its end state.
                if (s.isSuccess()) {
                    view.setState2End();
                    showToast("记录成功");

                    // 判断是否完成所有评估
                    checkProjectStatus();
                }
            }
        });

    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout view) {
        super.onRetryButtonClick(view);
        showRetryTip((dialog, which) -> {
            // 恢复到未测试的状态
            view.setState2Start();
            reset();
        });
    }

    @Override
    protected void onForceChangeChild(AssessmentOperaLayout view) {
        super.onForceChangeChild(view);
        view.setState2Start();
        reset();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the timer before resetting it so a running count does not continue; used by both retry
     * and forced child change.
     */
    @Override
    protected void reset() {
        super.reset();
        mTimekeepView.stopTimer();
        mTimekeepView.restTimer();
    }
}
