/*
 * Creates or edits a child through one form. Opened without a Child it is in add mode and starts
 * from an empty Child; opened with one it is in edit mode, fetches the latest record by id, copies
 * it into mChangeChild and fills the form. Gender and birthday come from dialogs, and groups come
 * back from ChildSelectActivity through onActivityResult. The confirm button validates the form,
 * writes the fields into mChangeChild and sends it with addOrModifyChild. mChild keeps the record
 * as loaded, while mChangeChild gathers the edits that get saved and is what gets sent.
 */
package com.pelvatec.android.assessment.home.child;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.smart.android.net.INetStdCallback;
import com.smart.android.net.StdResponse;
import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.DateTime;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.bean.Child;
import com.pelvatec.android.assessment.bean.ChildGroup;
import com.pelvatec.android.assessment.http.RemoteRepo;

import java.util.Calendar;
import java.util.Locale;

public class ChildAddActivity extends BaseActivity {
    /**
     * Null in add mode. In edit mode it is first the Child from the intent, then replaced by the
     * server copy.
     */
    private Child mChild;
    //修改的数据
    private Child mChangeChild;
    private final static String[] GENDERS = new String[]{"男", "女"};
    private TextView mBirthday;
    private TextView mGender;
    private EditText mNameEt;
    private EditText mRemark;
    private TextView mGroup;
    private TextView mDelete;
    /**
     * Birthday in epoch milliseconds, taken from the picker or the loaded record; it stays 0 until
     * one is set.
     */
    private long mBirthdayMills;
    /**
     * Stored sex code. The picker stores index + 101, so 男 gives 101 and 女 gives 102; it stays 0
     * until set.
     */
    private int mGenderEnum;


    @Override
    protected int layout() {
        return R.layout.activity_child_add;
    }

    /**
     * Shared entry point for both modes. Passing a null child leaves no usable extra, which
     * initData reads as add mode.
     */
    public static void view(Context context, Child child) {
        Intent intent = new Intent(context, ChildAddActivity.class);
        intent.putExtra("obj", child);
        context.startActivity(intent);
    }

    public static void add(Context context) {
        view(context, null);
    }

    @Override
    public void initUI() {
        super.initUI();
        setNextColor(R.color.appColorPrimary);
        setNextText("确定");
        // Checks run in this order and stop at the first gap: name, gender text, birthday text,
        // then at least one group. The group check also returns early while mChangeChild is still
        // null.
        setNextClickLisener(view -> {
            if (mNameEt.getText() == null || TextUtils.isEmpty(mNameEt.getText().toString())) {
                showToast("请输入姓名");
                return;
            }
            if (mGender.getText() == null || TextUtils.isEmpty(mGender.getText().toString())) {
                showToast("请选择性别");
                return;
            }
            if (mBirthday.getText() == null || TextUtils.isEmpty(mBirthday.getText().toString())) {
                showToast("请选择出生日期");
                return;
            }
            if (mChangeChild == null || mChangeChild.getTags() == null || mChangeChild.getTags().isEmpty()) {
                showToast("请选择所属分组");
                return;
            }
            // Only name, sex, birthday and remark are copied from the form here; the groups were
            // already placed into mChangeChild by the selection screen.
            mChangeChild.setName(mNameEt.getText().toString());
            mChangeChild.setSex(mGenderEnum);
            mChangeChild.setBirthday(mBirthdayMills);
            mChangeChild.setRemark(mRemark.getText().toString());
            // The screen closes only on a successful response; otherwise the form stays open as it
            // is.
            RemoteRepo.addOrModifyChild(getActivity(), mChangeChild, new INetStdCallback<StdResponse<Child>>() {
                @Override
                public void onFinish(StdResponse<Child> response) {
                    if (response.isSuccess()) {
                        showToast("保存成功");
                        finish();
                    }
                }
            });
        });

        // These views are looked up after the confirm listener is set; that order works because
        // the listener reads them only when clicked.
        mNameEt = findViewById(R.id.et_name);
        mGender = findViewById(R.id.tv_gender);
        mBirthday = findViewById(R.id.tv_birthday);
        mRemark = findViewById(R.id.tv_remark);
        mGroup = findViewById(R.id.tv_group);
        mDelete = findViewById(R.id.tv_delete);
    }


