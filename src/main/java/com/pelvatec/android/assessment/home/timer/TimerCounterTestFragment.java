/*
 * Runs a counted round that starts with a countdown and ends with a number typed by the user, then
 * submits it. onGetRoundInfo either shows an earlier record read-only or prepares the countdown
 * and input type for a new attempt. onStartButtonClick starts the countdown and hides the
 * operation layout, and onComplete shows that layout and the input again when the countdown ends.
 * onStopButtonClick parses the input by the project's mode into a RoundRecordData and posts it,
 * locking the input on success, while retry and forced child change rebuild the countdown from the
 * current round held by GlobalTest.
 */
package com.pelvatec.android.assessment.home.timer;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirazo.android.widget.circletimer.OnCountDownCompleteListener;
import com.mirazo.android.widget.circletimer.TimekeepView;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.utils.KeyboardUtils;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.home.base.BaseTestFragment;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;

import java.util.Locale;

/**
 * 计数 + 计时
 *
 * 注：不需要点击停止的计时
 */
public class TimerCounterTestFragment extends BaseTestFragment implements OnCountDownCompleteListener {

    /**
     * Only set in onStartButtonClick, so it stays null until the first start; onGetRoundInfo
     * checks for that, while onComplete relies on the countdown having been started from there.
     */
    private AssessmentOperaLayout mAssessmentOperaLayout;

    private EditText mEditTextView;
    private TimekeepView mTimekeepView;

