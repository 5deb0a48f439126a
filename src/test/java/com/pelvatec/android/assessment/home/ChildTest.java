/*
 * Drives the child screens end to end under Robolectric, against the test server that HomeKit logs
 * into before each test and out of after it. Each test builds activities directly, fills in views
 * and clicks. Where a screen starts another for a result, the test captures the started intent,
 * builds that screen from it and hands its result back by hand. Assertions read views through
 * HomeKit.text and read saved data back from the server, so the order of the seeded children and
 * groups matters.
 */
package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.home.child.*;
import com.pelvatec.android.assessment.home.heightweight.HeightWeightAssessmentActivity;
import com.smart.android.utils.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static com.pelvatec.android.assessment.TestSupport.waitFor;
import static com.pelvatec.android.assessment.home.HomeKit.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;

@RunWith(RobolectricTestRunner.class)
public class ChildTest {

    @Before
    public void setUp() {
        HomeKit.login();
    }

    @After
    public void tearDown() {
        HomeKit.logout();
    }

    /**
     * Builds, creates, starts and resumes the screen with the given child under the "obj" extra,
     * the key the screens here read it from.
     */
    private static <T extends Activity> T open(Class<T> screen, Child child) {
        return Robolectric.buildActivity(screen, new Intent(HomeKit.app(), screen).putExtra("obj", child)).setup().get();
    }

    /**
     * Opens the date picker by clicking the field, then sets the date and confirms it. The closing
     * idle lets callbacks posted to the main looper run before the caller reads the field.
     * Calendar months are zero-based, so MARCH is 2, and updateDate takes that value as is.
     */
    private static void pickBirthday(View field, Calendar day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeKit.idle();
    }

