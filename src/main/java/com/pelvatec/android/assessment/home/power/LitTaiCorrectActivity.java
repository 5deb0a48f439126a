/*
 * Hosts LiTaiCorrectFragment and passes it the values that one of three static launchers puts into
 * the intent. All three start it with request code 101. The TYPE extra sets the title, and
 * initData fills in defaults for any extra a launcher leaves out. While the activity is resumed it
 * listens for BLE connection changes: a disconnect shows a dialog that leads to reconnection, and
 * a reconnect dismisses it.
 */
package com.pelvatec.android.assessment.home.power;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.home.BluetoothChoiceActivity;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.v2.BleCallback;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

public class LitTaiCorrectActivity extends BaseActivity implements BleCallback.OnBleConnectCallback {
    private static final String LOCATIONS = "_location";
    private static final String TYPE = "_type";

    /**
     * Holds the most recent disconnect dialog so that a reconnect can close it.
     */
    private AlertDialog mAlertDialog;

    public static void correct(Fragment fragment, String content, int code, int time, boolean isStaticPowerTest) {
        Intent intent = new Intent(fragment.getActivity(), LitTaiCorrectActivity.class);
        intent.putExtra("str", content);
        intent.putExtra("intData", time);
        intent.putExtra(LOCATIONS, code);
        // TYPE is 100 for a static power test and 101 otherwise; initUI picks the title from it.
        intent.putExtra(TYPE, isStaticPowerTest ? 100 : 101);
        fragment.startActivityForResult(intent, 101);
    }

    /**
     * Sets no TYPE, so initUI matches neither case and keeps the default title. It uses -1 for
     * both the location and start/end.
     */
    public static void staticPower(Fragment fragment, long id, int time) {
        Intent intent = new Intent(fragment.getActivity(), LitTaiCorrectActivity.class);
        intent.putExtra("str", "");
        intent.putExtra("intData", time);
        intent.putExtra(LOCATIONS, -1);
        intent.putExtra("id", id);
        intent.putExtra("_start_end", -1);
        fragment.startActivityForResult(intent, 101);
    }

    /**
     * Always passes 30 as intData, and sets no location or TYPE.
     */
    public static void realPosition(Fragment fragment, long id, int start_end, float x, float y) {
        Intent intent = new Intent(fragment.getActivity(), LitTaiCorrectActivity.class);
        intent.putExtra("str", "");
        intent.putExtra("intData", 30);
        intent.putExtra("id", id);
        intent.putExtra("_start_end", start_end);
        intent.putExtra("_X", x);
        intent.putExtra("_Y", y);
        fragment.startActivityForResult(intent, 101);
    }

    @Override
    public void initUI() {
        super.initUI();
        // Falls back to 0 when no TYPE was sent, which matches neither case.
        int isStaticPowerTest = getIntent().getIntExtra(TYPE, 0 );
        switch (isStaticPowerTest){
            case 100:
                setTitle("静态力检测");
                break;
            case 101:
                setTitle("实际位置检测");
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        String str = getIntent().getStringExtra("str");
        // Defaults to 1 if no launcher supplied intData.
        int time = getIntent().getIntExtra("intData", 1);
        // For extras a launcher omits, the fragment gets id 0, start/end -1, and X and Y as
        // Integer.MIN_VALUE converted to float; correct and staticPower set no coordinates.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, LiTaiCorrectFragment.newInstance(
                        str,
                        time,
                        getIntent().getLongExtra("id", 0),
                        getIntent().getIntExtra("_start_end", -1),
                        getIntent().getFloatExtra("_X", Integer.MIN_VALUE),
                        getIntent().getFloatExtra("_Y", Integer.MIN_VALUE)
                ), "_correct_t")
                .commit();
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onBleConnected(BleDevice bleDevice) {
        // Closes the disconnect prompt once the device is back; nothing happens if no dialog was
        // shown.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onBleDisconnected(BleDevice bleDevice) {
        // Builds a new dialog on every disconnect; its button opens
        // BluetoothChoiceActivity.correctChange.
        mAlertDialog = new AlertDialog.Builder(this)
                .setMessage(String.format("%s已断开连接，请重新连接", bleDevice.getName()))
                .setPositiveButton("好的", (dialog, which) -> BluetoothChoiceActivity.correctChange(this))
                .create();
        mAlertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so connection events reach this activity
        // only while it is in the foreground.
        FscBleCentralManager.getInstance().addOnBleConnectCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FscBleCentralManager.getInstance().removeOnBleConnectCallback(this);
    }

    @Override
    protected int layout() {
        return R.layout.activity_litai_correct;
    }
}
