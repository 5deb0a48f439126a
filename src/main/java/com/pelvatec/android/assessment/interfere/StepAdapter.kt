/*
 * Lists lesson material steps in a RecyclerView, each row showing a one-based step label and the
 * item's MaterialTypeIntro, and styles the row whose playing flag is set with a filled background,
 * white text and a visible play icon. The datas list is shared with the caller and changed in
 * place: a tap marks that row as the only playing one and reports its index through click.
 */
package com.pelvatec.android.assessment.interfere

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.LessonBean

class StepAdapter(val datas: MutableList<LessonBean.MaterialBean>, val click: (index: Int) -> Unit) :
    RecyclerView.Adapter<StepAdapter.SHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SHolder {
        return SHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_lesson_step, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: SHolder, position: Int) {
        val bean = datas.get(position)
        // Position 0 gets the label ending in 1, and position 4 the one ending in 5.
        holder.stepIndexView.setText("步骤" + (position + 1))
        holder.contentView.setText(bean.MaterialTypeIntro)

        // Both branches set the background, both text colors and the icon visibility, since
        // holders are reused and a row must not keep the look of the item it showed before.
        if (bean.playing) {
            holder.root.setBackgroundResource(R.drawable.drawable_bg_solid_appcolor_r4)
            holder.stepIndexView.setTextColor(holder.stepIndexView.context.resources.getColor(R.color.white))
            holder.contentView.setTextColor(holder.stepIndexView.context.resources.getColor(R.color.white))
            holder.playImage.visibility = View.VISIBLE
        } else {
            holder.root.setBackgroundResource(R.drawable.drawable_bg_solid_white_r4)
            holder.stepIndexView.setTextColor(holder.stepIndexView.context.resources.getColor(R.color.color_33))
            holder.contentView.setTextColor(holder.stepIndexView.context.resources.getColor(R.color.color_99))
            holder.playImage.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // Tapping the row that is already playing returns early, so click is not fired again
            // for the same step.
            if (datas.get(position).playing) return@setOnClickListener
            // Clearing every flag before setting the tapped one keeps at most one step playing.
            // For example, with index 0 playing, tapping index 2 leaves only index 2 true and
            // calls click(2). This listener changes only the flags and fires the callback; it does
            // not restyle any rows.
            datas.forEach {
                it.playing = false
            }
            datas.get(position).playing = true
            click(position)
        }
    }


    inner class SHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: ConstraintLayout = itemView.findViewById(R.id.root)
        val stepIndexView: TextView = itemView.findViewById(R.id.stepIndexView)
        val contentView: TextView = itemView.findViewById(R.id.contentView)
        val playImage: ImageView = itemView.findViewById(R.id.playImage)

    }
}
