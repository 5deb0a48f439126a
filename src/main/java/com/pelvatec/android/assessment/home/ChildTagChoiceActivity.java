/*
 * Lets the user pick a child group and then a child, in one of three modes chosen by the launcher:
 * add mode (intData 100), plain selection, or assessment mode ("bool" true). Groups load first
 * from RemoteRepo.queryTagList. The group already held by the GlobalTest test process is checked
 * again, or the first group when the process has none, and its children are then queried. In
 * assessment mode the children are limited to the current project and split into waiting and
 * finished lists behind a two-sided TabLayout. Tapping a child either opens it in ChildAddActivity
 * (add mode) or returns it with the selected group as the activity result. Long-pressing a child
 * shows the projects it was tested on today.
 */
package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.github.promeg.pinyinhelper.Pinyin;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdArrayData;
import com.smart.android.net.StdListResponse;
import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ChildGroup;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.home.child.ChildAdapter;
import com.pelvatec.android.assessment.home.child.ChildAddActivity;
import com.pelvatec.android.assessment.home.child.ChildTagAdapter;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.widget.TabLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择分组
 */
public class ChildTagChoiceActivity extends BaseActivity {
    private ChildTagAdapter mChildTagAdapter;
    /**
     * Request code used by both select and change, so the caller gets this value back in
     * onActivityResult either way.
     */
    public static final int RES_CHOICE = 1230;
    private ListView mListViewGroup;
    private ListView mChildListView;
    private ChildAdapter mChildAdapter;
    private List<ChildGroup> mChildGroups; // 分组
    private ChildGroup mChildGroupSelected; //选择的分组
    private List<Child> mChildren;      // 孩子列表
    /**
     * Cache of unfinished children for the current group. mChildren is the list the adapter shows,
     * and the tab listener refills it from this list or from mFinishChildren.
     */
    private final List<Child> mWaitChildren = new ArrayList<>();  //待测试
    private final List<Child> mFinishChildren = new ArrayList<>();  // 已完成

    private TabLayout mTabLayout;
    /**
     * Written by the tab listener only; true means the right-hand (finished) side is showing.
     */
    private boolean isFinishTab = false; //当前选中tab项 是否是 已完成
    /**
     * Taken from the "bool" extra in initUI. initData and queryChild both read it, so it has to be
     * set before either of them runs.
     */
    private boolean mAssessmentProcess = false; // 判断是否是测试过程选择

    /**
     * The intData value 100 is what isAddChild checks. No result is expected, so the activity is
     * started with startActivity.
     */
    public static void add(Context context) { //添加孩子
        Intent intent = new Intent(context, ChildTagChoiceActivity.class);
        intent.putExtra("intData", 100);
        context.startActivity(intent);
    }

    /**
     * Sends no extras, so both isAddChild and mAssessmentProcess stay false: the full child list
     * is shown and the tapped child is returned.
     */
    public static void select(Activity context) { //选择
        Intent intent = new Intent(context, ChildTagChoiceActivity.class);
        context.startActivityForResult(intent, RES_CHOICE);
    }

    public static void change(Activity context) { //更改
        Intent intent = new Intent(context, ChildTagChoiceActivity.class);
        // true turns on assessment mode: tabs are shown and queryChild passes the current
        // project's id.
        intent.putExtra("bool", true); // 用于区分不同操作流程 bool代表是选择还是更改对象
        context.startActivityForResult(intent, RES_CHOICE);
    }

