/*
 * Hosts three calibration-preparation fragments (static, static power, real position) in one
 * container and switches among them with three text views whose selected state follows the
 * fragment shown. Each fragment is created on first use and added once under its class name. After
 * that it is only shown or hidden, so switching back does not recreate it. Static power is
 * selected and shown at start. While resumed, the activity listens for BLE connection changes: a
 * disconnect shows a dialog on the current top activity that leads to the Bluetooth choice screen,
 * and a connect dismisses it.
 */
package com.pelvatec.android.assessment.home.power;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.ActivityStackManager;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.home.BluetoothChoiceActivity;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.v2.BleCallback;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

public class LiTaiCorrectPrepareActivity extends BaseActivity implements BleCallback.OnBleConnectCallback {

    private TextView mStaticView;
    private TextView mStaticPowerView;
    private TextView mRealPositionView;
    private LiTaiCorrectPrepareStaticFragment mLiTaiCorrectPrepareStaticFragment;
    /**
     * Holds only the most recent disconnect dialog, which is the one onBleConnected dismisses.
     */
    private AlertDialog mAlertDialog;
    private LiTaiCorrectPrepareRealPositionFragment mLiTaiCorrectPrepareRealPositionFragment;
    private LiTaiCorrectPrepareStaticPowerFragment mLiTaiCorrectPrepareStaticPowerFragment;

    @Override
    protected int layout() {
        return R.layout.activity_litai_correct_prepare;
    }

    @Override
    public void initUI() {
        super.initUI();

        findViewById(R.id.image_toolbar_previous).setOnClickListener(view -> finish());

        mStaticView = findViewById(R.id.tv_static);
        mStaticPowerView = findViewById(R.id.tv_static_power);
        // Starts selected to match the fragment that initData shows.
        mStaticPowerView.setSelected(true);
        mRealPositionView = findViewById(R.id.tv_real_position);
        // Each of the three handlers selects its own view and deselects the other two, keeping
        // exactly one selected.
        mStaticView.setOnClickListener(view -> {
            view.setSelected(true);
            showStatic();
            mStaticPowerView.setSelected(false);
            mRealPositionView.setSelected(false);
        });
        mStaticPowerView.setOnClickListener(view -> {
            mStaticView.setSelected(false);
            mRealPositionView.setSelected(false);
            view.setSelected(true);
            showStaticPower();
        });
        mRealPositionView.setOnClickListener(view -> {
            mStaticView.setSelected(false);
            mStaticPowerView.setSelected(false);
            view.setSelected(true);
            showRealPosition();
        });


    }

    @Override
    public void initData() {
        super.initData();

        // Shows static power as the first page, matching the selection made in initUI.
        showStaticPower();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so connection events reach this activity only
        // while it is resumed.
        FscBleCentralManager.getInstance().addOnBleConnectCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FscBleCentralManager.getInstance().removeOnBleConnectCallback(this);
    }

    /**
     * Shows the static-power fragment and hides the other two if they exist; fragments not yet
     * created need no hiding.
     */
    private void showStaticPower() {
        if (mLiTaiCorrectPrepareStaticPowerFragment == null)
            mLiTaiCorrectPrepareStaticPowerFragment = LiTaiCorrectPrepareStaticPowerFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The isAdded check keeps the same fragment from being added twice, which FragmentManager
        // rejects with an exception.
        if (!mLiTaiCorrectPrepareStaticPowerFragment.isAdded())
            transaction.add(R.id.fragment, mLiTaiCorrectPrepareStaticPowerFragment,
                    LiTaiCorrectPrepareStaticPowerFragment.class.getName());
        if (!mLiTaiCorrectPrepareStaticPowerFragment.isVisible())
            transaction.show(mLiTaiCorrectPrepareStaticPowerFragment);
        if (mLiTaiCorrectPrepareStaticFragment != null)
            transaction.hide(mLiTaiCorrectPrepareStaticFragment);
        if (mLiTaiCorrectPrepareRealPositionFragment != null)
            transaction.hide(mLiTaiCorrectPrepareRealPositionFragment);
        transaction.commit();

    }

    /**
     * Same steps as showStaticPower, applied to the real-position fragment.
     */
    private void showRealPosition() {
        if (mLiTaiCorrectPrepareRealPositionFragment == null)
            mLiTaiCorrectPrepareRealPositionFragment = LiTaiCorrectPrepareRealPositionFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!mLiTaiCorrectPrepareRealPositionFragment.isAdded())
            transaction.add(R.id.fragment, mLiTaiCorrectPrepareRealPositionFragment,
                    LiTaiCorrectPrepareRealPositionFragment.class.getName());
        if (!mLiTaiCorrectPrepareRealPositionFragment.isVisible())
            transaction.show(mLiTaiCorrectPrepareRealPositionFragment);
        if (mLiTaiCorrectPrepareStaticFragment != null)
            transaction.hide(mLiTaiCorrectPrepareStaticFragment);
        if (mLiTaiCorrectPrepareStaticPowerFragment != null)
            transaction.hide(mLiTaiCorrectPrepareStaticPowerFragment);
        transaction.commit();

    }

    /**
     * Same steps as showStaticPower, applied to the static fragment.
     */
    private void showStatic() {
        if (mLiTaiCorrectPrepareStaticFragment == null)
            mLiTaiCorrectPrepareStaticFragment = LiTaiCorrectPrepareStaticFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!mLiTaiCorrectPrepareStaticFragment.isAdded())
            transaction.add(R.id.fragment, mLiTaiCorrectPrepareStaticFragment,
                    LiTaiCorrectPrepareStaticFragment.class.getName());
        if (!mLiTaiCorrectPrepareStaticFragment.isVisible())
            transaction.show(mLiTaiCorrectPrepareStaticFragment);
        if (mLiTaiCorrectPrepareRealPositionFragment != null)
            transaction.hide(mLiTaiCorrectPrepareRealPositionFragment);
        if (mLiTaiCorrectPrepareStaticPowerFragment != null)
            transaction.hide(mLiTaiCorrectPrepareStaticPowerFragment);
        transaction.commit();
    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onBleConnected(BleDevice device) {
        if (mAlertDialog != null)
            mAlertDialog.dismiss();
    }

    @Override
    public void onBleDisconnected(BleDevice device) {
        // Built on ActivityStackManager's current activity, so it appears over whichever screen is
        // on top. The message names the disconnected device.
        mAlertDialog = new AlertDialog.Builder(ActivityStackManager.getInstance().currentActivity())
                .setMessage(String.format("%s已断开连接，请重新连接", device.getName()))
                .setPositiveButton("好的", (dialog, which) -> BluetoothChoiceActivity.correctChange(getActivity()))
                .create();
        mAlertDialog.show();
    }
}
