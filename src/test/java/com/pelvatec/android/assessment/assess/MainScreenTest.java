/*
 * Drives the main activity in Robolectric through the AssessFlow helpers. The tests check three
 * things: the bottom tabs swap fragments by hiding and showing them, the home list splits records
 * into in-progress and finished, and pull gestures refresh or page that list. Each fragment is
 * found by its class name, which serves as its tag.
 */
package com.pelvatec.android.assessment.assess;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.interfere.InterfereFragment;
import com.pelvatec.android.assessment.setting.MeFragment;
import com.talverio.android.user.GlobalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelvatec.android.assessment.assess.AssessFlow.click;
import static com.pelvatec.android.assessment.assess.AssessFlow.drag;
import static com.pelvatec.android.assessment.assess.AssessFlow.find;
import static com.pelvatec.android.assessment.assess.AssessFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsSwitchByHideAndShowKeepingEachFragment() {
        Main2Activity main = AssessFlow.startMain();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag(HomeFragment.class.getName());
        View content = main.findViewById(android.R.id.content);
        assertTrue(home.isVisible());
        // The home tab leaves a positive top padding on the content view. The about tab clears it
        // to zero, and going back home must restore it.
        assertTrue(content.getPaddingTop() > 0);

        click(main.findViewById(R.id.nav_interfere));
        Fragment interfere = fm.findFragmentByTag(InterfereFragment.class.getName());
        assertTrue(interfere.isVisible());
        // The home fragment is only hidden, not removed, which is why the later assertSame can
        // hold.
        assertTrue(home.isHidden());

        click(main.findViewById(R.id.nav_about));
        assertTrue(fm.findFragmentByTag(MeFragment.class.getName()).isVisible());
        assertTrue(interfere.isHidden());
        assertEquals(0, content.getPaddingTop());

        click(main.findViewById(R.id.nav_home));
        assertSame(home, fm.findFragmentByTag(HomeFragment.class.getName()));
        assertTrue(home.isVisible());
        assertTrue(content.getPaddingTop() > 0);
    }

    @Test
    public void listsRecordsInProgressAndFinished() {
        Main2Activity main = AssessFlow.startMain();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        RecyclerView list = home.getListView();
        // row returns the list row that shows this name, and the project and age texts must sit
        // inside that same row.
        View row = row(list, "张乐乐");
        assertNotNull(find(row, "发育体能评估"));
        assertNotNull(find(row, "5岁2个月"));
        row(list, "李思思");
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping the filter by its text replaces the list: one finished record instead of the two
        // in progress.
        click(main, "已完成");
        row(list, "王小明");
        assertEquals(1, list.getAdapter().getItemCount());

        click(main, "进行中");
        // A 400 px downward drag is a pull-to-refresh, and after switching back it must again give
        // the two in-progress rows.
        drag(home.getPullRefreshRecyclerListView(), 0, 400);
        row(list, "李思思");
        assertEquals(2, list.getAdapter().getItemCount());

        // With organisation id 2, the finished filter must come back empty.
        GlobalInfo.getInstance().setOrganizeId(2);
        click(main, "已完成");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void pullingUpAddsTheNextPageBelowTheFirst() {
        Main2Activity main = AssessFlow.startMain();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        RecyclerView list = home.getListView();
        row(list, "李思思");
        // The test server is primed before the refresh so that the reloaded first page holds 20
        // rows.
        AssessFlow.server.openRecords(4, 1, 19);
        drag(home.getPullRefreshRecyclerListView(), 0, 400);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20);

        list.scrollToPosition(19);
        // Scrolling to the last row and idling the main looper lets the scroll settle before the
        // pull-up starts from the bottom.
        shadowOf(Looper.getMainLooper()).idle();
        // A negative vertical drag pulls up and loads the next page, so its row lands at index 20,
        // after the 20 rows of the first page.
        drag(home.getPullRefreshRecyclerListView(), 0, -400);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("李思思", ((AssessListFragment.AssessAdapter) list.getAdapter()).getItemObject(20).getBabyName());
    }
}
