/*
 * Lists the real-position calibration records for the connected device and drives the start-point
 * and end-point measurement of the selected record. Picking a row makes it the current record and
 * swaps the add button for start and end buttons. Each of these buttons opens a position dialog,
 * and its callback launches the correction screen for that record. Adding a record creates it on
 * the server and goes straight to its start dialog. The returned result can reopen that dialog
 * with the last coordinates, and the flag isTestStartPosition tells which endpoint a dialog result
 * belongs to.
 */
package com.pelvatec.android.assessment.home.power;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdListResponse;
import com.smart.android.net.StdResponse;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Calibration;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

public class LiTaiCorrectPrepareRealPositionFragment extends BaseLiTaiCorrectPreparePeelingFragment implements BottomSheetPositionDialog.OnButtonClickListener {

    private Button mButtonAdd;
    private LinearLayout mLLPosition;
    private Button mBtnStartPosition;
    private Button mBtnStopPosition;
    private RecyclerView mRecyclerView;

    RealPositionAdapter mRealPositionAdapter;
    /**
     * Set by each button just before the dialog opens. It is read twice: when the entered point is
     * sent (0 for start, 1 for end) and when the correction screen returns.
     */
    boolean isTestStartPosition = true;// 选中当前的点是开始位置 还是结束位置
    Calibration mCalibration;

    /**
     * Last coordinates entered in the dialog, kept so a retry can reopen the start dialog already
     * filled in.
     */
    float x, y;

