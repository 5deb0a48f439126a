/*
 * Dynamic variant of the calibration preparation screen. It shows the dynamic tip and offers 5,
 * 10, 20 and 30 kg as the maximum weight. Its button opens the calibration activity with the
 * chosen weight and location once the device is connected and both are picked.
 */
package com.pelvatec.android.assessment.home.power;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.home.BluetoothChoiceActivity;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

public class LiTaiCorrectPrepareDynamicFragment extends BaseLiTaiCorrectPrepareFragment {

    /**
     * Parallel to WEIGHTS_DYNAMIC_UI by index: the number here is sent, and the label there is
     * shown.
     */
    private static final String[] WEIGHTS_DYNAMIC = new String[]{"5", "10", "20", "30"};
    private static final String[] WEIGHTS_DYNAMIC_UI = new String[]{"5kg", "10kg", "20kg", "30kg"};
    private TextView mDynamicTipView;

    public static LiTaiCorrectPrepareDynamicFragment newInstance() {
        return new LiTaiCorrectPrepareDynamicFragment();
    }

    @Override
    protected void initUI(@NonNull View view) {
        super.initUI(view);

        mDynamicTipView = view.findViewById(R.id.tv_dynamic_tip);
        mDynamicTipView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String[] getWeights() {
        return WEIGHTS_DYNAMIC_UI;
    }

    @Override
    protected void initData(@NonNull View view) {
        super.initData(view);

        mWeightView.setText("选择最大值");

        // Checks run in order: connection, then weight, then location. A disconnected device leads
        // to the Bluetooth choice screen whatever is selected.
        view.findViewById(R.id.btn_view).setOnClickListener(v -> {
            if (!FscBleCentralManager.getInstance().isConnected()) {
                BluetoothChoiceActivity.correctChange(getActivity());
            } else if (mWeightAdapter.getSelectedPosition() != -1) {
                if (mLocationAdapter.getSelectedPosition() != -1) {
                    // For example, weight position 2 gives "20", used in the label text and passed
                    // as the int 20.
                    String weight = WEIGHTS_DYNAMIC[mWeightAdapter.getSelectedPosition()];
                    LitTaiCorrectActivity.correct(this, String.format("当前：砝码%skg     位置%s", weight, LOCATIONS[mLocationAdapter.getSelectedPosition()]),
                            mLocationAdapter.getSelectedPosition(), Integer.parseInt(weight),
                            false);
                } else {
                    showToast("请选择位置");
                }
            } else {
                showToast("请选择砝码");
            }
        });
    }

}
