/*
 * Hosts one test screen whose fragment is picked from the current project's mode, and reacts to
 * Bluetooth loss during the test. initData reads the project from the shared GlobalTest test
 * process, creates the matching fragment by reflection, registers it with the operation layout,
 * puts it in R.id.fragment, and then calls changeChild for the current child group and child. Only
 * for projects that need Bluetooth, the activity listens for connection events while resumed. A
 * disconnect resets the fragment, plays two audio cues and shows a dialog that leads to
 * BluetoothChoiceActivity; a later reconnect dismisses that dialog.
 */
package com.pelvatec.android.assessment.home;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;

import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.home.base.BaseTestActivity;
import com.pelvatec.android.assessment.home.base.BaseTestFragment;
import com.pelvatec.android.assessment.home.counter.CounterTestFragment;
import com.pelvatec.android.assessment.home.grip.GripMaxFragment;
import com.pelvatec.android.assessment.home.grip.GripStaminaDiffFragment;
import com.pelvatec.android.assessment.home.grip.GripStaminaDurationFragment;
import com.pelvatec.android.assessment.home.power.LiTaiGoinUpFragment;
import com.pelvatec.android.assessment.home.power.LiTaiSixSideJumpFragment;
import com.pelvatec.android.assessment.home.power.LiTaiTestFragment;
import com.pelvatec.android.assessment.home.step.StepBeatFragment;
import com.pelvatec.android.assessment.home.timer.TimerCounterTestFragment;
import com.pelvatec.android.assessment.home.timer.TimerTestFragment;
import com.pelvatec.android.assessment.home.tiqianqu.TiQianQuFragment;
import com.pelvatec.android.assessment.home.ybt.YBTTestFragment;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.v2.BleCallback;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

public final class TestActivity extends BaseTestActivity implements BleCallback.OnBleConnectCallback {

    // project mode -> test fragment
    private static final SparseArray<Class<? extends BaseTestFragment>> TEST_FRAGMENTS = new SparseArray<>();

    static {
        TEST_FRAGMENTS.put(112, LiTaiSixSideJumpFragment.class);
        TEST_FRAGMENTS.put(113, LiTaiGoinUpFragment.class);
        TEST_FRAGMENTS.put(109, LiTaiTestFragment.class);
        TEST_FRAGMENTS.put(104, LiTaiTestFragment.class);
        TEST_FRAGMENTS.put(102, TiQianQuFragment.class);
        TEST_FRAGMENTS.put(103, YBTTestFragment.class);
        TEST_FRAGMENTS.put(101, GripMaxFragment.class);
        TEST_FRAGMENTS.put(110, GripStaminaDurationFragment.class);
        TEST_FRAGMENTS.put(111, GripStaminaDiffFragment.class);
        TEST_FRAGMENTS.put(106, CounterTestFragment.class);
        TEST_FRAGMENTS.put(107, CounterTestFragment.class);
        TEST_FRAGMENTS.put(105, TimerTestFragment.class);
        TEST_FRAGMENTS.put(108, TimerCounterTestFragment.class);
        TEST_FRAGMENTS.put(114, StepBeatFragment.class);
    }

    /**
     * Passes no extras, so the project and child must already be set in GlobalTest before the
     * activity starts.
     */
    public static void startTest(final Context context) {
        final Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Keeps the latest disconnect dialog so that onBleConnected can dismiss it.
     */
    private AlertDialog mAlertDialog;

    @Override
    public void initUI() {
        super.initUI();
    }

    @Override
    public void initData() {
        super.initData();
        final Project project = GlobalTest.getInstance().getTestProcess().getProject();

        try {
            // An unmapped mode makes get return null, and newInstance then throws a
            // NullPointerException. That exception, or a failed reflective construction, lands in
            // the catch, which shows a toast and finishes the activity.
            mBaseTestFragment = TEST_FRAGMENTS.get(project.getMode()).newInstance();
            registerOperaLayoutListener(mBaseTestFragment);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment, mBaseTestFragment, mBaseTestFragment.getClass().getName())
                    .commit();
            // Runs after the fragment transaction is committed, so the current child is applied
            // with the new fragment already chosen.
            changeChild(mCurrentAssessmentChildGroup, mCurrentAssessmentChild);
        } catch (Exception e) {
            showToast("未查询到匹配的测试项目");
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The project is read again here and in onPause with the same condition, so each
        // registration has a matching removal.
        if (GlobalTest.getInstance().getTestProcess().getProject().isNeedConnectBluetooth()) {
            // Callbacks arrive only between onResume and onPause, so a disconnect is handled only
            // while this screen is in the foreground.
            FscBleCentralManager.getInstance().addOnBleConnectCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GlobalTest.getInstance().getTestProcess().getProject().isNeedConnectBluetooth()) {
            FscBleCentralManager.getInstance().removeOnBleConnectCallback(this);
        }
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onBleConnected(final BleDevice device) {
        // Null until the first disconnect, so a connect event that arrives before any disconnect
        // does nothing.
        if (mAlertDialog != null)
            mAlertDialog.dismiss();
    }

    @Override
    public void onBleDisconnected(final BleDevice device) {
        // Tells the fragment to reset its test state against the shared operation layout before
        // the user is asked to reconnect.
        mBaseTestFragment.onDisconnectRest(mAssessmentOperaLayout);
        AudioPlayer.getInstance().play("dididi.mp3");
        AudioPlayer.getInstance().play("check_device.mp3");
        mAlertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(String.format("%s已断开连接，请重新连接", device.getName()))
                .setPositiveButton("去连接", (dialog, which) -> {
                    redirectActivity(BluetoothChoiceActivity.class);
                })
                .create();
        mAlertDialog.show();
    }

    @Override
    protected int layout() {
        return R.layout.activity_test;
    }

}
