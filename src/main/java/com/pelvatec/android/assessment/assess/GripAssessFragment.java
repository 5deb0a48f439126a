/*
 * Grip-strength test page. The user types a value in kilograms, which is stored on the round in
 * grams and submitted. The page shows saved results read back from the round. setData decides
 * between the input state and the finished state from the round's status, and runs on creation and
 * again after each successful submit.
 */
package com.pelvatec.android.assessment.assess;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.EvaluationRecord;
import com.pelvatec.android.assessment.bean.Round;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;

import java.util.Locale;

/**
 * 握力测试
 */
public class GripAssessFragment extends BaseAssessFragment {
    private EditText etGripView;
    private TextView tipsView;

    /**
     * The record and the round travel as serializable arguments under the keys "obj_2" and "obj".
     */
    public static BaseAssessFragment newInstance(EvaluationRecord record, Round round) {
        BaseAssessFragment f = new GripAssessFragment();
        Bundle args = new Bundle();
        args.putSerializable("obj_2", record);
        args.putSerializable("obj", round);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        etGripView = view.findViewById(R.id.etGripView);
        tipsView = view.findViewById(com.pelvatec.android.mondoq.R.id.tipsView);
        setData(mRound);
    }

    private void setData(Round round) {
        // The success and failure branches only fill the text field and the failure marker. The
        // wait check below decides the button state separately, so a waiting round is reset to
        // empty input whatever was shown.
        if (round.isSuccess()) {
            hiddenFailureView();
            String[] strings = round.getValue().split(",");
            // The stored value has the form ",grams". Splitting ",2500.000000" gives ["",
            // "2500.000000"], so index 1 is 2500 g, shown as "2.50kg".
            etGripView.setText(String.format(Locale.getDefault(), "%.2fkg", Float.parseFloat(strings[1]) / 1000));//获取第二个数据(单位：g，转换为(kg)->1/1000
            etGripView.setEnabled(false);
        } else if (round.isFailure()) {
            showFailureView();
            etGripView.setText("--kg");
            etGripView.setEnabled(false);
        }
        if (round.isWait()) {//等待重测状态
            toDefault();
        } else {
            mAssessmentOperaLayout.setState2Finish();
            tipsView.setText("测试完成，如有异常请点击【重测】");
        }
    }

    @Override
    protected void onSubmitDataSuccess(Round round) {
        super.onSubmitDataSuccess(round);
        setData(round);
    }

    /**
     * Reset to the input state: the entry is cleared and editable again, the failure marker is
     * hidden, and the start button reads "确认".
     */
    private void toDefault() {
        tipsView.setText("引导宝宝持续用力完成测试；若没有理解，可以引导宝宝尝试多次");
        mAssessmentOperaLayout.setState2StartWithFailure();
        mAssessmentOperaLayout.setStartView("确认");
        etGripView.setText(null);
        etGripView.setEnabled(true);
        hiddenFailureView();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_grip_assess;
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout assessmentBar) {
        super.onStartButtonClick(assessmentBar);
        CharSequence sequence = etGripView.getText();
        // An empty entry is ignored, so nothing is submitted until a value is typed.
        if (TextUtils.isEmpty(sequence)) return;
        // Locale.US keeps a dot as the decimal separator so setData's Float.parseFloat can read it
        // back. Entering 2.5 stores ",2500.000000"; the leading comma leaves index 0 empty.
        mRound.setValue(String.format(Locale.US, ",%f",
                Float.parseFloat(sequence.toString()) * 1000));
        // Marks the round as passed before it is submitted.
        mRound.setPass(1);
        submitData(mRound);
        // The finished state is shown right away. When the submit succeeds, onSubmitDataSuccess
        // re-renders from the returned round.
        assessmentBar.setState2Finish();
        tipsView.setText("完成测试点击【下一项】，需要重测点击【重测】");
    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout assessmentBar) {
        super.onRetryButtonClick(assessmentBar);
        toDefault();
    }
}
