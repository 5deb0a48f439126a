/*
 * Shows the rounds of one evaluation record as a list grouped under header rows, and enables the
 * report button once no round is waiting. Each time the fragment resumes, it fetches a token, then
 * the record detail. It then rebuilds the shared projectRounds list that ProjectAdapter reads, and
 * also keeps the loaded record in evaluationRecord and hands it to GlobalTestingProject. Tapping a
 * round needs that loaded record, so clicks do nothing until the first successful detail load. The
 * record id and a serialized record arrive through the arguments written by newInstance.
 */
package com.pelvatec.android.assessment.assess

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.smart.android.net.INetStdCallback
import com.smart.android.net.StdResponse
import com.smart.android.ui.BaseFragment
import com.smart.android.ui.web.WebActivity
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.AuthorizeToken
import com.pelvatec.android.assessment.bean.EvaluationRecord
import com.pelvatec.android.assessment.bean.Round
import com.pelvatec.android.assessment.bean.Round.Companion.Status
import com.pelvatec.android.assessment.http.HttpDomain
import com.pelvatec.android.assessment.http.RemoteRepo

class AssessProjectListFragment : BaseFragment() {

    /**
     * Flat list the adapter shows as it is: for each group, one placeholder header Round with
     * dataId 0, followed by that group's rounds.
     */
    private val projectRounds by lazy { ArrayList<Round>() }
    private val projectAdapter by lazy {
        ProjectAdapter(projectRounds)
    }
    /**
     * Null until loadDetail succeeds; the item click handler checks it before starting
     * AssessDispatchActivity.
     */
    private var evaluationRecord:EvaluationRecord? = null

    override fun initData(view: View) {
        super.initData(view)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = projectAdapter

        // Does nothing if the fragment is detached or the detail has not loaded yet. Otherwise it
        // passes both the loaded record and the one serialized under "obj" in the arguments.
        projectAdapter.setOnItemClickListener(object : ProjectAdapter.OnItemClickListener {
            override fun onItemClick(round: Round) {
                activity?.let {
                    evaluationRecord?.let { record ->
                        val bundle = arguments
                        val recordId = bundle?.getSerializable("obj") as EvaluationRecord
                        AssessDispatchActivity.start(it, record, recordId, round)
                    }
                }
            }
        })

        // Fetches a fresh token first and opens the web page only if that request succeeds,
        // putting the id from "longData" (0 when absent) and the token into the URL.
        requireView().findViewById<Button>(R.id.genReportView).setOnClickListener {
            getToken {
                val bundle = arguments
                val recordId: Long = bundle?.getLong("longData", 0) ?: 0L
                WebActivity.fire(activity, String.format("https://assessment.example/h5/dpa/report?id=%d&token=%s", recordId, it))
            }
        }
    }

    /**
     * Reloading here refreshes the list and the button state whenever the fragment becomes visible
     * again, such as on returning from AssessDispatchActivity.
     */
    override fun onResume() {
        super.onResume()
        getToken {
            loadDetail()
        }
    }

    /**
     * Invokes back only on a successful response, after storing the token in HttpDomain. On
     * failure nothing is called, so callers such as loadDetail simply do not run.
     */
    fun getToken(back:(token:String)->Unit) {
        RemoteRepo.authorizeToken(activity, object : INetStdCallback<StdResponse<AuthorizeToken>>() {
            override fun onFinish(response: StdResponse<AuthorizeToken>) {
                if (response.isSuccess) {
                    HttpDomain.putLCBToken(response.data.value)
                    back(response.data.value)
                }
            }

        })

    }

