/*
 * Runs a forward-reach test over BLE and shows both live and saved results. onStartButtonClick
 * starts recording through the shared parser. onBleDataReceived turns the incoming samples into a
 * peak reach and a leg length. onStopButtonClick checks those two values and uploads them. Raw
 * values are in tenths of a centimetre, and every display divides them by 10, so a raw 235 shows
 * as 23.50cm. The reach is measured from the first data1 value seen after reset(), and that
 * baseline stays until reset() clears it again.
 */
package com.pelvatec.android.assessment.home.tiqianqu;

import android.view.View;
import android.widget.TextView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.home.base.BaseBleTestFragment;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.assessment.widget.BarChartView;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.TiQianQuDataParser;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.util.ArrayList;
import java.util.Locale;

public class TiQianQuFragment extends BaseBleTestFragment {

    /**
     * Static, so every instance of this fragment shares one parser; onDestroyView clears its
     * buffered state.
     */
    private static final DataParser DATA_PARSER = new TiQianQuDataParser();
    private BarChartView mBarChartView;
    private TextView mForerakeDistanceView;
    /**
     * Raw data1 of the first sample after reset; 0 means the baseline has not been taken yet.
     */
    private double firstForerakeDistance;
    /**
     * Largest gain of data1 over the baseline, in raw tenths of a centimetre.
     */
    private double maxForerakeDistance;
    private TextView mLegLengthView;
    /**
     * Raw data2 latched from the first sample that carries a nonzero value; 0 means it is not set
     * yet.
     */
    private double mLegLength;

    public static TiQianQuFragment newInstance() {
        return new TiQianQuFragment();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_tiqianqu;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        mBarChartView = rootView.findViewById(R.id.bar_chart_view);
        mForerakeDistanceView = rootView.findViewById(R.id.tv_forerake_distance);
        mLegLengthView = rootView.findViewById(R.id.tv_leg_length);
    }

    @Override
    protected void initData(View rootView) {
        super.initData(rootView);
    }

    @Override
    protected void onGetRoundInfo(ProjectRound projectRound) {
        super.onGetRoundInfo(projectRound);
        // Clears any live values first, so a saved round is never mixed with a half-finished
        // attempt.
        reset();
        if (projectRound.getRoundRecord() != null) {
            if (projectRound.getRoundRecord().isSuccess() && projectRound.getRoundRecord().getData() != null) {
                RoundRecordData data = projectRound.getRoundRecord().getData();
                // Stored values are raw tenths, e.g. sitting 235 displays as 23.50cm and sets the
                // bar to 23.5.
                float dis = data.getSitting() / 10f;
                mForerakeDistanceView.setText(String.format(Locale.getDefault(), "%.2fcm", dis));
                mBarChartView.setProgress(dis);

                float length = data.getLeg() / 10f;
                mLegLengthView.setText(String.format(Locale.getDefault(), "腿长:%.2fcm", length));
            } else {
                // A failed or empty record marks the round as failed and shows placeholders
                // instead of numbers.
                showFailure(true);
                mForerakeDistanceView.setText("--");
                mLegLengthView.setText("腿长:--");
            }
        }
    }

    @Override
    protected void reset() {
        super.reset();
        stopRecord();
        firstForerakeDistance = 0;
        maxForerakeDistance = 0;
        mLegLength = 0;
        mForerakeDistanceView.setText("--cm");
        mLegLengthView.setText("腿长:--cm");
        mBarChartView.setProgress(0.0f);
        showFailureButton(false);
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout layout) {
        // Without a connection the click is refused and the layout state does not change.
        if (!FscBleCentralManager.getInstance().isConnected()) {
            showToast("请先连接蓝牙");
            return;
        }
        super.onStartButtonClick(layout);
        AudioPlayer.getInstance().play("start.mp3");
        mForerakeDistanceView.setText("0cm");
        layout.setState2Started();
        startRecord(DATA_PARSER);
        showFailureButton(true);
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout layout) {
        super.onStopButtonClick(layout);
        layout.setState2End();

        showFailureButton(false);
        stopRecord();

        // The attempt is discarded and the layout goes back to its start state if no leg length
        // was read, if reach never rose above the baseline, or if the base class reports a failed
        // recording.
        if (mLegLength <= 0 || maxForerakeDistance <= 0 || !isBleDataRecordSuccess()) {
            showToast("测试数据有误，请重新测试");
            reset();
            layout.setState2Start();
            return;
        }

        RoundRecordData data = new RoundRecordData();
        // The cast drops any fractional part of the raw tenths before upload.
        data.setSitting((long) maxForerakeDistance);
        data.setLeg((long) mLegLength);
        uploadData(data);
    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout layout) {
        super.onRetryButtonClick(layout);
        // The layout and fields are reset only after the user confirms the retry dialog.
        showRetryTip((dialog, which) -> {
            layout.setState2Start();
            reset();
        });
    }

    @Override
    protected void onForceChangeChild(AssessmentOperaLayout layout) {
        super.onForceChangeChild(layout);
        layout.setState2Start();
        reset();
    }

    @Override
    public void onDisconnectRest(AssessmentOperaLayout layout) {
        super.onDisconnectRest(layout);
        layout.setState2Start();
        reset();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopRecord();
        DATA_PARSER.clear();
    }

    @Override
    public void onBleDataReceived(BleDevice device, ArrayList<BleData> list) {
        if (list.isEmpty()) {
            return;
        }
        // If the first data1 is exactly 0, the baseline stays unset, and the next batch's first
        // sample becomes the baseline.
        if (firstForerakeDistance == 0) {
            firstForerakeDistance = list.get(0).getData1();
        }

        for (BleData data : list) {
            // Only increases update the display, e.g. baseline 120 and sample 355 give a gain of
            // 235, shown as 23.50cm.
            if (data.getData1() - firstForerakeDistance > maxForerakeDistance) {
                maxForerakeDistance = data.getData1() - firstForerakeDistance;
                mForerakeDistanceView.setText(String.format(Locale.getDefault(), "%.2fcm", maxForerakeDistance / 10));
                mBarChartView.setProgress((float) maxForerakeDistance / 10f);
            }
            // Leg length is taken once per attempt; later samples cannot change it until reset()
            // zeroes it.
            if (mLegLength == 0) {
                mLegLength = data.getData2();
                mLegLengthView.setText(String.format(Locale.getDefault(), "腿长:%.2fcm", mLegLength / 10));
            }
        }

    }
}
