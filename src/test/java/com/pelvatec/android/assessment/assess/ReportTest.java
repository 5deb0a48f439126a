/*
 * Follows the report path from the about tab: the finished-reports list with its score, opening
 * one report as a web page, and the name search screen. Each activity reached is picked up with
 * AssessFlow.next, and each fragment by the container id R.id.fragment.
 */
package com.pelvatec.android.assessment.assess;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.assess.report.ReportListFragment;
import com.pelvatec.android.assessment.assess.report.ReportManagerActivity;
import com.pelvatec.android.assessment.assess.report.ReportSearchActivity;
import com.pelvatec.android.assessment.assess.report.ReportSearchFragment;
import com.smart.android.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.pelvatec.android.assessment.assess.AssessFlow.click;
import static com.pelvatec.android.assessment.assess.AssessFlow.next;
import static com.pelvatec.android.assessment.assess.AssessFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void finishedReportsListedWithScoreOpenAndSearchByName() {
        Main2Activity main = AssessFlow.startMain();
        click(main.findViewById(R.id.nav_about));
        click(main, "评估报告管理");
        ReportManagerActivity manager = next(ReportManagerActivity.class);
        ReportListFragment list = (ReportListFragment) manager.getSupportFragmentManager().findFragmentById(R.id.fragment);
        View row = row(list.getListView(), "王小明");
        // The score carries the 分 suffix, and only the one finished record is listed.
        assertEquals("92分", ((TextView) row.findViewById(R.id.scoreView)).getText().toString());
        assertEquals(1, list.getListView().getAdapter().getItemCount());
        click(row);
        String url = AssessFlow.startedUrl(WebActivity.class);
        // The report opens as a WebActivity whose URL carries record id 5001 and a token of word
        // characters. The pattern must match the whole URL.
        assertTrue(url, url.matches("https://report\\.example/h5/dpa/report\\?id=5001&token=\\w+"));

        click(manager.findViewById(R.id.image_toolbar_next));
        ReportSearchActivity search = next(ReportSearchActivity.class);
        ReportSearchFragment found = (ReportSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.fragment);
        RecyclerView results = found.getListView();
        TextView box = search.findViewById(R.id.et_search);
        box.setText("小明");
        row(results, "王小明");
        // The search follows each text change: a partial name finds the row, and a name with no
        // finished report empties the list.
        box.setText("李思思");
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() == 0);
        // An empty result shows the message view.
        assertEquals(View.VISIBLE, search.findViewById(R.id.textViewMessage).getVisibility());
        // The 取消 text button closes the search screen.
        click(search, "取消");
        assertTrue(search.isFinishing());
    }
}
