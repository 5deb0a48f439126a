/*
 * Singleton front end to the BLE central API. It owns the API instance and an
 * FscBleCentralCallback, and is itself the Handler that the callback posts BleStatus messages to.
 * handleMessage turns those messages into calls on the registered BleCallback listeners, and also
 * updates the scan status and the stored peeling sample. initialize must run first: before that
 * the API calls are skipped and the read methods have no callback to use. Each peeling or full
 * read is paired with a BleDataWatcher stall check. A stall during peeling reports failure, and a
 * stall during a full read disconnects.
 */
package com.pelvatec.android.bluetooth.v2;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.feasycom.controler.FscBleCentralApiImp;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDataWriter;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.LiTaiPeelingDataParser;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

/**
 * FSC蓝牙管理
 */

public final class FscBleCentralManager extends Handler {
    /**
     * Single-character commands sent through send. liTaiPeeling sends CMD_INIT after arming the
     * peeling parser.
     */
    public static final String CMD_INIT = "B";
    public static final String CMD_START = "S";
    public static final String CMD_STOP = "E";
    private static final FscBleCentralManager instance;

    static {
        // Created when the class is initialised. The no-argument Handler constructor binds to the
        // looper of the thread that first touches this class.
        instance = new FscBleCentralManager();
    }

    private FscBleCentralApiImp mFscBleCentralApiImp;
    private FscBleCentralCallback mFscBleCentralCallback;
    /**
     * Guards against a double start or stop. startScan and stopScan set it at once, and the
     * SCAN_START and SCAN_STOP messages from the callback set it again.
     */
    private int scanStatus = BleStatus.SCAN_STOP;
    private BleDevice mBleDevice;
    private long mLastScanTime;
    private List<BleCallback.OnBleConnectCallback> mOnBleConnectCallbacks;
    private BleCallback.OnBleScanCallback mOnBleScanCallback;
    private List<BleCallback.OnBleDataReceiveCallback> mOnBleDataReceiveCallbacks;
    private BleCallback.OnBlePeelingDataCallback mOnBlePeelingDataCallback;
    private BleCallback.OnBleCMDSendFinishCallback mOnBleCMDSendFinishCallback;
    private BleDataWatcher mBleDataWatcher = new BleDataWatcher();

    /**
     * The last peeling sample. Null means peeling is still needed, and connect resets it when the
     * device address changes.
     */
    private BleData mLiTaiPeelingData;

    private FscBleCentralManager() {
    }

    public static FscBleCentralManager getInstance() {
        return instance;
    }

    public void initialize(Activity activity) {
        if (this.mFscBleCentralApiImp != null) return;
        this.mFscBleCentralApiImp = FscBleCentralApiImp.getInstance(activity);
        this.mFscBleCentralApiImp.initialize();
        // The callback gets this manager as its Handler, so all its events return through
        // handleMessage.
        this.mFscBleCentralApiImp.setCallbacks(this.mFscBleCentralCallback = new FscBleCentralCallback(this));
    }

    public boolean isCanScan() {
        // A new scan is allowed only more than 6500 ms after the last one started. For example, a
        // scan started at 1000 makes this true from 7501 onward.
        return System.currentTimeMillis() - this.mLastScanTime > 6500;
    }

    public void startScan() {
        if (this.scanStatus == BleStatus.SCAN_STOP) {
            this.scanStatus = BleStatus.SCAN_START;
            if (this.mFscBleCentralApiImp != null) {
                mLastScanTime = System.currentTimeMillis();
                this.mFscBleCentralApiImp.startScan(8000);
            }
        }
    }

    public void stopScan() {
        if (this.scanStatus == BleStatus.SCAN_START) {
            this.scanStatus = BleStatus.SCAN_STOP;
            if (this.mFscBleCentralApiImp != null) this.mFscBleCentralApiImp.stopScan();
        }
    }

