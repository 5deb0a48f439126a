/*
 * Binds a mixed list of lesson title rows and student rows, choosing each row's layout from the
 * item's uiType. Title rows show the lesson name and an optional English name tag, and report taps
 * through detail. Student rows show an avatar, a sex icon, the name, the age and a sign-in button
 * that reports taps through sign. Both callbacks receive the adapter position captured when the
 * row was bound.
 */
package com.pelvatec.android.assessment.interfere

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smart.android.image.ImageLoader
import com.smart.android.image.Quality
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.InterfereItemBean

/**
 * showBtn applies to every student row at once. datas is read directly, so the caller must notify
 * the adapter after changing it.
 */
class LessonListAdapter(
        val datas: List<InterfereItemBean>,
        val showBtn: Boolean,
        val sign: (position: Int) -> Unit,
        val detail: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun getItemViewType(position: Int): Int {
        return datas[position].uiType
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        // uiType 1 inflates the student row; any other value, including 0, inflates the title row.
        val holder = when (viewType) {
            1 -> NomalHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_lesson, parent, false)
            )
            else -> TitleHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_course_title, parent, false)
            )
        }
        return holder
    }

    override fun onBindViewHolder(mholder: RecyclerView.ViewHolder, position: Int) {
        val holderType = getItemViewType(position)
        when (holderType) {
            1 -> {
                val holder = mholder as NomalHolder
                if (showBtn) {
                    holder.btn_sign.visibility = View.VISIBLE
                } else {
                    holder.btn_sign.visibility = View.GONE
                }

                // The listener captures position at bind time, so after an insert or removal
                // without a rebind it reports the old index.
                holder.btn_sign.setOnClickListener {
                    sign(position)
                }
                val info = datas[position]
                // Null and empty avatar URLs both fall back to a bundled default chosen by
                // studentSex: 101 gets the female drawable, and every other value gets the male
                // one.
                if (info.studentAvatar.isNullOrEmpty()) {
                    if (info.studentSex == 101) {
                        holder.iv_logo.setImageResource(R.drawable.image_default_avatar_female)
                    } else {
                        holder.iv_logo.setImageResource(R.drawable.image_default_avatar_male)
                    }
                } else {
                    // A non-empty URL is loaded as a circular image at Quality30.
                    ImageLoader.loadCircle(
                            holder.iv_logo.context,
                            info.studentAvatar,
                            Quality.Quality30,
                            holder.iv_logo
                    )
                }
                if (info.studentSex == 100) {
                    holder.sexTagView.setImageResource(R.drawable.ic_sex_man_blue)
                } else if (info.studentSex == 101) {
                    holder.sexTagView.setImageResource(R.drawable.ic_sex_woman_red)
                } else {
                    // Resource 0 clears the icon, so a recycled row does not keep the previous
                    // student's icon.
                    holder.sexTagView.setImageResource(0)
                }
                holder.tv_name.text = info.studentName

                // Each branch sets the enabled state, text and background, so a recycled button
                // never keeps another row's state. Status 102 disables the button.
                if (info.status == 102) {
                    holder.btn_sign.isEnabled = false
                    holder.btn_sign.text = "已签到"
                    holder.btn_sign.setBackgroundResource(R.drawable.drawable_bg_solid_cc_r2)
                } else {
                    holder.btn_sign.isEnabled = true
                    holder.btn_sign.text = "签到"
                    holder.btn_sign.setBackgroundResource(R.drawable.drawable_bg_solid_appcolor_r2)
                }
                holder.tv_content.text = info.age
            }
            else -> {
                val holder = mholder as TitleHolder
                val item = datas[position]
                holder.tv_title.text = item.lessonName
                // Null and empty enName both hide the tag.
                if (item.enName?.isNotEmpty() == true) {
                    holder.tv_tag.text = item.enName
                    holder.tv_tag.visibility = View.VISIBLE
                } else {
                    holder.tv_tag.visibility = View.GONE
                }
                holder.itemView.setOnClickListener {
                    detail(position)
                }
            }
        }
    }

    inner class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        val tv_watch: TextView = itemView.findViewById(R.id.tv_watch)
        val tv_tag: TextView = itemView.findViewById(R.id.tv_tag)
    }

    inner class NomalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_logo: ImageView = itemView.findViewById(R.id.iv_logo)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val tv_content: TextView = itemView.findViewById(R.id.tv_content)
        val btn_sign: Button = itemView.findViewById(R.id.btn_sign)
        val sexTagView: ImageView = itemView.findViewById(R.id.sexTagView)
    }

}
