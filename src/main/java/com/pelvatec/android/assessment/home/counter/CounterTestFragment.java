/*
 * Lets a tester type a counted result for the current round and submit it. When a round arrives,
 * onGetRoundInfo clears the input, chooses integer or decimal entry from the round's unit, and
 * either shows an existing record read-only or leaves the field open. The start button parses the
 * typed text, encodes it through the round into the record field chosen by the project's mode, and
 * submits it. A successful reply locks the field and ends the round, and retry reopens the field
 * once the user confirms.
 */
package com.pelvatec.android.assessment.home.counter;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.utils.KeyboardUtils;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.home.base.BaseTestFragment;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;

import java.util.Locale;

/**
 * 计数
 */
public class CounterTestFragment extends BaseTestFragment {
    /**
     * Single input for the result; its enabled state shows whether the round still accepts a
     * value, and its text is what onStartButtonClick parses.
     */
    private EditText mEditTextView;

    public static CounterTestFragment newInstance() {
        return new CounterTestFragment();
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mEditTextView = view.findViewById(R.id.et_count);
        // Touching anywhere on the root view hides the soft keyboard; returning false leaves the
        // touch unconsumed so other handlers still get it.
        view.setOnTouchListener((v, event) -> {
            if (getActivity() != null) {
                KeyboardUtils.hideSoftInput(getActivity(), mEditTextView);
            }
            return false;
        });
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
    }

    @Override
    protected void onGetRoundInfo(ProjectRound round) {
        super.onGetRoundInfo(round);
        // Each round starts from a cleared, editable field with a hint built from the round's
        // unit, so nothing from the previous round remains.
        mEditTextView.setHint(String.format("输入%s数", round.getUIUnit()));
        mEditTextView.setText(null);
        mEditTextView.setEnabled(true);
        showFailure(false);
        showFailureButton(false);
        // Decimal entry is offered only for float units; integer units accept digits only.
        if (round.isFloatUnit()) {
            mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        //已经有测试记录
        if (round.getRoundRecord() != null) {
            // A stored record makes the round read-only, and the stored value is decoded by the
            // round and shown with its unit.
            mEditTextView.setEnabled(false);
            if (round.getRoundRecord().isSuccess()) {
                // The round's mode picks the record field: 106 reads circle, 108 reads numberTime,
                // and any other mode reads number, decoded as float or integer according to the
                // round's unit.
                switch (round.getMode()) {
                    case 106: {
                        mEditTextView.setText(String.format(Locale.getDefault(), "%d%s",
                                round.decodeUnit(round.getRoundRecord().getData().getCircle()), round.getUIUnit()));
                        break;
                    }
                    case 108: {
                        mEditTextView.setText(String.format(Locale.getDefault(), "%d%s",
                                round.decodeUnit(round.getRoundRecord().getData().getNumberTime()), round.getUIUnit()));
                        break;
                    }
                    default: {
                        if (round.isFloatUnit()) {
                            mEditTextView.setText(String.format("%s%s",
                                    round.decodeFloatUnit(round.getRoundRecord().getData().getNumber()),
                                    round.getUIUnit()));
                        } else {
                            mEditTextView.setText(String.format(Locale.getDefault(), "%d%s",
                                    round.decodeUnit(round.getRoundRecord().getData().getNumber()), round.getUIUnit()));
                        }

                        break;
                    }
                }
            } else {
                // A failed record shows a placeholder and the failure state instead of a number.
                mEditTextView.setText("--");
                showFailure(true);
            }
        } else {
            showFailureButton(true);
        }
    }

    @Override
    public void onStartButtonClick(final AssessmentOperaLayout view) {
        super.onStartButtonClick(view);
        // An empty field submits nothing, although the base handler above has already run.
        if (mEditTextView.getText() == null || TextUtils.isEmpty(mEditTextView.getText().toString())) {
            return;
        }
        // Project, round and child are read from the shared GlobalTest test process at click time.
        final Project project = GlobalTest.getInstance().getTestProcess().getProject();
        final ProjectRound round = GlobalTest.getInstance().getTestProcess().getProjectRound();
        final RoundRecordData roundRecordData = new RoundRecordData();
        // Here the project's mode picks the field: circle and timer-counter store an encoded
        // integer, and counter stores an encoded float or integer by unit. A mode matching no case
        // sets no field.
        switch (project.getMode()) {
            case Project.Mode.MODE_CIRCLE: {
                roundRecordData.setCircle(round.encodeUnit(Long.parseLong(mEditTextView.getText().toString())));
                break;
            }
            case Project.Mode.MODE_COUNTER: {
                if (round.isFloatUnit()) {
                    roundRecordData.setNumber(round.encodeUnit(Float.parseFloat(mEditTextView.getText().toString())));
                } else {
                    roundRecordData.setNumber(round.encodeUnit(Long.parseLong(mEditTextView.getText().toString())));
                }
                break;
            }
            case Project.Mode.MODE_TIMER_COUNTER: {
                roundRecordData.setNumberTime(round.encodeUnit(Long.parseLong(mEditTextView.getText().toString())));
                break;
            }
        }
        Child child = GlobalTest.getInstance().getTestProcess().getChild();
        // The callback acts only on a successful response, so after a failure the field stays
        // editable and the layout is unchanged.
        RemoteRepo.submitProjectRoundData(getActivity(), round.getProjectRoundId(), child.getChildId(), roundRecordData,
                null, new INetStdCallback<StdResponse<RoundSummary>>() {
            @Override
            public void onFinish(StdResponse<RoundSummary> response) {
                if (response.isSuccess()) {
                    mEditTextView.setEnabled(false);
                    if (round.isFloatUnit()) {
                        // For float units the text is replaced by decoding the encoded number just
                        // sent, so the field shows the value as stored rather than as typed.
                        mEditTextView.setText(round.decodeFloatUnit(roundRecordData.getNumber()));
                    }
                    view.setState2End();
                    showToast("提交成功");
                    checkProjectStatus();
                }
            }
        });
    }

    @Override
    public void onRetryButtonClick(final AssessmentOperaLayout layout) {
        super.onRetryButtonClick(layout);
        // The reset runs only after the user confirms the retry tip. It repeats the fresh-round
        // setup but keeps the current input type, and takes the unit from the test process's
        // current round.
        showRetryTip((di, i) -> {
            layout.setState2Start();
            mEditTextView.setEnabled(true);
            mEditTextView.setText(null);
            showFailure(false);
            showFailureButton(true);
            ProjectRound projectRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
            mEditTextView.setHint(String.format("输入%s数", projectRound.getUIUnit()));
        });
    }

    @Override
    protected int layout() {
        return R.layout.fragment_counter;
    }
}
