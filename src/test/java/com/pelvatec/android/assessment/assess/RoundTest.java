/*
 * Runs single rounds of 张乐乐's plan end to end. Each test opens one round through AssessFlow and
 * enters a result by typing, by dragging rulers or by timing. It then confirms and checks both the
 * value saved for record 5003 and what the screen shows. Timed rounds do not wait in real time:
 * the paused main looper is advanced, so the posted timer updates run at once.
 */
package com.pelvatec.android.assessment.assess;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.pelvatec.android.assessment.assess.AssessFlow.click;
import static com.pelvatec.android.assessment.assess.AssessFlow.drag;
import static com.pelvatec.android.assessment.assess.AssessFlow.find;
import static com.pelvatec.android.assessment.assess.AssessFlow.saved;
import static com.pelvatec.android.assessment.assess.AssessFlow.stored;
import static com.pelvatec.android.assessment.assess.AssessFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each round of 张乐乐's waiting plan (evaluation-center record 5003) run, saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    private static final long RECORD = 5003;

    /**
     * Starts the main screen and opens the named round of 张乐乐's plan, passing false as openPlan's
     * flag.
     */
    private static AssessDispatchActivity open(String round) {
        return AssessFlow.openRound(AssessFlow.openPlan(AssessFlow.startMain(), "张乐乐", false), round);
    }

    private static void type(AssessDispatchActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Moves the paused main looper's clock forward, running every task posted within that span, so
     * a stopwatch reads the elapsed looper time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * value is a regular expression that must match the whole saved string, so a literal dot has
     * to be escaped. The pass flag is read from stored, not saved, and must be 1.
     */
    private static void assertSaved(String code, String value) {
        String stored = saved(RECORD, code).get("value").getAsString();
        assertTrue(stored, stored.matches(value));
        assertEquals(1, stored(RECORD, code).get("pass").getAsInt());
    }

    @Test
    public void heightAndWeightPickedOnTwoRulersAndReadBack() {
        Main2Activity main = AssessFlow.startMain();
        AssessDispatchActivity a = AssessFlow.openRound(AssessFlow.openPlan(main, "张乐乐", false), "身高");
        click(a.findViewById(R.id.ll_height_weight));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Dragging the rulers left by 400 and 200 px lands on 105.0 cm and 12.5 kg.
        drag(sheet.findViewById(R.id.ruler_height), -400, 0);
        drag(sheet.findViewById(R.id.ruler_weight), -200, 0);
        click(sheet.findViewById(R.id.btn_save));
        // Height is saved times ten and weight times a thousand: 105.0 becomes 1050 and 12.5
        // becomes 12500. Read back later, both are shown with two decimals.
        assertSaved("101", ",1050,12500");
        assertEquals("105.0", text(a, R.id.tv_height));
        assertEquals("12.5", text(a, R.id.tv_weight));

        AssessDispatchActivity again = AssessFlow.openRound(AssessFlow.openPlan(main, "张乐乐", false), "身高");
        assertEquals("105.00", text(again, R.id.tv_height));
        assertEquals("12.50", text(again, R.id.tv_weight));
    }

    @Test
    public void gripTypedInKilograms() {
        AssessDispatchActivity a = open("握力（左手）");
        type(a, R.id.etGripView, "5.6");
        click(a, "确认");
        // 5.6 kg is saved times a thousand with six decimals, as 5600.000000.
        assertSaved("103", ",5600\\.000000");
        TestSupport.waitFor(() -> "5.60kg".equals(text(a, R.id.etGripView)));
        // Once confirmed, the field is reformatted as 5.60kg and locked.
        assertFalse(a.findViewById(R.id.etGripView).isEnabled());
        assertEquals("测试完成，如有异常请点击【重测】", text(a, com.pelvatec.android.mondoq.R.id.tipsView));
    }

    @Test
    public void fuwobeishengTimed() {
        AssessDispatchActivity a = open("俯卧背绳");
        click(a, "开始");
        idleFor(5000);
        // The timer shows minutes, seconds and hundredths, so 5000 ms reads 00:05:00. The saved
        // value allows a last digit of slack, 5000 to 5009.
        assertEquals("00:05:00", text(a, R.id.timeView));
        click(a, "结束");
        assertSaved("105", ",500\\d");
        assertNotNull(find(a.getWindow().getDecorView(), "下一轮"));
    }

    @Test
    public void sitAndReachFromStartAndEndPositions() {
        AssessDispatchActivity a = open("坐位体前屈");
        type(a, R.id.etStartView, "5");
        type(a, R.id.etEndView, "12");
        click(a, "确定");
        // The saved and shown result, 17, is the sum of the start entry 5 and the end entry 12.
        assertSaved("112", ",17");
        TestSupport.waitFor(() -> "17mm".equals(text(a, R.id.etMoveView)));
        assertEquals(View.GONE, a.findViewById(R.id.llStartView).getVisibility());
    }

    @Test
    public void hexagonJumpTimed() {
        AssessDispatchActivity a = open("六边形跳");
        click(a, "开始");
        idleFor(12340);
        click(a, "结束");
        // 12340 ms of looper time saves a value from 12340 to 12349 and shows 00:12:34.
        assertSaved("113", ",1234\\d");
        assertEquals("00:12:34", text(a, R.id.timeView));
    }

    @Test
    public void stepTestWithFiveHeartRates() {
        AssessDispatchActivity a = open("台阶试验");
        type(a, R.id.etBpmInit, "98");
        click(a, "开始计时");
        idleFor(61000);
        type(a, R.id.etBpm0, "130");
        type(a, R.id.etBpm1, "124");
        type(a, R.id.etBpm2, "116");
        click(a, "结束");
        // Ending with only three of the four later heart rates must not store a pass.
        assertFalse(stored(RECORD, "114").has("pass"));
        type(a, R.id.etBpm3, "108");
        click(a, "结束");
        // All five rates are saved in entry order between commas, starting with the initial 98.
        assertSaved("114", ",98,130,124,116,108,");
        TestSupport.waitFor(() -> "108bpm".equals(text(a, R.id.etBpm3)));
        assertEquals("98bpm", text(a, R.id.bpmInitResult));
        // The initial-rate input is hidden and its value appears as 98bpm in a result view.
        assertEquals(View.GONE, a.findViewById(R.id.etBpmInit).getVisibility());
    }

    @Test
    public void stepTestExpiresAfterFourMinutes() {
        AssessDispatchActivity a = open("台阶试验");
        type(a, R.id.etBpmInit, "98");
        click(a, "开始计时");
        // Four minutes with no 结束 tap runs the countdown to 00:00:00. The round then fails: 重测 and
        // 失败 appear, 结束 is gone, and no pass is stored.
        idleFor(4 * 60 * 1000);
        assertEquals("00:00:00", text(a, R.id.timerView));
        View root = a.getWindow().getDecorView();
        assertNotNull(find(root, "重测"));
        assertNotNull(find(root, "失败"));
        assertNull(find(root, "结束"));
        assertFalse(stored(RECORD, "114").has("pass"));
    }
}
