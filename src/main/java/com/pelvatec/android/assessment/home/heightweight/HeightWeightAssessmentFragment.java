/*
 * Lets the user record a child's height and weight for one assessment round and submit them to the
 * server. newInstance() stores the Round and an evaluation id in the arguments, and initData()
 * wires the picker dialog and the next button. initData() then loads the round through setChild(),
 * which decodes any stored value into mHeight and mWeight. HeightWeightDialog calls back
 * onSaveClick(), which encodes both numbers into the round's value, marks it passed and posts it
 * with RemoteRepo. mHeight and mWeight are the shared state: they seed the dialog and hold the
 * last saved or decoded numbers as decimal strings.
 */
package com.pelvatec.android.assessment.home.heightweight;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.ui.BaseFragment;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.assess.AssessDispatchActivity;
import com.pelvatec.android.assessment.assess.GlobalTestingProject;
import com.pelvatec.android.assessment.bean.Round;
import com.pelvatec.android.assessment.http.RemoteRepo;

import java.util.Locale;

public class HeightWeightAssessmentFragment extends BaseFragment
        implements HeightWeightDialog.OnSaveClickListener {

    /**
     * Fallback values used until a round supplies its own; the dialog opens at these for a round
     * with no stored value.
     */
    private static final String HEIGHT_DEFAULT = "100";
    private static final String WEIGHT_DEFAULT = "10";

    private String              mHeight        = HEIGHT_DEFAULT;
    private String              mWeight        = WEIGHT_DEFAULT;
    private Round               mRound;

    private TextView            mHeightView;
    private TextView            mWeightView;

    /**
     * The keys "obj" and "longData" are read back by initData() and onSaveClick(), so all three
     * must stay in step.
     */
    public static HeightWeightAssessmentFragment newInstance(long examId, Round round) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", round);
        bundle.putLong("longData", examId);
        HeightWeightAssessmentFragment fragment = new HeightWeightAssessmentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layout() {
        return R.layout.fragment_height_weight_assessment;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mHeightView = view.findViewById(R.id.tv_height);
        mWeightView = view.findViewById(R.id.tv_weight);
    }

    @Override
    protected void initData(View view) {
        super.initData(view);

        // The dialog is fed the current strings on every open, so it reappears at the last saved
        // or decoded values.
        view.findViewById(R.id.ll_height_weight).setOnClickListener(v -> {
            HeightWeightDialog
                    .newInstance(
                            getActivity(), mHeight, mWeight, HeightWeightAssessmentFragment.this
                    ).show();
        });
        // Without arguments the next button is never wired and mRound stays null, so saves only
        // update the numbers on screen.
        if (getArguments() == null) {
            return;
        }

        this.setChild((Round) getArguments().getSerializable("obj"));
        view.findViewById(R.id.tv_next).setOnClickListener(v -> {
            if (getActivity() != null) {
                // Moves on to the next item from GlobalTestingProject and finishes this screen so
                // it is not left on the back stack.
                AssessDispatchActivity.Companion
                        .start(
                                getActivity(),
                                GlobalTestingProject.getInstance().getEvaluationRecord(),
                                GlobalTestingProject.getInstance().getUserInfo(),
                                GlobalTestingProject.getInstance().next()
                        );
                getActivity().finish();
            }
        });
    }

    @Override
    public void onSaveClick(String height, String weight) {
        mHeight = height;
        mWeight = weight;
        mHeightView.setText(height);
        mWeightView.setText(weight);
        // With no round there is nothing to submit, so the values are only displayed.
        if (mRound == null) {
            return;
        }

        showLoading();
        // The value is a leading comma, then height times ten and weight times a thousand,
        // truncated by the int cast; e.g. "120" and "20" give ",1200,20000", the layout
        // showHeightWeight() decodes.
        mRound
                .setValue(
                        String
                                .format(
                                        Locale.getDefault(), ",%d,%d",
                                        (int) (Float.parseFloat(mHeight) * 10),
                                        (int) (Float.parseFloat(mWeight) * 1000)
                                )
                );
        mRound.setPass(1);
        long evaluationId = getArguments().getLong("longData");
        RemoteRepo
                .submitEvaluationData(
                        getActivity(), evaluationId, mRound, new INetStdCallback<StdResponse<Object>>() {
                            @Override
                            public void onFinish(StdResponse<Object> result) {
                                // Loading is dismissed for every result; only success shows a
                                // toast, and a failure gets no feedback here.
                                dismissLoading();
                                if (result.isSuccess()) {
                                    showToast("保存成功");
                                }
                            }
                        }
                );
    }

    /**
     * Resets to the defaults first so a round without a stored value does not inherit numbers from
     * the previous round.
     */
    public void setChild(Round round) {
        mHeight = HEIGHT_DEFAULT;
        mWeight = WEIGHT_DEFAULT;
        mRound = round;

        showHeightWeight(round);
    }

    private void showHeightWeight(Round round) {

        if (round == null) {
            return;
        }
        // If the views are not bound yet, the fields keep the defaults and the stored value is not
        // decoded.
        if (mHeightView == null || mWeightView == null) {
            return;
        }
        mHeightView.setText("身高");
        mWeightView.setText("体重");

        String value = round.getValue();
        if (!TextUtils.isEmpty(value)) {
            // index 1 = 身高
            // index 2 = 体重
            String[] valueStrings = value.split(",");
            // Splitting ",1200,20000" gives an empty first element, so height is element 1 and
            // weight element 2: 1200 / 10.0 is 120.0 and 20000 / 1000.0 is 20.0, shown as "120.00"
            // and "20.00".
            double height = Integer.parseInt(valueStrings[1]) / 10.0;
            double weight = Integer.parseInt(valueStrings[2]) / 1000.0;

            mHeight = String.valueOf(height);
            mWeight = String.valueOf(weight);

            mHeightView.setText(String.format(Locale.getDefault(), "%.2f", height));
            mWeightView.setText(String.format(Locale.getDefault(), "%.2f", weight));
        }
    }
}
