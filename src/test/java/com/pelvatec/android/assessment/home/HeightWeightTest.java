package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.home.child.ChildDetailActivity;
import com.pelvatec.android.assessment.home.heightweight.HeightWeightAssessmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeightWeightTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Drags a ruler slowly to the left by that many tenths. */
    private static void drag(View ruler, int tenths) {
        float x = 400, to = x - tenths * 8 * ruler.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, to, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, to, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void heightAndWeightArePickedForTheChildAndTheChildIsSwitched() {
        HomeKit.login();
        HomeKit.choose(1, 1, 1, 1);
        Child child = GlobalTest.getInstance().getTestProcess().getChild();
        HeightWeightAssessmentActivity a = Robolectric.buildActivity(HeightWeightAssessmentActivity.class,
                new Intent(HomeKit.app(), HeightWeightAssessmentActivity.class).putExtra("obj", child)).setup().get();
        View screen = a.getWindow().getDecorView();
        assertEquals("刘一一", text(screen, R.id.tv_child_name));
        assertTrue(text(screen, R.id.tv_birthday).endsWith("(5岁4个月)"));

        screen.findViewById(R.id.ll_height_weight).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("100厘米", text(sheet.getWindow().getDecorView(), R.id.tv_height));
        drag(sheet.findViewById(R.id.ruler_height), 125);
        drag(sheet.findViewById(R.id.ruler_weight), 123);
        assertEquals("112.5厘米", text(sheet.getWindow().getDecorView(), R.id.tv_height));
        sheet.findViewById(R.id.btn_save).performClick();
        assertEquals("112.5", text(screen, R.id.tv_height));
        assertEquals("22.3", text(screen, R.id.tv_weight));

        screen.findViewById(R.id.layout_child_switch).performClick();
        Intent toChildren = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChildTagChoiceActivity.class.getName(), toChildren.getComponent().getClassName());
        shadowOf(a).receiveResult(toChildren, Activity.RESULT_OK,
                new Intent().putExtra("obj", HomeKit.child(1, 2)).putExtra("obj_2", HomeKit.group(1)));
        assertEquals("孙小雨", text(screen, R.id.tv_child_name));
        assertEquals("孙小雨", GlobalTest.getInstance().getTestProcess().getChild().getName());

        screen.findViewById(R.id.rl_child).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ChildDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((Child) detail.getSerializableExtra("obj")).getChildId());
    }
}
