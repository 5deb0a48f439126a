/*
 * Message codes and state values shared by the central callback and the manager. The scan and
 * read-data groups both reuse -1 and 100, so values only compare meaningfully within their own
 * group.
 */
package com.pelvatec.android.bluetooth.v2;

/**
 * 自定义蓝牙状态
 */

public interface BleStatus {
    int SCAN_IDLE = -1;
    int SCAN_START = 100;
    int SCAN_DEVICE_FOUND = 103;
    int SCAN_STOP = 106;

    int READ_DATA_STOP = -1;
    int READ_DATA_PEELING = 100;
    int READ_DATA_PREVIEW = 101;
    int READ_DATA_START = 102;

    int CONNECTED = 109;
    int DISCONNECT = 112;

    int RECEIVE_DATA = 118;
    int RECEIVE_ABNORMAL = 121;

    int PEELING_READY = 115;
    int PEELING_FAIL = 116;

    int SEND_CMD = 200;
}
