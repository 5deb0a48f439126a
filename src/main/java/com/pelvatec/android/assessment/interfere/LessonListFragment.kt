/*
 * Shows a paged list of lessons, each followed by rows for its students, and lets the user sign a
 * student in, open a lesson's detail page, or narrow the list by sign status, sex and student
 * name. Each filter popup stores the chosen value in a filter field and calls loadData(true). Its
 * callback rebuilds the list shared with the adapter and then notifies the adapter. The week flag
 * travels in the arguments bundle under "bool" via newInstance; it drives both the query and
 * whether the status filter is shown.
 */
package com.pelvatec.android.assessment.interfere

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.smart.android.dialog.TraditionDialog
import com.smart.android.net.INetStdCallback
import com.smart.android.net.StdArrayData
import com.smart.android.net.StdListResponse
import com.smart.android.net.StdResponse
import com.smart.android.ui.tools.BaseRecyclerListFragment
import com.talverio.android.user.GlobalInfo
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.app.putLCBToken
import com.pelvatec.android.assessment.bean.AuthorizeToken
import com.pelvatec.android.assessment.bean.InterfereItemBean
import com.pelvatec.android.assessment.http.PageUtil
import com.pelvatec.android.assessment.http.RemoteRepo
import com.pelvatec.android.assessment.widget.LessonFilterPopupWindow
import kotlinx.android.synthetic.main.fragment_lesson_list.*

class LessonListFragment : BaseRecyclerListFragment() {

    private var ynWeek: Boolean= true
    // Reads the flag from the arguments when they exist, where a missing key yields false; only a
    // fragment with no arguments falls back to the field, which is true.
    private fun getYnWeek() : Boolean{
        arguments?.let { return it.getBoolean("bool") }
        return ynWeek
    }
    // Filter values sent with every list query; an empty string is what the first option of each
    // popup selects.
    var filterStatus = ""
    var filterName= ""
    var filterSex = ""
    private lateinit var adapter: LessonListAdapter
    // Rows shared by reference with the adapter: initUI replaces it before building the adapter,
    // and loadData only clears and appends, so the adapter keeps seeing this same instance.
    private var list: MutableList<InterfereItemBean> = ArrayList()

    companion object{
        // Creating the fragment here puts the flag in the arguments bundle, where getYnWeek and
        // initUI read it back.
        fun  newInstance(ynWeek: Boolean) : LessonListFragment{
            val bundle = Bundle()
            bundle.putBoolean("bool",ynWeek)
            val fragment: LessonListFragment = LessonListFragment()
            fragment.arguments  = bundle
            return fragment
        }
    }

    override fun initUI(view: View) {
        super.initUI(view)
        list = arrayListOf<InterfereItemBean>()
        // Both callbacks get a row position in list: sign asks for confirmation and then sends
        // that row's schedule detail id, while detail opens that row's url with a fresh token.
        adapter = LessonListAdapter(list,arguments?.getBoolean("bool",false)?:false,sign = {
            TraditionDialog.create(
                TraditionDialog.Builder(activity!!)
                    .setTitle("确认签到？")
                    .setMessage("签到"+list.get(it).studentName+"的"+list.get(it).lessonName+"课程")
                    .setPositiveTextColor(resources.getColor(R.color.appColorPrimary))
                    .setPositiveButton("确认", DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // A row whose schedule detail id is null just closes the dialog without a
                        // request.
                        list.get(it).classScheduleDetailId?.let { detailId ->
                            RemoteRepo.signLesson(activity, detailId, object :  INetStdCallback<StdResponse<Void>>(){
                                override fun onFinish(response: StdResponse<Void>) {
                                    if (response.isSuccess)
                                    {
                                        // 102 is the value the status filter sends for its second
                                        // option; the row is updated in place and only that item
                                        // is redrawn, with no reload.
                                        list.get(it).status = 102;
                                        adapter.notifyItemChanged(it)
                                    }
                                }
                            })
                        }
                    })
            ).show()

        },detail = {
            getOssToken(list.get(it).url)
        } )


