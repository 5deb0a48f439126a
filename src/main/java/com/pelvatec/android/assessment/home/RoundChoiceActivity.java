/*
 * Lists the current project's rounds for the current child and splits them into a waiting tab and
 * a finished tab. The mode comes from the "opera_type" extra. Start mode stores the tapped round
 * in the GlobalTest test process and restarts TestActivity. Next-round and view modes return the
 * tapped round only when it differs from the current one. Loading needs the project and child
 * already held by the test process. After the query, setupTab builds both tabs and picks the
 * default side.
 */
package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdArrayData;
import com.smart.android.net.StdListResponse;
import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.ActivityStackManager;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.home.round.RoundAdapter;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.mondoq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试选择
 */
public class RoundChoiceActivity extends BaseActivity {

    private RoundAdapter mRoundAdapter;
    private final List<ProjectRound> mProjectRounds = new ArrayList<>();
    private final List<ProjectRound> mWaitProjectRounds = new ArrayList<>();
    private final List<ProjectRound> mFinishProjectRounds = new ArrayList<>();
    private com.google.android.material.tabs.TabLayout mTabLayout;
    /**
     * One request code shared by start, next and view, so the caller gets the same code back
     * whichever mode was used.
     */
    public static final int REQUEST_SELECT_ROUND = 0x100 + 144;
    private static final String OP = "opera_type";
    private static final int OP_START = 100;
    private static final int OP_NEXT_ROUND = 101;
    private static final int OP_VIEW = 102;
    private int mOpType = OP_START; // OP_START 开始测试  OP_NEXT_ROUND 开始下一轮  OP_VIEW 查看
    /**
     * Starts true and becomes false during loading once the test process's current round is found
     * among the finished rounds. Only view mode uses it, to choose the initial tab.
     */
    private boolean mCurrentIsInWaitList = true; // 当前轮次是在待测试列表还是在已完成列表

    @Override
    protected int layout() {
        return com.pelvatec.android.assessment.R.layout.activity_round_choice;
    }

    @Override
    public void initUI() {
        super.initUI();
        mTabLayout = findViewById(R.id.tab_layout);
        ListView listView = findViewById(com.pelvatec.android.assessment.R.id.listView);
        mOpType = getIntent().getIntExtra(OP, OP_START);

        // The test process must already hold a project; its name becomes the title.
        Project project = GlobalTest.getInstance().getTestProcess().getProject();
        setTitle(project.getName());

        mRoundAdapter = new RoundAdapter(this, mProjectRounds);
        listView.setAdapter(mRoundAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // mProjectRounds holds the rounds of the tab currently selected, so the position maps
            // into that tab's list.
            ProjectRound item = mProjectRounds.get(position);
            switch (mOpType) {
                case OP_START:
                    // 开始测试
                    GlobalTest.getInstance().getTestProcess().setProjectRound(item);
                    // Any open TestActivity is finished before a new one is started, so the old
                    // one does not stay behind the new test in the stack.
                    ActivityStackManager.getInstance().finishActivity(TestActivity.class);
                    TestActivity.startTest(RoundChoiceActivity.this);
                    break;
                default: {
                    // 新建下一轮 / 查看报告:
                    // 如果跟当前轮次不同, 则把选择的轮次带回上一页面
                    if (GlobalTest.getInstance().getTestProcess()
                            .getProjectRound().getProjectRoundId() != item.getProjectRoundId()) {
                        Intent intent = new Intent();
                        intent.putExtra("obj", item);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    break;
                }
            }
            // Every mode closes the chooser after a tap.
            finish();
        });
    }

