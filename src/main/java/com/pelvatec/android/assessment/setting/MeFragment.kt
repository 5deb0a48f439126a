/*
 * The profile tab screen. It builds its layout through the base fragment's hooks, sets a white
 * title over a transparent navigation bar, and wires rows that open the account, report
 * management, about and two web agreement pages. It also requests the current user from the
 * server; on success the result is stored in the GlobalInfo singleton, and the phone and
 * organization rows are filled from there.
 */
package com.pelvatec.android.assessment.setting

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.smart.android.ui.BaseFragment
import com.smart.android.ui.web.WebActivity
import com.smart.android.utils.Utility
import com.talverio.android.user.GlobalInfo
import com.talverio.android.user.login.RemoteLoginSource
import com.xz.android.net.internal.INetCallBack
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.assess.report.ReportManagerActivity

class MeFragment : BaseFragment() {
    override fun layout(): Int {
        return R.layout.fragment_me
    }

    override fun initUI(view: View?) {
        super.initUI(view)
        setTitle("我的")
        setTitleTextColor(R.color.white)
        navbar?.setBackgroundColor(getColorById(R.color.transparent))
    }

    override fun initData(view: View?) {
        super.initData(view)
        requireView().findViewById<RelativeLayout>(R.id.myAccount).setOnClickListener { redirectActivity(AccountActivity::class.java) }
        requireView().findViewById<TextView>(R.id.reportManager).setOnClickListener { redirectActivity(ReportManagerActivity::class.java) }
        requireView().findViewById<TextView>(R.id.protocol).setOnClickListener {
            // Both agreement pages pass the app name from resources as the name query parameter
            // and an empty string as the last argument.
            WebActivity.fire(
                activity, "服务协议", "http://service.example/h5/network?name=${getString(
                    R.string.app_name
                )}", ""
            )
        }
        requireView().findViewById<TextView>(R.id.privacy).setOnClickListener {
            WebActivity.fire(
                activity, "隐私协议", "http://service.example/h5/privacy?name=${getString(
                    R.string.app_name
                )}", ""
            )
        }
        requireView().findViewById<TextView>(R.id.about)
            .setOnClickListener { redirectActivity(AboutActivity::class.java) }
        // The request is asynchronous, so it may complete after the fragment's view has been
        // destroyed.
        RemoteLoginSource.getUserInfo(activity,
            INetCallBack { data, entity ->
                if (data.isSuccess()) {
                    GlobalInfo.getInstance().user = entity
                    // This view check guards setUserInfo, whose requireView calls would throw when
                    // there is no view. The user is still stored globally in that case.
                    if (this@MeFragment.view != null) setUserInfo()
                }
            })
    }

    private fun setUserInfo() {
        val user = GlobalInfo.getInstance().user
        requireView().findViewById<TextView>(R.id.mobile).text = Utility.getHideMobile(user.phone)
        // organize is never assigned in this class. When it is null, the org text keeps whatever
        // the layout gives it.
        if (GlobalInfo.getInstance().organize != null)
            requireView().findViewById<TextView>(R.id.org).text = GlobalInfo.getInstance().organize.name
    }
}
