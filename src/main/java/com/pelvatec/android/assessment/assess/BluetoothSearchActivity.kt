/*
 * Shows nearby BLE devices whose names start with the prefix and lets the user connect to one,
 * keeping the row status and the confirm button in step with connection callbacks. The manager is
 * initialised in initUI. initData then builds the adapter, registers the scan callback and starts
 * the first scan, or asks for Bluetooth to be enabled. mBluetoothDevices is the same list the
 * adapter renders, so every change to it is followed by notifyDataSetChanged. Switching devices
 * takes two steps: disconnect the current one, then connect the saved target from
 * onBleDisconnected. onDestroy stops scanning and unregisters the callbacks.
 */
package com.pelvatec.android.assessment.assess

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.smart.android.ui.BaseActivity
import com.smart.android.ui.tools.SmartListAdapter
import com.smart.android.utils.Logger
import com.pelvatec.android.assessment.R
import com.pelvatec.android.bluetooth.BleDevice
import com.pelvatec.android.bluetooth.v1.BluetoothLeManager
import com.pelvatec.android.bluetooth.v2.BleCallback
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_bluetooth_search.*
import kotlinx.android.synthetic.main.layout_item_bluetooth_search.*

class BluetoothSearchActivity : BaseActivity(), BleCallback.OnBleConnectCallback {

