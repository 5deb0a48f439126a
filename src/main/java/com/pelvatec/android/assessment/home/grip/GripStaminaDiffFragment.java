/*
 * Runs a grip endurance test that reports how far grip falls after its peak. While testing, each
 * Bluetooth sample is stored and plotted, and the running peak and its position in the list are
 * tracked. On stop, the lowest reading at or after that peak gives the difference, which is shown
 * in kg and uploaded scaled by 1000. When the round already has a successful record, the saved
 * curve is loaded from its URL instead, and with no record a live preview runs.
 */
package com.pelvatec.android.assessment.home.grip;

import android.view.View;

import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.FloatPointF;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GripStaminaDiffFragment extends BaseGripFragment {

    /**
     * Index in mBleDatas of the first sample that reached maxGrip; the stop scan starts here so
     * lows before the peak are ignored.
     */
    private int mMaxGripIndex;
    /**
     * Samples received only while testing, in arrival order, so indexes line up with
     * mMaxGripIndex.
     */
    private List<BleData> mBleDatas = new ArrayList<>();
    /**
     * Running peak of getData1 for the current test, starting from 0.
     */
    private double maxGrip;

    public static GripStaminaDiffFragment newInstance() {
        return new GripStaminaDiffFragment();
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        mCurvesGraphView.setStyle(1);
    }

    @Override
    protected void initData(View rootView) {
        super.initData(rootView);
    }

    @Override
    protected void reset() {
        super.reset();
        mMaxGripView.setText("最高:- 握力差:-");
        mCurvesGraphView.setMode(0);
        mCurvesGraphView.resetView();
        mMaxGripIndex = 0;
        mBleDatas.clear();
        maxGrip = 0;
    }

    @Override
    protected void onGetRoundInfo(ProjectRound projectRound) {
        super.onGetRoundInfo(projectRound);
        // Clear per-round state so a previous round's peak and samples don't carry into this one.
        mMaxGripIndex = 0;
        mBleDatas.clear();
        maxGrip = 0;
        mTimerClock.setMode(100);
        mTimerClock.setDuration(projectRound.getCountdown());
        if (projectRound.getRoundRecord() != null) {
            if (projectRound.getRoundRecord().isSuccess() && projectRound.getRoundRecord().getData() != null) {
                String url = projectRound.getRoundRecord().getUrl();
                GripParserTask parserTask = new GripParserTask();
                // Parsing is asynchronous; the callback switches the graph to mode 1 even when
                // parsing returns null, leaving the text unchanged in that case.
                parserTask.start(getActivity(), url, data -> {
                    mCurvesGraphView.setMode(1);
                    if (data == null) {
                        return;
                    }
                    mCurvesGraphView.updateAllData(data.mPointList);
                    // The stored difference is scaled by 1000, so dividing by 1000 shows it in kg;
                    // e.g. 8250 is shown as 8.25kg.
                    mMaxGripView.setText(String.format(Locale.getDefault(), "最高:%.2fkg 握力差:%.2fkg", data.maxGrip, projectRound.getRoundRecord().getData().getWlDifference() / 1000f));
                });
            } else {
                mMaxGripView.setText("--");
                showFailure(true);
            }
        } else {
            startPreview();
        }
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        //没有连接设备
        if (!FscBleCentralManager.getInstance().isConnected()) {
            showToast("请先连接蓝牙");
            return;
        }
        super.onStartButtonClick(assessmentOperaLayout);
        AudioPlayer.getInstance().play("start.mp3");
        mMaxGripView.setText("最高:0kg 握力差:-");
        assessmentOperaLayout.setState2Started();
        showFailureButton(true);
        mCurvesGraphView.setMode(1);
        mCurvesGraphView.resetView();
        stopRecord();
        startRecord(DATA_PARSER);
        mTimerClock.start();
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        super.onStopButtonClick(assessmentOperaLayout);
        // On a failed recording, the graph and the layout go back to their start state and nothing
        // is uploaded.
        if (!isBleDataRecordSuccess()) {
            showToast("测试出错，请重试");
            startPreview();
            mCurvesGraphView.setMode(0);
            assessmentOperaLayout.setState2Start();
            return;
        }
        assessmentOperaLayout.setState2End();
        stopRecord();
        mCurvesGraphView.endUpDate();
        // Starting from the peak itself means the difference is 0 when no later sample is lower.
        double endMinGrip = maxGrip;
        for (int i = mMaxGripIndex; i < mBleDatas.size(); i++) {
            BleData bleData = mBleDatas.get(i);
            if (bleData.getData1() < endMinGrip) {
                endMinGrip = bleData.getData1();
            }
        }
        // Example: peak 30.5 and lowest later sample 22.25 give 8.25, uploaded as 8250 with grip
        // 30500; the long cast truncates any remaining fraction.
        double diffGrip = maxGrip - endMinGrip;
        mMaxGripView.setText(String.format(Locale.getDefault(), "最高：%.2fkg 握力差:%.2fkg", maxGrip, diffGrip));
        RoundRecordData roundRecordData = new RoundRecordData();
        roundRecordData.setWlDifference((long) (diffGrip * 1000));
        roundRecordData.setGrip((long) (maxGrip * 1000));
        uploadData(roundRecordData);
    }


    @Override
    protected boolean onBleDataReceived(BleData bleData) {
        // Both branches plot the sample; only a running test stores it and updates the peak.
        if (isTesting()) {
            mBleDatas.add(bleData);
            // Strict comparison keeps the index of the first sample at a tied peak; since maxGrip
            // starts at 0, readings of 0 or less never move the index from 0.
            if (bleData.getData1() > maxGrip) {
                mMaxGripIndex = mBleDatas.size() - 1;
                maxGrip = bleData.getData1();
                mMaxGripView.setText(String.format(Locale.getDefault(), "最高：%.2fkg 握力差:-", maxGrip));
            }
            mCurvesGraphView.update(new FloatPointF((int) bleData.getTime(), (float) bleData.getData1()));
        } else {
            mCurvesGraphView.update(new FloatPointF((int) bleData.getTime(), (float) bleData.getData1()));
        }
        return super.onBleDataReceived(bleData);
    }
}
