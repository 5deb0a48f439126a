/*
 * Lists nearby Bluetooth LE devices whose names start with a required prefix, connects to the one
 * the user taps, and on confirm may run a peeling step before closing. The prefix is "Litai" in
 * correct mode and otherwise comes from the current test project. The scan callback appends to
 * mBluetoothDevices, the list the adapter displays, and refresh clears it. Choosing a new device
 * while another is connected first disconnects, then reconnects to the new one from
 * onBleDisconnected through mBleDevice and isSwitchDevice. The launcher extras decide whether
 * going back disconnects and where confirm leads.
 */
package com.pelvatec.android.assessment.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smart.android.dialog.LoadingDialog;
import com.smart.android.ui.BaseActivity;
import com.smart.android.ui.tools.SmartListAdapter;
import com.smart.android.utils.ActivityStackManager;
import com.smart.android.utils.Logger;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.home.power.LiTaiCorrectPrepareActivity;
import com.pelvatec.android.bluetooth.BleDevice;
import com.pelvatec.android.bluetooth.v1.BluetoothLeManager;
import com.pelvatec.android.bluetooth.v2.BleCallback;
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager;

import java.util.ArrayList;
import java.util.List;

public class BluetoothChoiceActivity extends BaseActivity implements BleCallback.OnBleConnectCallback {

  /**
   * Launches with no extras, so "bool" is false and the back button disconnects the current
   * device.
   */
  public static void select(Context context) {
    context.startActivity(new Intent(context, BluetoothChoiceActivity.class));
  }

  /**
   * Sets "bool" so the back button leaves the existing connection in place.
   */
  public static void change(Context context) {
    Intent intent = new Intent(context, BluetoothChoiceActivity.class);
    intent.putExtra("bool", true);
    context.startActivity(intent);
  }

  /**
   * Correct mode: the scan filter becomes "Litai", confirm always runs peeling, and success opens
   * LiTaiCorrectPrepareActivity.
   */
  public static void correct(Context context) {
    Intent intent = new Intent(context, BluetoothChoiceActivity.class);
    intent.putExtra("litai_correct", true);
    intent.putExtra("bool", true);
    context.startActivity(intent);
  }

  /**
   * The reconnect extra makes a successful peel finish ProjectChoiceActivity instead of opening
   * the prepare screen.
   */
  public static void correctChange(Context context) {
    Intent intent = new Intent(context, BluetoothChoiceActivity.class);
    intent.putExtra("litai_correct", true);
    intent.putExtra("bool", true);
    intent.putExtra("litai_correct_reconnect", true);
    context.startActivity(intent);
  }

  /**
   * Request code checked again in onRequestPermissionsResult to start the scan.
   */
  private final static int LOCATION_PERMISSION = 500;
  private final static String EXTRA_LITAI_CORRECT = "litai_correct";
  private final static String EXTRA_LITAI_CORRECT_RECONNECT = "litai_correct_reconnect";
  /**
   * Backed by mBluetoothDevices itself, so every change to that list must be followed by
   * notifyDataSetChanged.
   */
  private BluetoothAdapter mBluetoothAdapter;
  private List<BleDevice> mBluetoothDevices;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private ListView mListView;
  private TextView mBleStateView;
  /**
   * Device to connect once the old connection has dropped; read only in onBleDisconnected.
   */
  private BleDevice mBleDevice;
  /**
   * True only between tapping a new device while connected and the disconnect callback that
   * follows.
   */
  private boolean isSwitchDevice = false;

