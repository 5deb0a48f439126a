/*
 * Robolectric tests that drive TestActivity through each kind of round (a typed count, a
 * stopwatch, a countdown then a count, and a step test with a tempo picker) and then the
 * TestSummaryActivity screen. After each round they read the saved record back through RemoteRepo
 * to check what was stored. Every test runs logged in through HomeKit and picks a project, round
 * and child with HomeKit.choose before building an activity. Timed screens move forward only when
 * the paused main looper is idled through after, so a timer advances exactly as far as a test
 * asks. In every test here the record id joins the project number to a two-digit round number (6
 * to 601, 11 to 1102).
 */
package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.*;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.smart.android.dialog.wheel.WheelPicker;
import com.smart.android.net.StdResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.pelvatec.android.assessment.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    /**
     * The screen under test, set by start or directly in the summary test. text, view and click
     * all read from it, so they must not run before it is set.
     */
    private Activity mActivity;

    @Before
    public void setUp() {
        // Each test gets a fresh login and tearDown logs out, so screens and RemoteRepo calls
        // always run with a session.
        HomeKit.login();
    }

    @After
    public void tearDown() {
        HomeKit.logout();
    }

    /** TestActivity as RoundChoiceActivity starts it, once the round's state is on screen. */
    private void start(long projectId) {
        // The three trailing 1s are the same for every test that goes through start.
        HomeKit.choose(projectId, 1, 1, 1);
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait below.
        mActivity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Blocks until the round counter ends with the fixed suffix, so each test begins after the
        // screen has bound its round state rather than the layout's default text.
        waitFor(() -> text(R.id.tv_round_count).endsWith("已完成"));
    }

    private String text(int id) {
        return HomeKit.text(mActivity.getWindow().getDecorView(), id);
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Runs the work the click posted before the caller's next assertion.
        HomeKit.idle();
    }

    private static void after(long millis) {
        // Moves the paused main looper's clock forward and runs every message due in that span.
        // This is how a 30-second countdown elapses without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void saved(String toast) {
        waitFor(() -> ShadowToast.showedToast(toast));
        // Clearing the shown toasts stops a later saved call with the same text from matching an
        // old toast.
        ShadowToast.reset();
    }

    private static RoundSummary record(long roundId) {
        // HomeKit.call blocks until the callback delivers, so the round info comes back
        // synchronously.
        StdResponse<ProjectRound> info = HomeKit.call(cb -> RemoteRepo.queryProjectRoundInfo(HomeKit.app(), roundId, 1, cb));
        return info.getData().getRoundRecord();
    }

    private static RoundRecordData data(long time, int start, int end, long grip) {
        RoundRecordData data = new RoundRecordData();
        data.setTime(time);
        data.setStartHeartRate(start);
        data.setEndHeartRate(end);
        // The difference is end minus start, so the summary test's data(0, 90, 130, 0) stores 40.
        data.setDifferHeartRate(end - start);
        data.setGrip(grip);
        return data;
    }

    /** The row at position of a list, bound as the list shows it. */
    @SuppressWarnings("unchecked")
    private static View row(View list, int position) {
        // Builds a new holder of view type 0 and binds it at the position, instead of reading the
        // RecyclerView's laid-out children. Rows not on screen can be read this way, but the row
        // is always built as view type 0.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) list).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Project 6 takes a typed lap count. After submitting, the field shows the number with its
     * unit and is disabled, and the server record holds 85.
     */
    @Test
    public void counterSavesTheTypedCircles() {
        start(6);
        EditText count = (EditText) view(R.id.et_count);
        assertEquals("输入圈数", count.getHint().toString());
        count.setText("85");
        click(R.id.tv_start);
        saved("提交成功");
        waitFor(() -> "1/1\n已完成".equals(text(R.id.tv_round_count)));
        assertEquals("85圈", count.getText().toString());
        assertFalse(count.isEnabled());
        assertEquals("查看小结", text(R.id.tv_next));
        assertEquals(85, record(601).getData().getCircle());
    }

    /**
     * The stopwatch is stopped after exactly 10500 ms of looper time and the record holds 10500,
     * so the elapsed time comes from the clock that idleFor advances. The 1/2 counter shows that
     * project 5 has two rounds.
     */
    @Test
    public void stopwatchSavesTheTimeInMilliseconds() {
        start(5);
        click(R.id.tv_start);
        after(10500);
        click(R.id.tv_stop);
        saved("记录成功");
        waitFor(() -> "1/2\n已完成".equals(text(R.id.tv_round_count)));
        assertEquals("选择下一项", text(R.id.tv_next));
        assertEquals(10500, record(501).getData().getTime());
    }

    @Test
    public void countdownThenCountSavesTheCount() {
        start(8);
        click(R.id.tv_start);
        assertEquals(View.GONE, view(R.id.layout_assessment_opera).getVisibility());
        // At 29 s the count field is still hidden, and by 30.5 s the controls are shown, so the
        // countdown ends between the two.
        after(29000);
        assertEquals(View.GONE, view(R.id.et_count).getVisibility());
        after(1500);
        assertEquals(View.VISIBLE, view(R.id.layout_assessment_opera).getVisibility());
        ((EditText) view(R.id.et_count)).setText("28");
        click(R.id.tv_stop);
        saved("记录成功");
        waitFor(() -> "28次".equals(text(R.id.et_count)));
        assertEquals(28, record(801).getData().getNumberTime());
    }

    @Test
    public void stepBeatSavesTheHeartRatesAtThePickedTempo() {
        start(11);
        click(R.id.tv_beat);
        WheelPicker picker = (WheelPicker) ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.picker_wop_option);
        // Drags the wheel upward by 24 rows of 44 dp each, scaled to pixels by the display
        // density.
        HomeKit.drag(wheel, 0, -24 * 44 * wheel.getResources().getDisplayMetrics().density);
        // Lets the fling settle, and the two computeScroll calls apply the scroller's final
        // position before the choice is confirmed.
        after(500);
        wheel.computeScroll();
        wheel.computeScroll();
        picker.findViewById(R.id.option_picker_tv_confirm).performClick();
        assertEquals("120  BPM拍号4/4", text(R.id.tv_beat));

        ((EditText) view(R.id.et_before_count)).setText("90");
        click(R.id.tv_start);
        assertEquals("90bpm", text(R.id.et_before_count));
        // 180.5 s later the stop button reads as finished, so the step stage ends within that
        // time.
        after(180500);
        assertEquals("完成", text(R.id.tv_stop));
        ((EditText) view(R.id.et_count)).setText("130");
        click(R.id.tv_stop);
        saved("记录成功");
        RoundRecordData data = record(1101).getData();
        assertEquals(90, data.getStartHeartRate());
        assertEquals(130, data.getEndHeartRate());
        // 130 - 90 = 40, the same difference the result field then shows.
        assertEquals(40, data.getDifferHeartRate());
        waitFor(() -> "40bpm".equals(text(R.id.et_count)));
    }

    /**
     * After the failure is confirmed, the failure mark appears. Switching to round 2 by sending a
     * result into the activity hides the mark again. Switching child while a round is running asks
     * for confirmation, and once confirmed the switcher shows the new child and the start button
     * is back.
     */
    @Test
    public void roundIsMarkedFailedThenRoundAndChildAreSwitched() {
        start(5);
        click(R.id.tv_start);
        click(R.id.image_submit_failure);
        HomeKit.confirm();
        saved("提交成功");
        waitFor(() -> view(R.id.image_failure).getVisibility() == View.VISIBLE);
        assertFalse(record(501).isSuccess());

        click(R.id.tv_round_count);
        Intent toRounds = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(toRounds, Activity.RESULT_OK, new Intent().putExtra("obj", HomeKit.round(5, 1, 2)));
        assertEquals("第2次", text(R.id.tv_current_round_name));
        waitFor(() -> view(R.id.image_failure).getVisibility() == View.GONE);

        click(R.id.tv_start);
        click(R.id.layout_child_switch);
        Intent toChildren = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(toChildren, Activity.RESULT_OK,
                new Intent().putExtra("obj", HomeKit.child(1, 2)).putExtra("obj_2", HomeKit.group(1)));
        TextView ask = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("正在测试刘一一,确定更换测试者？", ask.getText().toString());
        HomeKit.confirm();
        assertEquals("孙小雨", HomeKit.text(view(R.id.layout_child_switch), R.id.tv_name));
        assertEquals(View.VISIBLE, view(R.id.tv_start).getVisibility());
    }

    @Test
    public void summaryShowsFiguresAndBarsThenGoesHomeOrToTheNextChild() {
        HomeKit.choose(11, 1, 1, 1);
        HomeKit.record(1101, 1, data(0, 90, 130, 0));
        // Main2Activity is built first so the test can show that going home finishes only the
        // summary and leaves the main screen running.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        mActivity = Robolectric.buildActivity(TestSummaryActivity.class).setup().get();
        waitFor(() -> text(R.id.tv_info).startsWith("台阶心率 | "));
        assertEquals("刘一一", text(R.id.tv_name));
        // Position 2 of the result list is the card for the heart-rate difference.
        View card = row(view(R.id.recycler_view_assessment_result), 2);
        assertEquals("心率差", HomeKit.text(card, R.id.tv_title));
        assertEquals("40bpm", HomeKit.text(row(card.findViewById(R.id.recycler_view_item), 0), R.id.tv_title));

        View round = row(view(R.id.recycler_view_round), 0);
        assertEquals("第1次", HomeKit.text(round, R.id.tv_subject));
        String[] names = {"初始心率", "结束心率", "心率差"};
        // Each percent is the value divided by the largest value, 130, and truncated: 90/130 gives
        // 69, 130/130 gives 100, and 40/130 gives 30.
        int[] percent = {69, 100, 30};
        for (int i = 0; i < 3; i++) {
            View bar = row(round.findViewById(R.id.recycler_view_item), i);
            assertEquals(names[i], HomeKit.text(bar, R.id.tv_round_name));
            assertEquals(percent[i], ((ProgressBar) bar.findViewById(R.id.progressbar)).getProgress());
        }

        click(R.id.tv_next);
        Intent next = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(ChildTagChoiceActivity.class.getName(), next.getComponent().getClassName());
        click(R.id.tv_home);
        assertTrue(mActivity.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void summaryFigureFollowsTheRoundRuleMaxMinAverage() {
        HomeKit.record(501, 1, data(10500, 0, 0, 0));
        HomeKit.record(502, 1, data(9800, 0, 0, 0));
        HomeKit.record(1101, 1, data(0, 90, 130, 0));
        HomeKit.record(1102, 1, data(0, 100, 145, 0));
        HomeKit.record(201, 1, data(0, 0, 0, 12000));
        HomeKit.record(202, 1, data(0, 0, 0, 13500));
        // Each round type has its own rule. Project 5 times take the minimum (9800 ms shows as
        // 9.80s). Project 11 heart rates take the average: start rates give (90+100)/2 = 95, and
        // end rates give (130+145)/2 = 137.5, shown as 138. Grip takes the maximum in grams shown
        // as kg, so 13500 shows as 13.50kg.
        assertEquals("9.80s", figure(5, 0));
        assertEquals("95bpm", figure(11, 0));
        assertEquals("138bpm", figure(11, 1));
        assertEquals("13.50kg", figure(2, 0));
    }

    private static String figure(long projectId, int quantity) {
        // quantity picks the entry in the summary's up list, and the figure is that entry's first
        // data value string.
        StdResponse<ProjectSummary> s = HomeKit.call(cb -> RemoteRepo.queryProjectSummary(HomeKit.app(), projectId, 1, cb));
        return s.getData().getUpList().get(quantity).getData().get(0).getValueStr();
    }
}