    @Override
    protected int layout() {
        return R.layout.activity_child_choice;
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("选择分组");

        // The "添加" header button exists only in add mode and opens ChildAddActivity to create a
        // child.
        if (isAddChild()) {
            setNextText("添加");
            setNextColor(R.color.appColorPrimary);
            setNextClickLisener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChildAddActivity.add(getActivity());
                }
            });
        }

        mAssessmentProcess = getIntent().getBooleanExtra("bool", false);

        mListViewGroup = findViewById(R.id.list_view_group);
        mChildGroups = new ArrayList<>();
        mChildTagAdapter = new ChildTagAdapter(this, mChildGroups);
        mListViewGroup.setAdapter(mChildTagAdapter);

        // 待测试 已完成 按钮
        mTabLayout = findViewById(com.pelvatec.android.mondoq.R.id.tab_layout);
        // Swaps the visible list between the two cached lists with no network call; isSelectLeft
        // true means the waiting side.
        mTabLayout.setOnTabChangedListener((tabLayout, view, isSelectLeft) -> {
            isFinishTab = !isSelectLeft;
            mChildren.clear();
            if (isFinishTab) {
                mChildren.addAll(mFinishChildren);
            } else {
                mChildren.addAll(mWaitChildren);
            }
            mChildAdapter.notifyDataSetChanged();
        });

        // Single choice: every group is unchecked and then the tapped one is checked, so at most
        // one group shows as selected. The children of the new group are then reloaded.
        mListViewGroup.setOnItemClickListener((parent, view, position, id) -> {
            ChildGroup childGroupClick = mChildGroups.get(position);
            for (ChildGroup item : mChildGroups) {
                item.setChecked(false);
            }
            childGroupClick.setChecked(true); //单项选择
            mChildGroupSelected = childGroupClick;
            mChildTagAdapter.notifyDataSetChanged();
            queryChild(childGroupClick.getTagId());
        });

        mChildListView = findViewById(R.id.list_view_child);
        mChildren = new ArrayList<>();
        mChildAdapter = new ChildAdapter(this, mChildren);
        mChildListView.setAdapter(mChildAdapter);
        // A tap ends in one of three ways: open the child in add mode, finish with no result when
        // it is already the test process's child, or return it.
        mChildListView.setOnItemClickListener((parent, view, position, id) -> {
            Child item = mChildren.get(position);
            if (isAddChild()) { //添加孩子模式下查看孩子信息
                ChildAddActivity.view(getActivity(), item);
                return;
            }

            Child oldChild = GlobalTest.getInstance().getTestProcess().getChild();
            if (oldChild != null) {

                // 选择当前已选中的孩子
                if (oldChild.getChildId() == item.getChildId()) {
                    finish();
                    return;
                }
            }

            Intent intent = new Intent();
            // The caller reads the child from "obj" and the group it was chosen under from
            // "obj_2".
            intent.putExtra("obj", item);
            intent.putExtra("obj_2", mChildGroupSelected);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        // 长按 提示今日已测试列表
        mChildListView.setOnItemLongClickListener((parent, view, position, id) -> {
            // Reads the item through the adapter, which is backed by mChildren, so it is the same
            // object a tap would return.
            Child child = (Child) parent.getAdapter().getItem(position);
            showLoading();
            RemoteRepo.queryProjectYetList(getActivity(), child.getChildId(), new INetStdCallback<StdListResponse<ProjectRound>>() {
                @Override
                public void onFinish(StdListResponse<ProjectRound> s) {
                    dismissLoading();
                    // On a failed request or a null data body, the loading indicator is dismissed
                    // and nothing else is shown.
                    if (s.isSuccess() && s.getData() != null) {
                        List<ProjectRound> array = s.getData().getArray();
                        if (array != null && !array.isEmpty()) {
                            String[] strArr = new String[array.size()];
                            for (int i = 0; i < array.size(); i++) {
                                ProjectRound item = array.get(i);
                                // Numbers the entries from 1; the second round's project named P
                                // shows as "2、P".
                                strArr[i] = String.format(Locale.getDefault(), "%d、%s", i + 1, item.getProjectName());
                            }
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("今日已测列表")
                                    .setItems(strArr, null)
                                    .setPositiveButton("好的", null)
                                    .create()
                                    .show();
                        } else {
                            showToast("今日还没有测试过项目");
                        }
                    }
                }
            });
            // Returning true consumes the long press, so the item click listener does not also
            // fire and return the child.
            return true;
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Captured before the request so that the callback can check the same group again in the
        // new list.
        ChildGroup childGroupOld = GlobalTest.getInstance().getTestProcess().getChildGroup();
        // The waiting/finished tabs only make sense when children are filtered by project, so they
        // are hidden outside assessment mode.
        if (!mAssessmentProcess) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);
        }
        showLoading();
        RemoteRepo.queryTagList(getActivity(), new INetStdCallback<StdListResponse<ChildGroup>>() {

            @Override
            public void onFinish(StdListResponse<ChildGroup> s) {
                dismissLoading();
                if (s.isSuccess()) {
                    StdArrayData<ChildGroup> data = s.getData();
                    if (data.getArray() != null) {
                        mChildGroups.clear();
                        mChildGroups.addAll(data.getArray());
                        mChildTagAdapter.notifyDataSetChanged();

                        if (!mChildGroups.isEmpty()) {

                            // Stays 0 if the previous group is not in the new list. In that case
                            // no group is checked, mChildGroupSelected keeps its earlier value,
                            // and children are queried with tag 0.
                            long tag = 0;
                            if (childGroupOld != null) {
                                for (ChildGroup childGroup : mChildGroups) {
                                    if (childGroup.getTagId() == childGroupOld.getTagId()) {
                                        childGroup.setChecked(true);
                                        mChildGroupSelected = childGroup;
                                        tag = childGroup.getTagId();
                                        break;
                                    }
                                }
                            } else {
                                mChildGroupSelected = mChildGroups.get(0);
                                mChildGroupSelected.setChecked(true); //默认选择第一项
                                tag = mChildGroupSelected.getTagId();
                            }
                            queryChild(tag);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the children of one group tag, sorts them, and fills either mChildren directly or
     * the waiting/finished caches. It runs from initData, from a group click and from every
     * onResume.
     */
    private void queryChild(long tagId) {
        showLoading();
        // Without assessment mode the project id sent is -1; in assessment mode the test process
        // must already hold a project.
        long projectId = -1;
        if (mAssessmentProcess) { //当测试环节选择孩子, 显示当前项目 完成&待完成的孩子
            projectId = GlobalTest.getInstance().getTestProcess().getProject().getProjectId();
        }
        RemoteRepo.queryChildList(getActivity(), projectId, tagId, new INetStdCallback<StdListResponse<Child>>() {
            @Override
            public void onFinish(StdListResponse<Child> s) {
                dismissLoading();
                if (s.isSuccess()) {
                    List<Child> array = s.getData().getArray();

                    if (array != null) {
                        mChildren.clear();

                        // Sorts by the pinyin transliteration of each name (no separator between
                        // syllables), compared with the default-locale Collator. A Collator
                        // instance is fetched on every comparison.
                        Collections.sort(array, (lhs, rhs) -> {
                            String str1 = Pinyin.toPinyin(lhs.getName(), "");
                            String str2 = Pinyin.toPinyin(rhs.getName(), "");
                            return Collator.getInstance(Locale.getDefault()).compare(str1, str2);
                        });

                        // In this branch mChildren is cleared but not refilled. The only shown
                        // code that fills it from the two caches is the tab listener.
                        if (mAssessmentProcess) {
                            mWaitChildren.clear();
                            mFinishChildren.clear();
                            for (Child child : array) {
                                if (child.isFinish()) {
                                    mFinishChildren.add(child);
                                } else {
                                    mWaitChildren.add(child);
                                }
                            }

                            // The tab labels carry the counts; for example, 3 waiting and 2
                            // finished gives "待测试(3)" and "已完成(2)".
                            mTabLayout.setLeftViewText(String.format(Locale.getDefault(), "待测试(%d)", mWaitChildren.size()));
                            mTabLayout.setRightViewText(String.format(Locale.getDefault(), "已完成(%d)", mFinishChildren.size()));

                            // The waiting side opens when it has anyone. With 0 waiting the
                            // finished side is selected, even if that side is empty too.
                            if (mWaitChildren.size() > 0) {
                                mTabLayout.setLeftViewSelected(true);
                            } else {
                                mTabLayout.setRightViewSelected(true);
                            }

                        } else {
                            mChildren.addAll(array); // 直接显示全部可选孩子
                        }

                        //把之前测试的孩子选中
                        if (!isAddChild()) {
                            Child child = GlobalTest.getInstance().getTestProcess().getChild();
                            if (child != null) {
                                // Walks the sorted array, whose objects are the same ones placed
                                // in mChildren or the caches, so the checked flag shows in
                                // whichever list is visible.
                                for (Child item : array) {
                                    if (item.getChildId() == child.getChildId()) {
                                        item.setChecked(true);
                                        break;
                                    }
                                }
                            }
                        }

                        mChildAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次进入页面都会走queryChild去重新加载孩子列表
        if (mChildGroupSelected != null)
            queryChild(mChildGroupSelected.getTagId());
    }

    /**
     * Any intData other than 100, including a missing extra (defaults to -1), means the activity
     * is not in add mode.
     */
    private boolean isAddChild() {
        int intData = getIntent().getIntExtra("intData", -1);
        return intData == 100;
    }
}
