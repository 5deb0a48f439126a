/*
 * Runs the force-plate footprint test and replays stored rounds. In MODE_LI_TAI_TIME the timer
 * runs in mode 101 and the elapsed time is uploaded as ltTime. Otherwise it runs in mode 100 from
 * the round's countdown, and onFinish stops the test. Start stores the peeling baseline, records,
 * and sends "S". Each BLE batch updates the weight text and the footprint plot. Stop sends "E",
 * validates the recording, shows the ellipse, and uploads.
 */
package com.pelvatec.android.assessment.home.power;

import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Project;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.home.base.BaseBleTestFragment;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.FootprintLayout;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.LiTaiDataParser;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.util.ArrayList;
import java.util.Locale;

public class LiTaiTestFragment extends BaseBleTestFragment implements TimerClock.Callback {

    /**
     * Static and shared across instances; cleared in onDestroyView.
     */
    private static final DataParser DATA_PARSER = new LiTaiDataParser();

    private TextView mTimerView;
    private TimerClock mTimerTask;
    private FootprintLayout mFootprintLayout;
    /**
     * Kept from the last start press so that onFinish, which receives no layout, can call
     * onStopButtonClick.
     */
    private AssessmentOperaLayout mAssessmentOperaLayout;

    private TextView mTextViewWeight;
    private BleData mInitBleData;

    private boolean isStartCollect;

    public static LiTaiTestFragment newInstance() {
        return new LiTaiTestFragment();
    }

    @Override
    protected void initUI(View root) {
        super.initUI(root);
        mTimerView = (TextView) root.findViewById(R.id.tv_timer);
        mFootprintLayout = (FootprintLayout) root.findViewById(R.id.foot_print);
        mTextViewWeight = (TextView) root.findViewById(R.id.tv_weight);
    }

    @Override
    protected void initData(View root) {
        super.initData(root);
        // Created only once per fragment; the 20000 duration is replaced by the round countdown in
        // onGetRoundInfo.
        if (mTimerTask == null) {
            mTimerTask = new TimerClock(this);
            mTimerTask.setDuration(20000L);
        }
    }

    @Override
    protected void onGetRoundInfo(ProjectRound projectRound) {
        super.onGetRoundInfo(projectRound);
        restView();
        RoundRecordData roundRecordData;
        if (projectRound.getRoundRecord() != null) {
           // A failed round, or one without data, shows failure and loads no trace.
           if (!projectRound.getRoundRecord().isSuccess() || projectRound.getRoundRecord().getData() == null) {
              showFailure(true);
            } else {
               roundRecordData = projectRound.getRoundRecord().getData();
               String url = projectRound.getRoundRecord().getUrl();
               // A stored time of zero or less is shown as zeros instead of being formatted.
               if (roundRecordData.getLtTime() > 0){
                   mTimerView.setText(TimerClock.getFormatTime(roundRecordData.getLtTime()));
               } else {
                   mTimerView.setText("00:00.00");
               }
               showLoading();
               LiTaiParserTask liTaiParserTask = new LiTaiParserTask();
               liTaiParserTask.start(getActivity(), url, list -> {
                   if (list != null) {
                       for (PointF pointF : list) {
                           mFootprintLayout.add(pointF);
                       }
                   }
                   mFootprintLayout.batted();
                   // The ellipse is drawn only after all replayed points have been added.
                   mFootprintLayout.showEllipse();
                   dismissLoading();
             });
            }
        }
        // Runs whether or not a record exists, so a fresh round times from its own countdown.
        mTimerTask.setDuration(projectRound.getCountdown());
    }

