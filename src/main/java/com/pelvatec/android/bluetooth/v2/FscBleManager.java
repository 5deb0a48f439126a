/*
 * Wraps a vendor BLE central API in one app-wide object that scans for named peripherals, connects
 * to one device at a time, turns incoming text packets into BleData with a parser picked per
 * device type, and reports results to listeners. Library events land in the inner callbacks
 * object, which filters them, parses them and posts messages to a main-looper Handler that calls
 * the listeners. initialize must run first, because the scan, connect and send methods do nothing
 * while the API reference is null. To receive data, call connect with a device type so a parser
 * exists, then startReceiveData, which also starts a silence watchdog.
 */
package com.pelvatec.android.bluetooth.v2;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.feasycom.bean.BluetoothDeviceWrapper;
import com.feasycom.controler.FscBleCentralApiImp;
import com.feasycom.controler.FscBleCentralCallbacksImp;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDataWriter;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;
import com.pelvatec.android.bluetooth.parser.GripDataParser;
import com.pelvatec.android.bluetooth.parser.LiTaiDataParser;
import com.pelvatec.android.bluetooth.parser.TiQianQuDataParser;
import com.pelvatec.android.bluetooth.parser.YBTDataParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

@Deprecated
public class FscBleManager {

    private static final String TAG = FscBleManager.class.getName();
    /**
     * Name filter for scan results and for the connected-device check at scan start. Null accepts
     * any named device. Only startScan(String) sets it and only destroyScan clears it, so a prefix
     * stays in force for later startScan() calls.
     */
    private String bluetoothPrefix;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final FscBleManager instance = new FscBleManager();
    /**
     * The single callbacks object handed to the API in initialize. It also owns the watchdog timer
     * and the list of addresses already reported in the current scan.
     */
    private final MyFscBleCentralCallbacksImp fs = new MyFscBleCentralCallbacksImp();
    private FscBleCentralApiImp mFscBleCentralApiImp;
    /**
     * Device passed to the last connect call. Disconnecting does not clear it, so the DISCONNECT
     * message and later events still refer to this device.
     */
    private BleDevice mBleDevice;
    /**
     * Listener lists start as null and become Vectors on their first add; every dispatch checks
     * for null first.
     */
    private List<OnBleConnectCallback> mOnBleConnectCallbacks;
    private OnBleScanCallback mOnBleScanCallback;

    /**
     * Receives every raw packet string before parsing, and is stopped once no ready or receive
     * listener remains.
     */
    private BleDataWriter mBleDataWriter;
    private List<OnBleDataReceiveCallback> mOnBleDataReceiveCallbacks;
    /**
     * One-shot listener: the Handler clears it after delivering a single RECEIVE_READY.
     */
    private OnBleDataReceiveReadyCallback mOnBleDataReceiveReadyCallback;
    /**
     * Null until connect is called with a device type; disconnect sets it back to null. While it
     * is null, incoming packets are written but not parsed.
     */
    private DataParser mDataParser;

    /**
     * Message codes for mHandler. They only need to differ from each other.
     */
    private static final int SCAN = 100;
    private static final int SCAN_STOP = 101;
    private static final int CONNECTED = 102;
    private static final int DISCONNECT = 103;
    private static final int RECEIVE_READY = 104;
    private static final int RECEIVE_DATA = 105;
    private static final int RECEIVE_ABNORMAL = 106;

