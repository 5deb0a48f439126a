/* Stand-in for the unserved Feasycom SDK: a BLE central over Android's Bluetooth API. It scans with BluetoothLeScanner,
 * connects with connectGatt, enables notifications on the first notifying characteristic and reports what arrives as
 * packets, and writes commands in 20-byte packets to the first writable characteristic. */
package com.feasycom.controler;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.feasycom.bean.BluetoothDeviceWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class FscBleCentralApiImp {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ATTRIBUTE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;

    private static FscBleCentralApiImp sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScanTimeout = this::stopScan;
    private BluetoothAdapter mAdapter;
    private BluetoothLeScanner mScanner;
    private FscBleCentralCallbacksImp mCallbacks;
    private boolean mScanning;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private volatile boolean mConnected;
    private byte[] mCommand;
    private int mSent;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            ScanRecord record = result.getScanRecord();
            String name = device.getName();
            if (name == null && record != null) name = record.getDeviceName();
            mCallbacks.blePeripheralFound(new BluetoothDeviceWrapper(name, device.getAddress()), result.getRssi(),
                    record != null ? record.getBytes() : null);
        }

        @Override
        public void onScanFailed(int errorCode) {
            stopScan();
        }
    };

    private FscBleCentralApiImp(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FscBleCentralApiImp getInstance(Activity activity) {
        if (sInstance == null) sInstance = new FscBleCentralApiImp(activity);
        return sInstance;
    }

    public void initialize() {
        mAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void setCallbacks(FscBleCentralCallbacksImp callbacks) {
        mCallbacks = callbacks;
    }

    public void startScan(int timeout) {
        mCallbacks.startScan();
        if (!mScanning) {
            mScanner = mAdapter != null && mAdapter.isEnabled() ? mAdapter.getBluetoothLeScanner() : null;
            if (mScanner == null) {
                mCallbacks.stopScan();
                return;
            }
            mScanning = true;
            mScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                    mScanCallback);
        }
        mHandler.removeCallbacks(mScanTimeout);
        if (timeout > 0) mHandler.postDelayed(mScanTimeout, timeout);
    }

    public void stopScan() {
        mHandler.removeCallbacks(mScanTimeout);
        if (!mScanning) return;
        mScanning = false;
        mScanner.stopScan(mScanCallback);
        mCallbacks.stopScan();
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void connect(String address) {
        if (mGatt != null) mGatt.disconnect();
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        mCallbacks.connectProgressUpdate(device, BluetoothProfile.STATE_CONNECTING);
        mGatt = device.connectGatt(mContext, false, new GattCallback(), BluetoothDevice.TRANSPORT_LE);
    }

    public void disconnect() {
        mConnected = false;
        if (mGatt != null) mGatt.disconnect();
    }

    public boolean sendCommand(byte[] command) {
        if (!mConnected || mWriteCharacteristic == null) return false;
        mCommand = command;
        mSent = 0;
        return writeNextPacket();
    }

    private boolean writeNextPacket() {
        mWriteCharacteristic.setValue(Arrays.copyOfRange(mCommand, mSent, Math.min(mSent + PACKET_SIZE, mCommand.length)));
        return mGatt.writeCharacteristic(mWriteCharacteristic);
    }

    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mCallbacks.connectProgressUpdate(gatt.getDevice(), newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                if (gatt == mGatt) {
                    mGatt = null;
                    mWriteCharacteristic = null;
                    mConnected = false;
                }
                mCallbacks.blePeripheralDisonnected(gatt, gatt.getDevice());
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            ArrayList<BluetoothGattService> services = new ArrayList<>(gatt.getServices());
            mCallbacks.servicesFound(gatt, gatt.getDevice(), services);
            BluetoothGattCharacteristic notifying = null;
            BluetoothGattCharacteristic writable = null;
            for (BluetoothGattService service : services) {
                boolean generic = GENERIC_ACCESS.equals(service.getUuid()) || GENERIC_ATTRIBUTE.equals(service.getUuid());
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    mCallbacks.characteristicForService(gatt, gatt.getDevice(), service, characteristic);
                    int properties = characteristic.getProperties();
                    if (!generic && notifying == null
                            && (properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                        notifying = characteristic;
                    }
                    if (!generic && writable == null
                            && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writable = characteristic;
                    }
                }
            }
            mWriteCharacteristic = writable;
            BluetoothGattDescriptor descriptor = notifying != null ? notifying.getDescriptor(CLIENT_CONFIG) : null;
            if (descriptor != null && gatt.setCharacteristicNotification(notifying, true)) {
                descriptor.setValue((notifying.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            } else {
                onReady(gatt);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            onReady(gatt);
        }

        private void onReady(BluetoothGatt gatt) {
            mConnected = gatt == mGatt;
            mCallbacks.blePeripheralConnected(gatt, gatt.getDevice());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onPacket(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onPacket(gatt, characteristic, value);
        }

        private void onPacket(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            String text = new String(value);
            mCallbacks.packetReceived(gatt, gatt.getDevice(), characteristic.getService(), characteristic,
                    gatt.getDevice().getName(), text, value, text);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] packet = characteristic.getValue();
            mSent += packet.length;
            mCallbacks.sendPacketProgress(gatt, gatt.getDevice(), characteristic,
                    mCommand.length == 0 ? 100 : mSent * 100 / mCommand.length, packet);
            if (mSent < mCommand.length) writeNextPacket();
        }
    }
}
