/*
 * Shows a two-tab pager of this week's and next week's lesson lists. The names and fragments lists
 * are read in parallel by pager position, and a tab strip bound to the pager shows the titles and
 * switches pages.
 */
package com.pelvatec.android.assessment.interfere

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.smart.android.ui.BaseFragment
import com.pelvatec.android.assessment.R

class InterfereFragment : BaseFragment() {

    val names: List<String> by lazy {
        listOf(
            "本周课表",
            "下周课表"
        )
    }

    /**
     * Lined up with names: position 0 holds the true variant and position 1 the false one. The
     * lazy list hands the adapter the same two instances every time.
     */
    val fragments : List<Fragment> by lazy {
        listOf(
            LessonListFragment.newInstance(true),
            LessonListFragment.newInstance(false)
        )
    }

    override fun layout(): Int {
        return R.layout.fragment_interfere
    }

    override fun initUI(view: View) {
        super.initUI(view)
        setTitle(R.string.course)

        val adapter = object : FragmentStatePagerAdapter (
            childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            // The page count comes from names, so names and fragments must stay the same length or
            // getItem indexes past the end.
            override fun getCount(): Int {
                return names.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return names[position];
            }
        }


        this.view!!.findViewById<ViewPager>(R.id.viewpager).also {
            it.adapter = adapter
            // A limit of 2 is more than the number of off-screen neighbours two pages can have, so
            // both stay alive.
            it.offscreenPageLimit = 2
            this.view!!.findViewById<TabLayout>(R.id.tab_layout)
                .setupWithViewPager(
                    this.view!!.findViewById<ViewPager>(R.id.viewpager))
        }
    }
}
