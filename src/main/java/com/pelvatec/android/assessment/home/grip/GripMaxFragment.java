/*
 * Maximum-grip test that tracks the highest reading during a run, shows it live and plots every
 * reading. On stop it uploads that peak in thousandths. When a round already has a record, its
 * stored peak is shown and GripParserTask loads its curve from the record URL. Without a record,
 * the chart previews live data until start is clicked.
 */
package com.pelvatec.android.assessment.home.grip;

import android.view.View;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.FloatPointF;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.util.Locale;

/**
 * 最大握力
 */
public class GripMaxFragment extends BaseGripFragment {
    /**
     * 记录最大值
     */
    private double maxGrip;

    @Override
    protected void initUI(View view) {
        super.initUI(view);
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
    }

    public static GripMaxFragment newInstance() {
        return new GripMaxFragment();
    }

    @Override
    protected void reset() {
        super.reset();
        // Cleared on every reset, so the peak never carries over between attempts or rounds.
        maxGrip = 0;
    }

    @Override
    protected void onGetRoundInfo(ProjectRound round) {
        super.onGetRoundInfo(round);
        // The countdown is configured again from the round's countdown each time a round arrives.
        mTimerClock.setMode(100);
        mTimerClock.setDuration(round.getCountdown());

        if (round.getRoundRecord() != null) {
            if (round.getRoundRecord().isSuccess()
                    && round.getRoundRecord().getData() != null) {
                // Stored grip is in thousandths, so 12500 shows as 12.50kg.
                mMaxGripView.setText(String.format(
                        Locale.getDefault(),
                        "%.2fkg", round.getRoundRecord().getData().getGrip() / 1000.0F));
                String url = round.getRoundRecord().getUrl();
                showLoading();
                // Loading stays visible until the parser callback runs; a null result leaves the
                // chart empty but still dismisses the loading.
                new GripParserTask().start(getActivity(), url, data -> {
                    mCurvesGraphView.setMode(1);
                    if (data != null) {
                        mCurvesGraphView.updateAllData(data.mPointList);
                    }
                    dismissLoading();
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
    public void onStartButtonClick(AssessmentOperaLayout view) {
        // Without a connection the click is refused before the base handler runs, so the layout is
        // not saved for the timer.
        if (!FscBleCentralManager.getInstance().isConnected()) {
            showToast("请先连接蓝牙");
            return;
        }
        super.onStartButtonClick(view);
        AudioPlayer.getInstance().play("start.mp3");
        mMaxGripView.setText("0kg");
        view.setState2Started();
        showFailureButton(true);
        mCurvesGraphView.setMode(1);
        mCurvesGraphView.resetView();
        mTimerClock.start();
        // Any preview recording is stopped before a new test recording starts with the shared
        // parser.
        stopRecord();
        startRecord(DATA_PARSER);
    }

    @Override
    public void onStopButtonClick(final AssessmentOperaLayout view) {
        super.onStopButtonClick(view);
        // A run with no positive peak or a failed recording is discarded: the chart returns to
        // preview and the layout to start, and nothing is uploaded.
        if (maxGrip <= 0 || !isBleDataRecordSuccess()) {
            showToast("测试出错，请重试");
            startPreview();
            mCurvesGraphView.setMode(0);
            view.setState2Start();
            return;
        }
        view.setState2End();
        stopRecord();
        mCurvesGraphView.endUpDate();
        RoundRecordData roundRecordData = new RoundRecordData();
        // The peak is sent in thousandths and truncated, so 12.3456 becomes 12345.
        roundRecordData.setGrip((long) (maxGrip * 1000));
        uploadData(roundRecordData);
    }

    @Override
    public void onTimer(long mills, String time) {
        super.onTimer(mills, time);
    }

    @Override
    protected boolean onBleDataReceived(BleData bleData) {
        // Only a running test updates the peak; preview readings are plotted but never counted.
        if (isTesting()) {
            if (bleData.getData1() > maxGrip) {
                maxGrip = bleData.getData1();
                mMaxGripView.setText(String.format(Locale.getDefault(),
                        "%.2fkg", maxGrip));
            }
            mCurvesGraphView.update(new FloatPointF((int) bleData.getTime(), (float) bleData.getData1()));
        } else {
            mCurvesGraphView.update(new FloatPointF((int) bleData.getTime(), (float) bleData.getData1()));
        }
        // This always returns false, so the base loop handles the whole batch.
        return super.onBleDataReceived(bleData);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_grip_assessment;
    }
}