    public static LiTaiCorrectPrepareRealPositionFragment newInstance() {
        Bundle args = new Bundle();
        LiTaiCorrectPrepareRealPositionFragment fragment = new LiTaiCorrectPrepareRealPositionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mButtonAdd = view.findViewById(R.id.btn_add);
        mLLPosition = view.findViewById(R.id.ll_position);
        mBtnStartPosition = view.findViewById(R.id.btn_start_position);
        mBtnStopPosition = view.findViewById(R.id.btn_stop_position);
        mRecyclerView = view.findViewById(com.smart.android.ui.R.id.recycler_view);
        mRecyclerView.setAdapter(mRealPositionAdapter = new RealPositionAdapter());

        // A position of -1 means no row is selected. The selected record becomes the target of
        // every later start or end measurement.
        mRealPositionAdapter.setOnItemClickListener((baseAdapter, position) -> {
            mCalibration = null;
            if (position != -1) {
                mCalibration = (Calibration) baseAdapter.getObject(position);
            }

            showOp(position != -1);
        });
        mRealPositionAdapter.setOnDeleteClickListener((baseAdapter, position) -> {
            // The id is taken before the confirm dialog opens, so confirming deletes the row that
            // was clicked.
            long calibrationRecordId = baseAdapter.getItemId(position);

            new AlertDialog.Builder(getActivity())
                    .setMessage("确定删除？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        RemoteRepo.deleteCalibrationRealPosition(getActivity(), calibrationRecordId, new INetStdCallback<StdResponse<Calibration>>() {
                            @Override
                            public void onFinish(StdResponse<Calibration> response) {
                                if (response.isSuccess()) {
                                    showToast("删除成功");

                                    // Selection and the position panel are cleared only when the
                                    // deleted record is the one being worked on. Deleting another
                                    // row keeps the current record.
                                    if (mCalibration != null && calibrationRecordId == mCalibration.getCalibrationRecordId()) {
                                        mCalibration = null;
                                        showOp(false);

                                        mRealPositionAdapter.setSelectPosition(-1);
                                    }
                                    loadData();
                                }
                            }
                        });
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        });
    }


    /**
     * The end button is enabled only once the current record has a start X, so the end point
     * cannot be measured before the start point. With no current record, the end button keeps its
     * previous state.
     */
    final void showOp(boolean show) {
        if (show) {
            mButtonAdd.setVisibility(View.GONE);
            mLLPosition.setVisibility(View.VISIBLE);
        } else {
            mButtonAdd.setVisibility(View.VISIBLE);
            mLLPosition.setVisibility(View.GONE);
        }
        if (mCalibration != null) {

            mBtnStopPosition.setEnabled(mCalibration.getStartX() != null);
        }
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
        mButtonAdd.setOnClickListener((v) -> {
            // The device name is what gets passed as the mac value when the record is created.
            String mac = FscBleCentralManager.getInstance().getBleDevice().getName();

            RemoteRepo.addCalibrationRealPosition(getActivity(), mac, new INetStdCallback<StdResponse<Calibration>>() {
                @Override
                public void onFinish(StdResponse<Calibration> response) {
                    if (response.isSuccess()) {
                        // The new record becomes the current target at once. The list reloads and
                        // the start dialog opens, so a fresh record always begins with its start
                        // point.
                        mCalibration = response.getData();

                        isTestStartPosition = true;
                        loadData();
                        showPositionDialog("请输入开始位置");
                    }
                }
            });
        });

        mBtnStartPosition.setOnClickListener((v) -> {
            isTestStartPosition = true;

            showPositionDialog("请输入开始位置");
        });
        mBtnStopPosition.setOnClickListener((v) -> {
            isTestStartPosition = false;

            showPositionDialog("请输入结束位置");
        });
    }

    final void showPositionDialog(String title) {
        BottomSheetPositionDialog
                .create(getActivity())
                .setTitle(title)
                .setOnButtonClickListener(this)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadData();
    }

    /**
     * Requests records of type 101 for the current device name and hands any non-null array to the
     * adapter. A failed or empty response leaves the list as it was. Called on resume, after
     * adding and after deleting.
     */
    final void loadData() {
        String mac = FscBleCentralManager.getInstance().getBleDevice().getName();
        RemoteRepo.queryCalibrationList(getActivity(), mac, 101, new INetStdCallback<StdListResponse<Calibration>>() {
            @Override
            public void onFinish(StdListResponse<Calibration> response) {
                if (response.isSuccess() && response.getData() != null && response.getData().getArray() != null) {
                    mRealPositionAdapter.addAll(response.getData().getArray());
                }
            }
        });
    }

    @Override
    public void onPeelingClick(View v) {
        toPeeling();
    }

    @Override
    public void OnStartClick(View v, float x, float y) {
        // Measuring needs a peeling baseline. Without one, only a toast is shown and the
        // correction screen is not launched.
        if (FscBleCentralManager.getInstance().getLiTaiPeelingData() == null) {
            showToast("请先进行去皮操作");
            return;
        }
        // Stored so that a returned retry can prefill the dialog with the same point.
        this.x = x;
        this.y = y;

        // The endpoint is encoded as 0 for start and 1 for end, following the flag set by the
        // button that opened the dialog.
        LitTaiCorrectActivity.realPosition(this, mCalibration.getCalibrationRecordId(),
                isTestStartPosition ? 0 : 1, x, y);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // A retry reopens the dialog only when the start point was being measured; an
            // end-point retry just falls through. In both cases, with a current record, the list
            // is redrawn and the panel is re-shown from the adapter's own selection.
            if (requestCode == 101) {
                if (data != null && data.getBooleanExtra("retry", false)) {
                    if (isTestStartPosition) {// 如果当前是开始位置的校准  直接弹出框
                        BottomSheetPositionDialog
                                .create(getActivity())
                                .setTitle("请输入开始位置")
                                .setX(x).setY(y)
                                .setOnButtonClickListener(this)
                                .show();
                    }
                }
                if (mCalibration != null) {
                    mRealPositionAdapter.notifyDataSetChanged();

                    showOp(mRealPositionAdapter.getSelectPosition() != -1);
                }
            }
        }
    }

    @Override
    protected int layout() {
        return R.layout.fragment_litai_correct_prepare_real_position;
    }
}
