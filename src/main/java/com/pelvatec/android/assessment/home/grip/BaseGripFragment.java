/*
 * Shared base for grip tests that read a Bluetooth force device, draw the readings on a curve and
 * run a countdown. onBleDataReceived smooths jumps in each incoming batch and drops readings above
 * 30. It then hands each remaining reading to a subclass hook, throttled while no test runs. A new
 * round, retry, forced child change or disconnect goes back to the start state through reset and
 * then startPreview. When the timer finishes, it acts as a stop-button click.
 */
package com.pelvatec.android.assessment.home.grip;

import android.view.View;
import android.widget.TextView;

import com.smart.android.utils.Logger;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.home.base.BaseBleTestFragment;
import com.pelvatec.android.assessment.home.power.TimerClock;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.CurvesGraphView1;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.GripDataParser;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.util.ArrayList;

/**
 * 握力父类
 */

public class BaseGripFragment extends BaseBleTestFragment implements TimerClock.Callback {
    /**
     * Sets only the curve's Y maximum; the separate filter at 30 still lets higher readings
     * through to the chart.
     */
    private static final int MAX_GRIP = 10;//最大握力值

    /**
     * One static parser shared by every instance, used for both preview and recording, and cleared
     * when a view is destroyed.
     */
    protected static final DataParser DATA_PARSER = new GripDataParser();
    protected TextView mMaxGripView;//最大握力值
    protected final TimerClock mTimerClock = new TimerClock(this);
    /**
     * Saved on each start click so the timer's onFinish can call onStopButtonClick; it stays null
     * until start has been clicked.
     */
    protected AssessmentOperaLayout mAssessmentOperaLayout;

    /**
     * 曲线View
     */
    protected CurvesGraphView1 mCurvesGraphView;

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mCurvesGraphView = view.findViewById(R.id.curves_graph_view);
        mMaxGripView = view.findViewById(R.id.tv_grip);
        mCurvesGraphView.setMaxY(MAX_GRIP);
    }

    /**
     * Preview runs only while the Bluetooth manager reports a connection; otherwise nothing
     * happens.
     */
    protected final void startPreview() {
        if (FscBleCentralManager.getInstance().isConnected()) {
            startPreview(DATA_PARSER);
        }
    }

    @Override
    protected int layout() {
        return R.layout.fragment_grip_assessment;
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
    }

    protected final void startTimer() {
        mTimerClock.start();
    }

    protected final void stopTimer() {
        mTimerClock.stop();
    }

    @Override
    public void onTimer(long mills, String time) {

    }

    @Override
    public void onFinish() {
        // Timer expiry stops the test exactly as the stop button would, using the layout saved in
        // onStartButtonClick.
        onStopButtonClick(mAssessmentOperaLayout);
    }

    @Override
    protected void reset() {
        super.reset();
        // Setting the cache to -1 makes the next reading seed the jump filter instead of being
        // compared with an old value.
        verifyGripBleData = -1;
        lastDataTime = 0;
        mMaxGripView.setText("--kg");
        mCurvesGraphView.setMode(0);
        mCurvesGraphView.resetView();
        showFailureButton(false);
    }

    @Override
    protected void onGetRoundInfo(ProjectRound round) {
        super.onGetRoundInfo(round);

        //重复测试的时候要清空一下测试项数据
        stopRecord();
        // Recording and countdown from a previous attempt are stopped before reset clears the
        // display, so a repeated test starts empty.
        mTimerClock.stop();
        reset();
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout view) {
        super.onStartButtonClick(view);
        mAssessmentOperaLayout = view;
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout view) {
        super.onStopButtonClick(view);
        mTimerClock.stop();
        showFailureButton(false);
    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout layout) {
        super.onRetryButtonClick(layout);
        showRetryTip((dialog, which) -> {
            layout.setState2Start();
            reset();
            startPreview();
        });
    }

    @Override
    protected void onForceChangeChild(AssessmentOperaLayout layout) {
        super.onForceChangeChild(layout);
        layout.setState2Start();
        reset();
        startPreview();
    }

    @Override
    public void onDisconnectRest(AssessmentOperaLayout layout) {
        super.onDisconnectRest(layout);
        lastDataTime = 0;
        //如果正在测试 或者 已经停止测试 断开蓝牙状态重置
        if (isTesting() || mCurvesGraphView.getMode() == CurvesGraphView1.ChartMode.MODE_PREVIEW) {
            mTimerClock.stop();
            layout.setState2Start();
            reset();
            startPreview();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTimerClock.stop();
        stopRecord();
        // DATA_PARSER is static, so this clear also affects every other instance that shares it.
        DATA_PARSER.clear();
    }

    /**
     * 上次数据时间 防止数据刷新过多
     */
    private long lastDataTime = 0;
    /**
     * 缓存 用于 跳点纠错
     */
    private double verifyGripBleData = -1;

    @Override
    public final void onBleDataReceived(BleDevice device, ArrayList<BleData> bleDatas) {
        if (bleDatas.isEmpty()) return;
        Logger.i("grip size=" + bleDatas.size());
        for (BleData bleData : bleDatas) {
            //防止跳点
            double data = bleData.getData1();
            // A reading more than 10 away from the cached value is replaced by the cache, which
            // stays unchanged; otherwise the reading becomes the new cache. Example: cache 5,
            // reading 17 differs by 12, so 5 is used and written back into the BleData; a later 8
            // differs by 3 and becomes the cache.
            if (verifyGripBleData == -1) {
                verifyGripBleData = data;
            } else if (Math.abs(data - verifyGripBleData) > 10) {
                data = verifyGripBleData;
                bleData.setData1(data);
            } else {
                verifyGripBleData = data;
            }
            if (data > 30) continue;

            if (isTesting()) {
                // A true return from the hook stops the rest of this batch.
                if (onBleDataReceived(bleData)) return;
            } else {
                // Outside a test, a reading less than 70 time units after the last one passed on
                // is dropped to limit redraws.
                if ((bleData.getTime() - lastDataTime) < 70) {
                    continue;
                }
                lastDataTime = bleData.getTime();
                onBleDataReceived(bleData);
            }
        }
    }

    @SuppressWarnings({"unused", "BooleanMethodIsAlwaysInverted"})
    protected boolean onBleDataReceived(BleData bleData) {
        return false;
    }
}
