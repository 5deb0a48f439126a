/*
 * Loads one lesson by id and shows its materials as a horizontal step strip above a video player.
 * Below them is a two-page pager holding InstructionFragment and LessonInfoFragment, switched by a
 * radio group. The id and an optional string come from intent extras written by start. initData
 * calls getData, which asks RemoteRepo.lessonDetails and, on success, passes the LessonBean to
 * setData. setData starts the first material's video, fills stepList, which stepAdapter shares,
 * and forwards the bean to both pages. Tapping a step rebuilds the player with that step's URL,
 * and the pager and radio group keep each other in step.
 */
package com.pelvatec.android.assessment.interfere

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.smart.android.net.INetStdCallback
import com.smart.android.net.StdResponse
import com.smart.android.ui.BaseActivity
import com.smart.android.utils.DisplayUtil
import com.smart.android.videoplayer.ui.SuperBuilder
import com.smart.android.videoplayer.ui.SuperVideoFragment
import com.pelvatec.android.assessment.R
import com.pelvatec.android.assessment.bean.LessonBean
import com.pelvatec.android.assessment.http.RemoteRepo
import kotlinx.android.synthetic.main.activity_interfere_details.*

//替代h5

@Deprecated("h5替代")
class InterfereDetailsActivity : BaseActivity() {
    // Built in initUI over stepList; setData only appends to the list and notifies this adapter.
    private lateinit var stepAdapter: StepAdapter
    private val stepList = mutableListOf<LessonBean.MaterialBean>()

    private lateinit var videoFragment: SuperVideoFragment
    // Falls back to 0 when the extra is missing; getData treats 0 as "nothing to load".
    private val lessonId: Long
        get() = intent?.getLongExtra("longData", 0L) ?: 0L

    // Page titles; their count sets the pager size, and their order must match fragments.
    private val names: List<String> by lazy {
        listOf(
            "上课须知",
            "课时信息"
        )
    }

    // After recreation, fragments the manager still holds are reused instead of duplicated. The
    // InstructionFragment is created with no lesson because its content arrives later through
    // updateData.
    private val fragments: List<Fragment> by lazy {
        listOf(
            supportFragmentManager.fragments.filterIsInstance<InstructionFragment>().firstOrNull()
                ?: InstructionFragment.newInstance(null),
            supportFragmentManager.fragments.filterIsInstance<LessonInfoFragment>().firstOrNull()
                ?: LessonInfoFragment.newInstance()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseActivity>.onCreate(savedInstanceState)
        // The status bar height is added to the top bar and used as its top padding, so the
        // background extends under the status bar while its content sits below it. For example, a
        // 56px bar with a 24px status bar becomes 80px tall with 24px top padding.
        val statusHeight = ImmersionBar.getStatusBarHeight(activity)
        val lp = topLayout.layoutParams
        lp.height = lp.height + statusHeight
        topLayout.layoutParams = lp
        topLayout.setPadding(0, statusHeight, 0, 0)
        topLayout.setBackgroundResource(R.drawable.image_lesson_detail_top_bg)
        // fitsSystemWindows(false) lets the layout draw beneath the status bar, which the padding
        // above compensates for.
        ImmersionBar.with(activity).fitsSystemWindows(false).init()
        backImage.setOnClickListener {
            finish()
        }
    }

    override fun initUI() {
        super.initUI()
        // The callback receives an index into stepList and rebuilds the player with that
        // material's video set to autoplay.
        stepAdapter = StepAdapter(stepList) {
            videoFragment?.builderVideo(SuperBuilder().setUrl(stepList[it].video.url).setAutoPlay(true))
        }
        recycler_view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        recycler_view.adapter = stepAdapter
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Converted once when the decoration is created, not on every layout pass.
            val dp10 = DisplayUtil.dip2px(activity, 10)
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                super.getItemOffsets(outRect, itemPosition, parent)
                // dp10 / 2 * 3 uses integer division. With 30px it gives 45px, and with 25px it
                // gives 36px.
                outRect.right = dp10
                outRect.top = dp10 / 2 * 3
                outRect.bottom = dp10 / 2 * 3
                // Only the first item gets a left margin, so the strip is inset at its start
                // without doubling the gaps between items.
                if (itemPosition == 0) {
                    outRect.left = dp10
                } else {
                    outRect.left = DisplayUtil.dip2px(parent.context, 0)
                }
            }
        })
        //tab
        val pagerAdapter = object : FragmentStatePagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                // Hands out the shared instances, so setData can reach the same fragments the
                // pager shows.
                return fragments!![position]
            }

            override fun getCount(): Int {
                return names!!.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return names!![position]
            }
        }

        viewpager.adapter = pagerAdapter
        // Keeps both pages alive, so updateData can reach a page that is not currently shown.
        viewpager.offscreenPageLimit = 2

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Mirrors the swiped page onto the radio buttons, and the listener below mirrors taps
            // back to the pager.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    rGroup.check(R.id.leftBtn)
                } else if (position == 1) {
                    rGroup.check(R.id.rightBtn)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })

        rGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.leftBtn) {
                viewpager.currentItem = 0
            } else if (checkedId == R.id.rightBtn) {
                viewpager.currentItem = 1
            }
        }
    }

    override fun initData() {
        super.initData()
        getData()
    }

    fun getData() {
        // With no id there is nothing to request, and no loading indicator is shown.
        if (lessonId == 0L) {
            return
        }
        showLoading()
        RemoteRepo.lessonDetails(
            activity, lessonId, intent?.getStringExtra("str"),
            object : INetStdCallback<StdResponse<LessonBean>>() {
                override fun onFinish(response: StdResponse<LessonBean>) {
                    // The indicator is dismissed on every finish, whether or not the request
                    // succeeded.
                    dismissLoading()
                    // On failure, nothing on screen changes.
                    if (response.isSuccess) {
                        setData(response.data)
                    }
                }
            })
    }

    override fun layout(): Int {
        return R.layout.activity_interfere_details
    }

    fun setData(item: LessonBean) {
        topTitle.text = item.name
        item.materials?.let {
            if (!it.isNullOrEmpty()) {
                // Marks the first material as playing before it joins stepList.
                it[0].playing = true
                // Reuses the fragment tagged "video" if one exists; otherwise it creates one with
                // the first material's URL. Replacing it under the same tag keeps it findable on
                // the next call.
                videoFragment =
                    supportFragmentManager.findFragmentByTag("video") as SuperVideoFragment? ?: SuperVideoFragment.newInstance(
                        SuperBuilder().setUrl(it[0].video.url)
                    )
                supportFragmentManager.beginTransaction().replace(R.id.video_f, videoFragment, "video").commit()
                // Appends to whatever the strip already holds.
                stepList.addAll(it)
                stepAdapter.notifyDataSetChanged()
            }
        }
        (fragments?.get(0) as InstructionFragment).updateData(item)
        (fragments?.get(1) as LessonInfoFragment).updateData(item)
    }

    companion object {
        /**
         * The extra keys must match the ones read by lessonId and getData.
         */
        fun start(context: Context, lessonId: Long, dataId: String?) {
            val intent = Intent(context, InterfereDetailsActivity::class.java)
            intent.putExtra("longData", lessonId)
            intent.putExtra("str", dataId)
            context.startActivity(intent)
        }
    }
}
