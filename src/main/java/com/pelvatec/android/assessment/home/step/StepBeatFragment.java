/*
 * Runs a step test paced by a metronome. The user enters a resting heart rate and starts the beat
 * along with a countdown of the round's length. When the countdown ends, the user enters the heart
 * rate after exercise, and the start rate, end rate and their difference are submitted to the
 * server. RhythmManager drives the ClockView through onBeat, while TimerClock updates the timer
 * text through onTimer and reveals the end-rate field through onFinish. A round that already has a
 * record is shown read-only instead.
 */
package com.pelvatec.android.assessment.home.step;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.android.dialog.wheel.IPickerModel;
import com.smart.android.dialog.wheel.WheelPicker;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.utils.KeyboardUtils;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.home.base.BaseTestFragment;
import com.pelvatec.android.assessment.home.power.TimerClock;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.ClockView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StepBeatFragment extends BaseTestFragment implements RhythmManager.OnBeatCallback, TimerClock.Callback {
    private TextView mBeatView;
    private ClockView mClockView;
    private TextView mTimerView;
    /**
     * Heart rate after the test; it stays hidden until the countdown finishes.
     */
    private EditText mEditTextView;
    /**
     * Resting heart rate entered before the test; start is refused while this field is empty.
     */
    private EditText mEditTextBeforeView;
    private int mBpm = 96;

    /**
     * Set on the first start click and used by onFinish, so it is null until a test has started.
     */
    private AssessmentOperaLayout mAssessmentOperaLayout;
    private TimerClock mTimerClock;
    /**
     * Parsed from the resting-rate field at start and kept for the difference submitted on stop.
     */
    private int mStartHeartRate;

    public static StepBeatFragment newInstance() {
        return new StepBeatFragment();
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        mTimerView = rootView.findViewById(R.id.tv_timer);
        mClockView = rootView.findViewById(R.id.clock_view);
        mEditTextView = rootView.findViewById(R.id.et_count);
        mEditTextBeforeView = rootView.findViewById(R.id.et_before_count);
        mBeatView = rootView.findViewById(R.id.tv_beat);

        mTimerClock = new TimerClock(this);
        // Counts down from the round's countdown, which reset() loads as the clock's duration.
        mTimerClock.setMode(TimerClock.Mode.COUNTDOWN);
        mBeatView.setOnClickListener(v -> {
            List<IPickerModel> data = new ArrayList<>();

            // Offers 1 to 200 BPM. Entry i holds i + 1, so data.get(mBpm - 1) preselects the
            // current value, e.g. 96 at index 95.
            for (int i = 0; i < 200; i++) {
                data.add(new BPM(i + 1));
            }
            new WheelPicker(getActivity())
                    .withPickedOption(data.get(mBpm - 1))
                    .withData(data)
                    .withOptionPickedListener(model -> {
                        mBpm = Integer.parseInt(model.getCode());
                        mBeatView.setText(String.format("%s  BPM拍号4/4", model.getCode()));
                    })
                    .show();
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The singleton holds one listener, so this fragment replaces any earlier one;
        // onDestroyView clears it again.
        RhythmManager.getInstance().setOnBeatCallback(this);
    }

    @Override
    protected void initData(View rootView) {
        super.initData(rootView);
        // Touching outside the inputs hides the keyboard; returning false lets the touch continue
        // to other handlers.
        rootView.setOnTouchListener((v, event) -> {
            if (getActivity() != null) {
                KeyboardUtils.hideSoftInput(getActivity(), mEditTextView);
            }
            return false;
        });
    }

    @Override
    protected void reset() {
        super.reset();
        // Both timers are cancelled before the views are reset, so no later beat or tick updates
        // the cleared UI.
        RhythmManager.getInstance().stop();
        mTimerClock.stop();

        showFailureButton(false);
        mStartHeartRate = 0;
        mEditTextView.setEnabled(true);
        mEditTextBeforeView.setEnabled(true);
        mEditTextBeforeView.setText(null);
        mEditTextView.setText(null);
        mEditTextView.setVisibility(View.GONE);
        mEditTextBeforeView.setVisibility(View.VISIBLE);
        mTimerView.setVisibility(View.VISIBLE);
        if (mAssessmentOperaLayout != null) {
            mAssessmentOperaLayout.setVisibility(View.VISIBLE);
        }
        mBpm = 96;
        mBeatView.setText("96 BPM拍号4/4");
        mBeatView.setVisibility(View.VISIBLE);
        mBeatView.setEnabled(true);
        mClockView.setVisibility(View.VISIBLE);
        mClockView.restView();
        // The countdown is re-read from the current round on every reset, so each round runs for
        // its own length.
        ProjectRound projectRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
        mTimerClock.setDuration(projectRound.getCountdown());
        mEditTextView.setHint("请输入心率");
    }

    @Override
    protected void onGetRoundInfo(ProjectRound round) {
        super.onGetRoundInfo(round);
        reset();
        // A saved record turns the page into a read-only result. Success shows the stored
        // difference and resting rate with the round's unit; anything else shows -- and the
        // failure state.
        if (round.getRoundRecord() != null) {
            if (round.getRoundRecord().isSuccess() && round.getRoundRecord().getData() != null) {
                RoundRecordData data = round.getRoundRecord().getData();
                mEditTextView.setText(String.format(Locale.getDefault(), "%d%s", data.getDifferHeartRate(), round.getUIUnit()));
                mEditTextBeforeView.setText(String.format(Locale.getDefault(), "%d%s", data.getStartHeartRate(), round.getUIUnit()));

            } else {
                mEditTextView.setText("--");
                showFailure(true);
            }
            mEditTextView.setEnabled(false);
            mEditTextBeforeView.setEnabled(false);
            mEditTextView.setVisibility(View.VISIBLE);
            mClockView.setVisibility(View.GONE);
            mBeatView.setVisibility(View.GONE);
            mEditTextBeforeView.setVisibility(View.GONE);
            mTimerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        super.onStartButtonClick(assessmentOperaLayout);
        if (mEditTextBeforeView.getText() == null || TextUtils.isEmpty(mEditTextBeforeView.getText().toString())) {
            showToast("请输入安静心率");
            return;
        }
        AudioPlayer.getInstance().play("start.mp3");
        // Kept so onFinish can show the layout again and switch it to Started when the countdown
        // ends.
        mAssessmentOperaLayout = assessmentOperaLayout;
        mAssessmentOperaLayout.setStopView("完成");
        mAssessmentOperaLayout.setStopViewBackground(getColorById(R.color.appColorPrimary));
        mEditTextBeforeView.setVisibility(View.GONE);
        showFailureButton(true);
        // Four beats per bar, matching the 4/4 label.
        RhythmManager.getInstance().start(4, mBpm);
        mTimerClock.start();
        mBeatView.setEnabled(false);
        // Parsed before the next line rewrites the field with the unit appended, because the text
        // would no longer parse as a number afterwards.
        mStartHeartRate = Integer.parseInt(mEditTextBeforeView.getText().toString());
        mEditTextBeforeView.setText(String.format(Locale.getDefault(), "%d%s", mStartHeartRate, getCurrentProjectRound().getUIUnit()));
        mEditTextBeforeView.setEnabled(false);
        mEditTextView.setEnabled(true);
        mEditTextView.setText(null);
        // The controls stay hidden during the countdown; onFinish shows them again.
        assessmentOperaLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout view) {
        super.onStopButtonClick(view);
        // An empty end rate is refused with a toast and nothing is submitted.
        if (mEditTextView.getText() == null
                || TextUtils.isEmpty(mEditTextView.getText().toString())) {
            showToast("请输入心率");
            return;
        }
        RhythmManager.getInstance().stop();

        showFailureButton(false);
        mTimerClock.stop();

        final ProjectRound round = GlobalTest.getInstance().getTestProcess().getProjectRound();

        RoundRecordData data = new RoundRecordData();
        int end = Integer.parseInt(mEditTextView.getText().toString());
        data.setStartHeartRate(mStartHeartRate);
        data.setEndHeartRate(end);
        // Example: a resting rate of 70 and an end rate of 112 submit a difference of 42.
        data.setDifferHeartRate(end - mStartHeartRate);
        // Submits for the current round and child. Only a successful response ends the round,
        // locks the field and runs checkProjectStatus; on any other response the page stays as it
        // was.
        RemoteRepo.submitProjectRoundData(getActivity(), GlobalTest.getInstance().getTestProcess().getProjectRound().getProjectRoundId(), GlobalTest.getInstance().getTestProcess().getChild().getChildId(), data, null, new INetStdCallback<StdResponse<RoundSummary>>() {
            @Override
            public void onFinish(StdResponse<RoundSummary> response) {
                if (response.isSuccess()) {
                    view.setState2End();
                    mEditTextView.setText(String.format(Locale.getDefault(), "%d%s", end, round.getUIUnit()));
                    showToast("记录成功");
                    mEditTextView.setEnabled(false);
                    checkProjectStatus();
                }
            }
        });
    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout view) {
        super.onRetryButtonClick(view);
        // The controls return in Start state and the page resets only after the user confirms the
        // retry dialog.
        showRetryTip((dialog, which) -> {
            view.setVisibility(View.VISIBLE);
            view.setState2Start();
            reset();
        });
    }

    @Override
    protected void onForceChangeChild(AssessmentOperaLayout view) {
        super.onForceChangeChild(view);
        view.setVisibility(View.VISIBLE);
        view.setState2Start();
        reset();
    }

    @Override
    public void onBeat(int moment) {
        // moment is 1 to 3 on weak beats and 0 on the strong beat of each bar.
        mClockView.setCurrentMoment(moment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is cleared before stopping so the shared metronome no longer calls into
        // this destroyed view.
        RhythmManager.getInstance().setOnBeatCallback(null);
        RhythmManager.getInstance().stop();
        mTimerClock.stop();
    }

    @Override
    public void onFinish() {
        // Called by TimerClock when the countdown reaches zero. The beat stops, the pacing views
        // hide, and the end-rate field and controls appear with the layout set to Started.
        mAssessmentOperaLayout.setVisibility(View.VISIBLE);
        mEditTextView.setVisibility(View.VISIBLE);
        RhythmManager.getInstance().stop();
        mClockView.setVisibility(View.GONE);
        mBeatView.setVisibility(View.GONE);
        mEditTextBeforeView.setVisibility(View.GONE);
        mTimerView.setVisibility(View.GONE);
        mAssessmentOperaLayout.setState2Started();
    }

    @Override
    public void onTimer(long millis, String formatTime) {
        // formatTime is the remaining time as minutes:seconds:hundredths.
        mTimerView.setText(formatTime);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_step_beat;
    }

    /**
     * Picker entry whose code and displayed name are both the BPM number; the picker callback
     * parses the code back into mBpm.
     */
    private static class BPM implements IPickerModel {
        int bpm;

        BPM(int bpm) {
            this.bpm = bpm;
        }

        @Override
        public String getCode() {
            return String.valueOf(bpm);
        }

        @Override
        public String getName() {
            return String.valueOf(bpm);
        }
    }
}