    public static TimerCounterTestFragment newInstance() {
        return new TimerCounterTestFragment();
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mEditTextView = view.findViewById(R.id.et_count);
        mTimekeepView = view.findViewById(R.id.time_keep_view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData(View view) {
        super.initData(view);
        // 点击空白处隐藏键盘
        view.setOnTouchListener((v, event) -> {
            // Runs for every touch on the root view; the activity check skips hiding the keyboard
            // once the fragment is detached.
            if (getActivity() != null) {
                KeyboardUtils.hideSoftInput(getActivity(), mEditTextView);
            }
            // Returning false leaves the touch unconsumed, so it is still handled normally after
            // the keyboard is hidden.
            return false;
        });
    }

    @Override
    protected void onGetRoundInfo(ProjectRound round) {
        super.onGetRoundInfo(round);

        if (mAssessmentOperaLayout != null) {
            mAssessmentOperaLayout.setVisibility(View.VISIBLE);
        }

        // Decimal rounds allow a decimal point in the keyboard input, matching Float.parseFloat in
        // onStopButtonClick; other rounds only allow digits, matching Long.parseLong.
        if (round.isFloatUnit()) {
            mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        showFailure(false);
        showFailureButton(false);

        // Clears any earlier countdown before a new one is built with this round's countdown
        // length.
        mTimekeepView.restTimer();
        // 100：倒计时
        mTimekeepView.create(new TimekeepView.Builder(100)
                .setCompleteListener(this)
                .setMax(round.getCountdown()));

        // 设置信息
        mEditTextView.setHint(String.format("输入%s数", round.getUIUnit()));

        // A recorded round is shown read-only with the timer hidden; the round's mode picks which
        // field of the record is shown, and modes other than the three listed leave the text
        // unchanged.
        if (round.getRoundRecord() != null) {
            if (round.getRoundRecord().isSuccess()) {
                RoundRecordData data = round.getRoundRecord().getData();
                switch (round.getMode()) {
                    case 106:
                        mEditTextView.setText(String.format(Locale.getDefault(), "%d%s", (data.getCircle()), round.getUIUnit()));
                        break;
                    case 107:
                        if (round.isFloatUnit()) {
                            // decodeFloatUnit and decodeUnit turn the stored number back from the
                            // encoded form that encodeUnit produced on submit.
                            mEditTextView.setText(String.format("%s%s", round.decodeFloatUnit(round.getRoundRecord().getData().getNumber()), round.getUIUnit()));
                        } else {
                            mEditTextView.setText(String.format(Locale.getDefault(), "%d%s", round.decodeUnit(round.getRoundRecord().getData().getNumber()), round.getUIUnit()));
                        }
                        break;
                    case 108:
                        mEditTextView.setText(String.format(Locale.getDefault(), "%d%s", (data.getNumberTime()), round.getUIUnit()));
                        break;
                }
            } else {
                // A failed record shows the failure mark and a dash placeholder instead of a
                // value.
                showFailure(true);
                mEditTextView.setText("--");
            }
            mEditTextView.setEnabled(false);
            mTimekeepView.setVisibility(View.GONE);
            mEditTextView.setVisibility(View.VISIBLE);
        } else {
            mTimekeepView.setVisibility(View.VISIBLE);
            mEditTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int layout() {
        return R.layout.fragment_timer_counter_assessment;
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout view) {
        super.onStartButtonClick(view);
        AudioPlayer.getInstance().play("start.mp3");
        // Kept for onComplete, which shows the layout again when the countdown ends.
        mAssessmentOperaLayout = view;

        //  重置stop视图
        mAssessmentOperaLayout.setStopView("确定");
        mAssessmentOperaLayout.setStopViewBackground(getColorById(R.color.appColorPrimary));

        view.setState2Started();
        mTimekeepView.startCountDownTimer();

        mEditTextView.setEnabled(true);
        mEditTextView.setText(null);

        // The operation layout stays hidden while counting down, so stop cannot be pressed until
        // onComplete shows it.
        view.setVisibility(View.GONE);
        showFailureButton(true);
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout view) {
        super.onStopButtonClick(view);

        // An empty input returns before stopping the timer, so nothing is submitted and the
        // countdown state is kept.
        if (mEditTextView.getText() == null || TextUtils.isEmpty(mEditTextView.getText().toString())) {
            showToast("请输入数量");
            return;
        }

        mTimekeepView.stopTimer();
        showLoading();

        Project project = GlobalTest.getInstance().getTestProcess().getProject();
        ProjectRound round = GlobalTest.getInstance().getTestProcess().getProjectRound();
        RoundRecordData data = new RoundRecordData();
        try {
        // The project's mode decides which field of the record gets the number; any other mode
        // submits an empty record. E.g. in a non-decimal counter round "12.5" makes Long.parseLong
        // throw, and the catch below clears the loading and asks again, with the timer already
        // stopped.
        switch (project.getMode()) {
            case Project.Mode.MODE_CIRCLE:
                // 计时用的是传圈数
                data.setCircle(Long.parseLong(mEditTextView.getText().toString()));
                break;
            case Project.Mode.MODE_COUNTER:
                if (round.isFloatUnit()) {
                    data.setNumber(round.encodeUnit(Float.parseFloat(mEditTextView.getText().toString())));
                } else {
                    data.setNumber(round.encodeUnit(Long.parseLong(mEditTextView.getText().toString())));
                }
                break;
            case Project.Mode.MODE_TIMER_COUNTER:
                data.setNumberTime(Long.parseLong(mEditTextView.getText().toString()));
                break;
            default:
                break;
        }
        } catch (NumberFormatException e) {
            dismissLoading();
            showToast("请输入数量");
            return;
        }
        // On a failed response only the loading indicator is cleared, so the input stays editable
        // and stop can be pressed again.
        RemoteRepo.submitProjectRoundData(getActivity(), GlobalTest.getInstance().getTestProcess().getProjectRound().getProjectRoundId(), GlobalTest.getInstance().getTestProcess().getChild().getChildId(), data, null, new INetStdCallback<StdResponse<RoundSummary>>() {
            @Override
            public void onFinish(StdResponse<RoundSummary> s) {
                dismissLoading();
                if (s.isSuccess()) {
                    view.setState2End();

                    if (round.isFloatUnit()) {
                        // Decimal rounds rewrite the input with the decoded stored number, so the
                        // field shows the value as it was encoded rather than as typed.
                        mEditTextView.setText(round.decodeFloatUnit(data.getNumber()));
                    }
                    showToast("记录成功");
                    // 不可编辑
                    mEditTextView.setEnabled(false);

                    // 判断是否完成所有评估
                    checkProjectStatus();
                }
            }
        });
    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout view) {
        super.onRetryButtonClick(view);
        // The reset runs only after the retry dialog is confirmed; the countdown is rebuilt from
        // the round in GlobalTest, not from the round last passed to onGetRoundInfo.
        showRetryTip((dialog, which) -> {
            // 恢复到未测试的状态
            view.setVisibility(View.VISIBLE);
            view.setState2Start();
            mEditTextView.setVisibility(View.GONE);
            mEditTextView.setText(null);
            // 可编辑
            mEditTextView.setEnabled(true);
            // 时间重置
            mTimekeepView.setVisibility(View.VISIBLE);
            mTimekeepView.restTimer();
            // 隐藏失败标志
            showFailure(false);
            showFailureButton(false);

            ProjectRound projectRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
            mTimekeepView.create(new TimekeepView.Builder(100)
                    .setCompleteListener(this)
                    .setMax(projectRound.getCountdown()));
            // 设置信息
            mEditTextView.setHint(String.format("输入%s数", projectRound.getUIUnit()));
        });
    }

    @Override
    protected void onForceChangeChild(AssessmentOperaLayout view) {
        super.onForceChangeChild(view);

        // Stops any running countdown before resetting it, then restores the same untested state
        // as a confirmed retry.
        mTimekeepView.stopTimer();
        mTimekeepView.restTimer();

        view.setVisibility(View.VISIBLE);
        view.setState2Start();
        mEditTextView.setVisibility(View.GONE);
        mEditTextView.setText(null);
        // 可编辑
        mEditTextView.setEnabled(true);
        // 时间重置
        mTimekeepView.setVisibility(View.VISIBLE);
        // 隐藏失败标志
        showFailure(false);
        showFailureButton(false);
        ProjectRound projectRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
        mTimekeepView.create(new TimekeepView.Builder(100)
                .setCompleteListener(this)
                .setMax(projectRound.getCountdown()));
        // 设置信息
        mEditTextView.setHint(String.format("输入%s数", projectRound.getUIUnit()));
    }



    @Override
    public void onComplete() {
        // Shows the operation layout and the input when the countdown finishes, so the count can
        // be typed and confirmed with the stop button relabeled in onStartButtonClick.
        mAssessmentOperaLayout.setVisibility(View.VISIBLE);
        mEditTextView.setVisibility(View.VISIBLE);
        mTimekeepView.setVisibility(View.GONE);
    }
}