  @Override
  public void initUI() {
    super.initUI();
    setTitle("选择蓝牙设备");
    // Going back disconnects only when "bool" is absent, that is, when launched through select.
    preListener = view -> {
      if (!getIntent().getBooleanExtra("bool", false)) {
        FscBleCentralManager.getInstance().disconnect();
      }
      onBackPressed();
    };
    setBackListener(preListener);
    mSwipeRefreshLayout = findViewById(R.id.pull_refresh_view);
    // 下拉刷新
    mSwipeRefreshLayout.setOnRefreshListener(() -> {
      // Cleared first because onBleScan appends without checking duplicates, so a rescan would
      // list devices twice.
      mBluetoothDevices.clear();
      mBluetoothAdapter.notifyDataSetChanged();
      scanBluetooth();
    });
    mListView = findViewById(R.id.listView);
    mBleStateView = findViewById(R.id.tv_message);
    mBluetoothDevices = new ArrayList<>();
    mBluetoothAdapter = new BluetoothAdapter(this, mBluetoothDevices);
    mListView.setAdapter(mBluetoothAdapter);
    setNextText("确定");
    setNextClickLisener(view -> {
      // Peeling is required in correct mode or when the project asks for it; the result callback
      // is set before liTaiPeeling starts the step.
      if (isLiTaiCorrect() || GlobalTest.getInstance().getTestProcess().getProject().isNeedPeeling()) {
        LoadingDialog dialog = LoadingDialog.create(new LoadingDialog.Builder(getActivity()).setMessage("初始化...").setStyle(LoadingDialog.Style.Loading));
        dialog.show();
        FscBleCentralManager.getInstance().setOnBlePeelingDataCallback((bleDevice, peelingData) -> {
          dialog.dismiss();
          // Null peeling data counts as failure: the dialog closes, a toast shows, and the screen
          // stays so confirm can be pressed again.
          if (peelingData != null) {
            //剥离成功，一定要关掉
            FscBleCentralManager.getInstance().finishPeeling();
            if (isLiTaiCorrect() && !getIntent().getBooleanExtra(EXTRA_LITAI_CORRECT_RECONNECT, false)) {
              redirectActivity(LiTaiCorrectPrepareActivity.class);
            } else {
              ActivityStackManager.getInstance().finishActivity(ProjectChoiceActivity.class);
            }
            finish();
          } else {
            showToast("初始化失败，请重试");
          }
        });
        FscBleCentralManager.getInstance().liTaiPeeling();
      } else {
        // Without peeling, this screen and the project choice screen both close.
        finish();
        ActivityStackManager.getInstance().finishActivity(ProjectChoiceActivity.class);
      }
    });
    // Confirm stays disabled until showConnectStatus enables it.
    setEnableNext(false);
    setNextColor(R.color.color_cc);
  }

  /**
   * Keeps the enabled state and the text color in step; some callers override the color right
   * after.
   */
  private void setEnableNext(boolean b) {
    setNextEnable(b);
    setNextColor(b ? R.color.color_33 : R.color.color_cc);
  }

