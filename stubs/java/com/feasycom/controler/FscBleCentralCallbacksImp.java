/* Stand-in for the unserved Feasycom SDK: the BLE events FscBleCentralApiImp reports, to be overridden. A packet
 * arrives as (device name, data as text, data bytes, data as text). */
package com.feasycom.controler;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.feasycom.bean.BluetoothDeviceWrapper;

import java.util.ArrayList;

public class FscBleCentralCallbacksImp {

    public void startScan() {
    }

    public void stopScan() {
    }

    public void blePeripheralFound(BluetoothDeviceWrapper device, int rssi, byte[] scanRecord) {
    }

    public void connectProgressUpdate(BluetoothDevice device, int status) {
    }

    public void servicesFound(BluetoothGatt gatt, BluetoothDevice device, ArrayList<BluetoothGattService> services) {
    }

    public void characteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                         BluetoothGattCharacteristic characteristic) {
    }

    public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    public void blePeripheralDisonnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    public void packetReceived(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                               BluetoothGattCharacteristic characteristic, String name, String text, byte[] data,
                               String ascii) {
    }

    public void readResponse(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                             BluetoothGattCharacteristic characteristic, String name, String text, byte[] data,
                             String ascii) {
    }

    public void sendPacketProgress(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattCharacteristic characteristic,
                                   int percentage, byte[] packet) {
    }

    public void atCommandCallBack(String command, String param, String status) {
    }

    public void otaProgressUpdate(int percentage, int status) {
    }
}