    companion object {
        /**
         * Request code passed to requestPermissions in scanBluetooth and matched in
         * onRequestPermissionsResult.
         */
        val LOCATION_PERMISSION = 1001
        private const val BLUETOOTH_PREFIX = "FSC"

        /**
         * Renders the activity's own list instance, so clearing or adding to mBluetoothDevices
         * changes what this adapter shows once it is notified.
         */
        class BluetoothAdapter(context: Context, datas: List<BleDevice>) : SmartListAdapter<BleDevice>(context, datas) {

            override fun layout(): Int {
                return R.layout.layout_item_bluetooth_search
            }

            override fun holder(view: View?): SmartListAdapter.MyViewHolder<BleDevice> {
                // The same view is passed as item view and containerView, so the synthetic name
                // and status lookups resolve inside that row.
                return BluetoothHolder(view, view)
            }

        }

        class BluetoothHolder(itemView: View?, override val containerView: View?) : SmartListAdapter.MyViewHolder<BleDevice>(itemView), LayoutContainer {

            /**
             * t is forced non-null, so a null item throws here; the status text and colour follow
             * isConnect.
             */
            override fun setData(position: Int, t: BleDevice?) {
                name.setText(t!!.name)
                if (t.isConnect) {
                    status.setText("已连接")
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_green))
                } else {
                    status.setText("未连接")
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_99))
                }
            }

        }
    }

    // Set when a row is tapped while another device is connected. onBleDisconnected reads it to
    // connect to mBleDevice, then clears it so later disconnects do not reconnect.
    private var isSwitchDevice = false

    // Device to connect once the current connection has dropped; only used while isSwitchDevice is
    // true.
    private var mBleDevice: BleDevice? = null

    var mBluetoothDevices = ArrayList<BleDevice>()
    var mBluetoothAdapter: BluetoothAdapter? = null

    override fun layout() = R.layout.activity_bluetooth_search

    override fun initUI() {
        super.initUI()
        setTitle("选择蓝牙设备")
        // Initialised here, before isConnected is read below to set the confirm button's starting
        // state.
        FscBleCentralManager.getInstance().initialize(this@BluetoothSearchActivity)

        mSwipeRefreshLayout.setOnRefreshListener {
            // The list is cleared first so a rescan does not add the same devices again below the
            // old rows.
            mBluetoothDevices.clear()
            mBluetoothAdapter!!.notifyDataSetChanged()
            scanBluetooth()
        }

        //设置下一步监听
        setNextText("确定")
        setNextClickLisener(View.OnClickListener {
            finish()
        })
        setEnableNext(FscBleCentralManager.getInstance().isConnected())
        setNextColor(if (FscBleCentralManager.getInstance().isConnected()) R.color.color_green else R.color.color_cc)
    }

    override fun initData() {
        super.initData()

        mBluetoothAdapter = BluetoothAdapter(this@BluetoothSearchActivity, mBluetoothDevices)
        mListView.adapter = mBluetoothAdapter

        // Only names starting with the prefix are kept, e.g. "FSC-01" is added and "ABC" is
        // dropped. Repeated reports of one device are not filtered, so each report adds a row.
        FscBleCentralManager.getInstance().setOnBleScanCallback(object : BleCallback.OnBleScanCallback {
            override fun onBleScan(bleDevice: BleDevice) {
                Logger.i(bleDevice.toString())
                if (!bleDevice.name.startsWith(BLUETOOTH_PREFIX)) {
                    return
                }
                mBluetoothDevices.add(bleDevice)
                mBluetoothAdapter!!.notifyDataSetChanged()
            }

            override fun onBleScanStop() {
                mSwipeRefreshLayout.isRefreshing = false
            }
        })

        BluetoothLeManager.getInstance().init(this@BluetoothSearchActivity)
        // When Bluetooth is off, no scan starts here; onActivityResult scans if it gets RESULT_OK
        // with request code 190.
        if (!BluetoothLeManager.getInstance().isEnabled(this@BluetoothSearchActivity)) {
            BluetoothLeManager.getInstance().enableBluetooth(this@BluetoothSearchActivity)
        } else {
            if (FscBleCentralManager.getInstance().isCanScan()) {
                mSwipeRefreshLayout.isRefreshing = true
                mBluetoothDevices.clear()
                mBluetoothAdapter!!.notifyDataSetChanged()
                scanBluetooth()
            } else {
                mSwipeRefreshLayout.isRefreshing = false
                checkCanScan()
            }
        }

        // A tap on an already connected row does nothing. With another device connected, the tap
        // only disconnects, and the connect happens in onBleDisconnected.
        mListView.setOnItemClickListener { parent, view, position, id ->
            val connectDevice = mBluetoothDevices[position]
            if (connectDevice.isConnect) {
                return@setOnItemClickListener
            }
            if (FscBleCentralManager.getInstance().isConnected()) {
                mBleDevice = connectDevice
                isSwitchDevice = true
                FscBleCentralManager.getInstance().addOnBleConnectCallback(this)
                FscBleCentralManager.getInstance().disconnect()
            } else {
                isSwitchDevice = false
                FscBleCentralManager.getInstance().addOnBleConnectCallback(this)
                FscBleCentralManager.getInstance().connect(connectDevice)
            }
            mBluetoothAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onStartConnect() {
        showLoading()
    }

    // setConnected(100) here and setConnected(0) in onBleDisconnected are the two values this
    // activity writes.
    override fun onBleConnected(bleDevice: BleDevice?) {
        dismissLoading()
        bleDevice?.setConnected(100)
        setEnableNext(true)
        mBluetoothAdapter!!.notifyDataSetChanged()
    }

    override fun onBleDisconnected(bleDevice: BleDevice?) {
        // bleDevice is forced non-null. During a switch the saved target is connected now, and the
        // button stays off until onBleConnected enables it.
        bleDevice!!.setConnected(0)
        if (isSwitchDevice) {
            isSwitchDevice = false
            FscBleCentralManager.getInstance().addOnBleConnectCallback(this)
            FscBleCentralManager.getInstance().connect(mBleDevice!!)
        }
        setEnableNext(false)
        setNextColor(R.color.color_cc)
        mBluetoothAdapter!!.notifyDataSetChanged()
    }

    private fun setEnableNext(enable: Boolean) {
        setNextEnable(enable)
        setNextColor(if (enable) R.color.color_green else R.color.color_cc)
    }

    // A scan needs fine-location permission. Without it, a non-cancelable dialog asks for fine and
    // background location, and the answer arrives in onRequestPermissionsResult.
    private fun scanBluetooth() {
        if (ActivityCompat.checkSelfPermission(this@BluetoothSearchActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (FscBleCentralManager.getInstance().isCanScan()) {
                FscBleCentralManager.getInstance().startScan()
            } else {
                mSwipeRefreshLayout.isRefreshing = false
                checkCanScan()
            }
        } else {
            AlertDialog.Builder(this@BluetoothSearchActivity)
                    .setMessage("安卓设备扫描蓝牙需要赋予定位权限，否则无法扫描到蓝牙设备，我们不会记录用户位置信息, " +
                            "请选择\"始终允许\"")
                    .setPositiveButton("好的") { di, i ->
                        di.dismiss()
                        ActivityCompat.requestPermissions(getActivity(),
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION), LOCATION_PERMISSION)
                    }
                    .setCancelable(false).create().show()
        }
    }

    // Shown whenever isCanScan is false. The user must pull to refresh again; no retry is
    // scheduled.
    private fun checkCanScan() {
        AlertDialog.Builder(this@BluetoothSearchActivity)
                .setMessage("由于系统限制扫描不能过于频繁，请等待3秒后重试").setPositiveButton("好的", null)
                .create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager is a singleton, so its callbacks are cleared to stop it calling back into
        // this destroyed activity.
        FscBleCentralManager.getInstance().stopScan()
        FscBleCentralManager.getInstance().setOnBlePeelingDataCallback(null)
        FscBleCentralManager.getInstance().setOnBleScanCallback(null)
        FscBleCentralManager.getInstance().removeOnBleConnectCallback(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Scans only on RESULT_OK together with request code 190; any other result leaves the list
        // as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 190) {
            scanBluetooth()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_PERMISSION) {
            // an interrupted permission request delivers no results
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                FscBleCentralManager.getInstance().startScan()
            } else {
                mSwipeRefreshLayout.isRefreshing = false
            }
        }
    }
}
