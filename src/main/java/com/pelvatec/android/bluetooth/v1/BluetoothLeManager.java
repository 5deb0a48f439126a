/*
 * Process-wide BLE entry point. init stores a weak Context, and initialize lazily gets the adapter
 * and a BleConnector, throwing if init was not called. connect, read, write, stop and disconnect
 * delegate to that connector. Scanning cycles on a main-looper Handler: each round filters by
 * UUID_SERVICES, stops after SCAN_PERIOD, waits SCAN_WAIT_PERIOD and restarts until stopScan. Each
 * new named address whose name is a leading part of one of three fixed names goes to every
 * registered listener. isSupportBluetooth, enableBluetooth or isEnabled must run before scanning
 * or connecting, since they set the adapter and connector.
 */
package com.pelvatec.android.bluetooth.v1;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelvatec.android.bluetooth.BleDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BluetoothLeManager implements BluetoothAdapter.LeScanCallback {
    private static BluetoothLeManager ourInstance = new BluetoothLeManager();
    private WeakReference<Context> mContextWeakReference;
    /**
     * Stops scanning after 30 seconds.
     */
    private static final int SCAN_PERIOD = 30000;
    /**
     * Pause in ms between one scan round ending and the next starting.
     */
    private static final int SCAN_WAIT_PERIOD = 5000;
    private boolean mScanning;
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private boolean is_inited = false;
    private Connector mConnector;
    /**
     * Addresses seen in the current round; cleared at each startScan, so devices are reported
     * again in every cycle.
     */
    private List<String> mBluetoothDevices;

    private BluetoothLeManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static BluetoothLeManager getInstance() {
        return ourInstance;
    }

    private SparseArray<OnBluetoothScanListener> mOnBluetoothScanListenerSparseArray;

    public void addBluetoothScanListener(OnBluetoothScanListener onBluetoothScanListener) {
        if (mOnBluetoothScanListenerSparseArray == null) {
            mOnBluetoothScanListenerSparseArray = new SparseArray<>(4);
        }
        // The key is one past the largest key in use. With listeners at keys 0, 1 and 2, the next gets key 3.
        // Adding the same listener twice registers it twice.
        int size = mOnBluetoothScanListenerSparseArray.size();
        mOnBluetoothScanListenerSparseArray.put(size == 0 ? 0 : mOnBluetoothScanListenerSparseArray.keyAt(size - 1) + 1, onBluetoothScanListener);
    }

    public void removeBluetoothScanListener(OnBluetoothScanListener onBluetoothScanListener) {
        // indexOfValue compares by reference and only the first match is removed, so a listener
        // added twice needs two removals.
        int index = mOnBluetoothScanListenerSparseArray.indexOfValue(onBluetoothScanListener);
        if (index >= 0) {
            mOnBluetoothScanListenerSparseArray.removeAt(index);
        }
    }


    public void init(Context context) {
        // Only the first Context is kept; later calls are ignored.
        if (!is_inited) {
            is_inited = true;
            mContextWeakReference = new WeakReference<Context>(context);
        }
    }

    private boolean initialize(Context context) {
        if (!is_inited) {
            throw new RuntimeException("请先调用init");
        }
        // Once an adapter exists, later calls return at once and keep the same connector.
        if (mBluetoothAdapter != null) {
            return true;
        }

        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        mConnector = new BleConnector(context, mBluetoothAdapter);
        if (mBluetoothAdapter == null) {
            return false;
        }
        return true;
    }


    public boolean isSupportBluetoothLe(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isSupportBluetooth(Context context) {
        return initialize(context);
    }

    public final static int REQUEST_ENABLE_BT =   190;

    public void enableBluetooth(Activity activity) {
        if (!initialize(activity)) {
            return;
        }
        // The prompt appears only when the adapter is off; the answer comes back to the Activity
        // under REQUEST_ENABLE_BT.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    public boolean isEnabled(Context activity) {
        return initialize(activity) && mBluetoothAdapter.isEnabled();
    }

    private Runnable scanRunnable ;
    private Runnable nextScanRunnable;
    public void startScan() {
        // A call made while scanning neither restarts nor reschedules the scan.
        if (mScanning) return;
        if (scanRunnable == null) {
            scanRunnable = new Runnable() {
                @Override
                public void run() {
                    stopScan();
                    nextScan();
                }
            };
        }
        if (mBluetoothDevices != null) {
            mBluetoothDevices.clear();
        }
        // Worked cycle: scanning starts at 0 ms, scanRunnable stops it at 30000 ms, and nextScan
        // restarts it at 35000 ms, repeating.
        mHandler.postDelayed(scanRunnable, SCAN_PERIOD);
        mBluetoothAdapter.startLeScan(SampleGattAttributes.UUID_SERVICES, this);
        mScanning = true;
    }

    public void stopScan() {
        // The pending restart is cancelled before the mScanning check, so stopScan during the 5000
        // ms pause also ends the cycle.
        if (nextScanRunnable != null) {
            mHandler.removeCallbacks(nextScanRunnable);
            nextScanRunnable = null;
        }
        if (!mScanning) return;
        mScanning = false;
        mBluetoothAdapter.stopLeScan(this);
        if (scanRunnable != null) {
            mHandler.removeCallbacks(scanRunnable);
            // Nulling it makes the next startScan build a fresh runnable.
            scanRunnable = null;
        }
    }

    private void nextScan() {
        // A new runnable is made each time and kept in the field so stopScan can cancel it.
        nextScanRunnable = new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        };
        mHandler.postDelayed(nextScanRunnable, SCAN_WAIT_PERIOD);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.whenScanDevice(device);
    }

    private void whenScanDevice(BluetoothDevice device) {
        if (TextUtils.isEmpty(device.getName())) return;
        if (mBluetoothDevices == null) {
            mBluetoothDevices =  new ArrayList<>();
        }
        // Each address is handled once per round, even if it fails the name check below, because
        // it is recorded before that check.
        if (mBluetoothDevices.contains(device.getAddress())) return;
        // True only for the first address recorded in a round; after the clear in startScan, the
        // first new address gets true and later ones false.
        boolean isEvent = mBluetoothDevices.isEmpty();
        mBluetoothDevices.add(device.getAddress());
        // A name passes when it is a leading part of one of the three literals: "WoLi" and
        // "WoLiJi" pass, while "WoLiJi2" does not.
        if (!"WoLiJi".startsWith(device.getName()) && !"YPingHeng".startsWith(device.getName()) && !"TiQianQu".startsWith(device.getName()) ){
            return;
        }
        for (int i = 0; i < mOnBluetoothScanListenerSparseArray.size(); i++) {
            // Each listener receives its own BleDevice instance.
            BleDevice iDevice = new BleDevice();
            iDevice.setAddress(device.getAddress());
            iDevice.setName(device.getName());
            mOnBluetoothScanListenerSparseArray.valueAt(i).onBluetoothScan(isEvent, iDevice);
        }
    }

    public void connect(BleDevice device, Connector.OnBleGattConnectCallback callback) {
        // stopScan also cancels a pending restart, so no scan round resumes while connecting.
        stopScan();
        mConnector.connect(device, callback);
    }

    public void disconnect() {
        mConnector.disconnect();
    }

    public boolean read(Connector.OnBleGattDataReceiveCallback callback) {
        return mConnector.read(callback);
    }

    public boolean write(String data) {
        return mConnector.write(data);
    }

    public boolean stop() {
        return mConnector.stop();
    }


    public static interface OnBluetoothScanListener {
        void onBluetoothScan(boolean isEvent, BleDevice device);
    }
}
