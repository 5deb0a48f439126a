/*
 * Hosts three bottom-navigation tabs in one activity, switching among lazily created fragments by
 * hiding the current one and showing the chosen one, and restyling the status bar for each tab.
 * Between onCreate and onDestroy it listens on the default EventBus for two events. A logout state
 * clears session data and shows a non-cancelable dialog that leads to login. A new-version event
 * starts an update check that may open an upgrade prompt. mVersion guards that flow, so only one
 * check or prompt runs at a time.
 */
package com.pelvatec.android.assessment

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gyf.immersionbar.ImmersionBar
import com.galterel.upgrade.DownInfo
import com.galterel.upgrade.DownLoadTask
import com.galterel.upgrade.UpgradeManager
import com.smart.android.dialog.TraditionDialog
import com.smart.android.ui.BaseActivity
import com.smart.android.ui.BaseFragment
import com.smart.android.utils.ActivityStackManager
import com.talverio.android.login.LoginAction
import com.talverio.android.login.ui.login.LoginActivity
import com.talverio.android.user.GlobalInfo
import com.talverio.android.user.bean.VersionInfo
import com.talverio.android.user.event.LoginStateChangeEvent
import com.talverio.android.user.event.NewVersionNotifyEvent
import com.talverio.android.user.login.RemoteLoginSource
import com.xz.android.net.ResponseData
import com.xz.android.net.internal.INetCallBack
import com.pelvatec.android.assessment.assess.HomeFragment
import com.pelvatec.android.assessment.interfere.InterfereFragment
import com.pelvatec.android.assessment.setting.MeFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Main2Activity : BaseActivity() {

    private val mHomeFragment by lazy { HomeFragment() }

    private val mMeFragment by lazy { MeFragment() }

    private var statusBar: ImmersionBar? = null

    private val mInterfereFragment by lazy { InterfereFragment() }

    /**
     * Fragment last passed to show(), hidden on the next switch; null until the first show() call.
     */
    private var mCurrentFragment: BaseFragment? = null

    /**
     * Non-null while an update check or prompt is in progress; cleared on every outcome except a
     * forced update.
     */
    var mVersion: NewVersionNotifyEvent.Version? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initUI() {
        super.initUI()
        setBackEnable(false)
    }

    override fun initData() {
        super.initData()
        show(mHomeFragment)
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener { it: MenuItem ->
            when (it.itemId) {
                R.id.nav_home -> {
                    show(mHomeFragment)
                }
                R.id.nav_interfere -> {
                    show(mInterfereFragment)
                }
                R.id.nav_about -> {
                    show(mMeFragment)
                }
            }
            // Returning true marks the tapped item as selected, including ids not matched above.
            true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChanged(changeEvent: LoginStateChangeEvent.State) {
        if (changeEvent == LoginStateChangeEvent.LOGOUT) {
            reLogin()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewVersion(versionEvent: NewVersionNotifyEvent.Version) {
        // A second event while a check or prompt is pending is ignored.
        if (mVersion != null) {
            return
        }
        mVersion = versionEvent
        RemoteLoginSource.checkUpdate(this, object : INetCallBack<VersionInfo?> {
            override fun onFinish(response: ResponseData, data: VersionInfo?) {
                if (!response.isSuccess || data == null) {
                    mVersion = null
                    return
                }
                val globalInfo = GlobalInfo.getInstance()
                val manager = UpgradeManager.getInstance()
                val install: VersionInfo = data
                val version = install.version
                // An empty version, or one the user chose to skip earlier, ends the check without
                // a prompt.
                if (TextUtils.isEmpty(version) || globalInfo.appData.isSkipVersion(version)) {
                    mVersion = null
                    return
                }
                // Compares the installed VERSION_NAME with the server version and stops unless the
                // server one is newer.
                if (!manager.isNewVersion(BuildConfig.VERSION_NAME, version)) {
                    mVersion = null
                    return
                }
                manager.setUpgradeButtonTextColor(R.color.buttonTextColor)
                // The downloaded file name embeds the version; for example, version 2.1.0 gives
                // child_fit_2.1.0.apk.
                manager.upgrade(
                    this@Main2Activity,
                    DownInfo(
                        DownLoadTask.FileInfo(
                            String.format("child_fit_%s.apk", version),
                            install.downloadUrl
                        ),
                        getString(R.string.version_info, version, install.updateIntro)
                    ), if (install.isForcedUpdate()) {
                        // A forced update gets no skip listener, so mVersion stays set and later
                        // version events are ignored while this activity lives.
                        null
                    } else {
                        object : UpgradeManager.OnUpgradeSkipClickListener {
                            override fun onUpgradeSkipClick(view: View?) {
                                // Storing the skipped version makes later checks stop at the
                                // isSkipVersion test.
                                globalInfo.appData.setSkipVersion(version)
                                mVersion = null
                            }
                        }
                    }
                )
            }
        })
    }

    private var mLogoutWarnDialog: TraditionDialog? = null

    /**
     * Clears both session stores before prompting. Any earlier warning dialog is dismissed first,
     * so repeated logout events don't stack dialogs. The dialog is built on the activity currently
     * on top of the stack, which may not be this one.
     */
    private fun reLogin() {
        GlobalInfo.getInstance().logout()
        GlobalTest.getInstance().clear()
        mLogoutWarnDialog?.dismiss()
        mLogoutWarnDialog = TraditionDialog.create(
            TraditionDialog.Builder(ActivityStackManager.getInstance().currentActivity())
                .singleButton()
                .setMessage("你已退出登录，请重新登录")
                .setPositiveTextColor(resources.getColor(R.color.appColorPrimary))
                .setPositiveButton("确定") { dialog: DialogInterface, _ ->
                    dialog.dismiss()
                    LoginAction.login(activity)
                    // Every activity except LoginActivity is finished, this one included.
                    ActivityStackManager.getInstance().finishAllActivityExcept(LoginActivity::class.java)
                })
        // Back presses and outside taps can't close the dialog, so the user has to confirm.
        mLogoutWarnDialog?.setCancelable(false)
        mLogoutWarnDialog?.setCanceledOnTouchOutside(false)
        mLogoutWarnDialog?.show()
    }

    fun show(show: BaseFragment) {
        // A fragment that is already visible is left as is, which avoids hiding it and showing it
        // again.
        if (show.isVisible) return
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Each fragment is added only once, tagged with its class name; later switches only hide
        // and show it.
        if (!show.isAdded) beginTransaction.add(R.id.fragment, show, show.javaClass.name)
        mCurrentFragment?.let {
            beginTransaction.hide(it)
        }
        beginTransaction.show(show).commit()
        mCurrentFragment = show
        // Only the MeFragment tab is drawn under the status bar; the other tabs get system-window
        // padding.
        changeStatusBar(show is MeFragment)
    }

    /**
     * Keeps the bar so tab switches can restyle it, and applies the default padded style.
     */
    override fun onHookImmersion(bar: ImmersionBar) {
        super.onHookImmersion(bar)
        statusBar = bar
        changeStatusBar()
    }

    /**
     * Does nothing until onHookImmersion has stored a bar. reset() runs first so that padding from
     * the previous tab doesn't carry over.
     */
    private fun changeStatusBar(isFull: Boolean = false) {
        statusBar?.reset()?.transparentStatusBar()?.statusBarDarkFont(true)
        if (!isFull) {
            statusBar?.fitsSystemWindows(true)
        }
        statusBar?.init()
    }

    override fun layout(): Int {
        return R.layout.activity_main2
    }
}
