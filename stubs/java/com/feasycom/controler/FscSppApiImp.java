/* Stand-in for the unserved Feasycom SDK: SPP device scanning through BluetoothAdapter.startDiscovery, reporting each
 * ACTION_FOUND broadcast; a timeout of 0 lets the discovery run until the system ends it. */
package com.feasycom.controler;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.feasycom.bean.BluetoothDeviceWrapper;

public class FscSppApiImp implements FscSppApi {

    private static FscSppApiImp sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScanTimeout = this::stopScan;
    private BluetoothAdapter mAdapter;
    private FscSppCallbacksImp mCallbacks;
    private boolean mScanning;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);
            if (name == null) name = device.getName();
            int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
            mCallbacks.sppDeviceFound(new BluetoothDeviceWrapper(name, device.getAddress()), rssi);
        }
    };

    private FscSppApiImp(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FscSppApi getInstance(Activity activity) {
        if (sInstance == null) sInstance = new FscSppApiImp(activity);
        return sInstance;
    }

    @Override
    public void initialize() {
        mAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Override
    public void setCallbacks(FscSppCallbacksImp callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void startScan(int timeout) {
        if (!mScanning) {
            mContext.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            mScanning = true;
        }
        mAdapter.cancelDiscovery();
        mAdapter.startDiscovery();
        mHandler.removeCallbacks(mScanTimeout);
        if (timeout > 0) mHandler.postDelayed(mScanTimeout, timeout);
    }

    @Override
    public void stopScan() {
        mHandler.removeCallbacks(mScanTimeout);
        if (!mScanning) return;
        mScanning = false;
        mAdapter.cancelDiscovery();
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    public boolean isBtEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }
}