    /**
     * Runs on the main looper, so listeners called from here run on the UI thread even when the
     * event came from a library or Timer thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN:
                    if (mOnBleScanCallback != null) {
                        mOnBleScanCallback.onBleScan((BleDevice) msg.obj);
                    }
                    break;
                case SCAN_STOP:
                    if (mOnBleScanCallback != null) {
                        mOnBleScanCallback.onBleScanStop();
                    }
                    break;
                case CONNECTED:
                    if (mOnBleConnectCallbacks != null) {
                        for (OnBleConnectCallback callback : mOnBleConnectCallbacks) {
                            callback.onBleConnected(mBleDevice);
                        }
                    }
                    break;
                case DISCONNECT:
                    if (mOnBleConnectCallbacks != null) {
                        for (OnBleConnectCallback callback : mOnBleConnectCallbacks) {
                            callback.onBleDisconnected((BleDevice) msg.obj);
                        }
                    }
                    break;

                case RECEIVE_DATA:
                    if (mOnBleDataReceiveCallbacks != null) {
                        for (OnBleDataReceiveCallback callback : mOnBleDataReceiveCallbacks) {
                            // Unchecked cast; it relies on packetReceived only ever posting an
                            // ArrayList under RECEIVE_DATA.
                            callback.onBleDataReceived(mBleDevice, (ArrayList<BleData>) msg.obj);
                        }
                    }
                    break;
                case RECEIVE_ABNORMAL:
                    if (mOnBleDataReceiveCallbacks != null) {
                        for (OnBleDataReceiveCallback callback : mOnBleDataReceiveCallbacks) {
                            callback.onBleDataReceiveAbnormal(mBleDevice);
                        }
                    }
                    break;
                case RECEIVE_READY:
                    if (mOnBleDataReceiveReadyCallback != null) {
                        mOnBleDataReceiveReadyCallback.onBleDataReady(mBleDevice, (BleData) msg.obj);
                    }
                    // Cleared after every RECEIVE_READY, even when no listener was set, so a new
                    // listener must be set for each ready notice.
                    mOnBleDataReceiveReadyCallback = null;
                    break;
            }
        }
    };

    private FscBleManager() {
    }

    public static FscBleManager getInstance() {
        return instance;
    }

    public void initialize(Activity activity) {
        // Later calls are ignored, so the Activity from the first call is the one the API keeps.
        if (mFscBleCentralApiImp != null) return;
        mFscBleCentralApiImp = FscBleCentralApiImp.getInstance(activity);
        mFscBleCentralApiImp.initialize();
        mFscBleCentralApiImp.setCallbacks(fs);
    }

    public void startScan() {
        if (mFscBleCentralApiImp != null) {
            // Passes 15 * 1000 = 15000 as the scan length. Returns silently if initialize has not
            // been called.
            mFscBleCentralApiImp.startScan(15 * 1000);
        }
    }

    public void startScan(String bluetoothPrefix) {
        // Stored before scanning so the scan-start and found-device callbacks filter against the
        // new prefix.
        this.bluetoothPrefix = bluetoothPrefix;
        startScan();
    }

    public void stopScan() {
        if (mFscBleCentralApiImp != null) {
            mFscBleCentralApiImp.stopScan();
        }
    }

    public void destroyScan() {
        // Clearing the prefix here makes a later startScan() report every named device.
        bluetoothPrefix = null;
        stopScan();
    }

    public void connect(BleDevice bleDevice) {
        stopScan();
        if (mFscBleCentralApiImp != null) {
            // Any existing link is dropped before mBleDevice is replaced, so at most one
            // connection is active.
            if (mFscBleCentralApiImp.isConnected())
                mFscBleCentralApiImp.disconnect();
            mBleDevice = bleDevice;
            // onStartConnect runs right away on the caller's thread, not through the Handler like
            // the other connect events.
            if (mOnBleConnectCallbacks != null && !mOnBleConnectCallbacks.isEmpty()) {
                for (OnBleConnectCallback callback : mOnBleConnectCallbacks) {
                    callback.onStartConnect();
                }
            }

            // Connects by address. Success arrives later through blePeripheralConnected as a
            // CONNECTED message.
            mFscBleCentralApiImp.connect(bleDevice.getAddress());
        }
    }

    /**
     * Chooses the packet parser for the device type, then connects. Because default shares the
     * LITAI branch, any value not listed, for example 0, gets the LiTai parser.
     */
    public void connect(BleDevice bleDevice, @BLE int ble) {
        switch (ble) {
            // 力泰
            case BLE.LITAI:
            default:
                mDataParser = new LiTaiDataParser();
                break;
            // 握力
            case BLE.GRIP:
                mDataParser = new GripDataParser();
                break;
            // 提前取
            case BLE.TIQIANQU:
                mDataParser = new TiQianQuDataParser();
                break;
            case BLE.YBT:
                mDataParser = new YBTDataParser();
                break;
        }
        connect(bleDevice);
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }

