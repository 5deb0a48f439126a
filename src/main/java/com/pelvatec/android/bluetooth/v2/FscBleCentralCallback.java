/*
 * Receives the BLE library's central events and turns them into Handler messages coded by
 * BleStatus, which the manager then processes in handleMessage. A static address-to-device map
 * makes each named device be reported once per scan, and the connected address is tracked so the
 * next scan can re-report it. Every packet's arrival time is stamped for the stall check. The read
 * mode set by readPeelingData, readPreviewData or readData decides what packetReceived does with
 * each payload string: parse one peeling sample, parse and forward it, or also write it out first.
 * Packets that arrive while the mode is READ_DATA_STOP are only time-stamped.
 */
package com.pelvatec.android.bluetooth.v2;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.feasycom.bean.BluetoothDeviceWrapper;
import com.feasycom.controler.FscBleCentralCallbacksImp;
import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.BleDataWriter;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.DataParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FscBleCentralCallback extends FscBleCentralCallbacksImp {
    /**
     * Static, so seen devices outlive any single instance. startScan clears it at each scan start
     * but keeps the connected device.
     */
    private static final Map<String, BleDevice> M_ADDRESS = new HashMap<String, BleDevice>();
    private Handler mHandler;
    private int status;
    private int connectStatus = BleStatus.DISCONNECT;
    /**
     * One of the READ_DATA_* values. It starts as READ_DATA_STOP, so parsing begins only after a
     * read mode is chosen.
     */
    private int readDataStatus = BleStatus.READ_DATA_STOP; // 读取数据状态
    /**
     * Epoch milliseconds of the last packet. It stays 0 until one arrives, which makes
     * checkDataReceiveNormal false at first.
     */
    private long mLastReceiveTime = 0;
    private BleDataWriter mBleDataWriter;

    private DataParser mDataParser;

    private String connectedMacAddress;

    public FscBleCentralCallback(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * True when a packet arrived less than 4000 ms ago. For example, a last packet at 10000 with
     * now = 13999 gives 3999 < 4000 and returns true, while now = 14000 returns false.
     */
    public boolean checkDataReceiveNormal() {
        return System.currentTimeMillis() - mLastReceiveTime < 4000;
    }

    /**
     * 读取离体 开始
     *
     * @param dataParser 数据解析
     */
    public void readPeelingData(DataParser dataParser) {
        // A repeated call returns early, keeping the current parser and whatever it has collected
        // instead of clearing it.
        if (this.readDataStatus == BleStatus.READ_DATA_PEELING) {
            return;
        }
        this.readDataStatus = BleStatus.READ_DATA_PEELING;
        dataParser.clear();
        this.mDataParser = dataParser;
    }

    /**
     * 读取离体 结束
     */
    public void finishPeelingData() {
        // Resets the mode whatever it was. It needs a parser from an earlier read call, because
        // mDataParser is dereferenced without a null check.
        this.readDataStatus = BleStatus.READ_DATA_STOP;
        mDataParser.clear();
        this.mDataParser = null;
    }

    /**
     * 读取预览数据 开始
     *
     * @param dataParser 数据解析
     */
    public void readPreviewData(DataParser dataParser) {
        if (this.readDataStatus == BleStatus.READ_DATA_PREVIEW) {
            return;
        }
        // Preview parses and forwards packets like a full read, but packetReceived writes nothing
        // in this mode.
        this.readDataStatus = BleStatus.READ_DATA_PREVIEW;
        dataParser.clear();
        this.mDataParser = dataParser;
    }

    /**
     * 读取数据 开始
     *
     * @param dataParser 数据解析
     */
    public void readData(BleDataWriter writer, DataParser dataParser) {
        if (this.readDataStatus == BleStatus.READ_DATA_START) {
            return;
        }
        this.readDataStatus = BleStatus.READ_DATA_START;
        // The writer gets raw payload strings in packetReceived. readStop is where it is stopped
        // and released.
        this.mBleDataWriter = writer;
        dataParser.clear();
        this.mDataParser = dataParser;
    }

    /**
     * 读取数据 停止
     */
    public void readStop() {
        // Only a READ_DATA_START session is ended here. Peeling is ended through finishPeelingData
        // instead.
        if (this.readDataStatus != BleStatus.READ_DATA_START) {
            return;
        }
        this.readDataStatus = BleStatus.READ_DATA_STOP;
        if (this.mBleDataWriter != null) {
            mBleDataWriter.stop();
            this.mBleDataWriter = null;
        }
        if (this.mDataParser != null) {
            mDataParser.clear();
            this.mDataParser = null;
        }
    }

    @Override
    public void startScan() {
        super.startScan();
        // The still-connected device is reported as found again before the map is cleared, and
        // then put back. This keeps it in the new scan list while blePeripheralFound skips it as
        // already seen.
        BleDevice bleDevice = null;
        if (this.connectedMacAddress != null) {
            bleDevice = M_ADDRESS.get(connectedMacAddress);
            if (bleDevice != null) {
                Message msg = this.mHandler.obtainMessage();
                msg.what = BleStatus.SCAN_DEVICE_FOUND;
                msg.obj = bleDevice;
                this.mHandler.sendMessage(msg);
            }
        }
        M_ADDRESS.clear();
        if (bleDevice != null) M_ADDRESS.put(connectedMacAddress, bleDevice);
        this.status = BleStatus.SCAN_START;
        // The manager uses this message to set its own scan status to started.
        this.mHandler.sendEmptyMessage(BleStatus.SCAN_START);
    }

    @Override
    public void stopScan() {
        super.stopScan();
        this.status = BleStatus.SCAN_STOP;
        this.mHandler.sendEmptyMessage(BleStatus.SCAN_STOP);
    }

    @Override
    public void blePeripheralFound(BluetoothDeviceWrapper bluetoothDeviceWrapper, int i, byte[] bytes) {
        super.blePeripheralFound(bluetoothDeviceWrapper, i, bytes);
        final String name = bluetoothDeviceWrapper.getName();
        // Devices with an empty name are skipped, and an address already in the map is not
        // reported again during the same scan.
        if (!TextUtils.isEmpty(name) && !M_ADDRESS.containsKey(bluetoothDeviceWrapper.getAddress())) {
            BleDevice bleDevice = new BleDevice();
            bleDevice.setName(name);
            bleDevice.setAddress(bluetoothDeviceWrapper.getAddress());
            M_ADDRESS.put(bluetoothDeviceWrapper.getAddress(), bleDevice);

            Message msg = this.mHandler.obtainMessage();
            msg.what = BleStatus.SCAN_DEVICE_FOUND;
            msg.obj = bleDevice;
            this.mHandler.sendMessage(msg);
        }
    }

    @Override
    public void connectProgressUpdate(BluetoothDevice bluetoothDevice, int i) {
        super.connectProgressUpdate(bluetoothDevice, i);
        System.out.println("update=" + i);
    }

    @Override
    public void servicesFound(BluetoothGatt bluetoothGatt, BluetoothDevice device, ArrayList<BluetoothGattService> services) {
        super.servicesFound(bluetoothGatt, device, services);
    }

    @Override
    public void characteristicForService(BluetoothGatt bluetoothGatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
        super.characteristicForService(bluetoothGatt, device, service, characteristic);
    }

    @Override
    public void blePeripheralConnected(BluetoothGatt bluetoothGatt, BluetoothDevice device) {
        super.blePeripheralConnected(bluetoothGatt, device);
        // Remembering the address lets the next startScan re-report this device.
        this.connectedMacAddress = device.getAddress();
        this.connectStatus = BleStatus.CONNECTED;
        this.mHandler.sendEmptyMessage(BleStatus.CONNECTED);
    }

    @Override
    public void blePeripheralDisonnected(BluetoothGatt bluetoothGatt, BluetoothDevice device) {
        super.blePeripheralDisonnected(bluetoothGatt, device);
        // With no connected address, the next scan starts from an empty device map.
        this.connectedMacAddress = null;
        this.connectStatus = BleStatus.DISCONNECT;
        this.mHandler.sendEmptyMessage(BleStatus.DISCONNECT);
    }

    @Override
    public void packetReceived(BluetoothGatt bluetoothGatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic, String s, String s1, byte[] bytes, String s2) {
        super.packetReceived(bluetoothGatt, device, service, characteristic, s, s1, bytes, s2);
        // Stamped for every packet whatever the read mode, so the watchdog counts any traffic as
        // live data.
        this.mLastReceiveTime = System.currentTimeMillis();
        if (this.readDataStatus == BleStatus.READ_DATA_PEELING) {
            if (this.mDataParser == null) return;
            // s1 is the payload string handed to the parser.
            List<BleData> bleDataList = mDataParser.parser(s1);

            // Only the first parsed item becomes the peeling result. A null or empty list sends
            // nothing, which leaves the manager's watchdog to report failure.
            if (bleDataList != null && !bleDataList.isEmpty()) {
                Message message = this.mHandler.obtainMessage();
                message.obj = bleDataList.get(0);
                message.what = BleStatus.PEELING_READY;
                this.mHandler.sendMessage(message);
            }
        } else if (this.readDataStatus == BleStatus.READ_DATA_START || this.readDataStatus == BleStatus.READ_DATA_PREVIEW) {
            // The raw payload is written before parsing, and only in READ_DATA_START mode.
            if (readDataStatus != BleStatus.READ_DATA_PREVIEW) {
                if (this.mBleDataWriter != null)
                    mBleDataWriter.write(s1);
            }

            if (this.mDataParser == null) return;
            ArrayList<BleData> bleDataArray = mDataParser.parser(s1);
            // Unlike peeling, an empty but non-null list is still forwarded as a RECEIVE_DATA
            // message.
            if (bleDataArray == null) return;

            Message message = this.mHandler.obtainMessage();
            message.obj = bleDataArray;
            message.what = BleStatus.RECEIVE_DATA;
            this.mHandler.sendMessage(message);
        }
    }

    @Override
    public void atCommandCallBack(String s, String s1, String s2) {
        super.atCommandCallBack(s, s1, s2);

        System.out.println("cmd=" + s + ",params=" + s1 + ",status=" + s2);
    }

    @Override
    public void readResponse(BluetoothGatt bluetoothGatt, BluetoothDevice device, BluetoothGattService bluetoothGattService, BluetoothGattCharacteristic characteristic, String s, String s1, byte[] bytes, String s2) {
        super.readResponse(bluetoothGatt, device, bluetoothGattService, characteristic, s, s1, bytes, s2);
    }

    @Override
    public void sendPacketProgress(BluetoothGatt bluetoothGatt, BluetoothDevice device, BluetoothGattCharacteristic characteristic, int i, byte[] bytes) {
        super.sendPacketProgress(bluetoothGatt, device, characteristic, i, bytes);
        // Only a 100 percent progress report is passed to the manager, as SEND_CMD, to signal a
        // finished send.
        if (i == 100) this.mHandler.sendEmptyMessage(BleStatus.SEND_CMD);
        System.out.println("percentage=" + i);
    }

    @Override
    public void otaProgressUpdate(int i, int i1) {
        super.otaProgressUpdate(i, i1);
    }
}
