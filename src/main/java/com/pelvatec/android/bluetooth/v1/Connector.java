/*
 * Contract that a BLE link implementation meets, with BleConnector as the one here. The int
 * constants serve both as connection states and as handler message codes. The nested callbacks
 * deliver connect lifecycle events and received data.
 */
package com.pelvatec.android.bluetooth.v1;

import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDevice;

public interface Connector {
    int IDLE = 100;
    int CONNECT_SUCCESS = 101;
    int CONNECT_FAIL = 102;
    int CONNECT_DIS = 103;
    public interface OnBleGattDataReceiveCallback {
        public void onBleGattDataReceive(BleData bleData);
    }
    public interface OnBleGattConnectCallback {
        public void onStartConnect();
        public void onConnectSuccess(BleDevice device);
        public void onConnectFail(BleDevice device);
        public void onDisconnected(BleDevice device);
    }
    public boolean connect(BleDevice device, OnBleGattConnectCallback callback);
    public boolean read(OnBleGattDataReceiveCallback callback);
    public boolean stop();
    public boolean write(String content);
    public boolean disconnect();
}
