/*
 * Tests of the plan list and the per-round dispatch screen, each starting from
 * AssessFlow.startMain on fresh seed data and opening a seeded child's plan from the home list.
 * They check the status and recent mark shown for each round and when the report button is
 * enabled. They also check that a finished plan's report opens a web page carrying the record id
 * and a token. The rest covers the back warning while a round runs, failing and retesting a round,
 * and moving past the last round wrapping to the first.
 */
package com.pelvatec.android.assessment.assess;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.home.heightweight.HeightWeightAssessmentFragment;
import com.smart.android.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelvatec.android.assessment.assess.AssessFlow.click;
import static com.pelvatec.android.assessment.assess.AssessFlow.confirm;
import static com.pelvatec.android.assessment.assess.AssessFlow.find;
import static com.pelvatec.android.assessment.assess.AssessFlow.next;
import static com.pelvatec.android.assessment.assess.AssessFlow.openPlan;
import static com.pelvatec.android.assessment.assess.AssessFlow.openRound;
import static com.pelvatec.android.assessment.assess.AssessFlow.row;
import static com.pelvatec.android.assessment.assess.AssessFlow.saved;
import static com.pelvatec.android.assessment.assess.AssessFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssessPlanTest {

    private static View status(RecyclerView rounds, String round) {
        return row(rounds, round).findViewById(com.pelvatec.android.mondoq.R.id.status);
    }

    @Test
    public void planShowsRoundStatesAndRecentMarksAndKeepsReportOffWhileRoundsWait() {
        AssessProjectListActivity plan = openPlan(AssessFlow.startMain(), "李思思", false);
        assertEquals("李思思", text(plan, R.id.tv_name));
        assertEquals("3岁8个月", text(plan, R.id.tv_month_age));
        RecyclerView rounds = plan.findViewById(R.id.recyclerView);
        View grip = row(rounds, "握力（左手）");
        assertNotNull(find(grip, "已完成"));
        // A finished round shows its recent-mark view, while a waiting one hides it.
        assertEquals(View.VISIBLE, grip.findViewById(R.id.recentView).getVisibility());
        assertNotNull(find(row(rounds, "俯卧背绳"), "失败"));
        View jump = row(rounds, "纵跳");
        assertNotNull(find(jump, "待测试"));
        assertEquals(View.GONE, jump.findViewById(R.id.recentView).getVisibility());
        // While any shown round still waits, the report button stays disabled.
        assertFalse(plan.findViewById(R.id.genReportView).isEnabled());
    }

    @Test
    public void finishedPlanOpensItsReportWithTheToken() {
        AssessProjectListActivity plan = openPlan(AssessFlow.startMain(), "王小明", true);
        View report = plan.findViewById(R.id.genReportView);
        // This row lookup only waits until the plan's rounds are shown, so the enabled check sees
        // the loaded state.
        AssessFlow.row(plan.findViewById(R.id.recyclerView), "台阶试验");
        assertTrue(report.isEnabled());
        click(report);
        String url = AssessFlow.startedUrl(WebActivity.class);
        // The URL must carry record id 5001 and a non-empty token made of word characters.
        assertTrue(url, url.matches("https://assessment\\.example/h5/dpa/report\\?id=5001&token=\\w+"));
    }

    @Test
    public void dispatchWarnsOnBackWhileRunningAndSharedActionsFailRetestAndSave() {
        AssessProjectListActivity plan = openPlan(AssessFlow.startMain(), "张乐乐", false);
        AssessDispatchActivity round = openRound(plan, "俯卧背绳");
        assertEquals("张乐乐", text(round, R.id.tv_name));
        assertEquals("俯卧背绳", text(round, R.id.projectNameView));
        // The dispatch screen hosts a fragment chosen by the round; this round gets its own
        // fragment class.
        assertTrue(round.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof FuwobeishengAssessFragment);

        click(round, "开始");
        // Navigation while the round runs shows a warning instead of leaving, and cancelling it
        // keeps the screen open.
        click(navigation(round));
        assertEquals("\"俯卧背绳\"正在评测中，退出后将不保留本次测试数据，确定要退出吗？",
                AssessFlow.dialogMessage());
        confirm("取消");
        assertFalse(round.isFinishing());

        click(round, "失败");
        confirm("确定");
        // Confirming the failure saves the round on the server with pass 0 under data id 5003,
        // code 105; the failure image appears only after the save reply is handled.
        assertEquals(0, saved(5003, "105").get("pass").getAsInt());
        TestSupport.waitFor(() -> round.findViewById(R.id.imageAssessFailureView).getVisibility() == View.VISIBLE);

        click(round, "重测");
        assertEquals(View.GONE, round.findViewById(R.id.imageAssessFailureView).getVisibility());
        assertNotNull(find(round.getWindow().getDecorView(), "开始"));
        // After retest the round is no longer running, so navigation finishes the screen at once
        // with no warning.
        click(navigation(round));
        assertTrue(round.isFinishing());
    }

    /**
     * The navigation button is the toolbar's ImageButton child without an id; the test fails if
     * there is none.
     */
    private static View navigation(AssessDispatchActivity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton && toolbar.getChildAt(i).getId() == View.NO_ID) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void nextRoundAfterTheLastWrapsToTheFirst() {
        AssessProjectListActivity plan = openPlan(AssessFlow.startMain(), "王小明", true);
        AssessDispatchActivity last = openRound(plan, "台阶试验");
        // Next round on the last round finishes this screen and opens dispatch for the first
        // round, height, from which next item moves to weight.
        click(last, "下一轮");
        assertTrue(last.isFinishing());
        AssessDispatchActivity first = next(AssessDispatchActivity.class);
        assertEquals("身高", text(first, R.id.projectNameView));
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof HeightWeightAssessmentFragment);
        click(first, "下一项");
        assertEquals("体重", text(next(AssessDispatchActivity.class), R.id.projectNameView));
    }
}
