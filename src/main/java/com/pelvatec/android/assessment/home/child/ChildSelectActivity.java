/*
 * Lets the user pick one or more groups for a child and hands the child back to the caller. select
 * starts this screen for a result with request code 101. initData loads all groups and pre-checks
 * those the passed child already has, and row taps toggle a group's flag. The confirm button
 * returns the child with only the checked groups as its tags. The adapter and this screen share
 * one List instance, which is filled in place.
 */
package com.pelvatec.android.assessment.home.child;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdListResponse;
import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ChildGroup;
import com.pelvatec.android.assessment.http.RemoteRepo;

import java.util.ArrayList;
import java.util.List;

public class ChildSelectActivity extends BaseActivity {
    /**
     * The adapter reads this same list, so it is cleared and refilled rather than replaced; that
     * keeps the adapter showing the current groups.
     */
    private List<ChildGroup> mChildGroups;
    private ChildTagSelectAdapter mChildTagAdapter;
    private Child mChild;
    private ListView mListView;

    @Override
    protected int layout() {
        return R.layout.activity_child_tag_select;
    }

    public static void select(Activity activity, Child child) {
        Intent intent = new Intent(activity, ChildSelectActivity.class);
        intent.putExtra("obj", child);
        activity.startActivityForResult(intent, 101);
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("选择分组");
        setNextText("确定");
        setNextColor(R.color.appColorPrimary);
        setNextClickLisener(view -> {

            // Collects checked groups in list order. If the groups have not loaded yet, the list
            // is empty and the toast appears.
            List<ChildGroup> childGroups = new ArrayList<>();
            for (ChildGroup childGroup : mChildGroups) {
                if (childGroup.isChecked()) {
                    childGroups.add(childGroup);
                }
            }
            if (childGroups.isEmpty()) {
                showToast("请选择分组");
                return;
            }
            // The caller receives the same Child with its tags replaced by the checked groups.
            mChild.setTags(childGroups);
            Intent intent = new Intent();
            intent.putExtra("obj", mChild);
            setResult(Activity.RESULT_OK, intent);
            finish();

        });
        mListView = findViewById(R.id.listView);
        mChildGroups = new ArrayList<>();
        mChildTagAdapter = new ChildTagSelectAdapter(this, mChildGroups);
        mListView.setAdapter(mChildTagAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            ChildGroup childGroup = mChildGroups.get(position);
            // Toggling changes the shared ChildGroup object, so the confirm step later sees the
            // new state.
            childGroup.setChecked(!childGroup.isChecked());
            mChildTagAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void initData() {
        super.initData();
        mChild = (Child) getIntent().getSerializableExtra("obj");
        RemoteRepo.queryTagList(getActivity(), new INetStdCallback<StdListResponse<ChildGroup>>() {
            @Override
            public void onFinish(StdListResponse<ChildGroup> response) {
                if (response.isSuccess() && response.getData() != null) {
                    List<ChildGroup> list = response.getData().getArray();
                    if (list != null) {
                        //更新check
                        if (mChild != null && mChild.getTags() != null) {
                            for (ChildGroup childGroup : list) {
                                boolean checked = false;
                                for (ChildGroup target : mChild.getTags()) {
                                    if (childGroup.getTagId() == target.getTagId()) {
                                        checked = true;
                                    }
                                }
                                childGroup.setChecked(checked);
                            }
                        }
                        // Filled in place because the adapter holds this same list.
                        mChildGroups.clear();
                        mChildGroups.addAll(list);
                        mChildTagAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
