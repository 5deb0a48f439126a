package com.pelvatec.android.assessment.home;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.bean.ProjectSummary;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.smart.android.net.StdResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    @Before
    public void setUp() {
        HomeKit.login();
    }

    private static RoundRecordData hearts(int start, int end) {
        RoundRecordData data = new RoundRecordData();
        data.setStartHeartRate(start);
        data.setEndHeartRate(end);
        data.setDifferHeartRate(end - start);
        return data;
    }

    private static RoundRecordData time(long millis) {
        RoundRecordData data = new RoundRecordData();
        data.setTime(millis);
        return data;
    }

    /** The row at position of a list, bound as the list shows it. */
    private static View row(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsFiguresAndBarsThenGoesHomeOrToTheNextChild() {
        HomeKit.choose(11, 1, 1, 1);
        HomeKit.record(1101, 1, hearts(90, 130));
        TestSummaryActivity a = Robolectric.buildActivity(TestSummaryActivity.class).setup().get();
        TextView info = a.findViewById(R.id.tv_info);
        TestSupport.waitFor(() -> info.getText().toString().startsWith("台阶心率 | "));
        assertEquals("刘一一", text(a.getWindow().getDecorView(), R.id.tv_name));

        RecyclerView figures = a.findViewById(R.id.recycler_view_assessment_result);
        assertEquals(3, figures.getAdapter().getItemCount());
        View card = row(figures, 2);
        assertEquals("心率差", text(card, R.id.tv_title));
        assertEquals("40bpm", text(row(card.findViewById(R.id.recycler_view_item), 0), R.id.tv_title));

        RecyclerView rounds = a.findViewById(R.id.recycler_view_round);
        View round = row(rounds, 0);
        assertEquals("第1次", text(round, R.id.tv_subject));
        RecyclerView bars = round.findViewById(R.id.recycler_view_item);
        int[] percent = {69, 100, 30};
        String[] names = {"初始心率", "结束心率", "心率差"};
        for (int i = 0; i < 3; i++) {
            View bar = row(bars, i);
            assertEquals(names[i], text(bar, R.id.tv_round_name));
            assertEquals(percent[i], ((ProgressBar) bar.findViewById(R.id.progressbar)).getProgress());
        }

        a.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChildTagChoiceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("bool", false));
        a.findViewById(R.id.tv_home).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void summaryFigureFollowsTheRoundRuleMaxMinAverage() {
        HomeKit.record(501, 1, time(10500));
        HomeKit.record(502, 1, time(9800));
        HomeKit.record(1101, 1, hearts(90, 130));
        HomeKit.record(1102, 1, hearts(100, 145));
        RoundRecordData grip = new RoundRecordData();
        grip.setGrip(12000);
        HomeKit.record(201, 1, grip);
        grip.setGrip(13500);
        HomeKit.record(202, 1, grip);
        assertEquals("9.80s", figure(5, 0));
        assertEquals("95bpm", figure(11, 0));
        assertEquals("138bpm", figure(11, 1));
        assertEquals("13.50kg", figure(2, 0));
    }

    private static String figure(long projectId, int quantity) {
        StdResponse<ProjectSummary> s = HomeKit.call(cb -> RemoteRepo.queryProjectSummary(HomeKit.app(), projectId, 1, cb));
        return s.getData().getUpList().get(quantity).getData().get(0).getValueStr();
    }
}
