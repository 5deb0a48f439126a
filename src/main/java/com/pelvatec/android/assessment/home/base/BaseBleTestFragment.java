/*
 * Adds Bluetooth recording to the base test fragment. startPreview and startRecord register this
 * fragment as a data listener on the shared FscBleCentralManager, and startRecord also sends raw
 * data into a writer backed by a cache file. stopRecord unregisters, stops reading and drops the
 * writer, so the next recording recreates the file from empty. Afterwards, isBleDataRecordSuccess
 * checks that the file has content, and uploadData fetches an upload token, uploads the file,
 * keeps a local copy, submits the round with the file URL and then asks the base class to refresh
 * the round status.
 */
package com.pelvatec.android.assessment.home.base;

import com.smart.android.host.HostSdk;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.utils.FileUtils;
import com.smart.android.utils.Logger;
import com.smart.android.utils.MD5;
import com.smart.android.utils.qiniu.QiniuUploader;
import com.talverio.android.user.net.XZNetClient;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDataWriter;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.v2.BleCallback;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class BaseBleTestFragment extends BaseTestFragment implements BleCallback.OnBleDataReceiveCallback {

    /**
     * The file the recording goes to. It stays set after stopRecord, so the recording can still be
     * checked and uploaded.
     */
    private File mDataSaveFile; // 记录数据写入文件
    /**
     * Null means no recording session is open: writeData creates the writer when needed and
     * stopRecord clears it.
     */
    private BleDataWriter mBleDataWriter; // 记录数据写入


    /**
     * Opens a session only when none is open. ble-data/ble-data.txt under the cache path is
     * deleted and recreated empty, so each session starts at zero bytes and replaces the previous
     * recording. A failed createNewFile is only printed, and the writer is still built on that
     * path.
     */
    protected void writeData() {
        if (mBleDataWriter == null) {
            File cacheFileDir = new File(FileUtils.getCachePath(getActivity()), "ble-data");
            FileUtils.createDir(cacheFileDir.getPath());
            mDataSaveFile = new File(cacheFileDir.getAbsoluteFile(), "ble-data.txt");
            if (mDataSaveFile.exists()) {
                mDataSaveFile.delete();
            }
            try {
                mDataSaveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mBleDataWriter = new BleDataWriter(mDataSaveFile);
        }
    }

    @CallerActivity
    protected void write(String content) {
        writeData();
        if (mBleDataWriter != null) {
            mBleDataWriter.write(content);
        }
    }

    public File getDataSaveFile() {
        return mDataSaveFile;
    }

    @CallerActivity
    protected void startPreview(DataParser parser) {
        FscBleCentralManager.getInstance().readPreviewData(parser);
        FscBleCentralManager.getInstance().addOnBleDataReceiveCallback(this);
    }

    @CallerActivity
    protected void startRecord(DataParser parser) {
        // The session must exist before readData, because the manager is handed mBleDataWriter to
        // record into.
        writeData();
        FscBleCentralManager.getInstance().readData(mBleDataWriter, parser);
        FscBleCentralManager.getInstance().addOnBleDataReceiveCallback(this);
    }

    @CallerActivity
    protected void stopRecord() {
        // The listener is removed before reading stops, so no further callbacks reach this
        // fragment. Nulling the writer makes the next startRecord or write begin a fresh file.
        FscBleCentralManager.getInstance().removeOnBleDataReceiveCallback(this);
        FscBleCentralManager.getInstance().readStop();
        mBleDataWriter = null;
    }

    /**
     * True only when the file exists and holds at least one byte, so an empty recording counts as
     * failed.
     */
    protected final boolean isBleDataRecordSuccess() {
        return mDataSaveFile != null && mDataSaveFile.exists() && mDataSaveFile.length() > 0;
    }

    /**
     * Chains three asynchronous steps: token request, file upload, then round submission. Loading
     * is dismissed either when the token request fails or when the submission finishes. The status
     * refresh runs only after a successful submission.
     */
    protected void uploadData(RoundRecordData recordData) {
        showLoading();
        XZNetClient.getInstance().getQiniuToken(getActivity(), (response, data) -> {
            if (response.isSuccess()) {
                // The remote key is BLE_AND_ followed by the MD5 of the current time in
                // milliseconds and .txt, so each upload gets its own name.
                QiniuUploader.DEFAULT.put(mDataSaveFile,
                        String.format("BLE_AND_%s.txt", MD5.toMD5(String.valueOf(System.currentTimeMillis()))),
                        data.getUptoken(),
                        key -> {
                            // The public URL joins the host configured for legacyFiles and the
                            // returned key with a slash. The local copy is named by the MD5 of
                            // that URL inside the cache path, so it can be located from the URL
                            // alone.
                            String url = String.format("%s/%s", HostSdk.INSTANCE.getHost("legacyFiles"), key);
                            Logger.i(url);
                            FileUtils.copyFile(mDataSaveFile.getPath(), String.format("%s/%s", FileUtils.getCachePath(getActivity()), MD5.toMD5(url)));
                            // The round and child are read from GlobalTest at upload time, not
                            // from when recording started.
                            ProjectRound projectRound = GlobalTest.getInstance().getTestProcess().getProjectRound();
                            Child child = GlobalTest.getInstance().getTestProcess().getChild();
                            RemoteRepo.submitProjectRoundData(getActivity(), projectRound.getProjectRoundId(), child.getChildId(), recordData, url, new INetStdCallback<StdResponse<RoundSummary>>() {
                                @Override
                                public void onFinish(StdResponse<RoundSummary> result) {
                                    dismissLoading();
                                    if (result.isSuccess()) {
                                        showToast("提交成功");
                                        checkProjectStatus();
                                    }
                                }
                            });
                        });
            } else {
                dismissLoading();
            }
        });

    }

    @Override
    @CallerActivity
    public void onStartButtonClick(AssessmentOperaLayout layout) {
        super.onStartButtonClick(layout);

    }


    /**
     * The default ignores incoming data; subclasses override this to use it.
     */
    @Override
    public void onBleDataReceived(BleDevice bleDevice, ArrayList<BleData> dataList) {

    }

    @Override
    public void onBleDataReceiveAbnormal(BleDevice bleDevice) {

    }

}
