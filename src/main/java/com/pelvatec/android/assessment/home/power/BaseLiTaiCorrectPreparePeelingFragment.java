/*
 * Shows the connected BLE device's name and runs a tare request for subclasses that call
 * toPeeling(). toPeeling() shows a loading indicator, registers a peeling-data callback on the
 * shared central manager and then sends the tare command. The callback reports the per-sensor and
 * total tare values in a dialog, or shows a failure toast. The callback is cleared when the view
 * is destroyed.
 */
package com.pelvatec.android.assessment.home.power;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.smart.android.ui.BaseFragment;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.util.Locale;

public abstract class BaseLiTaiCorrectPreparePeelingFragment extends BaseFragment {

    private TextView mDevice;

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        mDevice = rootView.findViewById(R.id.tv_device);
    }

    @Override
    protected void initData(View rootView) {
        super.initData(rootView);
        final String name = FscBleCentralManager.getInstance().getBleDevice().getName();
        mDevice.setText(name);
    }

    @Override
    public void onDestroyView() {
        FscBleCentralManager.getInstance().setOnBlePeelingDataCallback(null);
        super.onDestroyView();
    }

    protected final void toPeeling() {
        showLoading("去皮...");
        // The callback is registered before liTaiPeeling() is sent, so a reply cannot arrive with
        // no listener in place. A null payload counts as failure; otherwise finishPeeling() is
        // called before the result is shown.
        FscBleCentralManager.getInstance().setOnBlePeelingDataCallback((bleDevice, data) -> {
            dismissLoading();
            if (data != null) {
                FscBleCentralManager.getInstance().finishPeeling();
                showToast("去皮完成");
                new AlertDialog.Builder(getActivity())
                        .setTitle("去皮")
                        .setMessage(String.format(Locale.getDefault(), "A: %.2fkg\nB: %.2fkg\nC: %.2fkg\nD: %.2fkg \n合计:%.2fkg", data.getData1(), data.getData2(), data.getData3(), data.getData4(), data.getTotal()))
                        .setPositiveButton("好的", null)
                        .create()
                        .show();
            } else {
                showToast("去皮失败，请重试");
            }
        });
        //去皮
        FscBleCentralManager.getInstance().liTaiPeeling();
    }
}
