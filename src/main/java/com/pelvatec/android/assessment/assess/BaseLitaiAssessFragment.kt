/*
 * Runs a timed Bluetooth balance test: it shows a round's state, draws live sensor points into a
 * footprint view while a timer runs, and uploads the recorded data when the test stops. Starting
 * checks the connection, creates a writer for a fresh cache file, subscribes to data callbacks and
 * starts reading with a BalanceDataParser. Stopping ends the reading, the timer and the writer,
 * then gets a Qiniu token, uploads the file and submits the round. A successful round is redrawn
 * by setData from its stored comma-separated value. While a test is recording, mBleDataWriter is
 * non-null, and the stop, failure, disconnect and view-teardown paths each stop that writer and
 * set it to null.
 */
package com.pelvatec.android.assessment.assess

import android.graphics.PointF
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.smart.android.host.HostSdk
import com.smart.android.net.INetStdCallback
import com.smart.android.net.StdResponse
import com.smart.android.utils.FileUtils
import com.smart.android.utils.Logger
import com.smart.android.utils.MD5
import com.smart.android.utils.qiniu.QiniuUploader
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.QiniuToken
import com.pelvatec.android.assessment.bean.Round
import com.pelvatec.android.assessment.home.power.TimerClock
import com.pelvatec.android.assessment.http.RemoteRepo
import com.pelvatec.android.assessment.setting.AudioPlayer
import com.pelvatec.android.assessment.widget.AssessmentOperaLayout
import com.pelvatec.android.assessment.widget.FootprintLayout
import com.pelvatec.android.bluetooth.BleData
import com.pelvatec.android.bluetooth.BleDataWriter
import com.pelvatec.android.bluetooth.BleDevice
import com.pelvatec.android.bluetooth.parser.BalanceDataParser
import com.pelvatec.android.bluetooth.v2.BleCallback
import com.pelvatec.android.bluetooth.v2.FscBleCentralManager
import java.io.File
import java.io.IOException

/**
 * Subclasses supply the prepareTip and testingTip texts. The fragment registers itself with the
 * FscBleCentralManager singleton for both connection events and data events.
 */