  @Override
  public void initData() {
    super.initData();
    FscBleCentralManager.getInstance().initialize(this);
    // Fixed once here and used by both the scan filter and the already-connected check; in correct
    // mode "Litai-01" is listed while any name without that prefix is dropped.
    final String finalBluetoothPrefix = isLiTaiCorrect() ? "Litai" : GlobalTest.getInstance().getTestProcess().getProject().getBluetoothPrefix();
    FscBleCentralManager.getInstance().setOnBleScanCallback(new BleCallback.OnBleScanCallback() {
      @Override
      public void onBleScan(BleDevice bleDevice) {
        Logger.i(bleDevice.toString());
        if (!bleDevice.getName().startsWith(finalBluetoothPrefix)) return;
        mBluetoothDevices.add(bleDevice);
        mBluetoothAdapter.notifyDataSetChanged();
      }

      @Override
      public void onBleScanStop() {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    });
    BluetoothLeManager.getInstance().init(this);
    // If Bluetooth is off, enabling is requested and the scan starts later from onActivityResult.
    if (!BluetoothLeManager.getInstance().isEnabled(this)) {
      BluetoothLeManager.getInstance().enableBluetooth(this);
    } else {
      // When the manager refuses to scan, the spinner stops and the wait dialog appears instead.
      if (FscBleCentralManager.getInstance().isCanScan()) {
        mSwipeRefreshLayout.setRefreshing(true);
        mBluetoothDevices.clear();
        mBluetoothAdapter.notifyDataSetChanged();
        scanBluetooth();
      } else {
        mSwipeRefreshLayout.setRefreshing(false);
        checkCanScan();
      }
    }
    mListView.setOnItemClickListener((parent, view, position, id) -> {
      BleDevice b = mBluetoothDevices.get(position);
      // Tapping the device that is already connected does nothing.
      if (b.isConnect()) {
        return;
      }
      // Connection to b is deferred: disconnect now, and onBleDisconnected connects to mBleDevice.
      if (FscBleCentralManager.getInstance().isConnected()) {
        mBleDevice = b;
        isSwitchDevice = true;
        FscBleCentralManager.getInstance().addOnBleConnectCallback(this);
        FscBleCentralManager.getInstance().disconnect();
      } else {
        isSwitchDevice = false;
        FscBleCentralManager.getInstance().addOnBleConnectCallback(this);
        FscBleCentralManager.getInstance().connect(b);
      }
      mBluetoothAdapter.notifyDataSetChanged();
    });
    // On entry, an existing connection with the right prefix is shown as connected; one with
    // another prefix is dropped.
    BleDevice bleDevice = FscBleCentralManager.getInstance().getBleDevice();
    if (FscBleCentralManager.getInstance().isConnected() && bleDevice != null) {
      if (bleDevice.getName().startsWith(finalBluetoothPrefix)) {
        showConnectStatus();
      } else {
        FscBleCentralManager.getInstance().disconnect();
      }
    }
  }

  @Override
  public void onStartConnect() {
    showLoading();
  }

  @Override
  public void onBleConnected(BleDevice bleDevice) {
    dismissLoading();
    bleDevice.setConnected(100);
    showConnectStatus();
    mBluetoothAdapter.notifyDataSetChanged();
  }

  private void showConnectStatus() {
    mBleStateView.setText("设备已连接");
    mBleStateView.setBackgroundColor(Color.parseColor("#E8F4D8"));
    mBleStateView.setTextColor(Color.parseColor("#76BD11"));
    mBleStateView.setVisibility(View.VISIBLE);
    setEnableNext(true);
    // Overrides the color setEnableNext(true) just set.
    setNextColor(R.color.appColorPrimary);
  }

  @Override
  public void onBleDisconnected(BleDevice bleDevice) {
    dismissLoading();
    bleDevice.setConnected(0);
    // The flag is cleared before connecting, so the next disconnect shows the error instead of
    // reconnecting again.
    if (isSwitchDevice) {
      isSwitchDevice = false;
      FscBleCentralManager.getInstance().addOnBleConnectCallback(this);
      FscBleCentralManager.getInstance().connect(mBleDevice);
    } else {
      mBleStateView.setText("设备连接异常，重新尝试");
      mBleStateView.setBackgroundColor(Color.parseColor("#FFEBE5"));
      mBleStateView.setTextColor(Color.parseColor("#F15826"));
      mBleStateView.setVisibility(View.VISIBLE);
    }
    // Confirm is disabled on every disconnect, switches included, until onBleConnected enables it.
    setEnableNext(false);
    setNextColor(R.color.color_cc);
    mBluetoothAdapter.notifyDataSetChanged();
  }

  private void scanBluetooth() {
    // Without fine location a rationale dialog appears and nothing is scanned here; the scan
    // starts from onRequestPermissionsResult if granted.
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      new AlertDialog.Builder(this)
          .setMessage("安卓设备扫描蓝牙需要赋予定位权限，否则无法扫描到蓝牙设备，我们不会记录用户位置信息, 请选择\"始终允许\"")
          .setPositiveButton("好的", (dialog, which) -> {
            dialog.dismiss();
            ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                LOCATION_PERMISSION); // 赋予后台定位权限
          }).setCancelable(false).create().show();
      return;
    } else {
      // Even with permission, the manager can refuse a scan that comes too soon.
      if (!FscBleCentralManager.getInstance().isCanScan()) {
        mSwipeRefreshLayout.setRefreshing(false);
        checkCanScan();
        return;
      }
    }
    FscBleCentralManager.getInstance().startScan();
  }

  private void checkCanScan() {
    new AlertDialog.Builder(this)
        .setMessage("由于系统限制扫描不能过于频繁，请等待3秒后重试")
        .setPositiveButton("好的", null)
        .create()
        .show();
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The manager is shared through getInstance, so this screen's scan and callbacks are detached
    // from it when the screen goes.
    FscBleCentralManager.getInstance().stopScan();
    FscBleCentralManager.getInstance().setOnBlePeelingDataCallback(null);
    FscBleCentralManager.getInstance().setOnBleScanCallback(null);
    FscBleCentralManager.getInstance().removeOnBleConnectCallback(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // 190: request code used when asking to enable Bluetooth
      if (requestCode == 190) {
        scanBluetooth();
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == LOCATION_PERMISSION) {
      // grantResults[0] is fine location, the first permission requested.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // Starts the scan directly, without the isCanScan check in scanBluetooth.
        FscBleCentralManager.getInstance().startScan();
      }
    }
  }

  /**
   * Inflates layout_item_bluetooth for each row and binds it with BluetoothHolder.
   */
  static class BluetoothAdapter extends SmartListAdapter<BleDevice> {

    BluetoothAdapter(Context context, List<BleDevice> list) {
      super(context, list);
    }

    @Override
    public int layout() {
      return R.layout.layout_item_bluetooth;
    }

    @Override
    public MyViewHolder<BleDevice> holder(View view) {
      return new BluetoothHolder(view);
    }
  }

  static class BluetoothHolder extends SmartListAdapter.MyViewHolder<BleDevice> {

    TextView mName;

    BluetoothHolder(@NonNull View itemView) {
      super(itemView);
      mName = itemView.findViewById(R.id.tv_name);
    }

    @Override
    public void setData(int p, BleDevice b) {
      mName.setText(b.getName());
      if (b.isConnect()) {
        mName.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.appColorPrimary));
      } else {
        mName.setTextColor(ContextCompat.getColor(mName.getContext(), R.color.color_33));
      }
    }
  }

  private boolean isLiTaiCorrect() {
    // Read from the launching intent on every call, so it reflects the extras set by correct and
    // correctChange.
    return getIntent().getBooleanExtra(EXTRA_LITAI_CORRECT, false);
  }

  @Override
  protected int layout() {
    return R.layout.activity_assessment_bluetooth_choice;
  }
}
