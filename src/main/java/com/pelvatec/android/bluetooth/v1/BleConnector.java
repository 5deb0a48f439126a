/*
 * Manages one BLE GATT connection and is itself the GattCallback for it. connect opens the link,
 * and onConnectionStateChange starts service discovery. onServicesDiscovered then sets the state
 * to CONNECT_SUCCESS and posts the result to a main-looper Handler, which calls the
 * OnBleGattConnectCallback. read, stop and write act only once that state is reached, and they use
 * characteristics under SampleGattAttributes.SERVICE_UUID. disconnect clears the callback and
 * device before the link drops.
 */
package com.pelvatec.android.bluetooth.v1;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.parser.AbsDataParser;

import java.util.UUID;

public class BleConnector extends BluetoothGattCallback implements Connector{
    String TAG = getClass().getName();
    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    AbsDataParser mAbsDataParser = new AbsDataParser();


    public BleConnector(Context context, BluetoothAdapter bluetoothAdapter) {
        mContext = context;
        mBluetoothAdapter = bluetoothAdapter;
    }

    private BluetoothGatt mBluetoothGatt;
    /**
     * connectState stays IDLE until services are discovered and goes back to IDLE on disconnection
     * or failed discovery; read, write and stop all check it.
     */
    private int  connectState = IDLE;
    private OnBleGattConnectCallback mOnBleGattConnectCallback;
    private OnBleGattDataReceiveCallback mOnBleGattDataReceiveCallback;
    private BleDevice mBleDevice;
    /**
     * Set by connect and cleared only by disconnect, so a second connect before disconnect returns
     * false.
     */
    private boolean isConnecting;
    /**
     * Bound to the main looper, so listener calls triggered by gatt events run on the main thread;
     * the message codes are the Connector constants.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // the callback is cleared by disconnect() before the disconnect event arrives
            if (mOnBleGattConnectCallback == null) {
                return;
            }
            switch (msg.what) {
                case CONNECT_SUCCESS :
                    mOnBleGattConnectCallback.onConnectSuccess(mBleDevice);
                    break;
                case CONNECT_FAIL :
                    mOnBleGattConnectCallback.onConnectFail(mBleDevice);
                    break;
                case CONNECT_DIS :
                    mOnBleGattConnectCallback.onDisconnected(mBleDevice);
                    break;
                default:
                    break;

            }
        }
    };
    private Runnable mConnectTimeoutRunnable;

    @Override
    public boolean connect(BleDevice device, OnBleGattConnectCallback callback) {

        // The callback is stored before the busy check, so even a rejected call replaces the
        // listener that receives events for the connection in progress.
        this.mOnBleGattConnectCallback = callback;
        if (isConnecting) {
            return false;
        }
        isConnecting = true;
        mBleDevice = device;
        if (callback != null) {
            callback.onStartConnect();
        }
        if (mConnectTimeoutRunnable == null) {
            mConnectTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                }
            };
        }
        // Schedules the timeout runnable to run 10 * 1000 = 10000 ms after the connect starts.
        mHandler.postDelayed(mConnectTimeoutRunnable, 10 * 1000);
        final BluetoothDevice ibluetoothDevice = mBluetoothAdapter.getRemoteDevice(device.getAddress());
        if (ibluetoothDevice == null) {
            return false;
        }
        // autoConnect is false, so the platform makes a direct attempt; this object receives all
        // events for the new gatt.
        final BluetoothGatt bluetoothGatt = ibluetoothDevice.connectGatt(mContext, false, this);
        if (bluetoothGatt == null) {
            return false;
        }
        mBluetoothGatt = bluetoothGatt;
        return true;
    }

    @Override
    public boolean read(OnBleGattDataReceiveCallback callback) {
        // Notifications need discovered services, so nothing is attempted before CONNECT_SUCCESS.
        if (connectState != CONNECT_SUCCESS) {
            return false;
        }
        this.mOnBleGattDataReceiveCallback = callback;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = mBluetoothGatt.getService(SampleGattAttributes.SERVICE_UUID).getCharacteristic(UUID.fromString(SampleGattAttributes.CLINE_CHARACTERISTIC_READ));
       // Enabling takes two steps: the local notification flag, then writing
       // ENABLE_NOTIFICATION_VALUE to the configuration descriptor so the peripheral sends
       // updates. The return value only says whether the write was queued; the outcome is logged
       // in onDescriptorWrite.
       mBluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
       BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
       descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
       return mBluetoothGatt.writeDescriptor(descriptor);
    }


    @Override
    public boolean stop() {
        // The data callback is dropped first, so it is cleared even when the link is not ready and
        // false is returned.
        mOnBleGattDataReceiveCallback = null;
        if (connectState != CONNECT_SUCCESS) return false;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = mBluetoothGatt.getService(SampleGattAttributes.SERVICE_UUID).getCharacteristic(UUID.fromString(SampleGattAttributes.CLINE_CHARACTERISTIC_READ));
        boolean b = mBluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, false);
        // The descriptor is written only after the local flag is cleared; otherwise false is
        // returned and the descriptor is left unchanged.
        if (b) {
            BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            return mBluetoothGatt.writeDescriptor(descriptor);
        }
        return false;
    }

    @Override
    public boolean write(String data) {
        if (connectState != CONNECT_SUCCESS) return false;

        BluetoothGattService s = mBluetoothGatt.getService(SampleGattAttributes.SERVICE_UUID);
        BluetoothGattCharacteristic c = s.getCharacteristic(UUID.fromString(SampleGattAttributes.CLINE_CHARACTERISTIC_WRITE));
        int charaProp = c.getProperties();
        // Bitmask test: a characteristic with either write property passes, e.g.
        // PROPERTY_WRITE_NO_RESPONSE alone. One with only read or notify properties returns false.
        if ((charaProp & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                boolean set = c.setValue(data);
                if(set) {
                    // True means the write was queued, not that the peripheral accepted it.
                    return mBluetoothGatt.writeCharacteristic(c);
                }
        }else {
            return false;
        }
        return false;
    }


    @Override
    public boolean disconnect() {
        // Resetting the guard here is what allows the next connect; setConnected(0) pairs with the
        // setConnected(100) made when the link comes up.
        isConnecting = false;
        this.mOnBleGattConnectCallback = null;
        if (mBleDevice != null) {
            mBleDevice.setConnected(0);
            mBleDevice = null;
        }
        // True means the disconnect was requested; the gatt is closed later, when
        // STATE_DISCONNECTED arrives.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            return true;
        }
        return false;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Log.i(TAG, Thread.currentThread().getName() + ",onConnectionStateChange newState=" + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // A bare connection is not reported as success; discovery runs first, and
            // onServicesDiscovered chooses between CONNECT_SUCCESS and CONNECT_FAIL.
            gatt.discoverServices();
            if (mBleDevice != null) {
               mBleDevice.setConnected(100);
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            connectState = IDLE;
            // Closing releases this gatt client, so the next connect must open a new one.
            gatt.close();
            mHandler.sendEmptyMessage(CONNECT_DIS);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Log.d(TAG, Thread.currentThread().getName() + ",onServicesDiscovered status=" + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Keeps the gatt from this event so read, write and stop use its discovered services.
            mBluetoothGatt = gatt;
            connectState = CONNECT_SUCCESS;
            mHandler.sendEmptyMessage(CONNECT_SUCCESS);
        } else {
            mHandler.sendEmptyMessage(CONNECT_FAIL);
            connectState = IDLE;
        }
    }
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Log.i(TAG, Thread.currentThread().getName() + ",onCharacteristicRead status=" + status);

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        Log.i(TAG, Thread.currentThread().getName() + ",onDescriptorWrite status=" + status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Reads the value from offset 0 as a string; an empty value ends handling.
        String msg = characteristic.getStringValue(0);
        Log.v(TAG, msg);

        if (TextUtils.isEmpty(msg)) return;
    }
}
