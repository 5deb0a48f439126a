/*
 * Runs and shows a vertical jump test on the force plate. Start writes the peeling baseline to the
 * record, begins recording and sends "S". Each incoming sample is compared with that baseline to
 * decide whether the subject is on the plate, and is drawn as a footprint point. The first
 * on-to-off change sets the take-off time, and the next off-to-on change sets the landing time.
 * Stop sends "E", checks the recording and uploads the jump time and a height worked out from
 * those two times. A round that already has a record instead shows its stored result and redraws
 * its points from the recorded file.
 */
package com.pelvatec.android.assessment.home.power;

import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import com.smart.android.utils.Logger;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.FootprintLayout;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.LiTaiDataParser;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LiTaiGoinUpFragment extends BaseLiTaiFragment {

    /**
     * One parser shared by every instance. It is used for recording and cleared in onDestroyView.
     */
    private static final DataParser DATA_PARSER = new LiTaiDataParser();

    private FootprintLayout mFootprintLayout;
    private TextView mJumpHeightView;
    private TextView mJumpTimeView;
    private TextView mTip;

    /**
     * Peeling baseline captured at start. Every on-plate test and point conversion is made
     * relative to it.
     */
    private BleData mInitBleData;
    /**
     * Samples are handled only while this is true. It is set after recording starts and cleared by
     * restView.
     */
    private boolean isStartCollect;
    /**
     * isOnPlate is the previous sample's state. A time of 0 means that take-off or landing has not
     * been seen yet.
     */
    private boolean isOnPlate;
    private long mUpTime;
    private long mDownTime;

    public static LiTaiGoinUpFragment newInstance() {
        return new LiTaiGoinUpFragment();
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);

        mFootprintLayout = view.findViewById(R.id.foot_print);
        mJumpHeightView = view.findViewById(R.id.tv_jump_height);
        mJumpTimeView = view.findViewById(R.id.tv_jump_time);
        mTip = view.findViewById(R.id.tv_tip);
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
    }

    @Override
    protected void onGetRoundInfo(ProjectRound round) {
        super.onGetRoundInfo(round);

        restView();

        // With a stored record, the tip is hidden. A failed or empty record shows the failure
        // state instead.
        if (round.getRoundRecord() != null) { // 已有测试记录
            mTip.setVisibility(View.GONE);

            if (round.getRoundRecord().isSuccess() && round.getRoundRecord().getData() != null) {
                mJumpHeightView.setVisibility(View.VISIBLE);
                mJumpTimeView.setVisibility(View.VISIBLE);
                // The stored height is divided by 10 for display. For example, 253 is shown as
                // "25.30cm".
                mJumpHeightView.setText(String.format(Locale.getDefault(),
                        "%.2fcm", round.getRoundRecord().getData().getLtVertical() / 10f));
                mJumpTimeView.setText(String.format("时间:%s",
                        TimerClock.getFormatTime(round.getRoundRecord().getData().getLtVerticalTime())));

                String url = round.getRoundRecord().getUrl();

                showLoading();
                // The recorded file is parsed back into points and redrawn. A null result only
                // dismisses the loading view.
                new LiTaiParserTask().start(getActivity(), url, new LiTaiParserTask.OnDataParserCallback() {
                    @Override
                    public void onDataParser(List<PointF> result) {
                        if (result == null) {
                            dismissLoading();
                            return;
                        }
                        for (PointF pointF : result) {
                            mFootprintLayout.add(pointF);
                        }
                        mFootprintLayout.batted();
                        mFootprintLayout.showEllipse();
                        dismissLoading();
                    }
                });
            } else {
                showFailure(true);
            }
        }
    }

    /**
     * Builds minutes, seconds and hundredths from milliseconds. The hundredths are
     * round(timestamp*0.1) mod 100. For example, 65432 gives 1 minute, 5 seconds and
     * round(6543.2)=6543 mod 100 = 43, so "1'5''43". 5432 has no minutes and gives "5''43".
     */
    private String formatTime(long timestamp) {
        int second = (int) (timestamp / 1000L);
        int ms = new BigDecimal(timestamp * 0.1).setScale(0, RoundingMode.HALF_UP).intValue() % 100;

        int minute = second / 60;
        second = second % 60;

        if (minute == 0) {
            return String.format(Locale.getDefault(), "%1$d''%2$d",
                    second, ms);
        }
        return String.format(Locale.getDefault(), "%1$d'%2$d''%3$02d",
                minute, second, ms);
    }

    /**
     * Returns the view and all jump state to the pre-test layout. It is used before loading a
     * round, on retry, on a forced child change, on disconnect and after a bad recording.
     */
    private void restView() {
        reset();

        showFailureButton(false);

        mFootprintLayout.restView();
        isStartCollect = false;
        isOnPlate = false;
        mUpTime = 0;
        mDownTime = 0;
        mTip.setVisibility(View.VISIBLE);
        mJumpTimeView.setVisibility(View.GONE);
        mJumpTimeView.setText("00.00");
        mJumpHeightView.setVisibility(View.GONE);
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout operaLayout) {
        if (!FscBleCentralManager.getInstance().isConnected()) {
            showToast("请先连接蓝牙");
            return;
        }
        super.onStartButtonClick(operaLayout);

        AudioPlayer.getInstance().play("start.mp3");
        mTip.setVisibility(View.GONE);

        // 去皮数据写入记录
        mInitBleData = FscBleCentralManager.getInstance().getLiTaiPeelingData();
        // When a baseline exists, it is written as its own line before recording starts. Without
        // it, onBleDataReceived drops every sample.
        if (mInitBleData != null) {
            write(mInitBleData.getData());
            write("\n");
        }

        startRecord(DATA_PARSER);
        isStartCollect = true;

        showLoading();
        // Loading stays up until the device confirms the command was sent. The callback then
        // unregisters itself so later sends don't run it again.
        FscBleCentralManager.getInstance().setOnBleCMDSendFinishCallback(() -> {
            operaLayout.setState2Started();
            showFailureButton(true);
            FscBleCentralManager.getInstance().setOnBleCMDSendFinishCallback(null);
            dismissLoading();

        });
        FscBleCentralManager.getInstance().send("S");
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout operaLayout) {
        super.onStopButtonClick(operaLayout);

        operaLayout.setState2End();
        stopRecord();

        showFailureButton(false);

        // 关闭指令流
        FscBleCentralManager.getInstance().send("E");
        // The stop command has already been sent, so the device stops even when the recording is
        // rejected and the view is reset.
        if (!isBleDataRecordSuccess()) {
            showToast("测试数据有误，请重新测试");
            restView();
            operaLayout.setState2Start();
            return;
        }

        mFootprintLayout.showEllipse();

        RoundRecordData roundRecordData = new RoundRecordData();
        // Without a landing, an empty record is uploaded. Take-off at 1000 and landing at 1450
        // store a time of 450.
        if (mDownTime > 0) {
            roundRecordData.setLtVerticalTime((int) (mDownTime - mUpTime));
            roundRecordData.setLtVertical((int) Math.round(calculateHeight(mDownTime, mUpTime) * 1000));
        }
        uploadData(roundRecordData);
    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout operaLayout) {
        super.onRetryButtonClick(operaLayout);
        showRetryTip((dialog, which) -> {
            operaLayout.setState2Start();
            restView();

        });
    }

    @Override
    protected void onForceChangeChild(AssessmentOperaLayout operaLayout) {
        super.onForceChangeChild(operaLayout);
        operaLayout.setState2Start();
        restView();

        stopRecord();
        // 关闭指令流
        FscBleCentralManager.getInstance().send("E");
    }

    @Override
    public void onDisconnectRest(AssessmentOperaLayout operaLayout) {
        super.onDisconnectRest(operaLayout);
        operaLayout.setState2Start();
        restView();

        stopRecord();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        stopRecord();
        // 关闭指令流
        FscBleCentralManager.getInstance().send("E");

        DATA_PARSER.clear();
    }

    @Override
    public void onBleDataReceived(BleDevice bleDevice, ArrayList<BleData> bleDatumToSend) {
        if (!isStartCollect) {
            return;
        }
        if (mInitBleData == null) {
            return;
        }
        if (bleDatumToSend.isEmpty()) {
            return;
        }
        for (BleData bleData : bleDatumToSend) {
            Logger.i(bleData.toString());
            boolean onPlate = isLoaded(bleData, mInitBleData);
            // isOnPlate starts false, so a take-off only counts after a sample on the plate has
            // been seen. Only the first take-off and the landing after it are recorded; later
            // jumps are ignored.
            if (isOnPlate && !onPlate && mUpTime == 0) {
                mUpTime = bleData.getTime();
            } else if (!isOnPlate && onPlate && mUpTime > 0 && mDownTime == 0) {
                mDownTime = bleData.getTime();
            }
            isOnPlate = onPlate;
            // Every sample is drawn relative to the baseline, whether the subject is on or off the
            // plate.
            PointF pointF = bleData.toPoint(mInitBleData);
            mFootprintLayout.add(pointF);
        }
        // The footprint view refreshes once per batch rather than once per sample.
        mFootprintLayout.batted();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_litai_goin_up;
    }
}
