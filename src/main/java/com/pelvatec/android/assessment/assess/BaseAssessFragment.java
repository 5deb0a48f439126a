/*
 * Base for fragments that run one test round, wiring the operation bar's buttons to shared testing
 * state and to saving results. submitData saves a round, fetches a token and stores it with
 * HttpDomain, then reloads the record. It passes the reloaded round whose dataId matches the
 * current one to onSubmitDataSuccess. The loading indicator is dismissed at whichever step fails,
 * or after the reload. The next-round and summary buttons both move to the next project through
 * AssessDispatchActivity.
 */
package com.pelvatec.android.assessment.assess;

import android.app.AlertDialog;
import android.view.View;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.ui.BaseFragment;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.AuthorizeToken;
import com.pelvatec.android.assessment.bean.EvaluationRecord;
import com.pelvatec.android.assessment.bean.Round;
import com.pelvatec.android.assessment.http.HttpDomain;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;

import java.util.Iterator;

public abstract class BaseAssessFragment extends BaseFragment implements AssessmentOperaLayout.OnViewButtonClickListener {

    protected AssessmentOperaLayout mAssessmentOperaLayout;
    protected EvaluationRecord mEvaluationRecord;
    protected Round mRound;

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mAssessmentOperaLayout = view.findViewById(R.id.layout_assessment_opera);
        mAssessmentOperaLayout.setOnViewButtonClickListener(this);
        // The record is stored under "obj_2" and the round under "obj". submitData and the failure
        // flow dereference both, so callers must supply them.
        if (getArguments() != null) {
            mEvaluationRecord = (EvaluationRecord) getArguments().getSerializable("obj_2");
            mRound = (Round) getArguments().getSerializable("obj");
        }
    }

    protected final void submitData(Round dataValue) {
        // Loading stays visible across the save, token and reload requests, and every failure path
        // dismisses it. A failed save stops the chain before the token request.
        showLoading();
        RemoteRepo.submitEvaluationData(getActivity(), mEvaluationRecord.getEvaluationRecordId(), dataValue, new INetStdCallback<StdResponse<Object>>() {
            @Override
            public void onFinish(StdResponse<Object> response) {
                if (response.isSuccess()) {
                    showToast("保存成功");
                    getToken();
                } else {
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Hook called with the freshly reloaded copy of the current round, not the one passed to
     * submitData. It is skipped if the reload fails or no match is found.
     */
    protected void onSubmitDataSuccess(Round data) {

    }

    private void getToken() {
        RemoteRepo.authorizeToken(getActivity(), new INetStdCallback<StdResponse<AuthorizeToken>>() {
            @Override
            public void onFinish(StdResponse<AuthorizeToken> response) {
                if (!response.isSuccess()) {
                    dismissLoading();
                    return;
                }
                final AuthorizeToken authorizeToken = response.getData();
                HttpDomain.putLCBToken(authorizeToken.getValue());
                queryProjectInfo();
            }
        });
    }

    private void queryProjectInfo() {
        RemoteRepo.queryLCBEvaluationDetail(getActivity(), mEvaluationRecord.getEvaluationRecordId(), new INetStdCallback<StdResponse<EvaluationRecord>>() {
            @Override
            public void onFinish(StdResponse<EvaluationRecord> response) {
                dismissLoading();
                if (response.isSuccess()) {
                    // Only the first top-level round whose subtree holds a match is used, because
                    // the loop returns as soon as one is found.
                    Iterator<Round> it = response.getData().getForm().getArray().iterator();
                    while (it.hasNext()) {
                        Round round = it.next();
                        Round matchRound = round.getArray() != null ? findNewRound(round) : null;
                        if (matchRound != null) {
                            onSubmitDataSuccess(matchRound);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Depth-first search of a round's children for mRound's dataId; the passed round itself is not
     * compared. Example: children B (id 5) and C, with C holding D (id 7), and mRound id 7. B
     * fails and has no children, C fails, the search descends into C and returns D.
     */
    private Round findNewRound(Round round) {
        for (Round r : round.getArray()) {
            if (r.getDataId() == mRound.getDataId()) {
                return r;
            }
            if (r.getArray() != null) {
                Round found = findNewRound(r);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        GlobalTestingProject.getInstance().setTestIng(true);
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        GlobalTestingProject.getInstance().setTestIng(false);
    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout assessmentOperaLayout) {

    }

    @Override
    public final void onFailureButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        // A confirmed failure clears the testing flag, sets pass to 0 on the round and saves it.
        // onConfirmFailure runs right after the save starts, not after it completes.
        new AlertDialog.Builder(getActivity()).setMessage("您确定该轮次测试失败吗?").setPositiveButton("确定", (dia, btn) -> {
            dia.dismiss();
            GlobalTestingProject.getInstance().setTestIng(false);
            mRound.setPass(0);
            submitData(mRound);
            onConfirmFailure(assessmentOperaLayout);
        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * Hook for subclasses, run after the user confirms a failure; empty by default.
     */
    public void onConfirmFailure(AssessmentOperaLayout assessmentOperaLayout) {

    }

    @Override
    public void onNextRoundButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        nextProject();
    }

    @Override
    public void onSummaryButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        nextProject();
    }

    /**
     * Takes the record, user info and next project from GlobalTestingProject, then closes this
     * screen so the dispatch activity replaces it. Does nothing once the fragment is detached.
     */
    private void nextProject() {
        if (getActivity() != null) {
            AssessDispatchActivity.Companion.start(getActivity(), GlobalTestingProject.getInstance().getEvaluationRecord(), GlobalTestingProject.getInstance().getUserInfo(), GlobalTestingProject.getInstance().next());
            getActivity().finish();
        }
    }

    /**
     * Does nothing unless the host activity is a BaseAssessHeaderWithUserActivity.
     */
    public final void hiddenFailureView() {
        if (getActivity() instanceof BaseAssessHeaderWithUserActivity) {
            ((BaseAssessHeaderWithUserActivity) getActivity()).hiddenFailureView();
        }
    }

    public final void showFailureView() {
        if (getActivity() instanceof BaseAssessHeaderWithUserActivity) {
            ((BaseAssessHeaderWithUserActivity) getActivity()).showFailureView();
        }
    }
}
