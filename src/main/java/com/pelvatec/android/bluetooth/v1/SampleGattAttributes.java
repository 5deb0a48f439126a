/*
 * UUID strings for the service, the read and write characteristics and the notification
 * configuration descriptor that BleConnector uses, plus the service filter array
 * BluetoothLeManager passes to startLeScan.
 */
package com.pelvatec.android.bluetooth.v1;

import java.util.UUID;

/**
 * GATT service and characteristic UUIDs used by the device.
 */
class SampleGattAttributes {
    public static final String BLE_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final UUID SERVICE_UUID = UUID.fromString(BLE_SERVICE);
    static String CLINE_CHARACTERISTIC_READ = "0000ffe1-0000-1000-8000-00805f9b34fb";
    static String CLINE_CHARACTERISTIC_WRITE = "0000ffe2-0000-1000-8000-00805f9b34fb";
    static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";


    public static final UUID[] UUID_SERVICES = new UUID[] {
            SERVICE_UUID,
    };
}