    @Override
    public void initData() {
        super.initData();
        // A missing extra means add mode; any Child means edit mode.
        mChild = (Child) getIntent().getSerializableExtra("obj");
        if (mChild == null) {
            setTitle("添加用户");
            mDelete.setVisibility(View.GONE);
            // In add mode a fresh Child collects the edits. It has no tags until a group is
            // chosen, so saving is refused until then.
            mChangeChild = new Child();
        } else {
            //修改模式
            setTitle("编辑用户");
            mDelete.setVisibility(View.VISIBLE);
            //获取最新的用户信息
            RemoteRepo.queryChildInfo(this, mChild.getChildId(), new INetStdCallback<StdResponse<Child>>() {
                @Override
                public void onFinish(StdResponse<Child> response) {
                    if (response.isSuccess() && response.getData() != null) {
                        mChild = response.getData();
                        // Edits go to a separate Child built from the fetched record. mChild
                        // therefore keeps the loaded values, including the birthday the date
                        // picker opens on.
                        mChangeChild = new Child(mChild);
                        mBirthdayMills = mChangeChild.getBirthday();
                        mGenderEnum = mChangeChild.getSex();
                        mNameEt.setText(mChild.getName());
                        // The sex code is reduced modulo 100 and used as an index into
                        // Child.GENDERS; for example, 101 gives index 1.
                        mGender.setText(Child.GENDERS[mChild.getSex() % 100]);
                        mBirthday.setText(DateTime.getDateByb(mChild.getBirthday()));
                        mRemark.setText(mChild.getRemark());
                        if (mChild.getTags() != null && mChild.getTags().size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (ChildGroup group : mChild.getTags()) {
                                builder.append(group.getName()).append(",");
                            }
                            // Names are joined with commas and the trailing comma is cut, so
                            // groups A and B build "A,B," and show "A,B". The size check above
                            // keeps substring from being called with -1.
                            mGroup.setText(builder.substring(0, builder.length() - 1));
                        }
                    }
                }
            });
        }
        // The chosen index is shown as text and stored as index + 101.
        findViewById(R.id.ll_gender).setOnClickListener(view -> new AlertDialog.Builder(getActivity()).setItems(GENDERS, (dialog, which) -> {
            mGender.setText(GENDERS[which]);
            mGenderEnum = which + 101;
        }).create().show());
        findViewById(R.id.ll_birthday).setOnClickListener(view -> {
            // currentTime is captured when the dialog opens and is later used to reject future
            // dates.
            Calendar calendar = Calendar.getInstance();
            final long currentTime = calendar.getTimeInMillis();
            // In edit mode the picker opens on the loaded record's birthday. In add mode it opens
            // four years back on day 1 of Calendar.MONTH 1, which is February because Calendar
            // months start at 0.
            if (mChild != null) {
                calendar.setTimeInMillis(mChild.getBirthday());
            } else {
                //调整选中日期
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 4);
                calendar.set(Calendar.MONTH, 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            }
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, 3, (view1, year, month, dayOfMonth) -> {
                // The picker's month is zero-based, so 1 is added. The parts are not zero-padded,
                // so month index 2 and day 5 end in "-3-5".
                String dateString = String.format(Locale.getDefault(), "%d-%d-%d", year, month + 1, dayOfMonth);
                DateTime dateTime = new DateTime(dateString, "yyyy-MM-dd");
                // A date later than the moment the dialog opened is rejected, and the previous
                // birthday stays unchanged.
                if (dateTime.toTime() > currentTime) {
                    showToast("日期选择无效");
                } else {
                    mBirthday.setText(dateString);
                    mBirthdayMills = dateTime.toTime();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });
        // Passes the current edits so that existing groups come up pre-checked; the result arrives
        // in onActivityResult under request code 101.
        findViewById(R.id.ll_group).setOnClickListener(v -> ChildSelectActivity.select(this, mChangeChild));
        // Deletion asks for confirmation first and uses mChild's id. The button is visible only in
        // edit mode.
        mDelete.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage("确定删除?")
                .setPositiveButton("删除", (dialog, which) -> RemoteRepo.deleteChild(getActivity(), mChild.getChildId(), new INetStdCallback<StdResponse<Child>>() {
                    @Override
                    public void onFinish(StdResponse<Child> response) {
                        if (response.isSuccess()) {
                            showToast("删除成功");
                            finish();
                        }
                    }
                }))
                .setNegativeButton("取消", null)
                .create().show());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used by ChildSelectActivity.select. A cancelled selection,
        // or one that returns no Child, leaves mChangeChild untouched.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                Child child = (Child) data.getSerializableExtra("obj");
                if (child == null) {
                    return;
                } else {
                    // The returned Child replaces mChangeChild as a whole. Form fields are written
                    // into it on save, so only its groups matter here.
                    mChangeChild = child;
                }
                if (mChangeChild.getTags() != null && mChangeChild.getTags().size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (ChildGroup group : mChangeChild.getTags()) {
                        builder.append(group.getName()).append(",");
                    }
                    mGroup.setText(builder.substring(0, builder.length() - 1));
                }
            }
        }
    }
}
