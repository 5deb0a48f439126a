/*
 * Runs one live calibration capture for a four-channel BLE scale. It takes the device's tare
 * sample and subtracts it from every incoming sample. The differences feed a four-line chart, a
 * footprint view and a raw-data list. initData relies on the views that initUI looks up, and
 * recording goes through the base class's startRecord/stopRecord with one parser shared by all
 * instances. Pressing stop ends the capture, uploads the saved data file to Qiniu and reports the
 * file URL with the arguments given to the second newInstance; it then either shows a
 * start-position result sheet or finishes the activity.
 */
package com.pelvatec.android.assessment.home.power;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.host.HostSdk;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.utils.Logger;
import com.smart.android.utils.MD5;
import com.smart.android.utils.qiniu.QiniuUploader;
import com.talverio.android.user.net.XZNetClient;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Calibration;
import com.pelvatec.android.assessment.home.base.BaseBleTestFragment;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.widget.ChartGraphView1;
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

public class LiTaiCorrectFragment extends BaseBleTestFragment {

    /**
     * Static, so every instance uses this one parser; onDestroyView calls clear() on it so the
     * next instance starts from a cleared parser.
     */
    private final static DataParser DATA_PARSER = new LiTaiDataParser();

    private static final String TYPE = "_type";
    private static final String LOCATION = "_location";

    private boolean isFinishCheck;
    private RecyclerView mRecyclerView;
    private LocationColorAdapter mLocationColorAdapter;
    long lastTime;
    /**
     * Rows of the data list: the tare sample first when there is one, then each received sample in
     * arrival order; CorrectDataAdapter gets this list and is refreshed with notifyDataSetChanged
     * after each batch.
     */
    private List<BleData> mBleData = new ArrayList<>();
    private Button mStopButton;
    private TextView mTextView;
    private TextView mDataTitle;
    /**
     * Weight in kg from the "intData" argument, 5 when that key is absent; the chart's Y maximum
     * is twice this.
     */
    private int mWeight;
    private FootprintLayout mFootprintLayout;
    private ChartGraphView1 mChartGraphView;
    private RecyclerView mRecyclerViewData;
    private CorrectDataAdapter mCorrectDataAdapter;
    /**
     * Tare reference read from the BLE manager in initData; every received sample is measured
     * against it channel by channel.
     */
    private BleData mInitBleData;
    /**
     * Sum of the four tare channels; it appears only in the first label set in initData.
     */
    private double mPeelingWeight;
    private String locationInfo;

