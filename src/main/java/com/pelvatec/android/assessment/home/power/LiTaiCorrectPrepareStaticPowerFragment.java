/*
 * Lists the static-power calibration records for the connected device and starts a static-power
 * run for the one selected. Selecting a row stores the record and enables the peeling and start
 * buttons. Start also requires peeling data to exist, and a successful result clears the selection
 * again.
 */
package com.pelvatec.android.assessment.home.power;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdListResponse;
import com.smart.android.ui.R;
import com.pelvatec.android.assessment.bean.Calibration;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

public class LiTaiCorrectPrepareStaticPowerFragment extends BaseLiTaiCorrectPreparePeelingFragment {

    private RecyclerView mRecyclerView;
    private Button mBtnPeeling, mBtnStart;
    private StaticPowerAdapter mStaticPowerAdapter;
    private View mOpView;

    /**
     * The record chosen in the list. It is set from the adapter's selection callback and cleared
     * after a finished run.
     */
    private Calibration mCalibration;

    public static LiTaiCorrectPrepareStaticPowerFragment newInstance() {
        Bundle args = new Bundle();
        LiTaiCorrectPrepareStaticPowerFragment fragment = new LiTaiCorrectPrepareStaticPowerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mOpView = view.findViewById(com.pelvatec.android.assessment.R.id.ll_op);
        mBtnPeeling = view.findViewById(com.pelvatec.android.assessment.R.id.btn_peeling);
        mBtnStart = view.findViewById(com.pelvatec.android.assessment.R.id.btn_start);

        mRecyclerView.setAdapter(mStaticPowerAdapter = new StaticPowerAdapter());
        // Both buttons follow the selection state, so start can only be pressed while a record is
        // selected.
        mStaticPowerAdapter.setOnSelectChangeListener((baseAdapter, calibration, isSelected) -> {
            mBtnPeeling.setEnabled(isSelected);
            mBtnStart.setEnabled(isSelected);
            mCalibration = calibration;
        });
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
        mBtnPeeling.setOnClickListener((v) -> {
            toPeeling();
        });
        mBtnStart.setOnClickListener((v) -> {
            // Without a peeling baseline, nothing is launched and only a toast is shown.
            if (FscBleCentralManager.getInstance().getLiTaiPeelingData() == null) {
                showToast("请先进行去皮操作");
                return;
            }
            // Sends the selected record's id together with its weight.
            LitTaiCorrectActivity.staticPower(this, mCalibration.getCalibrationRecordId(), mCalibration.getWeight());
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        String mac = FscBleCentralManager.getInstance().getBleDevice().getName();
        // Requests records of type 100 for the device name; any non-null array goes to the
        // adapter.
        RemoteRepo.queryCalibrationList(getActivity(), mac, 100, new INetStdCallback<StdListResponse<Calibration>>() {
            @Override
            public void onFinish(StdListResponse<Calibration> response) {
                if (response.isSuccess()) {
                    if (response.getData() != null && response.getData().getArray() != null) {
                        mStaticPowerAdapter.addAll(response.getData().getArray());
                    }
                }
                // The button area's visibility is decided from the adapter's current count even
                // when the request failed. An empty list hides the peeling and start buttons
                // entirely.
                if (mStaticPowerAdapter.getItemCount() != 0) {
                    mOpView.setVisibility(View.VISIBLE);
                } else {
                    mOpView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // After a successful run, the buttons are disabled and the selection is dropped, so
            // another record must be picked before the next run.
            if (requestCode == 101) {
                mBtnPeeling.setEnabled(false);
                mBtnStart.setEnabled(false);
                mCalibration = null;
                mStaticPowerAdapter.resetSelect();
            }
        }
    }

    @Override
    protected int layout() {
        return com.pelvatec.android.assessment.R.layout.fragment_litai_correct_prepare_static_power;
    }
}
