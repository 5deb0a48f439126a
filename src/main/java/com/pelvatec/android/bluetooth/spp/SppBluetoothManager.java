/*
 * Wraps the FscSppApi singleton behind one process-wide manager. init creates, initializes and
 * installs callbacks on that API once, and startScan, stopScan and isBtEnabled then delegate to
 * it, so init must run before any of them. Scan results arrive in sppDeviceFound, which forwards
 * only devices whose name begins with PRE to the single registered listener as SppDevice values;
 * the connect and disconnect callbacks only call their base versions.
 */
package com.pelvatec.android.bluetooth.spp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.feasycom.bean.BluetoothDeviceWrapper;
import com.feasycom.controler.FscSppApi;
import com.feasycom.controler.FscSppApiImp;
import com.feasycom.controler.FscSppCallbacksImp;

import java.lang.ref.WeakReference;

public class SppBluetoothManager {
    private static final SppBluetoothManager ourInstance = new SppBluetoothManager();
    private WeakReference<Activity> mActivityWeakReference;
    private static String PRE = "BTFitSPP";
    private static String TAG = "com.pelvatec.android.bluetooth.spp.SppBluetoothManager";
    private FscSppApi mFscSppApi;
    public static SppBluetoothManager getInstance() {
        return ourInstance;
    }
    private OnSppDeviceFoundListener mOnSppDeviceFoundListener;
    public void init(Activity activity) {
        // The null check makes init idempotent: later calls, even with another Activity, keep the
        // first API instance and its callbacks.
        if (mFscSppApi == null) {
            mFscSppApi = FscSppApiImp.getInstance(activity);
            mFscSppApi.initialize();
            mFscSppApi.setCallbacks(new FscSppCallbacksImp(){
                @Override
                public void sppDeviceFound(BluetoothDeviceWrapper device, int rssi) {
                    super.sppDeviceFound(device, rssi);
                    Log.i(TAG, device.getName() + ":" + device.getAddress());
                    // Devices with an empty name, or a name not starting with PRE, are only
                    // logged. For example, "BTFitSPP-01" is forwarded but "ABC" is not. With no
                    // listener set, every result is dropped.
                    if (mOnSppDeviceFoundListener != null && !TextUtils.isEmpty(device.getName()) && device.getName().startsWith(PRE)) {
                        mOnSppDeviceFoundListener.onSppDeviceFound(new SppDevice(device.getName(), device.getAddress()));
                    }
                }

                @Override
                public void sppConnected(BluetoothDevice device) {
                    super.sppConnected(device);
                }

                @Override
                public void sppDisconnected(BluetoothDevice device) {
                    super.sppDisconnected(device);
                }
            });
        }
    }
    private SppBluetoothManager() {
    }
    public void startScan() {
        mFscSppApi.startScan(0);
    }
    public void stopScan() {
        mFscSppApi.stopScan();
    }
    public boolean isBtEnabled() {
        return mFscSppApi.isBtEnabled();
    }
    public final static int ENABLE_BT_REQUEST_ID =   2;
    public static void enableBt(Activity activity) {
        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The request code lets the caller's onActivityResult recognise the answer to this enable
        // prompt; the method is static and works without init.
        activity.startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
    }

    public void setOnSppDeviceFoundListener(OnSppDeviceFoundListener onSppDeviceFoundListener) {
        this.mOnSppDeviceFoundListener = onSppDeviceFoundListener;
    }

    public static interface OnSppDeviceFoundListener {
        void onSppDeviceFound(SppDevice device);
    }
}