    public void connect(BleDevice bleDevice) {
        // Connecting always stops any scan and drops an existing link first.
        stopScan(); // 停止扫描
        if (this.mFscBleCentralApiImp != null) {
            if (this.mFscBleCentralApiImp.isConnected()) {
                this.mFscBleCentralApiImp.disconnect();
            }
            // A peeling sample belongs to one device. The first connect or a different address
            // clears it, while reconnecting to the same address keeps it.
            if (this.mBleDevice == null || !bleDevice.getAddress().equals(this.mBleDevice.getAddress())) {
                this.mLiTaiPeelingData = null;
            }
            this.mBleDevice = bleDevice;
            // Listeners get onStartConnect before the connect request. onBleConnected follows
            // later through the CONNECTED message.
            if (this.mOnBleConnectCallbacks != null && !this.mOnBleConnectCallbacks.isEmpty())
                for (BleCallback.OnBleConnectCallback onBleConnectCallback : this.mOnBleConnectCallbacks)
                    onBleConnectCallback.onStartConnect();
            this.mFscBleCentralApiImp.connect(bleDevice.getAddress());
        }
    }

    public boolean send(String cmd) {
        if (!isConnected()) return false;
        // cmd is encoded with the platform default charset. The method returns false when there is
        // no link or the API refuses the send.
        return this.mFscBleCentralApiImp != null && this.mFscBleCentralApiImp.sendCommand(cmd.getBytes());
    }

    public boolean isLiTaiNeedPeeling() {
        return this.mLiTaiPeelingData == null;
    }

    public BleData getLiTaiPeelingData() {
        return mLiTaiPeelingData;
    }

    public BleDevice getBleDevice() {
        return this.mBleDevice;
    }

    public boolean isConnected() {
        return this.mFscBleCentralApiImp != null && this.mFscBleCentralApiImp.isConnected();
    }

    public void disconnect() {
        // 断开连接
        if (this.mFscBleCentralApiImp != null && this.mFscBleCentralApiImp.isConnected()) {
            this.mFscBleCentralApiImp.disconnect();
        }
    }

    public void liTaiPeeling() {
        // The parser is armed before CMD_INIT is sent, so the first reply is not ignored in
        // READ_DATA_STOP mode.
        readBasicData(new LiTaiPeelingDataParser());
        send(CMD_INIT);
    }

    public void readBasicData(DataParser dataParser) {
        this.mFscBleCentralCallback.readPeelingData(dataParser);
        // If no packet arrived in the 4000 ms before a check, PEELING_FAIL is posted with no
        // object and the watcher stops. Runs on the Timer's thread.
        mBleDataWatcher.start(new TimerTask() {
            @Override
            public void run() {
                if (!mFscBleCentralCallback.checkDataReceiveNormal()) {
                    sendEmptyMessage(BleStatus.PEELING_FAIL);
                    mBleDataWatcher.stop();
                }
            }
        });
    }

    public void finishPeeling() {
        // The listener is cleared first, so a peeling message still queued reaches no one.
        mOnBlePeelingDataCallback = null;
        mBleDataWatcher.stop();
        this.mFscBleCentralCallback.finishPeelingData();
    }

    public void readPreviewData(DataParser dataParser) {
        // Preview has no watchdog, so data flows until another mode is chosen.
        this.mFscBleCentralCallback.readPreviewData(dataParser);
    }

    public void readData(BleDataWriter bleDataWriter, DataParser dataParser) {
        this.mFscBleCentralCallback.readData(bleDataWriter, dataParser);
        // A stall during a full read disconnects, and listeners then hear of it as
        // onBleDisconnected through the DISCONNECT message.
        mBleDataWatcher.start(new TimerTask() {
            @Override
            public void run() {
                if (!mFscBleCentralCallback.checkDataReceiveNormal()) {
                    disconnect();
                    mBleDataWatcher.stop();
                }
            }
        });
    }

