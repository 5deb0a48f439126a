package com.pelvatec.android.assessment.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.bean.ProjectRound;
import com.pelvatec.android.assessment.bean.RoundRecordData;
import com.pelvatec.android.assessment.bean.RoundSummary;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.smart.android.dialog.wheel.BaseWheelOptionPicker;
import com.smart.android.dialog.wheel.WheelPicker;
import com.smart.android.net.StdResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

    private TestActivity mActivity;

    @Before
    public void setUp() {
        HomeKit.login();
    }

    /** TestActivity as RoundChoiceActivity starts it, once the round's state is on screen. */
    private TestActivity start(long projectId, long tagId, long childId) {
        HomeKit.choose(projectId, tagId, childId, 1);
        mActivity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TestSupport.waitFor(() -> text(R.id.tv_round_count).endsWith("已完成"));
        return mActivity;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void saved(String toast) {
        TestSupport.waitFor(() -> ShadowToast.showedToast(toast));
        ShadowToast.reset();
    }

    private static RoundSummary record(long roundId, long childId) {
        StdResponse<ProjectRound> info = HomeKit.call(cb -> RemoteRepo.queryProjectRoundInfo(HomeKit.app(), roundId, childId, cb));
        return info.getData().getRoundRecord();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void counterSavesTheTypedCircles() {
        start(6, 1, 1);
        EditText count = mActivity.findViewById(R.id.et_count);
        assertEquals("输入圈数", count.getHint().toString());
        assertEquals("确定", text(R.id.tv_start));
        count.setText("85");
        click(R.id.tv_start);
        saved("提交成功");
        TestSupport.waitFor(() -> "1/1\n已完成".equals(text(R.id.tv_round_count)));
        assertEquals("85圈", count.getText().toString());
        assertFalse(count.isEnabled());
        assertEquals("查看小结", text(R.id.tv_next));
        assertEquals(85, record(601, 1).getData().getCircle());
    }

    @Test
    public void stopwatchSavesTheTimeInMilliseconds() {
        start(5, 1, 1);
        click(R.id.tv_start);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tv_stop).getVisibility());
        after(10500);
        click(R.id.tv_stop);
        saved("记录成功");
        TestSupport.waitFor(() -> "1/2\n已完成".equals(text(R.id.tv_round_count)));
        assertEquals("选择下一项", text(R.id.tv_next));
        long time = record(501, 1).getData().getTime();
        assertTrue(String.valueOf(time), time >= 10480 && time <= 10500 && time % 10 == 0);
    }

    @Test
    public void countdownThenCountSavesTheCount() {
        start(8, 1, 1);
        View opera = mActivity.findViewById(R.id.layout_assessment_opera);
        EditText count = mActivity.findViewById(R.id.et_count);
        click(R.id.tv_start);
        assertEquals(View.GONE, opera.getVisibility());
        after(29000);
        assertEquals(View.GONE, count.getVisibility());
        after(1500);
        assertEquals(View.VISIBLE, opera.getVisibility());
        assertEquals(View.VISIBLE, count.getVisibility());
        count.setText("28");
        click(R.id.tv_stop);
        saved("记录成功");
        TestSupport.waitFor(() -> "28次".equals(count.getText().toString()));
        assertEquals(28, record(801, 1).getData().getNumberTime());
    }

    @Test
    public void stepBeatSavesTheHeartRatesAtThePickedTempo() {
        start(11, 1, 1);
        mActivity.findViewById(R.id.tv_beat).performClick();
        WheelPicker picker = (WheelPicker) ShadowDialog.getLatestDialog();
        BaseWheelOptionPicker wheel = picker.findViewById(R.id.picker_wop_option);
        float row = 44 * wheel.getResources().getDisplayMetrics().density, y = 300;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 0, y - 24 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, 0, y - 24 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 0, y - 24 * row, 0));
        after(500);
        wheel.computeScroll();
        wheel.computeScroll();
        picker.findViewById(R.id.option_picker_tv_confirm).performClick();
        assertEquals("120  BPM拍号4/4", text(R.id.tv_beat));

        ((EditText) mActivity.findViewById(R.id.et_before_count)).setText("90");
        click(R.id.tv_start);
        assertEquals("90bpm", text(R.id.et_before_count));
        after(180500);
        EditText end = mActivity.findViewById(R.id.et_count);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals("完成", text(R.id.tv_stop));
        end.setText("130");
        click(R.id.tv_stop);
        saved("记录成功");
        RoundRecordData data = record(1101, 1).getData();
        assertEquals(90, data.getStartHeartRate());
        assertEquals(130, data.getEndHeartRate());
        assertEquals(40, data.getDifferHeartRate());
        TestSupport.waitFor(() -> "40bpm".equals(end.getText().toString()));
    }

    @Test
    public void roundIsMarkedFailedThenRoundAndChildAreSwitched() {
        start(5, 1, 1);
        click(R.id.tv_start);
        click(R.id.image_submit_failure);
        confirm();
        saved("提交成功");
        TestSupport.waitFor(() -> mActivity.findViewById(R.id.image_failure).getVisibility() == View.VISIBLE);
        assertFalse(record(501, 1).isSuccess());

        click(R.id.tv_round_count);
        Intent toRounds = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(RoundChoiceActivity.class.getName(), toRounds.getComponent().getClassName());
        shadowOf(mActivity).receiveResult(toRounds, RESULT_OK, new Intent().putExtra("obj", HomeKit.round(5, 1, 2)));
        assertEquals("第2次", text(R.id.tv_current_round_name));
        TestSupport.waitFor(() -> mActivity.findViewById(R.id.image_failure).getVisibility() == View.GONE);

        click(R.id.tv_start);
        click(R.id.layout_child_switch);
        Intent toChildren = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertTrue(toChildren.getBooleanExtra("bool", false));
        shadowOf(mActivity).receiveResult(toChildren, RESULT_OK,
                new Intent().putExtra("obj", HomeKit.child(1, 2)).putExtra("obj_2", HomeKit.group(1)));
        TextView ask = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("正在测试刘一一,确定更换测试者？", ask.getText().toString());
        confirm();
        TextView name = mActivity.findViewById(R.id.layout_child_switch).findViewById(R.id.tv_name);
        assertEquals("孙小雨", name.getText().toString());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tv_start).getVisibility());
    }

    private static final int RESULT_OK = android.app.Activity.RESULT_OK;
}