abstract class BaseLitaiAssessFragment : BaseAssessFragment(), TimerClock.Callback,
        BleCallback.OnBleConnectCallback, BleCallback.OnBleDataReceiveCallback {
    /**
     * 计时器
     */
    private val timerClock: TimerClock by lazy { TimerClock(this) }

    /**
     * 蓝牙数据读取、写入
     */
    private var mBleDataWriter: BleDataWriter? = null

    /**
     * 缓存临时文件
     */
    private var mDataSaveFile: File? = null

    override fun initData(view: View?) {
        super.initData(view)
        timerClock.setMode(101)

        if (activity is BaseAssessHeaderWithUserActivity) {
            (activity as BaseAssessHeaderWithUserActivity).setToolbarNext(
                    R.drawable.ic_bluetooth
            ) { redirectActivity(BluetoothSearchActivity::class.java) }
        }
        requireView().findViewById<TextView>(R.id.bleTipView).setOnClickListener {
            redirectActivity(BluetoothSearchActivity::class.java)
        }
        // This connect callback is removed only in onDestroyView, so connection changes reach the
        // fragment for the whole life of its view.
        FscBleCentralManager.getInstance().addOnBleConnectCallback(this)
        setData(mRound)
    }

    private fun setData(round: Round?) {
        if (round == null) {
            return
        }
        // The success and failure checks form one chain, but the wait check below is separate, so
        // any round that is not waiting also gets the finished layout.
        if (round.isSuccess) { // 测试成功
            hiddenFailureView()
            requireView().findViewById<TextView>(R.id.bleTipView).visibility = View.GONE
            showLoading()
            // The value must have at least two comma-separated fields. For "url,65000,0",
            // values[0] is the data file that gets downloaded and values[1] is 65000 ms, which is
            // shown as the elapsed time.
            val values: List<String> = round.value.split(",")
            requireView().findViewById<TextView>(R.id.timerView).text = TimerClock.getFormatTime(values[1].toLong())

            //下载云平台保存的原始蓝牙数据，并绘制成足迹图
            LiTaiParserTask().start(activity!!, values[0], object : LiTaiParserTask.OnDataParserCallback {
                // If points is null, nothing is added, but the footprint is still finalised and
                // the loading indicator is still dismissed.
                override fun onDataParser(points: List<PointF>?) {
                    points?.forEach { pointF ->
                        requireView().findViewById<FootprintLayout>(R.id.footprintLayout)
                                .add(pointF)
                    }
                    requireView().findViewById<FootprintLayout>(R.id.footprintLayout)
                            .batted()
                    requireView().findViewById<FootprintLayout>(R.id.footprintLayout)
                            .showEllipse()
                    dismissLoading()
                }
            })
        } else if (round.isFailure) { // 测试失败
            requireView().findViewById<TextView>(R.id.timerView).text = "00:00:00"
            requireView().findViewById<FootprintLayout>(R.id.footprintLayout).restView()
            showFailureView()
        }
        if (round.isWait) { // 等待测试
            hiddenFailureView() //隐藏重测页面
            //初始化界面
            mAssessmentOperaLayout.setState2Start()
            requireView().findViewById<TextView>(R.id.operaTips).text = prepareTip
            requireView().findViewById<TextView>(R.id.operaTips).visibility = View.VISIBLE
            val ble = FscBleCentralManager.getInstance()
            // The tip that links to the Bluetooth search screen is visible only while no device is
            // connected.
            if (ble.isConnected) {
                requireView().findViewById<TextView>(R.id.bleTipView).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.bleTipView).visibility = View.VISIBLE
            }
        } else { // 已完成
            mAssessmentOperaLayout.setState2Finish()
            requireView().findViewById<TextView>(R.id.bleTipView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.operaTips).text = "测试完成，如有异常请点击【重测】"
        }
    }

    override fun onSubmitDataSuccess(round: Round) {
        super.onSubmitDataSuccess(round)
        setData(round)
    }

    override fun onStartButtonClick(l: AssessmentOperaLayout?) {
        super.onStartButtonClick(l)
        val ble = FscBleCentralManager.getInstance()
        if (!ble.isConnected) {
            showToast("请先连接设备")
            return
        }
        // This is checked after the connection test, so an unconnected click leaves the layout
        // unchanged.
        l?.setState2StartedWithFailure()
        AudioPlayer.getInstance().play("start.mp3")
        // The writer must exist before readData, because readData receives mBleDataWriter.
        // writeData makes a new writer only when there is none.
        writeData()
        FscBleCentralManager.getInstance().addOnBleDataReceiveCallback(this)
        FscBleCentralManager.getInstance().readData(mBleDataWriter, BalanceDataParser())
        requireView().findViewById<TextView>(R.id.operaTips).text = testingTip
        // 启动计时器
        timerClock.start()
    }

    override fun onRetryButtonClick(l: AssessmentOperaLayout?) {
        super.onRetryButtonClick(l)
        rest(l)
    }

    /**
     * This resets only the screen to its pre-test look: layout, footprint, tip, timer text and
     * failure view. It does not stop reading or the writer.
     */
    private fun rest(l: AssessmentOperaLayout?) {
        l?.setState2Start()
        requireView().findViewById<FootprintLayout>(R.id.footprintLayout).restView()
        requireView().findViewById<TextView>(R.id.operaTips).text = prepareTip
        val ble = FscBleCentralManager.getInstance()
        if (ble.isConnected) {
            requireView().findViewById<TextView>(R.id.bleTipView).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.bleTipView).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.timerView).text = "00:00:00"
        hiddenFailureView()
    }

    /**
     * The writer is stopped before uploadData reads mDataSaveFile. The double-bang requires that a
     * start click succeeded and no disconnect has cleared the writer since.
     */
    override fun onStopButtonClick(l: AssessmentOperaLayout?) {
        super.onStopButtonClick(l)
        l?.setState2Finish()
        FscBleCentralManager.getInstance().removeOnBleDataReceiveCallback(this)
        FscBleCentralManager.getInstance().readStop()
        timerClock.stop()
        //结束写数据
        mBleDataWriter!!.stop()
        mBleDataWriter = null
        //上传测试数据至云平台
        uploadData()
    }

    /**
     * This runs the same teardown as stop, but without an upload, so the recorded file is not
     * submitted.
     */
    override fun onConfirmFailure(v: AssessmentOperaLayout?) {
        super.onConfirmFailure(v)
        FscBleCentralManager.getInstance().removeOnBleDataReceiveCallback(this)
        FscBleCentralManager.getInstance().readStop()
        timerClock.stop()
        //结束写数据
        mBleDataWriter!!.stop()
        mBleDataWriter = null
    }

    override fun onStartConnect() {}
    override fun onBleConnected(bleDevice: BleDevice?) {
        if (requireView().findViewById<TextView>(R.id.bleTipView) != null) {
            requireView().findViewById<TextView>(R.id.bleTipView).visibility = View.GONE
        }
    }

    override fun onBleDisconnected(bleDevice: BleDevice?) {
        // The screen is reset if a recording was in progress or the round had not succeeded. A
        // finished successful round keeps its footprint on screen.
        if (mBleDataWriter != null || !mRound.isSuccess) {
            rest(mAssessmentOperaLayout)
        }
        FscBleCentralManager.getInstance().removeOnBleDataReceiveCallback(this)
        FscBleCentralManager.getInstance().readStop()
        timerClock.stop()
        //结束写数据
        if (mBleDataWriter != null) {
            mBleDataWriter!!.stop()
        }
        mBleDataWriter = null

        //发声提示
        AudioPlayer.getInstance().play("dididi.mp3")
        AudioPlayer.getInstance().play("check_device.mp3")
        // The message uses the device name, so a null bleDevice is not allowed here.
        val dlg: AlertDialog = AlertDialog.Builder(activity!!)
                .setMessage(String.format("%s已断开连接，请重新连接", bleDevice!!.name))
                .setPositiveButton("去连接") { dialog, which ->
                    redirectActivity(BluetoothSearchActivity::class.java)
                }
                .create()
        dlg.show()
    }

    override fun onBleDataReceiveAbnormal(bleDevice: BleDevice?) {}
    override fun onFinish() {}

    /**
     * 计时器回调
     *
     * @param duration ms
     * @param durStr   xx:xx:xx
     */
    override fun onTimer(duration: Long, durStr: String?) {
        // durStr arrives already formatted, so it is shown as it is.
        requireView().findViewById<TextView>(R.id.timerView).text = durStr
    }

    /**
     * 读取数据回调
     */
    override fun onBleDataReceived(bleDevice: BleDevice?, bleData: ArrayList<BleData>) {
        // An empty batch draws nothing. Otherwise, every point is added first and the footprint is
        // finalised once per batch.
        if (bleData.isEmpty()) {
            return
        }
        for (data in bleData) {
            val point: PointF = data.toPoint()
            requireView().findViewById<FootprintLayout>(R.id.footprintLayout).add(point)
        }
        requireView().findViewById<FootprintLayout>(R.id.footprintLayout).batted()
    }

    private fun writeData() {
        if (mBleDataWriter == null) {
            // Every recording reuses the cache path ble-data/ble-data.txt. Deleting and recreating
            // the file empties it, so only the latest test is uploaded.
            val cacheDir = File(FileUtils.getCachePath(activity), "ble-data")
            FileUtils.createDir(cacheDir.path)
            mDataSaveFile = File(cacheDir.absoluteFile, "ble-data.txt")
            val dabafile: File? = mDataSaveFile
            if (dabafile != null) {
                if (dabafile.exists()) {
                    dabafile.delete()
                }
                try {
                    // An IOException is only printed, and the writer is still created for the same
                    // file.
                    dabafile.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            mBleDataWriter = BleDataWriter(mDataSaveFile)
        }
    }

    /**
     * 蓝牙测试提示
     */
    open val prepareTip: String
        get() = ""

    /**
     * 测试过程提示
     */
    open val testingTip: String?
        get() = ""

    /**
     * This repeats the stop teardown and also drops the connect callback, so a destroyed view gets
     * no more callbacks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        FscBleCentralManager.getInstance().removeOnBleConnectCallback(this)
        FscBleCentralManager.getInstance().removeOnBleDataReceiveCallback(this)
        FscBleCentralManager.getInstance().readStop()
        timerClock.stop()
        //结束写数据
        if (mBleDataWriter != null) {
            mBleDataWriter!!.stop()
        }
        mBleDataWriter = null
    }

    /**
     * 上传测试数据至七牛
     */
    protected fun uploadData() {
        // Without a successful token response, nothing is uploaded or submitted.
        RemoteRepo.getQiniuToken(activity, object : INetStdCallback<StdResponse<QiniuToken>>() {
            override fun onFinish(response: StdResponse<QiniuToken>) {
                if (response.isSuccess) {
                    // The object key is the MD5 of the current time in milliseconds, for example
                    // ble_data_<hash>.txt.
                    val key = String.format("ble_data_%s.txt", MD5.toMD5(
                            System.currentTimeMillis().toString()
                    ))
                    QiniuUploader.DEFAULT.put(mDataSaveFile, key, response.data.value, object : QiniuUploader.UpCompletionHandler {
                        override fun completed(key: String?) {
                            // The resource URL joins the "files" host and the key with a slash.
                            val qiniuResourceUrl = String.format("%s/%s", HostSdk.getHost("files"), key)
                            Logger.i(qiniuResourceUrl)
                            // This stores "url,durationMs,0", the format setData later splits. It
                            // marks the round as passed before submitting, and a successful submit
                            // redraws the screen through onSubmitDataSuccess.
                            mRound.value = "$qiniuResourceUrl,${timerClock.timerDuration},0"
                            mRound.pass = 1
                            submitData(mRound)
                        }
                    })
                } else {
                    // On a token failure the round stays unsubmitted, and the user is asked to run
                    // the test again.
                    showToast("数据上传失败，请重测")
                }
            }
        })
    }
}