    protected void restView() {
        super.reset();
        mFootprintLayout.restView();
        mTextViewWeight.setText("");
        isStartCollect = false;

        if (mTimerTask != null) {
            mTimerTask.stop();
        }
        // The mode comes from the project held by GlobalTest, not from the round passed in, and it
        // selects both the timer text and the timer mode.
        if (GlobalTest.getInstance().getTestProcess().getProject().getMode() == Project.Mode.MODE_LI_TAI_TIME){
            mTimerView.setText("00:00.00");
            mTimerTask.setMode(101);
        } else {
            ProjectRound projectRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
            mTimerView.setText(TimerClock.getFormatTime(projectRound.getCountdown()));
            mTimerTask.setMode(100);
        }
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        // Saved before the connection check, so it is set even when start is rejected.
        mAssessmentOperaLayout = assessmentOperaLayout;
        if (!FscBleCentralManager.getInstance().isConnected()) {
            showToast("请先连接蓝牙");
            return;
        }
        super.onStartButtonClick(assessmentOperaLayout);
        AudioPlayer.getInstance().play("start.mp3");
        showFailureButton(true);
        // The baseline is written as the first recorded line, which LiTaiParserTask needs in order
        // to rebuild points on replay.
        mInitBleData = FscBleCentralManager.getInstance().getLiTaiPeelingData();
        if (mInitBleData != null) {
            write(mInitBleData.getData());
            write("\n");
        }
        startRecord(DATA_PARSER);
        isStartCollect = true;
        showLoading();
        // One-shot listener: the timer starts only after the "S" command has been sent, and then
        // the listener unregisters itself.
        FscBleCentralManager.getInstance().setOnBleCMDSendFinishCallback(() -> {
            assessmentOperaLayout.setState2Started();
            mTimerTask.start();
            FscBleCentralManager.getInstance().setOnBleCMDSendFinishCallback(null);
            dismissLoading();
        });
        FscBleCentralManager.getInstance().send("S");
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        super.onStopButtonClick(assessmentOperaLayout);
        assessmentOperaLayout.setState2End();
        if (mTimerTask != null) {
            mTimerTask.stop();
        }
        stopRecord();
        showFailureButton(false);
        FscBleCentralManager.getInstance().send("E");
        // An invalid recording resets the view without uploading or drawing the ellipse.
        if (!isBleDataRecordSuccess()) {
            showToast("测试数据有误，请重新测试");
            restView();
            assessmentOperaLayout.setState2Start();
            return;
        }
        mFootprintLayout.showEllipse();
        RoundRecordData roundRecordData = new RoundRecordData();
        // Only the timed mode stores a duration; in countdown mode an empty RoundRecordData is
        // uploaded.
        if (GlobalTest.getInstance().getTestProcess().getProject().getMode() == Project.Mode.MODE_LI_TAI_TIME) {
            roundRecordData.setLtTime(mTimerTask.getTimerDuration());
        }
        uploadData(roundRecordData);
    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        super.onRetryButtonClick(assessmentOperaLayout);
        showRetryTip((dialog, which) -> {
            assessmentOperaLayout.setState2Start();
            restView();
        });
    }

    @Override
    protected void onForceChangeChild(AssessmentOperaLayout assessmentOperaLayout) {
        super.onForceChangeChild(assessmentOperaLayout);
        assessmentOperaLayout.setState2Start();
        restView();
        stopRecord();
        FscBleCentralManager.getInstance().send("E");
    }

    @Override
    public void onDisconnectRest(AssessmentOperaLayout assessmentOperaLayout) {
        super.onDisconnectRest(assessmentOperaLayout);
        assessmentOperaLayout.setState2Start();
        restView();
        stopRecord();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTimerTask != null) {
            mTimerTask.stop();
        }
        stopRecord();
        FscBleCentralManager.getInstance().send("E");
        DATA_PARSER.clear();
    }

    @Override
    public void onBleDataReceived(final BleDevice bleDevice, ArrayList<BleData> bleDataList) {
        if (!isStartCollect) {
            return;
        }
        if (mInitBleData == null) {
            return;
        }

        if (bleDataList.isEmpty()) {
            return;
        }
        for (BleData bleData : bleDataList) {
            // Net weight is the current total minus the baseline total; for example, 65.40 and
            // 1.20 give 64.20. Only the last sample of a batch stays on screen.
            mTextViewWeight.setText(String.format(Locale.getDefault(), "总重:%.2fkg 皮重量:%.2fkg 净重:%.2fkg",
                    bleData.getTotal(), mInitBleData.getTotal(), bleData.getTotal() - mInitBleData.getTotal()));
            PointF point = bleData.toPoint(mInitBleData);
            mFootprintLayout.add(point);
        }
        // Redraws once per batch.
        mFootprintLayout.batted();
    }

    @Override
    public void onFinish() {
        // A finished countdown ends the test as if stop were pressed.
        onStopButtonClick(mAssessmentOperaLayout);
    }

    @Override
    public void onTimer(long tick, String formatTime) {
        mTimerView.setText(formatTime);
    }

    @Override
    protected int layout() {
        return R.layout.layout_power_platform;
    }
}