    /**
     * The location goes to the footprint; the chart weight keeps initData's default.
     */
    public static LiTaiCorrectFragment newInstance(int type, int location) {
        Bundle args = new Bundle();
        args.putString("str", "");
        args.putInt(LOCATION, location);
        args.putInt(TYPE, type);

        LiTaiCorrectFragment fragment = new LiTaiCorrectFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Arguments for a position calibration: "id" names the calibration record, "_start_end" picks
     * the result path on stop (0 shows the start-position sheet, any other value toasts and
     * finishes), and "_X"/"_Y" are sent with the report. LOCATION is -1 here, so the footprint
     * gets -1 as its current location.
     */
    public static LiTaiCorrectFragment newInstance(String data, int weight, long id, int type, float x, float y) {
        Bundle args = new Bundle();
        args.putString("str", data);
        args.putInt("intData", weight);
        args.putInt(LOCATION, -1);
        args.putLong("id", id);
        args.putInt("_start_end", type);
        args.putFloat("_X", x);
        args.putFloat("_Y", y);

        LiTaiCorrectFragment fragment = new LiTaiCorrectFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int layout() {
        return R.layout.fragment_litai_correct;
    }

    @Override
    protected void initUI(@NonNull View view) {
        super.initUI(view);
        mStopButton = view.findViewById(R.id.btn_stop);

        mChartGraphView = view.findViewById(R.id.chart_graph);

        mFootprintLayout = view.findViewById(R.id.foot_print);
        mFootprintLayout.setShowLocation(true);

        mTextView = view.findViewById(R.id.tv_text);
        mDataTitle = view.findViewById(R.id.tv_data_title);

        mRecyclerView = view.findViewById(com.smart.android.ui.R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mLocationColorAdapter = new LocationColorAdapter();
        mRecyclerView.setAdapter(mLocationColorAdapter);

        mRecyclerViewData = view.findViewById(R.id.recycler_view_data);
        mRecyclerViewData.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mCorrectDataAdapter = new CorrectDataAdapter(mBleData);
        mRecyclerViewData.setAdapter(mCorrectDataAdapter);

        mStopButton.setOnClickListener(v -> {
            // Once a result sheet exists the capture has already been uploaded and reported, so
            // further taps only reopen the sheet instead of uploading again.
            if (mBottomSheetPositionResultDialog != null) {
                mBottomSheetPositionResultDialog.show();
                return;
            }
            isFinishCheck = true;
            mChartGraphView.setCanScorll(true);
            stopRecord();
            FscBleCentralManager.getInstance().send("E");
            // dismissLoading is called only in the token-failure branch and at the start of
            // onFinish.
            showLoading();
            XZNetClient.getInstance().getQiniuToken(getActivity(), (data, t) -> {
                if (data.isSuccess()) {
                    // The object key is "BLE_AND_" plus the MD5 of the current time in
                    // milliseconds plus ".txt", so each upload gets a name derived from its upload
                    // time.
                    QiniuUploader.DEFAULT.put(
                            getDataSaveFile(),
                            String.format(Locale.getDefault(), "BLE_AND_%s.txt", MD5.toMD5(String.valueOf(System.currentTimeMillis()))),
                            t.getUptoken(),
                            key -> {
                                // The file URL is the "calibrationFiles" host, a slash, then the
                                // key returned by the upload.
                                String s = String.format("%s/%s", HostSdk.INSTANCE.getHost("calibrationFiles"), key);
                                Logger.i(s);
                                // id, _start_end, _X and _Y come from the arguments; for any key
                                // not set, the Bundle defaults of 0 are sent.
                                RemoteRepo.modifyCalibrationRealPosition(getActivity(), getArguments().getLong("id"), s, getArguments().getInt("_start_end"), getArguments().getFloat("_X"), getArguments().getFloat("_Y"), new INetStdCallback<StdResponse<Calibration>>() {
                                    @Override
                                    public void onFinish(StdResponse<Calibration> response) {
                                        dismissLoading();
                                        // A failed response leaves the activity open with the
                                        // loading indicator gone and nothing else shown.
                                        if (response.isSuccess()) {
                                            if (getArguments().getInt("_start_end") == 0) {
                                                Calibration calibration = response.getData();
                                                mBottomSheetPositionResultDialog = BottomSheetPositionResultDialog.create(getActivity());
                                                // Each value that is present is rounded to one
                                                // decimal with HALF_UP through BigDecimal, for
                                                // example 3.46 becomes 3.5. A null value leaves that
                                                // field unset on the sheet.
                                                if (calibration.getStartX() != null)
                                                    mBottomSheetPositionResultDialog.setStartX(new BigDecimal(calibration.getStartX().doubleValue()).setScale(1, RoundingMode.HALF_UP).doubleValue());
                                                if (calibration.getStartY() != null)
                                                    mBottomSheetPositionResultDialog.setStartY(new BigDecimal(calibration.getStartY().doubleValue()).setScale(1, RoundingMode.HALF_UP).doubleValue());
                                                // The server's reality start position fills the
                                                // sheet's "stop" fields, beside the planned start in
                                                // its "start" fields.
                                                if (calibration.getRealityStartX() != null)
                                                    mBottomSheetPositionResultDialog.setStopX(new BigDecimal(calibration.getRealityStartX().doubleValue()).setScale(1, RoundingMode.HALF_UP).doubleValue());
                                                if (calibration.getRealityStartY() != null)
                                                    mBottomSheetPositionResultDialog.setStopY(new BigDecimal(calibration.getRealityStartY().doubleValue()).setScale(1, RoundingMode.HALF_UP).doubleValue());
                                                mBottomSheetPositionResultDialog.setOnButtonClickListener(new BottomSheetPositionResultDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onRetryClick(View view) {
                                                        // Retry returns result code -1, the value of
                                                        // Activity.RESULT_OK, with "retry" set to true.
                                                        // Confirm returns the same code without that extra,
                                                        // so the caller tells the two apart only by the
                                                        // extra.
                                                        Intent data = new Intent();
                                                        data.putExtra("retry", true);
                                                        getActivity().setResult(-1, data);
                                                        getActivity().finish();
                                                    }

                                                    @Override
                                                    public void onConfirmClick(View view) {
                                                        kill(true);
                                                    }
                                                });
                                                mBottomSheetPositionResultDialog.show();
                                            } else {
                                                // For any "_start_end" other than 0, a success toast
                                                // is shown and the activity finishes with RESULT_OK.
                                                showToast("提交成功");
                                                kill(true);
                                            }
                                        }
                                    }
                                });
                            });

                } else {
                    dismissLoading();
                }
            });
        });
    }

    /**
     * Non-null only after a successful report with "_start_end" 0; the stop handler checks it to
     * avoid a second upload.
     */
    BottomSheetPositionResultDialog mBottomSheetPositionResultDialog;


    /**
     * Sets RESULT_OK with an empty Intent only when result is true; the host activity is finished
     * in both cases.
     */
    final void kill(boolean result) {
        if (result) {
            Intent data = new Intent();
            getActivity().setResult(Activity.RESULT_OK, data);
        }
        getActivity().finish();
    }

    @Override
    protected void initData(@NonNull View view) {
        super.initData(view);

        // When this is null, no tare line is written or listed, and mPeelingWeight stays 0 in the
        // label.
        mInitBleData = FscBleCentralManager.getInstance().getLiTaiPeelingData();

        if (getArguments() != null) {
            locationInfo = getArguments().getString("str");
            // The first newInstance passes its location, the second passes -1, and 0 is used when
            // the key is absent.
            mFootprintLayout.setCurrentLocation(getArguments().getInt(LOCATION, 0));
            if (mInitBleData != null)
                mPeelingWeight = mInitBleData.getData1() + mInitBleData.getData2() + mInitBleData.getData3() + mInitBleData.getData4();
            mTextView.setText(String.format(Locale.CHINA, "%s 去皮%.2fkg", locationInfo, mPeelingWeight));
            mWeight = getArguments().getInt("intData", 5);
            // For example, a 20 kg weight sets the chart's Y maximum to 40.
            mChartGraphView.setMaxY(2 * mWeight);
        }

        // The tare sample becomes the first line written and the first list row, and startRecord
        // is called only after this.
        if (mInitBleData != null) {
            write(mInitBleData.getData());
            write("\n");
            mBleData.add(mInitBleData);
        }

        startRecord(DATA_PARSER);

        // Passes the tapped position and its selection state to the chart's setShowLines.
        mLocationColorAdapter.setOnItemClickListener((view1, position, select) ->
                mChartGraphView.setShowLines(position, select));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, while stopping a capture and onDestroyView both send "E".
        FscBleCentralManager.getInstance().send("S");
    }

    @Override
    public void onBleDataReceived(BleDevice device, ArrayList<BleData> bleData) {
        super.onBleDataReceived(device, bleData);
        // An empty batch also skips the footprint's batted() call and the list refresh.
        if (bleData.isEmpty()) return;
        for (BleData data : bleData) {
            long time = data.getTime();
            // Each channel is the sample minus the tare, e.g. tare 1, 1, 1, 1 and sample 3, 2, 1,
            // 1 give a=2, b=1, c=0, d=0 and a label of 3.00kg.
            double a = data.getData1() - mInitBleData.getData1();
            double b = data.getData2() - mInitBleData.getData2();
            double c = data.getData3() - mInitBleData.getData3();
            double d = data.getData4() - mInitBleData.getData4();
            // The label is rewritten for each sample, so after a batch it shows the last sample's
            // total.
            mTextView.setText(String.format(Locale.CHINA, "%s    去皮%.2fkg", locationInfo, a + b + c + d));
            Logger.i(String.format(Locale.getDefault(), "x=%d, A:%f=%f-%f B:%f=%f-%f C:%f=%f-%f D:%f=%f-%f",
                    time,
                    a, data.getData1(), mInitBleData.getData1(),
                    b, data.getData2(), mInitBleData.getData2(),
                    c, data.getData3(), mInitBleData.getData3(),
                    d, data.getData4(), mInitBleData.getData4()));
            mBleData.add(data);
            // The chart gets the device time as x and the four tare-corrected channels as the y
            // values.
            ChartGraphView1.LTPoint p = new ChartGraphView1.LTPoint(time, new double[]{a, b, c, d});
            mChartGraphView.update(p);

            // The footprint point comes from BleData.toPoint called with this sample and the tare
            // sample.
            PointF point = data.toPoint(mInitBleData);
            mFootprintLayout.add(point);
        }
        // Called once per batch, after every point of the batch has been added.
        mFootprintLayout.batted();
        mCorrectDataAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These run on every view teardown, whether or not stop was pressed first.
        stopRecord();
        FscBleCentralManager.getInstance().send("E");
        DATA_PARSER.clear();
    }


}
