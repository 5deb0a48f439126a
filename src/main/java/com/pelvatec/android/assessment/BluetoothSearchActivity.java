/*
 * Shows nearby SPP Bluetooth devices as a growing list of rows holding the name, a newline, then
 * the address. initData sets up the shared SppBluetoothManager singleton and registers this
 * activity as its device-found listener. Each onResume either asks to turn Bluetooth on or starts
 * a scan, and a successful enable result starts the scan from onActivityResult. onDestroy clears
 * the listener.
 */
package com.pelvatec.android.assessment;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.bluetooth.spp.SppBluetoothManager;
import com.pelvatec.android.bluetooth.spp.SppDevice;

import java.util.ArrayList;

public class BluetoothSearchActivity extends BaseActivity implements SppBluetoothManager.OnSppDeviceFoundListener {

    private ArrayAdapter<String> mAdapter;

    public static void bluetooth(Context context) {
        context.startActivity(new Intent(context, BluetoothSearchActivity.class));
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("选择蓝牙设备");
        // Starts empty. onSppDeviceFound adds one row per callback, so a device that is reported
        // twice shows up twice.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        SppBluetoothManager.getInstance().init(this);
        SppBluetoothManager.getInstance().setOnSppDeviceFoundListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen rescans or asks again to enable
        // Bluetooth.
        if (!SppBluetoothManager.getInstance().isBtEnabled()) {
            SppBluetoothManager.enableBt(this);
        } else {
            SppBluetoothManager.getInstance().startScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // request code used when asking to enable Bluetooth
            if (requestCode == 2) {
                SppBluetoothManager.getInstance().startScan();
            }
        }
    }

    @Override
    protected int layout() {
        return R.layout.layout_bluetooth_search;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so the singleton manager stops calling into this activity once it
        // is destroyed.
        SppBluetoothManager.getInstance().setOnSppDeviceFoundListener(null);
        super.onDestroy();
    }

    @Override
    public void onSppDeviceFound(SppDevice device) {
        mAdapter.add(device.getName() + "\n" + device.getAddress());
    }
}
