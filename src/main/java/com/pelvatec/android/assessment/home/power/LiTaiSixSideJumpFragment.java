/*
 * Runs the live hexagon jump test on the force plate and replays stored rounds. Pressing start
 * stores the plate's peeling baseline as the first line of the recording, begins recording, and
 * sends "S". Each BLE batch is then plotted on the hexagon view, and off-plate and on-plate
 * transitions are paired into airborne intervals. Pressing stop sends "E", checks the recording,
 * and uploads the total timer duration plus the intervals as a comma list. onGetRoundInfo shows a
 * stored result and loads its trace through LiTaiParserTask.
 */
package com.pelvatec.android.assessment.home.power;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.smart.android.utils.Logger;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.HexagonView;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.LiTaiDataParser;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 六边形灵敏
 */

public class LiTaiSixSideJumpFragment extends BaseLiTaiFragment implements TimerClock.Callback {

    /**
     * onTimer cycles through these once per second.
     */
    private static final String[] TIPS = new String[]{"测试进行中.", "测试进行中..", "测试进行中..."};
    /**
     * Static, so one parser is shared by every instance of this fragment; onDestroyView clears it.
     */
    private static final DataParser DATA_PARSER = new LiTaiDataParser();

    /**
     * Gates onBleDataReceived; it is set only after recording starts and cleared by restView.
     */
    private boolean isStartCollect;
    private double mWeight = 0d;
    /**
     * Taken from the BLE manager at start; every point and every loaded check is computed against
     * it.
     */
    private BleData mInitBleData;

    private HexagonView mHexagonView;
    private TextView mJumpTimeView;
    private TextView mTip;
    private TimerClock mTimerClock;

    /**
     * Loaded state of the previous sample, used to detect edges between samples.
     */
    private boolean isOnPlate;
    private long mDownTime;
    private long mUpTime;
    /**
     * One entry per completed jump, in arrival order; turned into the upload string on stop.
     */
    private final List<SixSlid> mSixSlids = new ArrayList<>();

    public static LiTaiSixSideJumpFragment newInstance() {
        return new LiTaiSixSideJumpFragment();
    }

    @Override
    protected void initUI(View root) {
        super.initUI(root);
        mHexagonView = ((HexagonView) root.findViewById(R.id.hexagon_view));
        mJumpTimeView = ((TextView) root.findViewById(R.id.tv_jump_time));
        mTip = ((TextView) root.findViewById(R.id.tv_tip));
    }

    @Override
    protected void initData(View root) {
        super.initData(root);
        mTimerClock = new TimerClock(this);
        mTimerClock.setMode(101);
    }

    @Override
    public void onTimer(long tick, String formatTime) {
        // With tick 2500, tick / 1000 gives 2, and 2 % 3 selects the third tip; the cast comes
        // before the modulo.
        mTip.setText(TIPS[(int) (tick / 1000) % 3]);
    }


    @Override
    protected void onGetRoundInfo(ProjectRound projectRound) {
        super.onGetRoundInfo(projectRound);
        // Clears any live or previous state before showing this round.
        restView();
        RoundRecordData roundRecordData;
        if (projectRound.getRoundRecord() != null) {
            mTip.setVisibility(View.GONE);
            mJumpTimeView.setVisibility(View.VISIBLE);
            // A failed round, or one without data, shows the failure state and loads no trace.
            if (!projectRound.getRoundRecord().isSuccess() || projectRound.getRoundRecord().getData() == null) {
                showFailure(true);
            } else {
                roundRecordData = projectRound.getRoundRecord().getData();
                mJumpTimeView.setText(TimerClock.getFormatTime(roundRecordData.getLtHexagon()));
                // 添加多轮成绩数据
                if (!TextUtils.isEmpty(roundRecordData.getLtHexagonData())) {
                    // Entries are the end-minus-start values written by onStopButtonClick; a
                    // non-numeric entry would throw NumberFormatException.
                    for (String hexagonData : roundRecordData.getLtHexagonData().split(",")) {
                        mHexagonView.addTime(TimerClock.getFormatSecondTime(Long.parseLong(hexagonData)));
                    }
                }
                // 轨迹解析
                String url = projectRound.getRoundRecord().getUrl();
                showLoading();
                LiTaiParserTask liTaiParserTask = new LiTaiParserTask();
                // The callback runs on the main thread, and batted and dismissLoading run even
                // when the list is null, so the loading indicator always closes.
                liTaiParserTask.start(getActivity(), url, list -> {
                    if (list != null) {
                        for (PointF pointF : list) {
                            mHexagonView.add(pointF);
                        }
                    }
                    mHexagonView.batted();
                    dismissLoading();
                });
            }
        }
    }

