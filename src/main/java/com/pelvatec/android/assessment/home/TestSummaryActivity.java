/*
 * Shows the summary of the current project test for the current child. The header shows the
 * child's name, avatar and gender icon. Two lists below it are filled from a single server query.
 * initUI binds each RecyclerView adapter to a list that the query callback in initData later fills
 * in place, so initUI must run first. Home closes everything but the main screens, and Next opens
 * ChildTagChoiceActivity. A RESULT_OK coming back from a started activity is passed on to this
 * activity's caller, and this activity then finishes.
 */
package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.image.ImageLoader;
import com.smart.android.image.Quality;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.ActivityStackManager;
import com.smart.android.utils.DateTime;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.MainActivity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectSummary;
import com.pelvatec.android.assessment.home.summary.SummaryRoundAdapter;
import com.pelvatec.android.assessment.home.summary.SummaryStatisticsAdapter;
import com.pelvatec.android.assessment.http.RemoteRepo;

import java.util.ArrayList;
import java.util.List;

public class TestSummaryActivity extends BaseActivity {

    public static void start(final Activity activity) {
        // Started for a result, so onActivityResult can pass a RESULT_OK back to the launching
        // activity.
        activity.startActivityForResult(new Intent(activity, TestSummaryActivity.class), 1230);
    }

    private ImageView mAvatar;
    private ImageView mGender;
    private TextView  mName;
    private TextView  mInfo;
    private TextView  mEmpty;
    private RecyclerView mRecyclerViewAssessmentResult;
    private RecyclerView mRecyclerViewRound;
    /**
     * Holds the server's up list, which is shown as statistics cards.
     */
    private List<ProjectSummary.DownData>    mDataList;
    /**
     * Holds the server's down list, which is shown as per-round rows.
     */
    private List<ProjectSummary.DownData>    mDownData;
    private SummaryStatisticsAdapter mSummaryStatisticsAdapter;
    private SummaryRoundAdapter      mSummaryRoundAdapter;

    @Override
    protected int layout() {
        return R.layout.activity_assessment_summary;
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("测试小结");

        mAvatar = findViewById(R.id.image_avatar);
        mGender = findViewById(R.id.image_gender);
        mName = findViewById(R.id.tv_name);
        mInfo = findViewById(R.id.tv_info);
        mEmpty = findViewById(R.id.empty);

        mRecyclerViewAssessmentResult = findViewById(R.id.recycler_view_assessment_result);
        // The adapter receives this list instance, and the query callback later appends to it and
        // notifies rather than replacing it.
        mDataList = new ArrayList<>();
        mSummaryStatisticsAdapter = new SummaryStatisticsAdapter(getActivity(), mDataList);
        mRecyclerViewAssessmentResult.setAdapter(mSummaryStatisticsAdapter);

        mRecyclerViewRound = findViewById(R.id.recycler_view_round);
        // The round list gets its layout manager here. The result list gets one only once data
        // arrives, because its layout depends on how many items there are.
        mRecyclerViewRound.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mDownData = new ArrayList<>();
        mSummaryRoundAdapter = new SummaryRoundAdapter(this, mDownData);
        mRecyclerViewRound.setAdapter(mSummaryRoundAdapter);

    }

    @Override
    public void initData() {
        super.initData();

        // Home closes every activity on the stack except the main screens.
        findViewById(R.id.tv_home).setOnClickListener(v -> ActivityStackManager.getInstance().finishAllActivityExcept(MainActivity.class, Main2Activity.class));
        findViewById(R.id.tv_next).setOnClickListener(v -> ChildTagChoiceActivity.change(TestSummaryActivity.this));

        final Project project = GlobalTest.getInstance().getTestProcess().getProject();
        final Child child = GlobalTest.getInstance().getTestProcess().getChild();
        mName.setText(child.getName());
        // The gender-specific default drawable is passed to loadCircle together with the avatar
        // URL.
        ImageLoader.loadCircle(this, child.getAvatar(), Quality.Quality30, mAvatar, child.isMale() ? R.drawable.image_default_avatar_male : R.drawable.image_default_avatar_female);
        if (child.isMale()) {
            mGender.setImageResource(R.drawable.ic_male);
        } else {
            mGender.setImageResource(R.drawable.ic_famale);
        }

        // The callback dismisses the loading indicator first, whatever the outcome.
        showLoading();
        RemoteRepo.queryProjectSummary(this, project.getProjectId(), child.getChildId(), new INetStdCallback<StdResponse<ProjectSummary>>() {
            @Override
            public void onFinish(final StdResponse<ProjectSummary> result) {
                dismissLoading();
                // On failure nothing else changes: both lists stay empty and the views keep their
                // layout visibility.
                if (result.isSuccess()) {
                    final ProjectSummary data = result.getData();
                    // A null payload returns before the info line is set, so the header shows only
                    // the name and avatar.
                    if (data == null) return;
                    // The info line is the project name and the formatted test time, joined by a
                    // vertical bar.
                    mInfo.setText(String.format("%s | %s", project.getName(), DateTime.getDateByf(data.getTime())));

                    if (data.getUpList() != null) {
                        mDataList.addAll(data.getUpList());
                        // More than two items give a two-column grid: 3 items fill two rows, 2 +
                        // 1. With one or two items they sit in a single horizontal row.
                        if (mDataList.size() > 2) {
                            mRecyclerViewAssessmentResult.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        } else {
                            mRecyclerViewAssessmentResult.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                        }
                        mSummaryStatisticsAdapter.notifyDataSetChanged();
                    }

                    if (data.getDownList() != null) {
                        mDownData.addAll(data.getDownList());
                    }

                    // Visibility is decided after both lists are filled, so a null up list leaves
                    // mDataList empty and hides the results view.
                    if (mDataList.isEmpty()) {
                        mRecyclerViewAssessmentResult.setVisibility(View.GONE);
                    } else {
                        mRecyclerViewAssessmentResult.setVisibility(View.VISIBLE);
                    }

                    if (mDownData.isEmpty()) {
                        mRecyclerViewRound.setVisibility(View.GONE);
                    } else {
                        mRecyclerViewRound.setVisibility(View.VISIBLE);
                    }

                    // mEmpty is toggled only for mode 104; for every other mode it keeps its
                    // layout visibility.
                    if (data.getMode() == 104) {
                        if (mDownData.isEmpty()) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }

                    mSummaryRoundAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a RESULT_OK from any request closes this screen and
        // forwards the data.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