    public boolean isConnected() {
        return mFscBleCentralApiImp != null && mFscBleCentralApiImp.isConnected();
    }

    public void disconnect() {
        // The parser is cleared even when the API was never initialized, so packets stay unparsed
        // until the next connect call with a type.
        mDataParser = null;
        if (mFscBleCentralApiImp == null) return;
        if (mFscBleCentralApiImp.isConnected()) {
            mFscBleCentralApiImp.disconnect();
        }
    }

    /**
     * 预设数据写入器
     */
    public void prepare(BleDataWriter writer) {
        // Sets the writer without registering a listener or starting the watchdog.
        this.mBleDataWriter = writer;
    }

    public void startReceiveData(BleDataWriter writer, OnBleDataReceiveCallback callback) {
        this.mBleDataWriter = writer;
        addOnBleDataReceiveCallback(callback);
        // Each call schedules another periodic check on the shared timer. Calling twice before
        // stopReceiveData leaves two checks running.
        fs.startCheckData();
    }

    public void stopReceiveData(OnBleDataReceiveCallback callback) {
        removeOnBleDataReceiveCallback(callback);
        // Stops the watchdog for everyone, even if other receive listeners are still registered.
        fs.stopCheckData();
    }

    public boolean send(String str) {
        // Encodes with the platform default charset. Returns false when not initialized, otherwise
        // whatever the API reports.
        return mFscBleCentralApiImp != null && mFscBleCentralApiImp.sendCommand(str.getBytes());
    }

    public void setOnBleScanCallback(OnBleScanCallback onBleScanCallback) {
        this.mOnBleScanCallback = onBleScanCallback;
    }

    public void addOnBleConnectCallback(OnBleConnectCallback callback) {
        if (mOnBleConnectCallbacks == null)
            mOnBleConnectCallbacks = new Vector<>();
        // Adding the same listener again does nothing, so it is never notified twice.
        if (mOnBleConnectCallbacks.contains(callback)) return;
        mOnBleConnectCallbacks.add(callback);
    }

    public void removeOnBleConnectCallback(OnBleConnectCallback callback) {
        if (mOnBleConnectCallbacks != null && !mOnBleConnectCallbacks.isEmpty()) {
            // Removing a listener that was never added is ignored.
            if (!mOnBleConnectCallbacks.contains(callback)) return;
            mOnBleConnectCallbacks.remove(callback);
        }
    }

    private void addOnBleDataReceiveCallback(OnBleDataReceiveCallback callback) {
        if (mOnBleDataReceiveCallbacks == null)
            mOnBleDataReceiveCallbacks = new Vector<>();
        if (mOnBleDataReceiveCallbacks.contains(callback)) return;
        mOnBleDataReceiveCallbacks.add(callback);
    }

    private void removeOnBleDataReceiveCallback(OnBleDataReceiveCallback callback) {
        if (mOnBleDataReceiveCallbacks != null && !mOnBleDataReceiveCallbacks.isEmpty()) {
            if (!mOnBleDataReceiveCallbacks.contains(callback)) return;
            mOnBleDataReceiveCallbacks.remove(callback);
        }
    }

    public void setOnBleDataReceiveReadyCallback(OnBleDataReceiveReadyCallback callback) {
        this.mOnBleDataReceiveReadyCallback = callback;
    }

    public interface OnBleScanCallback {
        void onBleScan(BleDevice bleDevice);

        void onBleScanStop();
    }

    public interface OnBleConnectCallback {
        void onStartConnect();

        void onBleConnected(BleDevice bleDevice);

        void onBleDisconnected(BleDevice bleDevice);
    }

    public interface OnBleDataReceiveCallback {