    @Test
    public void childIsAddedWithGroupAndNoFutureBirthday() {
        ChildAddActivity a = Robolectric.buildActivity(ChildAddActivity.class).setup().get();
        View form = a.getWindow().getDecorView();
        ((EditText) a.findViewById(R.id.et_name)).setText("钱多多");
        a.findViewById(R.id.ll_gender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Tomorrow must be refused: a toast shows and the birthday stays empty.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickBirthday(a.findViewById(R.id.ll_birthday), day);
        assertTrue(showedToast("日期选择无效"));
        assertEquals("", text(form, R.id.tv_birthday));
        // The screen shows the month and day unpadded, while the stored value below formats as
        // 2019-03-08.
        day.set(2019, Calendar.MARCH, 8);
        pickBirthday(a.findViewById(R.id.ll_birthday), day);
        assertEquals("2019-3-8", text(form, R.id.tv_birthday));

        // Saving without a group is refused first, which is why the group is chosen next.
        a.findViewById(R.id.btn_toolbar_next).performClick();
        assertTrue(showedToast("请选择所属分组"));
        a.findViewById(R.id.ll_group).performClick();
        // The group screen is built from the very intent the form started. Its result is fed back
        // with that same intent, so the form can match it to its request.
        Intent toGroups = shadowOf(a).getNextStartedActivityForResult().intent;
        ChildSelectActivity groups = Robolectric.buildActivity(ChildSelectActivity.class, toGroups).setup().get();
        ListView list = groups.findViewById(R.id.listView);
        // Groups load asynchronously; position 1 is the second of the two seeded groups.
        waitFor(() -> list.getCount() == 2);
        shadowOf(list).performItemClick(1);
        groups.findViewById(R.id.btn_toolbar_next).performClick();
        shadowOf(a).receiveResult(toGroups, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        assertEquals("中二班", text(form, R.id.tv_group));

        a.findViewById(R.id.btn_toolbar_next).performClick();
        waitFor(a::isFinishing);
        assertTrue(showedToast("保存成功"));
        // The seeded group 2 holds two children, so the new one is at index 2. Gender item 1 was
        // saved as sex 102.
        Child added = HomeKit.children(2).get(2);
        assertEquals("钱多多", added.getName());
        assertEquals(102, added.getSex());
        assertEquals("2019-03-08", DateTime.getDateByb(added.getBirthday()));
    }

    @Test
    public void childIsEditedShownAndDeleted() {
        // Child 1 of group 1 is fetched from the server, and that one object is passed to the
        // edit, detail and delete screens.
        Child child = HomeKit.child(1, 1);
        ChildAddActivity edit = open(ChildAddActivity.class, child);
        View form = edit.getWindow().getDecorView();
        waitFor(() -> "刘一一".equals(text(form, R.id.et_name)));
        assertEquals("大一班", text(form, R.id.tv_group));
        ((EditText) edit.findViewById(R.id.tv_remark)).setText("左利手");
        edit.findViewById(R.id.btn_toolbar_next).performClick();
        waitFor(edit::isFinishing);

        View detail = open(ChildDetailActivity.class, child).getWindow().getDecorView();
        waitFor(() -> "刘一一".equals(text(detail, R.id.tv_name)));
        assertEquals("大一班", text(detail, R.id.tv_class));
        assertEquals("刘强", text(detail, R.id.tv_father));
        assertEquals("左利手", text(detail, R.id.tv_remark));
        // Only the age suffix is checked, because the date before it is not asserted here.
        assertTrue(text(detail, R.id.tv_birthday).endsWith("(5岁4个月)"));

        ChildAddActivity delete = open(ChildAddActivity.class, child);
        delete.findViewById(R.id.tv_delete).performClick();
        HomeKit.confirm();
        waitFor(delete::isFinishing);
        assertTrue(showedToast("删除成功"));
        // Group 1 is left with one child after the delete.
        assertEquals(1, HomeKit.children(1).size());
    }

    @Test
    public void heightAndWeightArePickedForTheChildAndTheChildIsSwitched() {
        // Project 1, group 1, child 1 and round 1 go into the shared test process, from which the
        // child passed to the screen is read.
        HomeKit.choose(1, 1, 1, 1);
        HeightWeightAssessmentActivity a = open(HeightWeightAssessmentActivity.class, GlobalTest.getInstance().getTestProcess().getChild());
        View screen = a.getWindow().getDecorView();
        assertEquals("刘一一", text(screen, R.id.tv_child_name));
        assertTrue(text(screen, R.id.tv_birthday).endsWith("(5岁4个月)"));

        screen.findViewById(R.id.ll_height_weight).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View rulers = sheet.getWindow().getDecorView();
        assertEquals("100厘米", text(rulers, R.id.tv_height));
        // One ruler step is taken as 8 dp in pixels. By the asserted values, dragging left by 125
        // steps raises the height from 100 to 112.5, so each step is 0.1. Likewise, 123 steps
        // bring the weight to 22.3.
        float tenth = 8 * screen.getResources().getDisplayMetrics().density;
        HomeKit.drag(rulers.findViewById(R.id.ruler_height), -125 * tenth, 0);
        HomeKit.drag(rulers.findViewById(R.id.ruler_weight), -123 * tenth, 0);
        assertEquals("112.5厘米", text(rulers, R.id.tv_height));
        rulers.findViewById(R.id.btn_save).performClick();
        assertEquals("112.5", text(screen, R.id.tv_height));
        assertEquals("22.3", text(screen, R.id.tv_weight));

        screen.findViewById(R.id.layout_child_switch).performClick();
        Intent toChildren = shadowOf(a).getNextStartedActivityForResult().intent;
        // The switch opens the child picker with "bool" set. Its result is given by hand, with
        // child 2 and group 1 under "obj" and "obj_2".
        assertTrue(toChildren.getBooleanExtra("bool", false));
        shadowOf(a).receiveResult(toChildren, Activity.RESULT_OK,
                new Intent().putExtra("obj", HomeKit.child(1, 2)).putExtra("obj_2", HomeKit.group(1)));
        assertEquals("孙小雨", text(screen, R.id.tv_child_name));
        screen.findViewById(R.id.rl_child).performClick();
        // Tapping the child row opens the detail screen for the child just switched to.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ChildDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((Child) detail.getSerializableExtra("obj")).getChildId());
    }
}
