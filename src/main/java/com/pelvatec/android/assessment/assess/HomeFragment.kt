/*
 * Shows a paged list of evaluation records for the current organization, split into an in-progress
 * tab and a finished tab, plus a nav-bar button that opens the QR scan screen. initUI builds the
 * scan button and the tabs, and initData sets up the recycler view and adapter. loadData sends the
 * shared page info, the organization id and the status codes for the selected tab to RemoteRepo,
 * then fills the adapter. Selecting a tab changes currentStatus and then reloads as a refresh. The
 * camera permission result either opens the scanner or shows a toast.
 */
package com.pelvatec.android.assessment.assess

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.smart.android.net.INetStdCallback
import com.smart.android.net.StdListResponse
import com.smart.android.ui.tools.BaseRecyclerListFragment
import com.talverio.android.user.GlobalInfo
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.ScanQrcodeActivity
import com.pelvatec.android.assessment.bean.EvaluationEnum
import com.pelvatec.android.assessment.bean.EvaluationRecord
import com.pelvatec.android.assessment.http.PageUtil
import com.pelvatec.android.assessment.http.RemoteRepo
import kotlinx.android.synthetic.main.layout_fragment_home.*

class HomeFragment : BaseRecyclerListFragment() {

    companion object {
        /**
         * Request code passed to requestPermissions; onRequestPermissionsResult matches it before
         * handling the result.
         */
        const val REQUEST_CAMERA = 100
        /**
         * Tabs are added in this order, so position 1 is the finished tab that onTabSelected
         * checks for.
         */
        val TABS_NAMES = arrayOf("进行中", "已完成")

        /**
         * Read on each use, so a later change to organizeId is picked up.
         */
        val communityId: Long get() = GlobalInfo.getInstance().organizeId
    }

    private lateinit var mAssessAdapter: AssessListFragment.AssessAdapter

    // Tab filter read by loadData; starts as PROGRESS to match the first tab.
    private var currentStatus: EvaluationEnum = EvaluationEnum.PROGRESS

    override fun initUI(view: View) {
        super.initUI(view)

        setTitle(R.string.home)
        navbar?.setBackgroundColor(getColorById(R.color.background))

        setNextTitle("扫码核销")
        setNextClickLisener(View.OnClickListener {
            activity?.let {
                // Opens the scanner straight away when camera permission is already held;
                // otherwise the scanner opens from onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(it, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    redirectActivity(ScanQrcodeActivity::class.java)
                } else {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
                }
            }
        })

        TABS_NAMES.forEach { name ->
            tabLayout.addTab(tabLayout.newTab().setText(name))
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Any position other than 1, including a null tab, falls back to PROGRESS.
                currentStatus =  if (p0?.position == 1) {
                    EvaluationEnum.FINISH
                } else {
                    EvaluationEnum.PROGRESS
                }

                // A refresh is needed so the adapter is cleared instead of mixing records from
                // both tabs.
                loadData(true)
            }
        })
    }

    override fun initData(view: View) {
        super.initData(view)

        listView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mAssessAdapter = AssessListFragment.AssessAdapter()
        setAdapter(mAssessAdapter)
        mAssessAdapter.setOnAssessItemClickListener(object : AssessListFragment.OnAssessItemClickListener {
            override fun onAssessItemClick(view: View, position: Int) {
                // The record at the clicked position supplies the ids passed to the detail screen.
                val model = mAssessAdapter.getItemObject(position)
                model.apply {
                    AssessProjectListActivity.detail(activity, evaluationRecordId, dataId)
                }
            }
        })
    }

    override fun loadData(isRefresh: Boolean) {
        super.loadData(isRefresh)

        // The base class decides whether a load may start; when it refuses, nothing is requested.
        if (!canToLoad(isRefresh)) {
            return
        }

        val activity = getActivity()
        val pageInfo = getPageInfo()
        val communityId = HomeFragment.communityId

        // the in-progress tab also lists records that are still waiting
        val status = if (currentStatus.value == EvaluationEnum.PROGRESS.value) {
            intArrayOf(EvaluationEnum.PROGRESS.value, EvaluationEnum.WAIT.value)
        } else {
            intArrayOf(EvaluationEnum.FINISH.value)
        }
        RemoteRepo.queryEvaluationRecordList(activity, pageInfo, communityId, status, object : INetStdCallback<StdListResponse<EvaluationRecord>>() {
            override fun onFinish(response: StdListResponse<EvaluationRecord>) {
                // The counters are copied first: resetPull switches load-more on or off by them.
                if (response.isSuccess) response.data?.let { PageUtil.copy(pageInfo, it) }
                resetPull()

                if (response.isSuccess) {
                    val array = response.data?.array

                    // A refresh replaces the list, while a load-more appends to it.
                    if (isRefresh) mAssessAdapter.clear()
                    mAssessAdapter.addAll(array)
                }

                // This runs even when the request fails, so the empty view shows only if the
                // adapter holds no items.
                if (mAssessAdapter.itemCount == 0) {
                    showEmpty()
                } else {
                    hiddenEmpty()
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CAMERA) {
            // The first result is compared with 0, the value of PERMISSION_GRANTED; an empty
            // result counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == 0) {
                redirectActivity(ScanQrcodeActivity::class.java)
            } else {
                showToast("未获取到相机权限，无法使用扫码核销功能")
            }
        }
    }


    override fun layout(): Int {
        return R.layout.layout_fragment_home
    }

}
