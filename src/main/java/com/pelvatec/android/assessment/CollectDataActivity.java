/*
 * Drives a data-collection screen: the operator scans a QR code to pick a user, and the scanned
 * record fills the user text and loads that record's projects into a dropdown selector. The right
 * toolbar button goes through CollectDataActivityPermissionsDispatcher, which calls openCamera
 * only once camera permission is granted. The scan result comes back in onActivityResult. Tapping
 * the title opens the selector, and choosing a project and round there rewrites the title and
 * round text. The left toolbar button opens BluetoothSearchActivity.
 */
package com.pelvatec.android.assessment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdListResponse;
import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.DisplayUtil;
import com.talverio.android.login.utils.PermissionHelper;
import com.pelvatec.android.assessment.bean.LiTaiProject;
import com.pelvatec.android.assessment.bean.Record;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.widget.FlipAnimator;
import com.pelvatec.android.assessment.widget.PopWindowSelector;

import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class CollectDataActivity extends BaseActivity {

    public static void go(Context context) {
        context.startActivity(new Intent(context, CollectDataActivity.class));
    }

    private TextView mUserInfo_1, mUserInfo_2;
    private TextView mRoundView;
    private PopWindowSelector mPopWindowSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(128);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("GPA常模采集");
        getTitleView().setCompoundDrawablePadding(DisplayUtil.dip2px(this, 5));
        setBackEnable(false);
        setBackImage(R.drawable.ic_ble_scan);
        setBackListener(v -> BluetoothSearchActivity.bluetooth(getActivity()));
        setNextImage(R.drawable.ic_scan);
        // Goes through the generated dispatcher instead of calling openCamera directly. The
        // scanner therefore only starts with camera permission, and denial paths end in the three
        // callbacks further down.
        setNextClickLisener(v -> CollectDataActivityPermissionsDispatcher.openCameraWithPermissionCheck(this));

        mUserInfo_1 = findViewById(R.id.tv_user_info_1);
        mUserInfo_2 = findViewById(R.id.tv_user_info_2);
        mRoundView = findViewById(R.id.tv_round);
    }

    @Override
    public void initData() {
        super.initData();
        mUserInfo_1.setText("请通过扫码识别用户");

        mPopWindowSelector = PopWindowSelector.create(this);
        // Fires when the user picks from the dropdown and overrides the default that the project
        // query set.
        mPopWindowSelector.setOnProjectAndRoundSelectListener((project, round) -> {
            setTitle(project.getProjectName());
            mRoundView.setText(round.getName());
        });
        getTitleView().setOnClickListener(v -> {
            if (mPopWindowSelector == null) {
                return;
            }
            mPopWindowSelector.showAsDropDown(getToolbar());
        });
    }

    public void openCamera() {
        // The same 4099 request code is matched in onActivityResult to recognise the scan result.
        startActivityForResult(new Intent(this, ScanQrcodeActivity.class), 4099);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // QR code scan result
            case 4099: {
                if (data == null) {
                    return;
                }
                // The scanner returns a Record under the extra "obj". If it or its medicalRecord
                // is missing, nothing on screen changes.
                Record obj = data.getParcelableExtra("obj");
                if (obj != null && obj.medicalRecord != null) {
                    // The two user views take turns. Whichever is visible counts as first, and the
                    // new text goes into the other one before both are passed to
                    // FlipAnimator.flip. For example, while mUserInfo_1 with the scan prompt is
                    // visible, the text lands in mUserInfo_2. Once mUserInfo_1 is no longer
                    // visible, the next scan writes into it.
                    TextView firstUserView = mUserInfo_1.getVisibility() == View.VISIBLE ? mUserInfo_1 : mUserInfo_2;
                    TextView secondUserView = mUserInfo_1.getVisibility() == View.VISIBLE ? mUserInfo_2 : mUserInfo_1;
                    secondUserView.setText(String.format("%s (%s %s)", obj.medicalRecord.name, obj.medicalRecord.getGender(), obj.medicalRecord.monthAgeContent));
                    FlipAnimator.flip(secondUserView, firstUserView);

                    // Projects are looked up by the record's printRecordId. A failed response
                    // leaves the title, selector and round text as they were.
                    RemoteRepo.queryProjectList(this, obj.printRecordId, new INetStdCallback<StdListResponse<LiTaiProject>>() {
                        @Override
                        public void onFinish(StdListResponse<LiTaiProject> response) {
                            if (response.isSuccess()) {
                                List<LiTaiProject> array = response.getData().getArray();
                                // On success the down arrow and the selector list are set even
                                // when the list is empty. Only after that does the empty check
                                // return, before the title is touched.
                                getTitleView().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                                mPopWindowSelector.setProjects(array);
                                if (array.isEmpty()) {
                                    return;
                                }
                                // Defaults to the first project and, if it has any rounds, to its
                                // first round, until the user picks something else in the
                                // selector.
                                setTitle(array.get(0).getProjectName());
                                if (array.get(0).getRounds() != null && !array.get(0).getRounds().isEmpty()) {
                                    mRoundView.setText(array.get(0).getRounds().get(0).getName());
                                }
                            }
                        }
                    });
                }
                break;
            }
        }
    }


    /**
     * The dispatcher calls this when permission is denied and no rationale is due any more. It
     * shows the same warning as a plain denial.
     */
    void onNeverAskAgainCamera() {
        PermissionHelper.permissionWarn(this, getString(R.string.permission_camera, getString(R.string.app_name)));
    }

    void onDeniedForCamera() {
        PermissionHelper.permissionWarn(this, getString(R.string.permission_camera, getString(R.string.app_name)));
    }

    /**
     * The request lets the rationale dialog either ask for the permission again or fall back to
     * onDeniedForCamera.
     */
    void showRationaleForCamera(final PermissionRequest request) {
        PermissionHelper.showRationale(this, getString(R.string.permission_camera, getString(R.string.app_name)), request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the dispatcher, which maps request code 0 to openCamera or to a denial
        // callback.
        CollectDataActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected int layout() {
        return R.layout.activity_collect_data;
    }
}
