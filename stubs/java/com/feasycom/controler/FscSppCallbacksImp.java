/* Stand-in for the unserved Feasycom SDK: the SPP events, to be overridden; only scans are made, so only
 * sppDeviceFound is reported. */
package com.feasycom.controler;

import android.bluetooth.BluetoothDevice;

import com.feasycom.bean.BluetoothDeviceWrapper;

public class FscSppCallbacksImp {

    public void sppDeviceFound(BluetoothDeviceWrapper device, int rssi) {
    }

    public void sppConnected(BluetoothDevice device) {
    }

    public void sppDisconnected(BluetoothDevice device) {
    }
}
