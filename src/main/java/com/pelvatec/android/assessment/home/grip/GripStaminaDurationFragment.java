/*
 * Runs a grip endurance test that times how long grip stays above half of a previously measured
 * maximum. That maximum comes from the round's precondition, read as a whole number scaled by
 * 1000, and also sets the graph's Y scale and a limit line at 50%. During a test, the first sample
 * above half the maximum starts the timing, later samples are kept, and the first one that falls
 * below half stops the test itself. The span from the crossing to the last kept sample is shown
 * and uploaded. A round with a successful record shows its saved time and loads its curve from the
 * record's URL instead.
 */
package com.pelvatec.android.assessment.home.grip;

import android.text.TextUtils;
import android.view.View;

import com.smart.android.dialog.TraditionDialog;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.FloatPointF;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GripStaminaDurationFragment extends BaseGripFragment {


    /**
     * Sample times of the first rise above half the maximum and of the last kept sample; their
     * difference is the reported duration.
     */
    private long uptoMaxGripTime, downtoMaxGripTime;
    /**
     * Set once per test so the start time is taken only at the first crossing, not at later ones.
     */
    private boolean isUptoMaxGrip = false;
    /**
     * maxGrip is the reference maximum taken from the precondition; incoming samples never change
     * it.
     */
    private double maxGrip, mCurrentGrip;
    private List<BleData> mBleDataList = new ArrayList<>();
    /**
     * Kept so reset can reapply the precondition's maximum and so the start button can check that
     * one exists.
     */
    private ProjectRound mProjectRound;

    public static GripStaminaDurationFragment newInstance() {
        return new GripStaminaDurationFragment();
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        mCurvesGraphView.setStyle(2);
    }

    @Override
    protected void initData(View rootView) {
        super.initData(rootView);
    }

    @Override
    protected void reset() {
        super.reset();
        maxGrip = 0;
        isUptoMaxGrip = false;
        mBleDataList.clear();
        uptoMaxGripTime = 0;
        downtoMaxGripTime = 0;
        mCurrentGrip = 0;
        //设置控件最大值,拿做过的最大值当最大
        setMaxGrip(mProjectRound);
    }

    private void setMaxGrip(ProjectRound projectRound) {

        // Without a precondition the graph gets a default scale of 10, no limit line (-1) and
        // placeholder text, and maxGrip is left as it was.
        if (projectRound == null || projectRound.getPrecondition() == null) {
            mCurvesGraphView.setMaxY(10);
            mCurvesGraphView.setYLimit(-1);
            mMaxGripView.setText("最高:- 时长:-");
            return;
        }
        // Example: precondition "25600" gives maxGrip 25.6, maxY 25 through integer division, and
        // a limit line at 12.8.
        maxGrip = Integer.parseInt(projectRound.getPrecondition()) / 1000f;
        int maxY = new BigDecimal(projectRound.getPrecondition())
                .setScale(1, RoundingMode.HALF_UP).intValue() / 1000;
        // The axis never goes below 10, so a small maximum such as "4000" still uses a scale of
        // 10.
        if (maxY < 10) {
            maxY = 10;
        }
        mCurvesGraphView.setMaxY(maxY);
        mCurvesGraphView.setYLimit((float) maxGrip / 2);
        mMaxGripView.setText(String.format(Locale.getDefault(), "最高:%.2fkg 时长:-", maxGrip));
    }

    @Override
    protected void onGetRoundInfo(ProjectRound projectRound) {
        super.onGetRoundInfo(projectRound);
        mProjectRound = projectRound;
        setMaxGrip(projectRound);
        mTimerClock.setMode(100);
        mTimerClock.setDuration(projectRound.getMaxDuration());
        if (projectRound.getRoundRecord() != null) {
            if (projectRound.getRoundRecord().isSuccess() && projectRound.getRoundRecord().getData() != null) {
                // The stored time is shown right away, before the asynchronous curve load
                // finishes.
                mMaxGripView.setText(String.format(Locale.getDefault(), "最高:%.2fkg 时长:%s", maxGrip, formatTime(projectRound.getRoundRecord().getData().getWlTime())));
                String url = projectRound.getRoundRecord().getUrl();
                GripParserTask parserTask = new GripParserTask();
                parserTask.start(getActivity(), url, data -> {
                    mCurvesGraphView.setMode(1);
                    // The limit line is set again inside the callback, after the parsed curve has
                    // arrived.
                    mCurvesGraphView.setYLimit((float) maxGrip / 2);
                    if (data != null) {
                        mCurvesGraphView.updateAllData(data.mPointList);
                    }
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
    protected void onAssessmentFailure() {
        super.onAssessmentFailure();
        mMaxGripView.setText("--");
        showFailure(true);
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        // Timing is measured against an earlier maximum, so a test cannot start until the
        // precondition holds one; a dialog says so.
        if (TextUtils.isEmpty(mProjectRound.getPrecondition())) {
            TraditionDialog.create(new TraditionDialog.Builder(getActivity())
                    .setMessage("请先测试握力最大值")
                    .hiddenTitleDivision()
                    .singleButton()
                    .setPositiveButton("好的")).show();
            return;
        }
        //没有连接设备
        if (!FscBleCentralManager.getInstance().isConnected()) {
            showToast("请先连接蓝牙");
            return;
        }
        super.onStartButtonClick(assessmentOperaLayout);
        AudioPlayer.getInstance().play("start.mp3");
        showFailureButton(true);
        mMaxGripView.setText(String.format(Locale.getDefault(), "最高:%.2fkg 时长:-", maxGrip));
        assessmentOperaLayout.setState2Started();
        mCurvesGraphView.setMode(1);
        // Same scale as setMaxGrip: the rounded precondition divided by 1000 in integer
        // arithmetic, at least 10.
        int maxY = new BigDecimal(mProjectRound.getPrecondition())
                .setScale(1, RoundingMode.HALF_UP).intValue() / 1000;
        if (maxY < 10) {
            maxY = 10;
        }
        mCurvesGraphView.setMaxY(maxY);
        mCurvesGraphView.setYLimit((float) (maxGrip / 2));
        mTimerClock.start();
        stopRecord();
        startRecord(DATA_PARSER);
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        super.onStopButtonClick(assessmentOperaLayout);
        stopRecord();
        // A maximum of 0 or less gives no usable 50% threshold, so it is rejected like a failed
        // recording and the fragment goes back to preview.
        if (maxGrip <= 0 || !isBleDataRecordSuccess()) {
            showToast("测试出错，请重试");
            startPreview();
            mCurvesGraphView.setMode(0);
            assessmentOperaLayout.setState2Start();
            return;
        }
        assessmentOperaLayout.setState2End();
        mCurvesGraphView.endUpDate();
        // If grip never passed half the maximum, the list is empty and downtoMaxGripTime keeps its
        // earlier value, which is 0 after reset.
        if (!mBleDataList.isEmpty()) {
            downtoMaxGripTime = mBleDataList.get(mBleDataList.size() - 1).getTime();
        }
        // Only the time is uploaded here; maxGrip stays the precondition value and is not set on
        // the record.
        long duration = downtoMaxGripTime - uptoMaxGripTime;
        mMaxGripView.setText(String.format(Locale.getDefault(), "最高:%.2fkg 时长:%s", maxGrip, formatTime(duration)));
        RoundRecordData roundRecordData = new RoundRecordData();
        roundRecordData.setWlTime(duration);
        uploadData(roundRecordData);
    }

    @Override
    protected boolean onBleDataReceived(BleData bleData) {
        double grip = bleData.getData1();
        if (isTesting()) {
            // Tracks the highest reading of this test in mCurrentGrip, apart from the reference
            // maxGrip.
            if (grip > mCurrentGrip) {
                mCurrentGrip = grip;
            }
            mCurvesGraphView.update(new FloatPointF((int) bleData.getTime(), (float) bleData.getData1()));
            //握力大于max的50%
            if (grip > maxGrip * 0.5 && !isUptoMaxGrip) {
                isUptoMaxGrip = true;
                uptoMaxGripTime = bleData.getTime();
            }
            // Every sample from the crossing on is kept, including the one that drops below half,
            // so that sample's time ends the duration.
            if (isUptoMaxGrip) {
                mBleDataList.add(bleData);
                //握力小于max的50%
                if (grip < maxGrip * 0.5) {
                    //结束测试
                    onStopButtonClick(mAssessmentOperaLayout);
                    // Stopping from here returns true without passing this sample on to the
                    // superclass.
                    return true;
                }
            }
        } else {
            mCurvesGraphView.update(new FloatPointF((int) bleData.getTime(), (float) bleData.getData1()));
        }
        return super.onBleDataReceived(bleData);
    }

    //毫秒格式化为 分'秒''百分秒
    private String formatTime(long time) {
        // Multiplying by 0.1 and rounding half up gives hundredths of a second; e.g. 83456 becomes
        // 8346, that is 83 seconds and 46 hundredths, shown as 1'23''46, while 5230 gives 523 and
        // is shown as 5''23.
        int timeSecond = new BigDecimal(time * 0.1d).setScale(0, RoundingMode.HALF_UP).intValue() / 100;
        int timeMilliScond = new BigDecimal(time * 0.1d).setScale(0, RoundingMode.HALF_UP).intValue() % 100;
        int minute = timeSecond / 60;
        int second = timeSecond % 60;
        // Under a minute, the minute part is left out of the text.
        if (minute == 0) {
            return String.format(Locale.getDefault(), "%1$d''%2$02d", second, timeMilliScond);
        }
        return String.format(Locale.getDefault(), "%1$d'%2$d''%3$02d", minute, second, timeMilliScond);
    }

    @Override
    protected int layout() {
        return R.layout.fragment_grip_assessment;
    }
}
