/*
 * Shows a lesson's instruction steps as a vertical list, plus one line of realia counts. initUI
 * starts with an empty list, so both parts stay empty until updateData receives a LessonBean.
 * initUI must run before updateData, because it creates the adapter and the shared datas list.
 * StepAdapte reads that same list object, which updateData appends to before telling the adapter
 * to redraw. newInstance stores the lesson under the "obj" key of the arguments.
 */
package com.pelvatec.android.assessment.interfere

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smart.android.ui.BaseFragment
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.LessonBean

//课程说明
class InstructionFragment : BaseFragment(){
    /**
     * Created in initUI; updateData relies on it already existing.
     */
    private lateinit var adapter: StepAdapte
    /**
     * The same list object is handed to the adapter, so adding to it is how rows appear.
     */
    private lateinit var datas: MutableList<LessonBean.MaterialBean>
    /**
     * Reads the bean that newInstance stored under the "obj" key.
     */
    private val lesson: LessonBean
        get() = arguments?.getSerializable("obj") as LessonBean

    override fun initUI(view: View) {
        super.initUI(view)
        datas = mutableListOf()
        // The adapter keeps a reference to datas, so later additions to datas become visible once
        // the adapter is notified.
        adapter = StepAdapte(datas)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initData(view: View) {
        super.initData(view)
    }

    inner class StepAdapte(val list: List<LessonBean.MaterialBean>):RecyclerView.Adapter<StepAdapte.SSHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SSHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lesson_instruction_step,parent,false)
            return SSHolder(view)
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: SSHolder, position: Int) {
            val bean = list[position]
            // Position 0 passes the number 1 to toChineseNUm, giving a "步骤" label, two spaces,
            // then the material name.
            holder.indexView.text = "步骤${(position + 1).toChineseNUm()}  ${bean.name}"
            holder.contentView.text = bean.MaterialTypeIntro
            // Only the last row hides its connector line. The else branch restores the line
            // because a recycled holder may still be GONE from an earlier last row.
            if(position == list.size - 1){
                holder.line.visibility = View.GONE
            }else{
                holder.line.visibility = View.VISIBLE
            }
        }

        /**
         * Looks up its three views once, so binding does not search the item layout again.
         */
        inner class SSHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
            val indexView: TextView = itemView.findViewById(R.id.indexView)
            val contentView: TextView = itemView.findViewById(R.id.contentView)
            val line: View = itemView.findViewById(R.id.line)
        }

    }

    /**
     * Uses requireView and the lateinit fields, so it must be called after the view exists and
     * initUI has run.
     */
    fun updateData(item: LessonBean) {
        item.realiaList?.let {
            // A null or empty realia list leaves realiaView untouched.
            if (!it.isNullOrEmpty()) {
                val stringBuilder = StringBuilder()
                it.forEach {
                    // Each entry is written as "name*total、"; items A with 2 and B with 1 give
                    // "A*2、B*1、".
                    stringBuilder.append("${it.name}*${it.total}、")
                }
                // Cutting the last character drops the trailing "、", so the example shows
                // "A*2、B*1".
                requireView().findViewById<TextView>(R.id.realiaView).text = stringBuilder.toString().substring(0, stringBuilder.toString().length - 1)
            }
        }
        item.materials?.let {
            if (!it.isNullOrEmpty()) {
                // Appends to any rows already present, then redraws the whole list.
                datas.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_instruction_lesson
    }

    companion object {
        /**
         * Accepts a null item and stores it as is.
         */
        fun newInstance(item: LessonBean?): InstructionFragment {
            val args = Bundle()
            args.putSerializable("obj",item)

            val fragment = InstructionFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
