/*
 * Shows a lesson's details as a vertical list of labelled rows. updateData turns one LessonBean
 * into LessonInfo rows, and InfoAdapter draws each row according to its uiType. Rows with uiType 1
 * get a grid holder whose nested RecyclerView uses a ZoneAdapter over that row's zone tags. Every
 * other row shows a label and a text value. initUI must run before updateData, because it creates
 * the shared datas list that the adapter reads by reference.
 */
package com.pelvatec.android.assessment.interfere

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smart.android.ui.BaseFragment
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.LessonBean
import kotlinx.android.synthetic.main.fragment_lesson_content.*
import java.io.Serializable

class LessonInfoFragment : BaseFragment() {
    /**
     * The fragment owns this list and passes it to InfoAdapter by reference, so rows appended here
     * appear once notifyDataSetChanged runs.
     */
    private lateinit var datas: MutableList<LessonInfo>
    private lateinit var adapter: InfoAdapter

    override fun initUI(rootView: View) {
        super.initUI(rootView)
        datas = ArrayList()
        adapter = InfoAdapter(datas)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }
    companion object {
        fun newInstance(): LessonInfoFragment {
            val args = Bundle()
            val fragment = LessonInfoFragment()
            return fragment
        }
    }

    /**
     * Appends seven rows and never clears the old ones, so a second call shows fourteen rows.
     * Because datas is lateinit, calling this before initUI throws
     * UninitializedPropertyAccessException.
     */
    fun updateData(item:LessonBean){
        datas.add(LessonInfo("课时目标：",item.target))
        datas.add(LessonInfo("课时重难点：",item.difficulty))
        datas.add(LessonInfo("课时技能：",item.skill))
        datas.add(LessonInfo(uiType = 1,name = "课时技能：",tags = item.energyZoneVos))
        datas.add(LessonInfo(uiType = 1,name = "次要能区：",tags = item.minorEnergyZoneVos))
        // Builds the age range from both bounds; for example, startAge 3 and endAge 6 give
        // "3岁至6岁".
        datas.add(LessonInfo("适用月龄：","${item.startAge}岁至${item.endAge}岁"))
        datas.add(LessonInfo("所属课程：",item.name))
        adapter.notifyDataSetChanged()
    }

    override fun layout(): Int {
       return R.layout.fragment_lesson_content
    }

    inner class InfoAdapter(val list: List<LessonInfo>) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * The row's uiType picks the layout: 1 gives the grid of zones, and any other value gives
         * the plain label and value row.
         */
        override fun getItemViewType(position: Int): Int {
            val it = list[position]
            return it.uiType
        }

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): RecyclerView.ViewHolder {
            val holder = when (viewType) {
                1 -> GridHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.item_lesson_info_grid, parent, false)
                )
                else -> NomalHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.item_lesson_info_nomal, parent, false)
                )
            }
            return holder
        }

        override fun onBindViewHolder(mholder: RecyclerView.ViewHolder, position: Int) {
            // Read again from list[position], which gives the same type that onCreateViewHolder
            // used for this position, so the casts below match the holder.
            val holderType = getItemViewType(position)
            when (holderType) {
                1 -> {
                    val holder = mholder as GridHolder
                    val info = list[position]
                    holder.target_view.text = info.name
                    // Null and empty tags both go to the else branch. Clearing the adapter there
                    // stops a recycled holder from showing zones left over from a row bound
                    // earlier.
                    if(info.tags?.isNotEmpty() == true){
                        val zoneAdapter = ZoneAdapter(info.tags as MutableList<LessonBean.EnergZone>)
                        holder.listView.adapter = zoneAdapter
                    } else {
                        holder.listView.adapter = null
                    }
                }
                else -> {
                    val holder = mholder as NomalHolder
                    val info = list[position]
                    holder.target_view.text = info.name
                    holder.targetView.text = info.content
                }
            }
        }

        inner class NomalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val target_view: TextView = itemView.findViewById(R.id.target_view)
            val targetView: TextView = itemView.findViewById(R.id.targetView)
        }

        inner class GridHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val target_view: TextView = itemView.findViewById(R.id.target_view)
            val listView: RecyclerView = itemView.findViewById(R.id.listView)
            init {
                // Uses two columns. Nested scrolling is off so that the outer list handles
                // scrolling, and fixed size lets the grid skip relayout when its adapter's
                // contents change.
                listView.layoutManager = GridLayoutManager(listView.context,2)
                listView.isNestedScrollingEnabled = false
                listView.setHasFixedSize(true)
            }
        }
    }

   /**
    * Lists one text per energy zone, taken from each zone's intro field, inside a grid row.
    */
   inner class ZoneAdapter(val list: List<LessonBean.EnergZone>) :
           RecyclerView.Adapter<ZoneAdapter.ZHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZHolder {
            val zHolder = ZHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_lesson_info_zone, parent, false)
            )
            return zHolder
        }

        override fun getItemCount(): Int {
           return list.size
        }

        override fun onBindViewHolder(holder: ZHolder, position: Int) {
            val it = list[position]
            holder.zoneView.text = it.intro
        }

        inner class ZHolder (itemView:View): RecyclerView.ViewHolder(itemView) {
            val zoneView: TextView = itemView.findViewById(R.id.zoneView)
        }

    }
    /**
     * One row of the info list: uiType 0 rows show content, and uiType 1 rows show tags.
     */
    class LessonInfo(
            val uiType: Int,
            val name: String,
            var content: String?,
            var tags:List<LessonBean.EnergZone>?) :
            Serializable {

        /**
         * Text row: uiType is 0 and there are no tags.
         */
        constructor(name: String, targetTitle: String?) : this(0, name, targetTitle, null)

        /**
         * Tag row: content is set to an empty string, which the grid binding never reads.
         */
        constructor(uiType: Int, name: String, tags: List<LessonBean.EnergZone>?):this(uiType,name,"",tags)
    }
}
