/*
 * Runs a three-direction reach test with a pressure reading over BLE. The fragment itself acts as
 * the IThreePoints source for MultiBarView: max, min and endpoints set the axis from 0 to 1000 and
 * give three named bars. On start it sends REST_CMD, and it records only if that write succeeds.
 * Each sample raises per-channel peaks: data1 is the front reach, data3 is the right reach on bar
 * 1, data2 is the left reach on bar 2, and data4 is the pressure. Stop checks the peaks and
 * uploads them. restView iterates mIEndpoints, so it depends on initData having built that list.
 */
package com.pelvatec.android.assessment.home.ybt;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.mirazo.android.widget.jointpillar.JointPillarView;
import com.mirazo.android.widget.multibar.IEndpoint;
import com.mirazo.android.widget.multibar.IThreePoints;
import com.mirazo.android.widget.multibar.MultiBarView;
import com.smart.android.utils.Logger;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.home.base.BaseBleTestFragment;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.YBTDataParser;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class YBTTestFragment extends BaseBleTestFragment implements IThreePoints {

    /**
     * Sent to the device on each start; recording begins only when the send reports success.
     */
    private static final String REST_CMD = "R111";
    /**
     * Readings at or above this value are ignored, and it is also the top of the bar axis.
     */
    private static final int AXIS_MAX = 1000;
    private static final int AXIS_MIN = 0;
    /**
     * Static, so bar values carry over between fragment instances until restView zeroes them.
     * Index 0 is front, index 1 ("后外侧") is fed by the right channel, and index 2 ("后中侧") by the
     * left channel.
     */
    private static final EndPoint[] END_POINTS = new EndPoint[]{new EndPoint("前侧"), new EndPoint("后外侧"), new EndPoint("后中侧")};
    private static final DataParser DATA_PARSER = new YBTDataParser();
    private MultiBarView mMultiBarView;
    private List<IEndpoint> mIEndpoints;
    private JointPillarView mJointPillarView;
    private TextView mFrontView;
    private TextView mLeftView;
    private TextView mRightView;
    private View mResultView;

    /**
     * Peak reach per direction in the units shown as mm; a value of 0 means no valid reading yet.
     */
    private int mFrontMaxDistance;
    private int mLeftMaxDistance;
    private int mRightMaxDistance;

    /**
     * Peak data4 value; it is uploaded multiplied by 1000 so three decimal places survive the cast
     * to long.
     */
    private double mMaxPressure;

    public static YBTTestFragment newInstance() {
        return new YBTTestFragment();
    }


    @Override
    protected int layout() {
        return R.layout.fragment_ybt_assessment;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        mMultiBarView = rootView.findViewById(R.id.multi_bar_view);
        mJointPillarView = rootView.findViewById(R.id.joint_pillar_view);

        mFrontView = rootView.<TextView>findViewById(R.id.tv_front);
        mLeftView = rootView.<TextView>findViewById(R.id.tv_left);
        mRightView = rootView.<TextView>findViewById(R.id.tv_right);

        mResultView = rootView.findViewById(R.id.ll_result);
    }

    @Override
    protected void initData(View rootView) {
        super.initData(rootView);

        // Each pillar value change recolours the bar at the index the pillar reports.
        mJointPillarView.setOnValueUpdateListener((view, value, index) -> {
            mMultiBarView.updateColor(index);
        });

        // Arrays.asList gives a fixed-size list over the static array, so the list and END_POINTS
        // hold the same EndPoint objects.
        mIEndpoints = Arrays.asList(END_POINTS);

        mMultiBarView.update(this);
        mJointPillarView.update(0f);
    }

    @Override
    protected void onGetRoundInfo(ProjectRound projectRound) {
        super.onGetRoundInfo(projectRound);

        // Zeroes the bars and the pillar before a saved round is drawn over them.
        restView();

        if (projectRound.getRoundRecord() != null) {
            if (projectRound.getRoundRecord().isSuccess() && projectRound.getRoundRecord().getData() != null) {
                RoundRecordData data = projectRound.getRoundRecord().getData();
                ((EndPoint) mIEndpoints.get(0)).setValue(data.getFront());
                ((EndPoint) mIEndpoints.get(1)).setValue(data.getRight());
                ((EndPoint) mIEndpoints.get(2)).setValue(data.getLeft());
                mMultiBarView.update(this);
                // Pressure is stored as the peak times 1000 (see onStopButtonClick), so dividing
                // by 1000 restores the peak, which the pillar receives divided by 25 as in live updates.
                mJointPillarView.update(data.getPressure() / 1000f / 25f);

                // The cast truncates stored values to whole millimetres for display.
                mFrontView.setText(getFontStyle(String.format(Locale.getDefault(), "前侧\n%dmm", (int) data.getFront())));
                mLeftView.setText(getFontStyle(String.format(Locale.getDefault(), "后中侧\n%dmm", (int) data.getLeft())));
                mRightView.setText(getFontStyle(String.format(Locale.getDefault(), "后外侧\n%dmm", (int) data.getRight())));

                mResultView.setVisibility(View.VISIBLE);

            } else {
                // On failure the result panel still appears, showing placeholders, and the round
                // is marked failed.
                mResultView.setVisibility(View.VISIBLE);
                mFrontView.setText(getFontStyle("前侧\n--"));
                mLeftView.setText(getFontStyle("后中侧\n--"));
                mRightView.setText(getFontStyle("后外侧\n--"));
                showFailure(true);
            }
        }
    }

    @Override
    protected void reset() {
        super.reset();
        restView();
    }

    /**
     * Stops recording and zeroes the peaks, the bars and the pillar, then hides the result panel;
     * reset() adds the base-class reset before doing the same.
     */
    private void restView() {
        stopRecord();
        showFailure(false);
        showFailureButton(false);
        mFrontMaxDistance = 0;
        mLeftMaxDistance = 0;
        mRightMaxDistance = 0;
        mMaxPressure = 0;
        mResultView.setVisibility(View.GONE);
        for (IEndpoint e : mIEndpoints) {
            ((EndPoint) e).setValue(0);
        }
        mMultiBarView.update(this);
        mJointPillarView.update(0f);
    }

    @Override
    public void onStartButtonClick(AssessmentOperaLayout layout) {
        if (!FscBleCentralManager.getInstance().isConnected()) {
            showToast("请先连接蓝牙");
            return;
        }
        super.onStartButtonClick(layout);
        AudioPlayer.getInstance().play("start.mp3");

        // If the write fails, the failure is only logged: the layout stays in its current state
        // and nothing is recorded.
        if (FscBleCentralManager.getInstance().send(REST_CMD)) {
            layout.setState2Started();
            startRecord(DATA_PARSER);
            showFailureButton(true);
        } else {
            Logger.i("写入失败");
        }
    }

    @Override
    public void onStopButtonClick(AssessmentOperaLayout layout) {
        super.onStopButtonClick(layout);
        layout.setState2End();
        stopRecord();

        showFailureButton(false);
        // All three directions need a positive peak and the base class must report a successful
        // recording; otherwise everything is cleared for a new attempt.
        if (mFrontMaxDistance <= 0 || mLeftMaxDistance <= 0 || mRightMaxDistance <= 0 || !isBleDataRecordSuccess()) {
            showToast("测试数据有误，请重新测试");
            restView();
            layout.setState2Start();
        } else {
            mFrontView.setText(getFontStyle(String.format(Locale.getDefault(), "前侧\n%dmm", mFrontMaxDistance)));
            mLeftView.setText(getFontStyle(String.format(Locale.getDefault(), "后中侧\n%dmm", mLeftMaxDistance)));
            mRightView.setText(getFontStyle(String.format(Locale.getDefault(), "后外侧\n%dmm", mRightMaxDistance)));

            mResultView.setVisibility(View.VISIBLE);

            showFailureButton(false);

            RoundRecordData data = new RoundRecordData();
            data.setFront(mFrontMaxDistance);
            data.setLeft(mLeftMaxDistance);
            data.setRight(mRightMaxDistance);
            // For example, a peak of 12.3456 is uploaded as 12345, and onGetRoundInfo divides it
            // back by 1000.
            data.setPressure((long) (mMaxPressure * 1000));
            uploadData(data);
        }
    }

    @Override
    public void onRetryButtonClick(AssessmentOperaLayout layout) {
        super.onRetryButtonClick(layout);
        showRetryTip((dialog, which) -> {
            layout.setState2Start();
            restView();
        });
    }

    @Override
    protected void onForceChangeChild(AssessmentOperaLayout layout) {
        super.onForceChangeChild(layout);
        stopRecord();
        layout.setState2Start();
        restView();
    }

    @Override
    public void onDisconnectRest(AssessmentOperaLayout layout) {
        super.onDisconnectRest(layout);
        layout.setState2Start();
        restView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopRecord();
        DATA_PARSER.clear();
    }

    /**
     * Greys the label before the first newline and shrinks it to 70%, leaving the number after it
     * in the default style. Every caller passes text that contains "\n".
     */
    private SpannableString getFontStyle(String str) {
        SpannableString spanStr = new SpannableString(str);
        int indexOf = str.indexOf("\n");
        spanStr.setSpan(new ForegroundColorSpan(getColorById(R.color.color_99)), 0, indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new RelativeSizeSpan(0.7f), 0, indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    @Override
    public void onBleDataReceived(BleDevice device, ArrayList<BleData> dataList) {
        if (dataList.isEmpty()) {
            return;
        }

        for (BleData data : dataList) {
            if (data == null) {
                continue;
            }

            // A reading must be below AXIS_MAX and above the current peak. For example, with a
            // peak of 400, a reading of 1200 is ignored and a reading of 450 becomes the new peak.
            if (data.getData1() < AXIS_MAX && data.getData1() > mFrontMaxDistance) {
                mFrontMaxDistance = (int) data.getData1();
                if (mFrontMaxDistance < AXIS_MAX) {
                    ((EndPoint) mIEndpoints.get(0)).setValue(mFrontMaxDistance);
                }
            }

            // data3 updates mRightMaxDistance and bar 1.
            if (data.getData3() < AXIS_MAX && data.getData3() > mRightMaxDistance) {
                mRightMaxDistance = (int) data.getData3();
                if (mRightMaxDistance < AXIS_MAX) {
                    ((EndPoint) mIEndpoints.get(1)).setValue(mRightMaxDistance);
                }
            }

            // data2 updates mLeftMaxDistance and bar 2.
            if (data.getData2() < AXIS_MAX && data.getData2() > mLeftMaxDistance) {
                mLeftMaxDistance = (int) data.getData2();
                if (mLeftMaxDistance < AXIS_MAX) {
                    ((EndPoint) mIEndpoints.get(2)).setValue(mLeftMaxDistance);
                }
            }


            // Pressure has no upper limit; the pillar receives the peak divided by 25, so 50 draws
            // as 2.0.
            if (data.getData4() > mMaxPressure) {
                mMaxPressure = data.getData4();
                mJointPillarView.update(((float) mMaxPressure) / 25f);
            }

            // Redraws once per sample, even when no peak changed.
            mMultiBarView.update(this);
        }
    }

    /**
     * The IThreePoints callbacks fix the bar scale at AXIS_MIN to AXIS_MAX for MultiBarView.
     */
    @Override
    public float max() {
        return AXIS_MAX;
    }

    @Override
    public float min() {
        return AXIS_MIN;
    }

    @Override
    public List<IEndpoint> endpoints() {
        return mIEndpoints;
    }

    /**
     * A mutable bar value with a fixed label; the fragment sets the value directly on each update.
     */
    private static class EndPoint implements IEndpoint {
        private String name;
        private double value;

        EndPoint(String name) {
            this.name = name;
        }

        @Override
        public double value() {
            return value;
        }

        void setValue(double value) {
            this.value = value;
        }

        @Override
        public String name() {
            return name;
        }
    }

}