        void onBleDataReceived(BleDevice bleDevice, ArrayList<BleData> data);

        void onBleDataReceiveAbnormal(BleDevice bleDevice);
    }

    public interface OnBleDataReceiveReadyCallback {
        void onBleDataReady(BleDevice bleDevice, BleData data);
    }

    /**
     * Receives all events from the vendor library and turns them into Handler messages, using the
     * outer manager's state for the prefix, device, parser and listeners.
     */
    class MyFscBleCentralCallbacksImp extends FscBleCentralCallbacksImp {
        /**
         * Addresses already reported in the current scan, so each device posts at most one SCAN
         * per scan.
         */
        private final List<String> mAddress = new ArrayList<>();

        // 被动接收数据超时,自动断开
        private long mLastReceiveTime = 0;
        /**
         * The watchdog timer and mLastReceiveTime are shared between the Timer thread and the
         * library callback thread. Only packetReceived moves the timestamp forward.
         */
        private Timer mTimer = null;

        public void startCheckData() {
            if (mTimer == null) mTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Example: last packet at 10000 ms and a check at 13500 ms gives 3500 > 3000,
                    // so it fires; a check at 12900 gives 2900, so it does not. After
                    // stopCheckData the timestamp is 0, so a first check with no packet received
                    // yet always fires.
                    if (System.currentTimeMillis() - mLastReceiveTime > 3000) {
                        // The abnormal notice is queued before disconnect() is called.
                        mHandler.sendEmptyMessage(RECEIVE_ABNORMAL);
                        disconnect();
                    }
                }
            };
            // The first check runs after 3000 ms, then every 3000 ms. The checks run on the
            // Timer's own thread, so they post to the Handler instead of calling listeners
            // directly.
            mTimer.schedule(timerTask, 3000, 3000);
        }

        public void stopCheckData() {
            if (mTimer != null) {
                mTimer.cancel();
                // A cancelled java.util.Timer cannot take new tasks, so mTimer is set to null
                // below to make the next startCheckData create a fresh one.
                mTimer.purge();
            }
            mTimer = null;
            mLastReceiveTime = 0;
        }

        @Override
        public void startScan() {
            super.startScan();
            // Resets deduplication for the new scan. The connected device is then reported first
            // and marked as seen. Example: with prefix "PT", a connected "PT-01" is posted as
            // SCAN, while a connected "X1" leads to disconnect(). getName must not be null when a
            // prefix is set.
            mAddress.clear();
            if (mBleDevice != null && isConnected()
                    && (bluetoothPrefix == null || mBleDevice.getName().startsWith(bluetoothPrefix))) {
                mAddress.add(mBleDevice.getAddress());
                Message message = mHandler.obtainMessage();
                message.what = SCAN;
                message.obj = mBleDevice;
                mHandler.sendMessage(message);
            } else {
                disconnect();
            }
        }

        @Override
        public void stopScan() {
            super.stopScan();
            // Tells the scan listener each time a stop happens.
            mHandler.sendEmptyMessage(SCAN_STOP);
        }

        @Override
        public void blePeripheralFound(BluetoothDeviceWrapper device, int rssi, byte[] scanRecord) {
            super.blePeripheralFound(device, rssi, scanRecord);

            String name = device.getName();

            // Devices with no name are never reported, whatever the prefix.
            if (TextUtils.isEmpty(name)) return;
            if (bluetoothPrefix != null) {
                if (!name.startsWith(bluetoothPrefix)) return;
            }
            // Skips addresses already seen this scan, including the connected device added at scan
            // start.
            if (mAddress.contains(device.getAddress())) return;
            mAddress.add(device.getAddress());
            BleDevice bleDevice = new BleDevice();
            bleDevice.setName(name);
            bleDevice.setAddress(device.getAddress());
            Message message = mHandler.obtainMessage();
            message.what = SCAN;
            message.obj = bleDevice;
            mHandler.sendMessage(message);
        }

        @Override
        public void characteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic chars) {
            super.characteristicForService(gatt, device, service, chars);
            Log.i(TAG, "characteristicForService");
        }

        @Override
        public void servicesFound(BluetoothGatt gatt, BluetoothDevice device, ArrayList<BluetoothGattService> services) {
            super.servicesFound(gatt, device, services);
            Log.i(TAG, "servicesFound");
        }

        @Override
        public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice device) {
            super.blePeripheralConnected(gatt, device);
            Log.i(TAG, "blePeripheralConnected");
            // CONNECTED carries no object; the Handler reports mBleDevice.
            mHandler.sendEmptyMessage(CONNECTED);
        }

        @Override
        public void blePeripheralDisonnected(BluetoothGatt gatt, BluetoothDevice device) {
            super.blePeripheralDisonnected(gatt, device);
            Log.i(TAG, "blePeripheralDisonnected");
            // The device is stored in the message now, and the watchdog stops so it cannot report
            // silence after the link is gone.
            mHandler.sendMessage(mHandler.obtainMessage(DISCONNECT, mBleDevice));
            stopCheckData();
        }

        @Override
        public void readResponse(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic chars, String name, String mac, byte[] recvedData, String hexData) {
            super.readResponse(gatt, device, service, chars, name, mac, recvedData, hexData);
            Log.i(TAG, "readResponse");
        }

        @Override
        public void packetReceived(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic chars, String name, String mac, byte[] recvedData, String ascii) {
            super.packetReceived(gatt, device, service, chars, name, mac, recvedData, ascii);
            Log.i(TAG, ascii);
            // The writer gets every raw packet, whether or not any listener is registered.
            if (mBleDataWriter != null) mBleDataWriter.write(ascii);
            if (mOnBleDataReceiveReadyCallback != null) {
                DataParser dataParser = mDataParser;
                // Returning here also skips the receive dispatch and the cleanup below for this
                // packet.
                if (dataParser == null) return;
                // The ready path and the receive path each run the parser on the same packet.
                List<BleData> listData = dataParser.parser(ascii);
                if (listData != null && !listData.isEmpty()) {
                    Message message = mHandler.obtainMessage();
                    // Only the first parsed item is delivered, and only when parsing produced at
                    // least one item.
                    message.obj = listData.get(0);
                    message.what = RECEIVE_READY;
                    mHandler.sendMessage(message);
                }
            }

            if (mOnBleDataReceiveCallbacks != null && !mOnBleDataReceiveCallbacks.isEmpty()) {
                // The timestamp is updated before the parser check, so packets that are not parsed
                // still keep the watchdog from firing.
                mLastReceiveTime = System.currentTimeMillis();
                DataParser dataParser = mDataParser;
                if (dataParser == null) return;
                ArrayList<BleData> listData = dataParser.parser(ascii);
                // Unlike the ready path, an empty list is still posted to the receive listeners.
                if (listData != null) {
                    Message message = mHandler.obtainMessage();
                    message.obj = listData;
                    message.what = RECEIVE_DATA;
                    mHandler.sendMessage(message);
                }
            }

            // This cleanup runs only while no data-receive callback is registered.
            if (mOnBleDataReceiveReadyCallback == null
                    && (mOnBleDataReceiveCallbacks == null || mOnBleDataReceiveCallbacks.isEmpty())) {
                // Stops the writer and resets parser state once nothing is consuming data.
                if (mBleDataWriter != null) mBleDataWriter.stop();
                if (mDataParser != null) mDataParser.clear();
            }
        }

        @Override
        public void sendPacketProgress(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattCharacteristic chars, int progress, byte[] checksum) {
            super.sendPacketProgress(gatt, device, chars, progress, checksum);
            Log.i(TAG, "sendPacketProgress=" + progress);
        }
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface BLE {
        /**
         * The four type codes are 101 to 104, each picking a different parser in connect.
         */
        int YBT = 103;

        /**
         * 力泰
         */
        int LITAI = 104;
        /**
         * 提前取
         */
        int TIQIANQU = 102;
        /**
         * 握力
         */
        int GRIP = 101;
    }
}
