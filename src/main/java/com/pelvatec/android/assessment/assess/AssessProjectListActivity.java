/*
 * Loads one evaluation record by id and shows its project list under a header that carries the
 * record's user info.
 */
package com.pelvatec.android.assessment.assess;

import android.content.Context;
import android.content.Intent;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.pelvatec.android.assessment.bean.EvaluationRecord;
import com.pelvatec.android.assessment.http.RemoteRepo;

public class AssessProjectListActivity extends BaseAssessHeaderWithUserActivity {

    /**
     * Starts this screen with the record id and a second long value as extras.
     */
    public static void detail(Context context, long id, long longData) {
        Intent intent = new Intent(context, AssessProjectListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("longData", longData);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("发育体能评估");
        hiddenProjectName();
    }

    @Override
    public void initData() {
        super.initData();
        final long evaluationRecordId = getIntent().getLongExtra("id", 0L);
        // Zero is the default when the extra is missing; in that case no request is made and no
        // fragment is shown.
        if (evaluationRecordId == 0) {
            return;
        }
        RemoteRepo.queryEvaluationDetail(this, evaluationRecordId, new INetStdCallback<StdResponse<EvaluationRecord>>() {
            @Override
            public void onFinish(StdResponse<EvaluationRecord> response) {
                // On failure nothing is shown. On success the header gets the record's user info
                // first, then the fragment is built from the record's dataId and the record
                // itself.
                if (response.isSuccess()) {
                    final EvaluationRecord evaluationRecord = response.getData();
                    setUserInfo(evaluationRecord);
                    showFragment(AssessProjectListFragment.Companion.newInstance(evaluationRecord.getDataId(), evaluationRecord));
                }
            }
        });
    }
}