        listView.apply { layoutManager = LinearLayoutManager(activity) }
        listView.adapter = adapter
        // The status filter and its arrow show only when the week flag is true.
        showFilterStausBtn(getYnWeek())


        signView.setOnClickListener {
            filterStatusOrSex(0,signView,signArrow)

        }
        sexView.setOnClickListener {
            filterStatusOrSex(1,sexView,sexArrow)
        }
        nameView.setOnClickListener {
            filterStudent()
        }

    }
    fun showFilterStausBtn(show: Boolean){
        signView.visibility = if (show) View.VISIBLE else View.GONE
        signArrow.visibility = if(!show) View.GONE else View.VISIBLE
    }
    fun getOssToken(url: String?)
    {

        // A row without a url makes no request.
        if(url.isNullOrEmpty()) return
        RemoteRepo.authorizeToken(activity,object : INetStdCallback<StdResponse<AuthorizeToken>>(){
            override fun onFinish(response: StdResponse<AuthorizeToken>) {
                if(response.isSuccess)
                {
                    if(!response.data.value.isNullOrEmpty())
                    {
                        GlobalInfo.getInstance().putLCBToken(response.data.value);
                        // The token is appended after an ampersand, so url x?id=5 with token abc
                        // opens x?id=5&token=abc; a failed response or empty token opens nothing.
                        LessonDetailsWebActivity.start(activity!!,url+"&token="+response.data.value)
                    }
                }
            }
        })

    }
    // Each filter setter stores its value and reloads from the first page, so previously loaded
    // pages are dropped.
    fun updateByFilterStaus(status: String)
    {
        filterStatus = status
        loadData(true)
    }
    fun updateByFilterSex(sex: String)
    {
        filterSex= sex
        loadData(true)
    }
    fun updateByFilterStudent(name: String)
    {
        filterName= name
        loadData(true)
    }

    override fun loadData(isRefresh: Boolean) {
        super.loadData(isRefresh)
        // When canToLoad from the base class reports false, no request is made.
        if (!canToLoad(isRefresh)) return

        RemoteRepo.queryInterfereList(activity,getYnWeek(),filterStatus,pageInfo,filterName,filterSex,
            object : INetStdCallback<StdListResponse<InterfereItemBean>>(){
                override fun onFinish(response: StdListResponse<InterfereItemBean>) {
                    // The counters are copied first: resetPull switches load-more on or off by them.
                    if (response.isSuccess) response.data?.let { PageUtil.copy(pageInfo, it) }
                    resetPull()
                    if (response.isSuccess)
                    {

                        // A successful response without data returns here, before the empty view
                        // is updated. After a failed response the old rows stay, because the list
                        // is cleared only after a success.
                        val data: StdArrayData<InterfereItemBean> = response.data?:return
                        var array = data.array
                        if (isRefresh)
                        {
                            list.clear()
                        }
                        if(!array.isNullOrEmpty())
                        {
                            // Flatten into a lesson row (type 0) followed by its student rows (type 1)
                            for (temp in array)
                            {
                                // Two lessons with three and zero students give five rows: the
                                // first lesson row, its three student rows, then the second lesson
                                // row.
                                list.add(InterfereItemBean(0,temp.lessonId,temp.lessonName,temp.url,temp.enName))
                                var sonList = temp.detailList
                                if(!sonList.isNullOrEmpty())
                                {
                                    for (detail in sonList)
                                    {
                                        // Each student row copies its lesson's name, which the
                                        // sign dialog shows.
                                        list.add(InterfereItemBean(1,detail.age,detail.studentAvatar,detail.studentName,detail.studentSex,detail.status,detail.classScheduleDetailId,temp.lessonName))
                                    }
                                }
                            }


                        }
                        adapter.notifyDataSetChanged()

                    }

                    // Runs after both success and failure, so a failed first load with no earlier
                    // rows shows the empty view.
                    if (list.isEmpty())
                    {
                        showEmpty()
                    }else{
                        hiddenEmpty()
                    }

                }
            }
        )

    }
    // A position of 0 builds the sign status options and any other value builds the sex options;
    // the arrow is handed to the popup together with the anchor.
    fun filterStatusOrSex(position: Int,view: TextView,arrow: View)
    {
        var list: ArrayList<LessonFilterPopupWindow.FilterBean>
        if (position==0)
         list = arrayListOf<LessonFilterPopupWindow.FilterBean>(
            LessonFilterPopupWindow.FilterBean("全部",""),
            LessonFilterPopupWindow.FilterBean("已签到","102"),
            LessonFilterPopupWindow.FilterBean("未签到","101")
        )
        else
        list = arrayListOf<LessonFilterPopupWindow.FilterBean>(
            LessonFilterPopupWindow.FilterBean("性别",""),
            LessonFilterPopupWindow.FilterBean("男","100"),
            LessonFilterPopupWindow.FilterBean("女","101")
        )

        // Fresh options are built on each call, so at most one is checked: the first whose value
        // equals the active filter, or none if nothing matches.
        for (i in 0..list.size-1)
        {
            if (list.get(i).value == (if(position==0) filterStatus else filterSex))
            {
                list.get(i).cheched = true
                break
            }
        }
        val popWindow = LessonFilterPopupWindow(activity)
        popWindow.setSelectFiterListener(object : LessonFilterPopupWindow.OnSelectFiterListener{
            override fun onSelect(bean: LessonFilterPopupWindow.FilterBean) {
                // The anchor shows the option's name while the query gets its value; for example,
                // picking the option valued 102 sends 102.
                if (position!=0)
                {
                    filterSex = bean.value
                    view.setText(bean.name)
                    updateByFilterSex(bean.value)
                }else{
                    filterStatus = bean.value
                    view.setText(bean.name)
                    updateByFilterStaus(bean.value)
                }

            }
        })
        popWindow.setDta(list)
        popWindow.show(view,arrow)
    }

    var studentList : MutableList<LessonFilterPopupWindow.FilterBean>? = null
    fun filterStudent()
    {
        // A null or empty list triggers a load, and on success the method calls itself so the
        // popup opens with the names. A failed or empty response leaves the list empty, so the
        // next tap tries again.
        if(studentList.isNullOrEmpty()) {
            // Load the students first, then reopen the filter once they are available
            studentList = arrayListOf<LessonFilterPopupWindow.FilterBean>()
            RemoteRepo.queryStudentList(
                activity,
                object : INetStdCallback<StdListResponse<LessonFilterPopupWindow.FilterBean>>() {
                    override fun onFinish(response: StdListResponse<LessonFilterPopupWindow.FilterBean>) {
                        if (response.isSuccess) {
                            val data = response.data
                            val array = data?.array
                            if (!array.isNullOrEmpty()) {
                                // The leading option has an empty value, so picking it clears the
                                // name filter.
                                studentList!!.add(
                                    LessonFilterPopupWindow.FilterBean(
                                        "姓名",
                                        ""
                                    )
                                )
                                for (temp in array) {
                                    // The value is set to the name so the checked-state test below
                                    // can compare it with filterName.
                                    temp.value = temp.name
                                }

                                studentList!!.addAll(array)
                                filterStudent()
                            }
                        }
                    }

                })
        }else{
            for (i in 0..(studentList!!.size-1))
            {
                studentList!!.get(i).cheched = studentList!!.get(i).value == filterName
            }
            val popWindow = LessonFilterPopupWindow(activity)
            popWindow.setSelectFiterListener(object : LessonFilterPopupWindow.OnSelectFiterListener{
                override fun onSelect(bean: LessonFilterPopupWindow.FilterBean) {
                    // filterName first takes the shown name and is then overwritten by
                    // updateByFilterStudent. Choosing the leading option therefore ends with an
                    // empty filterName, which matches that option's empty value the next time.
                    filterName = bean.name
                    nameView.setText(bean.name)
                    var temp = if(bean.name == "姓名") "" else bean.name
                    updateByFilterStudent(temp)

                }
            })
            popWindow.setDta(studentList)
            popWindow.show(nameView,nameArrow)

        }


    }

    override fun layout(): Int {
        return R.layout.fragment_lesson_list
    }
}