    /**
     * Runs once after loading. It adds the two count-labelled tabs and selects the default one,
     * which fills mProjectRounds through the tab listener.
     */
    private void setupTab() {
        mProjectRounds.clear(); // 先清空当前列表

        TabLayout.Tab waitTag = mTabLayout.newTab();
        waitTag.setText(String.format("待测试(%s)", mWaitProjectRounds.size()));
        // Material's TabLayout selects the first tab added when none is selected yet, so the
        // listener already loads the waiting rounds at this point.
        mTabLayout.addTab(waitTag);

        TabLayout.Tab finishTag = mTabLayout.newTab();
        finishTag.setText(String.format("已完成(%s)", mFinishProjectRounds.size()));
        mTabLayout.addTab(finishTag);

        switch (mOpType) {
            case OP_VIEW: {
                // 当前轮次在待测试列表且待测试列表非空, 则默认进待测试列表
                if (mCurrentIsInWaitList && mWaitProjectRounds.size() > 0) {
                    waitTag.select();
                } else {
                    finishTag.select();
                }
                break;
            }
            case OP_START:
            case OP_NEXT_ROUND: {
                // Start and next-round modes open the waiting tab whenever it has any round.
                if (mWaitProjectRounds.isEmpty()) {
                    finishTag.select();
                } else {
                    waitTag.select();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Registered before the request so that the tab selections made in setupTab refill the
        // list; position 0 is the waiting tab.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mProjectRounds.clear();
                if (tab.getPosition() == 0) {
                    mProjectRounds.addAll(mWaitProjectRounds);
                } else {
                    mProjectRounds.addAll(mFinishProjectRounds);
                }
                mRoundAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        showLoading();
        Project project = GlobalTest.getInstance().getTestProcess().getProject();
        Child child = GlobalTest.getInstance().getTestProcess().getChild();
        // Both the project and the child must already be set in the test process, or these calls
        // fail.
        RemoteRepo.queryProjectRound(getActivity(), project.getProjectId(), child.getChildId(),
                new INetStdCallback<StdListResponse<ProjectRound>>() {
                    @Override
                    public void onFinish(StdListResponse<ProjectRound> s) {
                        dismissLoading();
                        if (s.isSuccess()) {
                            StdArrayData<ProjectRound> data = s.getData();
                            if (data.getArray() != null) {
                                ProjectRound currentRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
                                // 记录启动时是在哪个状态(待测试|已完成)
                                boolean oldIsWaitList = mCurrentIsInWaitList;
                                for (ProjectRound item : data.getArray()) {
                                    if (item.isFinish()) {
                                        if (mCurrentIsInWaitList == oldIsWaitList) {
                                            // oldIsWaitList==true表示启动时是在待测试状态
                                            // 如果目前状态还跟启动时一样, 则开始判断该轮次是否是当前轮次
                                            mCurrentIsInWaitList = currentRound == null
                                                    || currentRound.getProjectRoundId() != item.getProjectRoundId();
                                        }
                                        mFinishProjectRounds.add(item);
                                    } else {
                                        mWaitProjectRounds.add(item);
                                    }
                                }

                                setupTab();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties all three round lists when the screen is destroyed.
        mFinishProjectRounds.clear();
        mProjectRounds.clear();
        mWaitProjectRounds.clear();
    }

    /**
     * 开始测试
     */
    public static void start(Activity activity) {
        // Start mode: a tapped round becomes the test process's round and a test begins.
        Intent intent = new Intent(activity, RoundChoiceActivity.class);
        intent.putExtra(OP, OP_START);
        activity.startActivityForResult(intent, REQUEST_SELECT_ROUND);
    }

    /**
     * 新建下一轮
     */
    public static void next(Activity activity) {
        // Next-round mode: a tapped round other than the current one is returned to the caller.
        Intent intent = new Intent(activity, RoundChoiceActivity.class);
        intent.putExtra(OP, OP_NEXT_ROUND);
        activity.startActivityForResult(intent, REQUEST_SELECT_ROUND);
    }

    /**
     * 查看报告
     */
    public static void view(Activity activity) {
        // View mode: same result handling as next-round, but the initial tab follows where the
        // current round sits.
        Intent intent = new Intent(activity, RoundChoiceActivity.class);
        intent.putExtra(OP, OP_VIEW);
        activity.startActivityForResult(intent, REQUEST_SELECT_ROUND);
    }
}
