/*
 * Screen tests of the schedule tab of Main2Activity, run on a 1200dp-high screen. They read only
 * the rows a RecyclerView has laid out as children. Each test logs in and opens the tab, fetches a
 * week's page with week, and compares the page's visible texts with expect. Filters are driven by
 * choose, which picks an entry from the pop-up list a filter button opens. Other tests cover the
 * sign-in dialog, the lesson web page with full-screen video, and the native lesson details
 * playing a tapped step.
 */
package com.pelvatec.android.assessment.interfere;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.bean.AuthorizeToken;
import com.pelvatec.android.assessment.http.HttpDomain;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.talverio.android.login.ScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ScheduleTest extends ScreenTest {
    /**
     * Week 0 with no filters: each lesson header is followed by its students, and one student is
     * listed under both lessons.
     */
    private static final String[] THIS_WEEK = {"平衡小勇士 | 平衡 | 查看课程 >", "王小明 | 4岁2个月 | 已签到", "李思思 | 3岁8个月 | 签到",
            "张乐乐 | 5岁2个月 | 签到", "跳跳乐 | 跳跃 | 查看课程 >", "陈朵朵 | 3岁2个月 | 签到", "王小明 | 4岁2个月 | 签到"};
    private Main2Activity main;

    @Before
    public void openScheduleTab() {
        // startAndLogin comes from ScreenTest.
        main = startAndLogin();
        click(main, R.id.nav_interfere);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown in each child of a list, joined by " | " per child. */
    private static List<String> rows(ViewGroup list) {
        // Reads only the list's direct children, one joined string per laid-out row.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view drops its whole subtree. That is why rows with no sign button show
        // only a name and an age.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty text views add nothing, so rows have no empty parts between the separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Taps the week's tab (0 this week, 1 next week) and returns its page. */
    private View week(int index) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // The page is the view of the fragment the adapter returns for the same index as the
        // selected tab.
        ViewPager pager = main.findViewById(R.id.viewpager);
        return ((LessonListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index)).requireView();
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.recycler_view);
    }

    private static void expect(View page, String... expected) {
        try {
            // If the rows never match, waitFor throws. The catch repeats the comparison with
            // assertEquals so the failure shows the expected and actual lists.
            TestSupport.waitFor(() -> rows(list(page)).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(expected), rows(list(page)));
        }
    }

    private static View row(View page, String text) {
        for (int i = 0; i < list(page).getChildCount(); i++) {
            // Returns the first row whose text starts with the given text. A student listed under
            // two lessons therefore resolves to the first one.
            if (rows(list(page)).get(i).startsWith(text)) return list(page).getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps a filter button and picks an entry of the pop-up list it opens. */
    private static void choose(View page, int filter, String entry) {
        page.findViewById(filter).performClick();
        // Waits until the pop-up is both created and showing before reading its content.
        TestSupport.waitFor(() -> shadowOf(app()).getLatestPopupWindow() != null
                && shadowOf(app()).getLatestPopupWindow().isShowing());
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        RecyclerView entries = popup.findViewById(R.id.rv_type);
        // The entries are bound after the pop-up shows, so the loop below waits for at least one
        // row.
        TestSupport.waitFor(() -> entries.getChildCount() > 0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Clicks every entry whose text equals the wanted one exactly, not just the first.
            if (rows(entries).get(i).equals(entry)) entries.getChildAt(i).performClick();
        }
        // A second of looper time lets the filtered request and the list update run before the
        // caller checks rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Next week shows the same lesson format, but the sign filter is hidden and rows have no sign
     * button, so each student row is only name and age.
     */
    @Test
    public void thisWeekCanBeSignedAndNextWeekOnlyShown() {
        expect(week(0), THIS_WEEK);
        assertEquals(View.VISIBLE, week(0).findViewById(R.id.signView).getVisibility());
        View next = week(1);
        expect(next, "小小力士 | 力量 | 查看课程 >", "王小明 | 4岁2个月", "李思思 | 3岁8个月", "张乐乐 | 5岁2个月", "陈朵朵 | 3岁2个月");
        assertEquals(View.GONE, next.findViewById(R.id.signView).getVisibility());
        assertEquals(View.GONE, row(next, "王小明").findViewById(R.id.btn_sign).getVisibility());
    }

    @Test
    public void filtersBySexStudentAndSignInState() {
        View page = week(0);
        expect(page, THIS_WEEK);
        // Filters combine and lesson headers stay only while one of their students matches.
        // Choosing a filter's own label entry clears it, and the button then shows that label
        // again.
        choose(page, R.id.sexView, "女");
        expect(page, "平衡小勇士 | 平衡 | 查看课程 >", "李思思 | 3岁8个月 | 签到", "跳跳乐 | 跳跃 | 查看课程 >", "陈朵朵 | 3岁2个月 | 签到");
        assertEquals("女", text(page, R.id.sexView));
        choose(page, R.id.sexView, "性别");
        choose(page, R.id.nameView, "王小明");
        expect(page, "平衡小勇士 | 平衡 | 查看课程 >", "王小明 | 4岁2个月 | 已签到", "跳跳乐 | 跳跃 | 查看课程 >", "王小明 | 4岁2个月 | 签到");
        choose(page, R.id.signView, "未签到");
        // With the name and not-signed filters both set, the first lesson drops out entirely,
        // because its only matching student is already signed.
        expect(page, "跳跳乐 | 跳跃 | 查看课程 >", "王小明 | 4岁2个月 | 签到");
        choose(page, R.id.nameView, "姓名");
        choose(page, R.id.signView, "全部");
        expect(page, THIS_WEEK);
    }

    @Test
    public void studentIsSignedIn() {
        View page = week(0);
        expect(page, THIS_WEEK);
        // The confirm dialog names the student and the lesson. Once confirmed, the button changes
        // to the signed text and is disabled, and the signed filter then lists that student too.
        click(row(page, "李思思"), R.id.btn_sign);
        assertNotNull(withText(dialog().getWindow().getDecorView(), "签到李思思的平衡小勇士课程"));
        clickInDialog("确认");
        TestSupport.waitFor(() -> text(row(page, "李思思"), R.id.btn_sign).equals("已签到"));
        assertFalse(row(page, "李思思").findViewById(R.id.btn_sign).isEnabled());
        choose(page, R.id.signView, "已签到");
        expect(page, "平衡小勇士 | 平衡 | 查看课程 >", "王小明 | 4岁2个月 | 已签到", "李思思 | 3岁8个月 | 已签到");
    }

    @Test
    public void lessonPageOpensWithTokenAndPlaysFullScreen() {
        View page = week(0);
        expect(page, THIS_WEEK);
        row(page, "平衡小勇士").performClick();
        LessonDetailsWebActivity web = next(LessonDetailsWebActivity.class);
        String uri = web.getIntent().getStringExtra("uri");
        // The page URL carries the lesson id 201 and a word-character token.
        assertTrue(uri, uri.matches("https://lesson\\.example/h5/lesson\\?lessonId=201&token=\\w+"));
        WebView webView = web.findViewById(R.id.wvBookPlay);
        assertEquals(uri, shadowOf(webView).getLastLoadedUrl());
        View video = new View(web);
        // Showing a custom view hides the WebView, puts the video into the container and asks for
        // landscape. turnLandscape gives back the same activity, so the video stays across the
        // turn. Hiding the custom view restores the WebView and empties the container.
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(video, ((ViewGroup) web.findViewById(R.id.flVideoContainer)).getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());
        assertSame(web, turnLandscape(web));
        assertEquals(video, ((ViewGroup) web.findViewById(R.id.flVideoContainer)).getChildAt(0));
        shadowOf(webView).getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(0, ((ViewGroup) web.findViewById(R.id.flVideoContainer)).getChildCount());
    }

    @Test
    public void nativeLessonDetailPlaysTheTappedStep() {
        String step2 = "https://lesson.example/video/201-2.mp4";
        // Registers a 30-second media entry for the step 2 URL so that ShadowMediaPlayer can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(step2)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The details screen is opened only after the authorization token is stored for the LCB
        // host; the wait below holds until then.
        RemoteRepo.authorizeToken(main, new INetStdCallback<StdResponse<AuthorizeToken>>() {
            @Override
            public void onFinish(StdResponse<AuthorizeToken> response) {
                HttpDomain.putLCBToken(response.getData().getValue());
            }
        });
        TestSupport.waitFor(() -> HttpDomain.lcbToken(HttpDomain.HOST_LCB) != null);
        Intent intent = new Intent(main, InterfereDetailsActivity.class).putExtra("longData", 201L).putExtra("str", "");
        InterfereDetailsActivity details = open(InterfereDetailsActivity.class, intent);
        TestSupport.waitFor(() -> text(details.getWindow().getDecorView(), R.id.topTitle).equals("平衡小勇士"));
        // Idling runs what the screen posted after setting its title, so both lists are bound
        // before they are read.
        idle();
        RecyclerView steps = details.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("步骤1 | 热身", "步骤2 | 主体练习"), rows(steps));
        // The view pager's pages are flattened the same way as list rows, one joined string per
        // page.
        assertEquals(Arrays.asList("教具： | 平衡木*2、软垫*4 | 步骤一  热身：小鸟飞 | 热身 | 步骤二  走平衡木 | 主体练习",
                "课时目标： | 提高静态与动态平衡能力 | 课时重难点： | 初级 | 课时技能： | 平衡 | 课时技能： | 平衡能力 | 次要能区： | 下肢力量"
                        + " | 适用月龄： | 3岁至6岁 | 所属课程： | 平衡小勇士"), rows(details.findViewById(R.id.viewpager)));
        // Tapping the second step must start the player on its registered media. The wait holds
        // until the manager's player reports that it is playing.
        steps.getChildAt(1).performClick();
        TestSupport.waitFor(() -> GSYVideoManager.instance().getMediaPlayer() != null && GSYVideoManager.instance().getMediaPlayer().isPlaying());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, GSYVideoManager.instance().listener().getCurrentState());
    }
}
