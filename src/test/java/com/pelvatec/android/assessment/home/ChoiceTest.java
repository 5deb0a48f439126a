/*
 * Tests the pickers that fill the shared test process: a project by category, a child by group and
 * by waiting or finished state, and a round. Each test starts from a fresh server and a logged-in
 * user and sets up the process and any records through HomeKit. It then builds the picker and
 * checks its lists, the test process and the result the picker returns. Lists fill asynchronously,
 * so each test waits for the expected counts before clicking.
 */
package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.*;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.smart.android.net.StdResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.pelvatec.android.assessment.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {

    @Before
    public void setUp() {
        HomeKit.login();
    }

    @After
    public void tearDown() {
        HomeKit.logout();
    }

    /**
     * Asks the adapter for a new row at the position, passing no view to reuse. The row therefore
     * reflects the adapter's data even for rows not laid out on screen.
     */
    private static String text(ListView list, int position, int id) {
        return HomeKit.text(list.getAdapter().getView(position, null, list), id);
    }

    @Test
    public void projectIsChosenFromItsCategory() {
        ProjectChoiceActivity a = Robolectric.buildActivity(ProjectChoiceActivity.class).setup().get();
        ListView categories = a.findViewById(R.id.list_view_level_1), projects = a.findViewById(R.id.list_view_level_2);
        waitFor(() -> categories.getCount() == 2);
        // The second list shows the projects of the first category from the start.
        assertEquals(11, projects.getCount());
        shadowOf(categories).performItemClick(1);
        assertEquals("力台测试", text(categories, 1, R.id.tv_subject));
        assertEquals("单脚站立", text(projects, 0, R.id.tv_title));
        shadowOf(categories).performItemClick(0);
        // Position 5 of the first category is project 6. Choosing it sets the project and category
        // in the test process and returns the project as the result before finishing.
        shadowOf(projects).performItemClick(5);
        TestProcess process = GlobalTest.getInstance().getTestProcess();
        assertEquals("一分钟跳绳", process.getProject().getName());
        assertEquals("身体素质", process.getProjectCategory().getName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(6, ((Project) shadowOf(a).getResultIntent().getSerializableExtra("obj")).getProjectId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void childIsChosenFromWaitingOrFinishedOfItsGroup() {
        // Child 3 of group 2 gets a record on round 701, so that child counts as finished in its
        // group. cleanChild then drops the chosen child, so the picker opens with none selected.
        HomeKit.choose(7, 2, 3, 1);
        HomeKit.record(701, 3, new RoundRecordData());
        GlobalTest.getInstance().cleanChild();
        Intent intent = new Intent(HomeKit.app(), ChildTagChoiceActivity.class).putExtra("bool", true);
        ChildTagChoiceActivity a = Robolectric.buildActivity(ChildTagChoiceActivity.class, intent).setup().get();
        ListView groups = a.findViewById(R.id.list_view_group), children = a.findViewById(R.id.list_view_child);
        TextView waiting = a.findViewById(R.id.tv_tab_left), finished = a.findViewById(R.id.tv_tab_right);
        // The first group is shown first, with both of its children waiting.
        waitFor(() -> groups.getCount() == 2 && children.getCount() == 2);
        assertEquals("待测试(2)", waiting.getText().toString());
        assertEquals("已完成(0)", finished.getText().toString());

        // Group position 1 is the group holding the recorded child, so it shows one waiting and
        // one finished.
        shadowOf(groups).performItemClick(1);
        waitFor(() -> "待测试(1)".contentEquals(waiting.getText()));
        assertEquals("已完成(1)", finished.getText().toString());
        assertEquals("吴乐天", text(children, 0, R.id.tv_name));
        finished.performClick();
        assertEquals("周可可", text(children, 0, R.id.tv_name));

        // The listener is called directly with no row view. It opens a dialog listing the child's
        // records, which appears once they have loaded.
        children.getOnItemLongClickListener().onItemLongClick(children, null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("1、左右手交替拍球", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));

        // Picking the finished child returns it under "obj" and its group under "obj_2".
        shadowOf(children).performItemClick(0);
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(3, ((Child) result.getSerializableExtra("obj")).getChildId());
        assertEquals("中二班", ((ChildGroup) result.getSerializableExtra("obj_2")).getName());
    }

    @Test
    public void childrenAreInPinyinOrderNotCodeOrder() {
        Child an = new Child();
        an.setName("安安");
        an.setTags(java.util.Collections.singletonList(HomeKit.group(1)));
        // A child added to group 1 gets a new id after the two seeded ones, yet must be listed
        // first, because names are sorted by pinyin.
        HomeKit.<StdResponse<Child>>call(cb -> RemoteRepo.addOrModifyChild(HomeKit.app(), an, cb));
        ChildTagChoiceActivity a = Robolectric.buildActivity(ChildTagChoiceActivity.class).setup().get();
        ListView children = a.findViewById(R.id.list_view_child);
        waitFor(() -> children.getCount() == 3);
        String[] order = {"安安", "刘一一", "孙小雨"};
        for (int i = 0; i < 3; i++) assertEquals(order[i], text(children, i, R.id.tv_name));
    }

    @Test
    public void roundIsChosenToStartOrChangedWhenViewing() {
        HomeKit.choose(5, 1, 1, 1);
        HomeKit.record(501, 1, new RoundRecordData());
        // With no round in the process, the picker works in start mode.
        GlobalTest.getInstance().getTestProcess().setProjectRound(null);
        RoundChoiceActivity start = Robolectric.buildActivity(RoundChoiceActivity.class).setup().get();
        ListView rounds = start.findViewById(R.id.listView);
        TabLayout tabs = start.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("5-10米往返跑", start.getTitleView().getText().toString());
        assertEquals("待测试(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("已完成(1)", tabs.getTabAt(1).getText().toString());
        // Round 1 is recorded, so the waiting tab lists round 2 first, whose id is 502. Picking it
        // stores that round and starts the test screen.
        assertEquals("第2次", text(rounds, 0, R.id.tv_name));
        shadowOf(rounds).performItemClick(0);
        assertEquals(502, GlobalTest.getInstance().getTestProcess().getProjectRound().getProjectRoundId());
        assertEquals(TestActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // opera_type 102 opens the picker to change the round. It still opens on the waiting tab,
        // and round 1 from the finished tab is returned as the result.
        Intent view = new Intent(HomeKit.app(), RoundChoiceActivity.class).putExtra("opera_type", 102);
        RoundChoiceActivity change = Robolectric.buildActivity(RoundChoiceActivity.class, view).setup().get();
        ListView list = change.findViewById(R.id.listView);
        TabLayout tabs2 = change.findViewById(R.id.tab_layout);
        waitFor(() -> tabs2.getTabCount() == 2);
        assertEquals(0, tabs2.getSelectedTabPosition());
        tabs2.getTabAt(1).select();
        assertEquals("第1次", text(list, 0, R.id.tv_name));
        shadowOf(list).performItemClick(0);
        assertEquals(501, ((ProjectRound) shadowOf(change).getResultIntent().getSerializableExtra("obj")).getProjectRoundId());
        assertTrue(change.isFinishing());
    }
}