    /**
     * The list is cleared only when the response succeeds and carries a form, so a failed request
     * leaves the previous rows on screen.
     */
    private fun loadDetail() {

        val bundle = arguments

        bundle?.let {
            val recordId: Long = bundle.getLong("longData", 0)

            RemoteRepo.queryLCBEvaluationDetail(activity, recordId, object : INetStdCallback<StdResponse<EvaluationRecord>>() {
                override fun onFinish(response: StdResponse<EvaluationRecord>) {
                    if (response.isSuccess) {

                        evaluationRecord = response.data

                        evaluationRecord?.let {
                            val globalTestingProject = GlobalTestingProject.getInstance()
                            globalTestingProject.evaluationRecord = it
                            it.form?.let { form ->
                                var unTestProject = 0
                                projectRounds.clear()
                                if (null != form.array) {
                                    for (round: Round in form.array!!) {
                                        round.array!!.let { array ->
                                            //创建分类header
                                            val divisionRound = Round(0, "divisionView", "", 0, "", null, null, null)
                                            projectRounds.add(divisionRound)
                                            projectRounds.addAll(array)
                                            for (childRound:Round in array){
                                                if (childRound.isWait){
                                                    unTestProject++
                                                    break
                                                }
                                            }

                                        }
                                    }

                                    // The response can arrive after the view is destroyed, and
                                    // requireView would then throw, so the view is checked first.
                                    // The button is enabled only when no group has a waiting
                                    // round, and is left untouched when form.array is null.
                                    if (this@AssessProjectListFragment.view?.findViewById<Button>(R.id.genReportView) != null){
                                        requireView().findViewById<Button>(R.id.genReportView).isEnabled = unTestProject == 0
                                    }
                                }
                            }
                            // Runs even when form is null; in that case the list content is
                            // unchanged.
                            projectAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
        }
    }


    override fun layout(): Int {
        return R.layout.fragment_assess_project_list
    }

    companion object {

        /**
         * The keys written here are the ones read back: "longData" by loadDetail and the report
         * button, "obj" by the item click handler.
         */
        fun newInstance(recordId: Long, record:EvaluationRecord): AssessProjectListFragment {
            val fragment = AssessProjectListFragment()
            val args = Bundle()
            args.putLong("longData", recordId)
            args.putSerializable("obj", record)

            fragment.arguments = args
            return fragment
        }

        /**
         * One row layout serves both kinds of item; divisionView and contentView are toggled so
         * that only one is visible per row.
         */
        class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var name: TextView
            var status: TextView
            var recentView: TextView
            var divisionView: View //分界线，用来区分每轮开头，前面分界线位置加课程分类
            var contentView: View

            init {
                name = itemView.findViewById(com.pelvatec.android.mondoq.R.id.name)
                status = itemView.findViewById(com.pelvatec.android.mondoq.R.id.status)
                recentView = itemView.findViewById(R.id.recentView)

                divisionView = itemView.findViewById(R.id.divisionView);
                contentView = itemView.findViewById(R.id.rl_height_weight)
            }
        }

        class ProjectAdapter constructor(private val projects: ArrayList<Round>) : RecyclerView.Adapter<ViewHolder>() {

            private var onItemClickListener: OnItemClickListener? = null

            interface OnItemClickListener {
                fun onItemClick(round: Round)
            }

            fun setOnItemClickListener(listener: OnItemClickListener) {
                this.onItemClickListener = listener
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.layout_evalutaion_project, parent, false)
                return ViewHolder(view)
            }

            /**
             * Rows are recycled, so each branch resets visibility and the click listener
             * explicitly. Otherwise a header could keep a round's listener, or a round could keep
             * the header look.
             */
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val round = projects[position]

                // Any Round with dataId 0 is drawn as a header, including one coming from the
                // server.
                val typeKey = round.dataId.toInt()
                when(typeKey){
                    0 -> {
                        holder.itemView.setOnClickListener(null)
                        holder.divisionView.visibility = View.VISIBLE
                        holder.contentView.visibility = View.GONE
                    } else ->{
                        holder.divisionView.visibility = View.GONE
                        holder.contentView.visibility = View.VISIBLE

                        holder.name.text = round.name

                        // pass is compared with Status ordinals: Fail and Finish get their own
                        // label and colors. Every other value shows the pending label in orange on
                        // yellow.
                        when (round.pass) {
                            Status.Fail.ordinal -> {
                                holder.status.setText("失败")
                                holder.status.setBackgroundResource(R.drawable.drawable_bg_red_r_3)
                                holder.status.setTextColor(ContextCompat.getColor(holder.status.context, R.color.white));
                            }
                            Status.Finish.ordinal -> {
                                holder.status.setText("已完成")
                                holder.status.setBackgroundResource(R.drawable.drawable_bg_green_r_3)
                                holder.status.setTextColor(ContextCompat.getColor(holder.status.context, R.color.white));
                            }
                            else -> {
                                holder.status.setText("待测试")
                                holder.status.setBackgroundResource(R.drawable.drawable_bg_solid_yellow_r4)
                                holder.status.setTextColor(ContextCompat.getColor(holder.status.context, R.color.color_orange));
                            }
                        }

                        // The recentView marker appears only for rounds that have a lastTime.
                        holder.recentView.visibility = if (round.lastTime == null) View.GONE else View.VISIBLE
                        holder.itemView.setOnClickListener {
                            onItemClickListener?.onItemClick(round)
                        }
                    }
                }


            }

            override fun getItemCount(): Int {
                return projects.size
            }
        }

        /**
         * Adds 10 raw pixels above every item; the value is not scaled for screen density.
         */
        class ItemSpace : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = 10
            }
        }
    }
}
