/*
 * Shows test-project categories on the left and the projects of the checked category on the right.
 * Categories come from RemoteRepo.queryProjects. The category whose code matches the test
 * process's previous category is checked again, or the first one when there is no match. Tapping a
 * project writes it and its category into the GlobalTest test process. A project that needs
 * Bluetooth then opens BluetoothChoiceActivity; any other project is returned under "obj" with
 * RESULT_OK.
 */
package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdListResponse;
import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectCategory;
import com.pelvatec.android.assessment.home.subject.ProjectAdapter;
import com.pelvatec.android.assessment.home.subject.ProjectCategoryAdapter;
import com.pelvatec.android.assessment.http.RemoteRepo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择测试项目
 */
public class ProjectChoiceActivity extends BaseActivity {

    /**
     * Request code used by select; the caller matches it in onActivityResult.
     */
    public static final int REQUEST_CODE = 435;
    private List<ProjectCategory> mProjectCategories;
    private List<Project> mProjects;
    private ProjectCategoryAdapter mProjectCategoryAdapter;
    private ProjectAdapter mProjectAdapter;
    /**
     * The checked category. The category click handler unchecks it before switching, which relies
     * on the load callback having set it first.
     */
    private ProjectCategory mSelectProjectCategory;
    private ListView mCategoryViewParent;
    private ListView mCategoryViewChild;

    @Override
    protected int layout() {
        return R.layout.activity_assessment_subject_choice;
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("选择测试项目");

        mCategoryViewParent = (ListView) findViewById(R.id.list_view_level_1);
        mCategoryViewChild = (ListView) findViewById(R.id.list_view_level_2);

        mProjectCategories = new ArrayList<>();
        mProjectCategoryAdapter = new ProjectCategoryAdapter(this, mProjectCategories);
        mCategoryViewParent.setAdapter(mProjectCategoryAdapter);

        mProjects = new ArrayList<>();
        mProjectAdapter = new ProjectAdapter(this, mProjects);
        mCategoryViewChild.setAdapter(mProjectAdapter);

    }

    @Override
    public void initData() {
        super.initData();

        // Listeners are attached here, before the request, so clicks on items loaded later are
        // already handled.
        mCategoryViewParent.setOnItemClickListener((parent, view, position, id) -> {
            ProjectCategory item = mProjectCategories.get(position);
            mSelectProjectCategory.setChecked(false);
            mSelectProjectCategory = item;
            item.setChecked(true);
            mProjectCategoryAdapter.notifyDataSetChanged();
            mProjects.clear();
            // The right-hand list is replaced with the tapped category's projects, not appended
            // to.
            mProjects.addAll(item.getProjects());
            mProjectAdapter.notifyDataSetChanged();
        });

        mCategoryViewChild.setOnItemClickListener((parent, view, position, id) -> {
            Project item = (Project) parent.getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.putExtra("obj", item);
            // The test process is updated before the Bluetooth branch, so BluetoothChoiceActivity
            // already sees the chosen project and category.
            GlobalTest.getInstance().getTestProcess().setProject(item);
            GlobalTest.getInstance().getTestProcess().setProjectCategory(mSelectProjectCategory);
            if (item.isNeedConnectBluetooth()) {
                // On this path no result is set and this activity stays open beneath the Bluetooth
                // chooser.
                BluetoothChoiceActivity.select(ProjectChoiceActivity.this);
            } else {
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        showLoading();
        RemoteRepo.queryProjects(this, new INetStdCallback<StdListResponse<ProjectCategory>>() {
            @Override
            public void onFinish(StdListResponse<ProjectCategory> s) {
                dismissLoading();
                if (s.isSuccess()) {

                    List<ProjectCategory> array = s.getData().getArray();
                    if (array != null) {
                        // Appends without clearing; the list starts empty from initUI and is
                        // loaded once per creation.
                        mProjectCategories.addAll(array);
                        mProjectCategoryAdapter.notifyDataSetChanged();
                    }


                    if (!mProjectCategories.isEmpty()) {

                        ProjectCategory projectCategoryOld = GlobalTest.getInstance().getTestProcess().getProjectCategory();
                        if (projectCategoryOld != null) {
                            for (ProjectCategory projectCategory : mProjectCategories) {
                                // Categories are matched by code with ==, so the previous category
                                // object need not be the same instance as the new one.
                                if (projectCategory.getCode() == projectCategoryOld.getCode()) {
                                    mSelectProjectCategory = projectCategory;
                                    break;
                                }
                            }
                        }

                        // Covers both a test process with no previous category and a previous code
                        // that no longer appears in the list.
                        if (mSelectProjectCategory == null) { //默认选择第一项
                            mSelectProjectCategory = mProjectCategories.get(0);
                        }

                        mSelectProjectCategory.setChecked(true);
                        mProjects.addAll(mSelectProjectCategory.getProjects());
                        mProjectAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties both adapter-backed lists when the screen is destroyed.
        mProjects.clear();
        mProjectCategories.clear();
    }

    /**
     * Opens the chooser for a result under REQUEST_CODE.
     */
    public static void select(Activity context) {
        Intent intent = new Intent(context, ProjectChoiceActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }
}
