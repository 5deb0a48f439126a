/*
 * Shows a paged list of finished evaluation records for the current organization, optionally
 * filtered by a keyword. loadData asks RemoteRepo for one page using pageInfo, keyword,
 * communityId and the FINISH status. Its callback copies the page counters, resets the pull state,
 * replaces or extends reportList, and shows or hides the empty view. ReportAdapter binds rows
 * straight from that shared reportList. Tapping a row first fetches an authorize token, then opens
 * a web report built from the record id and the token. search stores the keyword and reloads from
 * a refresh.
 */
package com.pelvatec.android.assessment.assess.report

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smart.android.image.ImageLoader
import com.smart.android.net.INetStdCallback
import com.smart.android.net.StdListResponse
import com.smart.android.net.StdResponse
import com.smart.android.ui.tools.BaseRecyclerListFragment
import com.smart.android.ui.web.WebActivity
import com.smart.android.utils.DateTime
import com.talverio.android.user.GlobalInfo
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.AuthorizeToken
import com.pelvatec.android.assessment.bean.EvaluationEnum
import com.pelvatec.android.assessment.bean.EvaluationRecord
import com.pelvatec.android.assessment.http.PageUtil
import com.pelvatec.android.assessment.http.RemoteRepo
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.layout_item_report.*

open class ReportListFragment : BaseRecyclerListFragment() {
    companion object {
        fun newInstance(): ReportListFragment {
            return ReportListFragment()
        }
        /**
         * Read on each use, so a later change of organizeId is seen.
         */
        val communityId get() = GlobalInfo.getInstance().organizeId

        /**
         * The adapter holds the fragment's own list object, so the fragment changes it in place
         * and then calls notifyDataSetChanged.
         */
        class ReportAdapter(val list: MutableList<EvaluationRecord>) : RecyclerView.Adapter<ReportHolder>() {
            var onItemClickListener: OnItemClickListener? = null

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_item_report, parent, false)
                // The inflated view is passed as both containerView and itemView, so the synthetic
                // accessors such as nameView look up views inside this row.
                return ReportHolder(itemView, itemView)
            }

            override fun onBindViewHolder(holder: ReportHolder, position: Int) {
                val evaluationRecord = list[position]
                evaluationRecord?.let {
                    with(holder) {
                        nameView.text = it.babyName
                        birthdayView.text = it.monthAgeContent
                        planView.text = it.evaluationName
                        if (it.isMale()) {
                            genderView.setImageResource(R.drawable.ic_gender_male)
                        } else {
                            genderView.setImageResource(R.drawable.ic_gender_female)
                        }
                        createTimeView.text = "创建时间:" + DateTime.getDateByd(it.finishTime)

                        // The score is cleared first because holders are recycled; otherwise a
                        // record without dpaResult would show the previous row's score.
                        scoreView.text = ""
                        it.result?.dpaResult?.let { mDPAResult ->
                            val span = SpannableString("${mDPAResult.score.toInt()}分")
                            span.setSpan(RelativeSizeSpan(1.5f), 0, span.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            scoreView.text = span
                        }

                        ImageLoader.loadCircleThumb(
                                avatarView.context,
                                it.babyAvatar,
                                avatarView,
                                if (it.isMale()) R.drawable.image_default_avatar_male else R.drawable.image_default_avatar_female
                        )

                        // The listener is read at bind time, so only rows bound after
                        // onItemClickListener is assigned get a click handler.
                        onItemClickListener?.let { l ->
                            itemView.setOnClickListener {
                                l.onItemClick(evaluationRecord)
                            }
                        }
                    }
                }
            }

            override fun getItemCount(): Int {
                return list.size
            }
        }

        interface OnItemClickListener {
            fun onItemClick(evaluationRecord: EvaluationRecord)
        }

        class ReportHolder(override val containerView: View?, itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer
    }

    private var keyword: String? = null

    protected val reportList: MutableList<EvaluationRecord> = mutableListOf()
    // Created lazily on first use in initUI, wrapping the same reportList that loadData fills.
    protected val reportAdapter: ReportAdapter by lazy { ReportAdapter(reportList) }

    override fun initUI(view: View) {
        super.initUI(view)
        listView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        listView.adapter = reportAdapter

        reportAdapter.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(evaluationRecord: EvaluationRecord) {
                // A new token is requested on every tap, and the report opens only when that
                // request succeeds; otherwise the tap does nothing visible.
                RemoteRepo.authorizeToken(activity, object : INetStdCallback<StdResponse<AuthorizeToken>>() {
                    override fun onFinish(response: StdResponse<AuthorizeToken>) {
                        if (response.isSuccess) {
                            WebActivity.fire(activity, String.format("https://report.example/h5/dpa/report?id=%d&token=%s",evaluationRecord.dataId,response.data.value))
                        }
                    }
                })

            }
        }
    }

    // The keyword is stored for this and all later page loads, then a refresh starts from the
    // first page.
    open fun search(keyword: String?) {
        this.keyword = keyword
        loadData(true)
    }

    override fun loadData(isRefresh: Boolean) {
        super.loadData(isRefresh)
        // The method stops here when canToLoad refuses this load, so no request is sent.
        if (!canToLoad(isRefresh)) {
            return
        }

        RemoteRepo.queryEvaluationRecordList(
                activity,
                pageInfo,
                keyword,
                communityId,
                intArrayOf(EvaluationEnum.FINISH.value),
                object : INetStdCallback<StdListResponse<EvaluationRecord>>() {
                    override fun onFinish(response: StdListResponse<EvaluationRecord>) {
                        // The counters are copied first: resetPull switches load-more on or off by them.
                        if (response.isSuccess) response.data?.let { PageUtil.copy(pageInfo, it) }
                        resetPull()

                        if (response.isSuccess) {
                            val list = response.data?.array
                            // A refresh replaces the rows, while a load-more appends to them.
                            // Because clearing happens only on success, a failed refresh keeps the
                            // old rows.
                            if (isRefresh) {
                                reportList.clear()
                            }
                            if (list != null) {
                                reportList.addAll(list)
                            }
                            reportAdapter.notifyDataSetChanged()
                        }

                        // This check also runs when the request fails, so a failed first load
                        // shows the empty view while rows that are already loaded stay visible.
                        if (reportAdapter.itemCount == 0) {
                            showEmpty()
                        } else {
                            hiddenEmpty()
                        }
                    }
                })
    }
}
