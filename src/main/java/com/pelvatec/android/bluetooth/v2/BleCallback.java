/*
 * Declares the listener interfaces the manager uses to report scan results, connection changes,
 * peeling (离体) samples, parsed data batches, data stalls and finished command sends. The manager
 * calls them from its handleMessage.
 */
package com.pelvatec.android.bluetooth.v2;

import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDevice;

import java.util.ArrayList;

public interface BleCallback {
    interface OnBleScanCallback {
        void onBleScanStop();

        void onBleScan(BleDevice bleDevice);
    }

    interface OnBleConnectCallback {
        void onStartConnect();

        void onBleConnected(BleDevice bleDevice);

        void onBleDisconnected(BleDevice bleDevice);
    }

    /**
     * 离体数据接口
     */
    interface OnBlePeelingDataCallback {
        /**
         * bleData is null when peeling failed, because the PEELING_FAIL message carries no object.
         */
        void onBlePeeling(BleDevice bleDevice, BleData bleData);
    }

    interface OnBleDataReceiveCallback {
        void onBleDataReceived(BleDevice bleDevice, ArrayList<BleData> bleData);

        void onBleDataReceiveAbnormal(BleDevice bleDevice);
    }

    interface OnBleCMDSendFinishCallback {
        void onBleCMDSendFinish();
    }
}
