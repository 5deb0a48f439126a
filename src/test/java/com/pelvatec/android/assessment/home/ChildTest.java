package com.pelvatec.android.assessment.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.TestSupport;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.home.child.ChildAddActivity;
import com.pelvatec.android.assessment.home.child.ChildDetailActivity;
import com.pelvatec.android.assessment.home.child.ChildSelectActivity;
import com.pelvatec.android.assessment.http.RemoteRepo;
import com.smart.android.net.StdListResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChildTest {

    @Before
    public void setUp() {
        HomeKit.login();
    }

    private static List<Child> children(long tagId) {
        StdListResponse<Child> list = HomeKit.call(cb -> RemoteRepo.queryChildList(HomeKit.app(), tagId, cb));
        return list.getData().getArray();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickBirthday(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void childIsAddedWithGroupAndNoFutureBirthday() {
        ChildAddActivity a = Robolectric.buildActivity(ChildAddActivity.class).setup().get();
        assertEquals("添加用户", a.getTitleView().getText().toString());
        ((EditText) a.findViewById(R.id.et_name)).setText("钱多多");
        a.findViewById(R.id.ll_gender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("女", text(a, R.id.tv_gender));

        a.findViewById(R.id.ll_birthday).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickBirthday(tomorrow);
        assertTrue(ShadowToast.showedToast("日期选择无效"));
        assertEquals("", text(a, R.id.tv_birthday));
        a.findViewById(R.id.ll_birthday).performClick();
        Calendar birthday = Calendar.getInstance();
        birthday.set(2019, Calendar.MARCH, 8);
        pickBirthday(birthday);
        assertEquals("2019-3-8", text(a, R.id.tv_birthday));

        a.findViewById(R.id.btn_toolbar_next).performClick();
        assertTrue(ShadowToast.showedToast("请选择所属分组"));
        a.findViewById(R.id.ll_group).performClick();
        Intent toGroups = shadowOf(a).getNextStartedActivityForResult().intent;
        ChildSelectActivity groups = Robolectric.buildActivity(ChildSelectActivity.class, toGroups).setup().get();
        ListView list = groups.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getCount() == 2);
        shadowOf(list).performItemClick(1);
        groups.findViewById(R.id.btn_toolbar_next).performClick();
        shadowOf(a).receiveResult(toGroups, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        assertEquals("中二班", text(a, R.id.tv_group));

        a.findViewById(R.id.btn_toolbar_next).performClick();
        TestSupport.waitFor(a::isFinishing);
        assertTrue(ShadowToast.showedToast("保存成功"));
        Child added = children(2).get(2);
        assertEquals("钱多多", added.getName());
        assertEquals(102, added.getSex());
        assertEquals("2019-03-08", com.smart.android.utils.DateTime.getDateByb(added.getBirthday()));
    }

    @Test
    public void childIsEditedShownAndDeleted() {
        Child child = children(1).get(0);
        ChildAddActivity edit = Robolectric.buildActivity(ChildAddActivity.class,
                new Intent(HomeKit.app(), ChildAddActivity.class).putExtra("obj", child)).setup().get();
        TestSupport.waitFor(() -> "刘一一".equals(text(edit, R.id.et_name)));
        assertEquals("男", text(edit, R.id.tv_gender));
        assertEquals("大一班", text(edit, R.id.tv_group));
        ((EditText) edit.findViewById(R.id.tv_remark)).setText("左利手");
        edit.findViewById(R.id.btn_toolbar_next).performClick();
        TestSupport.waitFor(edit::isFinishing);

        ChildDetailActivity detail = Robolectric.buildActivity(ChildDetailActivity.class,
                new Intent(HomeKit.app(), ChildDetailActivity.class).putExtra("obj", child)).setup().get();
        TestSupport.waitFor(() -> "刘一一".equals(text(detail, R.id.tv_name)));
        assertEquals("大一班", text(detail, R.id.tv_class));
        assertEquals("刘强", text(detail, R.id.tv_father));
        assertEquals("左利手", text(detail, R.id.tv_remark));
        assertTrue(text(detail, R.id.tv_birthday).contains("(5岁"));

        ChildAddActivity delete = Robolectric.buildActivity(ChildAddActivity.class,
                new Intent(HomeKit.app(), ChildAddActivity.class).putExtra("obj", child)).setup().get();
        delete.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(delete::isFinishing);
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertEquals("孙小雨", children(1).get(0).getName());
        assertEquals(1, children(1).size());
    }
}