    /**
     * Returns every collection field and the view to the pre-test state, so the next run starts
     * without stale jumps.
     */
    private void restView() {
        reset();
        mWeight = 0d;
        mHexagonView.restView();
        isStartCollect = false;

        mTip.setVisibility(View.VISIBLE);
        mJumpTimeView.setVisibility(View.INVISIBLE);
        mTip.setText("请双脚站在力台上");
        mTimerClock.stop();
        showFailureButton(false);

        isOnPlate = false;
        mDownTime = 0;
        mUpTime = 0;
        mSixSlids.clear();
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        // Without a connection nothing is recorded, and the button state is left unchanged.
        if (!FscBleCentralManager.getInstance().isConnected()) {
            showToast("请先连接蓝牙");
            return;
        }
        super.onStartButtonClick(assessmentOperaLayout);
        AudioPlayer.getInstance().play("start.mp3");
        mTip.setVisibility(View.VISIBLE);
        mTimerClock.start();
        mInitBleData = FscBleCentralManager.getInstance().getLiTaiPeelingData();
        if (mInitBleData != null) {
            // The baseline becomes the first line of the recording, which is the line
            // LiTaiParserTask looks for when it replays the trace.
            write(mInitBleData.getData());
            write("\n");
        }
        startRecord(DATA_PARSER);
        isStartCollect = true;
        showLoading();
        // A one-shot listener: it unregisters itself once the "S" command has been sent, and only
        // then switches the buttons to the started state.
        FscBleCentralManager.getInstance().setOnBleCMDSendFinishCallback(() -> {
            assessmentOperaLayout.setState2Started();
            showFailureButton(true);
            FscBleCentralManager.getInstance().setOnBleCMDSendFinishCallback(null);
            dismissLoading();
        });
        // Sent after the listener is registered, so the completion event cannot be missed.
        FscBleCentralManager.getInstance().send("S");
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout assessmentOperaLayout) {
        super.onStopButtonClick(assessmentOperaLayout);
        assessmentOperaLayout.setState2End();
        mTimerClock.stop();
        showFailureButton(false);
        stopRecord();
        FscBleCentralManager.getInstance().send("E");
        // An invalid recording resets the view and returns to the start state without uploading
        // anything.
        if (!isBleDataRecordSuccess()) {
            showToast("测试数据有误，请重新测试");
            restView();
            assessmentOperaLayout.setState2Start();
            return;
        }
        RoundRecordData roundRecordData = new RoundRecordData();
        roundRecordData.setLtHexagon(mTimerClock.getTimerDuration());
        List<String> times = new ArrayList<>();
        for (SixSlid sixSlid : mSixSlids) {
            // Each interval is landing time minus takeoff time; for example, up at 1200 and down
            // at 1650 gives "450".
            times.add(String.valueOf(sixSlid.end - sixSlid.start));
        }
        // Two jumps of 450 and 520 are stored as "450,520", the format onGetRoundInfo splits.
        roundRecordData.setLtHexagonData(TextUtils.join(",", times));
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
        // Stops recording and the device stream, because the view is going away mid-test.
        stopRecord();
        FscBleCentralManager.getInstance().send("E");
        // Needed because the parser is static and would otherwise carry state into the next
        // instance.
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
            Logger.i(bleData.toString());
            boolean onPlate = isLoaded(bleData, mInitBleData);
            // A change from loaded to unloaded marks a takeoff time.
            if (isOnPlate && !onPlate) {
                mUpTime = bleData.getTime();
            } else if (!isOnPlate && onPlate && mUpTime > 0) {
                mDownTime = bleData.getTime();
                mSixSlids.add(new SixSlid(mUpTime, mDownTime));
            }
            isOnPlate = onPlate;
            PointF point = bleData.toPoint(mInitBleData);
            mHexagonView.add(point);
        }
        // The view is refreshed once per batch, not once per point.
        mHexagonView.batted();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_litai_six_side_jump;
    }

    @Override
    public void onFinish() {

    }

    /**
     * One airborne interval: start is the takeoff time and end is the landing time.
     */
    private static class SixSlid {
        long start;
        long end;

        public SixSlid(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }
}