    public void readStop() {
        // Stops the watchdog before ending the read, so a late check cannot disconnect after the
        // read has stopped.
        if (this.mBleDataWatcher != null) this.mBleDataWatcher.stop();
        if (this.mFscBleCentralCallback != null) this.mFscBleCentralCallback.readStop();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case BleStatus.SCAN_START:
                this.scanStatus = BleStatus.SCAN_START;
                break;
            case BleStatus.SCAN_DEVICE_FOUND:
                if (mOnBleScanCallback != null) this.mOnBleScanCallback.onBleScan((BleDevice) msg.obj);
                break;
            case BleStatus.SCAN_STOP:
                this.scanStatus = BleStatus.SCAN_STOP;
                if (this.mOnBleScanCallback != null) this.mOnBleScanCallback.onBleScanStop();
                break;
            case BleStatus.CONNECTED:
                if (this.mOnBleConnectCallbacks != null && !this.mOnBleConnectCallbacks.isEmpty())
                    for (BleCallback.OnBleConnectCallback onBleConnectCallback : this.mOnBleConnectCallbacks)
                        onBleConnectCallback.onBleConnected(mBleDevice);
                break;
            case BleStatus.DISCONNECT:
                if (this.mOnBleConnectCallbacks != null && !this.mOnBleConnectCallbacks.isEmpty())
                    for (BleCallback.OnBleConnectCallback onBleConnectCallback : this.mOnBleConnectCallbacks)
                        onBleConnectCallback.onBleDisconnected(mBleDevice);
                break;
            case BleStatus.PEELING_READY: // 离体准备就绪
            case BleStatus.PEELING_FAIL:  // 离体失败
                // A PEELING_FAIL message has no object, so the stored sample becomes null and
                // isLiTaiNeedPeeling turns true again.
                mLiTaiPeelingData = msg.obj != null ? ((BleData) msg.obj) : null;
                if (this.mOnBlePeelingDataCallback != null)
                    this.mOnBlePeelingDataCallback.onBlePeeling(mBleDevice, mLiTaiPeelingData);
                break;
            case BleStatus.RECEIVE_DATA: // 收到数据
                // Iterating a copy lets a listener remove itself during its callback without
                // breaking the loop.
                if (this.mOnBleDataReceiveCallbacks != null)
                    for (BleCallback.OnBleDataReceiveCallback callback : new ArrayList<>(mOnBleDataReceiveCallbacks))
                        callback.onBleDataReceived(mBleDevice, (ArrayList<BleData>) msg.obj);
                break;
            case BleStatus.RECEIVE_ABNORMAL:
                if (this.mOnBleDataReceiveCallbacks != null)
                    for (BleCallback.OnBleDataReceiveCallback callback : new ArrayList<>(mOnBleDataReceiveCallbacks))
                        callback.onBleDataReceiveAbnormal(mBleDevice);
                break;
            case BleStatus.SEND_CMD:
                if (this.mOnBleCMDSendFinishCallback != null) this.mOnBleCMDSendFinishCallback.onBleCMDSendFinish();
                break;
        }
    }

    public void addOnBleConnectCallback(BleCallback.OnBleConnectCallback callback) {
        // The Vector is created on the first add. Duplicates are ignored, so each listener is
        // called once per event.
        if (this.mOnBleConnectCallbacks == null)
            this.mOnBleConnectCallbacks = new Vector<>();
        if (this.mOnBleConnectCallbacks.contains(callback)) return;
        this.mOnBleConnectCallbacks.add(callback);
    }

    public void removeOnBleConnectCallback(BleCallback.OnBleConnectCallback callback) {
        if (this.mOnBleConnectCallbacks == null || this.mOnBleConnectCallbacks.isEmpty()) return;
        if (!this.mOnBleConnectCallbacks.contains(callback)) return;
        this.mOnBleConnectCallbacks.remove(callback);
    }

    public void setOnBleScanCallback(BleCallback.OnBleScanCallback callback) {
        // Only one scan listener is kept: a new one replaces the old, and null removes it.
        this.mOnBleScanCallback = callback;
    }

    public void addOnBleDataReceiveCallback(BleCallback.OnBleDataReceiveCallback callback) {
        if (this.mOnBleDataReceiveCallbacks == null)
            this.mOnBleDataReceiveCallbacks = new Vector<>();
        if (this.mOnBleDataReceiveCallbacks.contains(callback)) return;
        this.mOnBleDataReceiveCallbacks.add(callback);
    }

    public void removeOnBleDataReceiveCallback(BleCallback.OnBleDataReceiveCallback callback) {
        if (this.mOnBleDataReceiveCallbacks == null || this.mOnBleDataReceiveCallbacks.isEmpty())
            return;
        if (!this.mOnBleDataReceiveCallbacks.contains(callback)) return;
        this.mOnBleDataReceiveCallbacks.remove(callback);
    }

    public void setOnBlePeelingDataCallback(BleCallback.OnBlePeelingDataCallback callback) {
        this.mOnBlePeelingDataCallback = callback;
    }

    public void setOnBleCMDSendFinishCallback(BleCallback.OnBleCMDSendFinishCallback callback) {
        this.mOnBleCMDSendFinishCallback = callback;
    }

}
