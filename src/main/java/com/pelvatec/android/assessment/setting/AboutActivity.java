/*
 * Shows the about screen. The title and the version line are both built from the app_name string,
 * and the version number itself is a fixed literal. Tapping the call-center row opens a confirm
 * dialog that passes the phone number to the system dialer.
 */
package com.pelvatec.android.assessment.setting;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.R;

/**
 * @description 关于
 */
public class AboutActivity extends BaseActivity {


    @Override
    public void initUI() {
        super.initUI();
        // With app_name "X", the title becomes "关于X".
        setTitle(String.format("关于%s", getString(R.string.app_name)));
    }

    @Override
    public void initData() {
        super.initData();

        ((TextView) findViewById(R.id.tv_version)).setText(String.format("%sv%s", getString(R.string.app_name), "1.0.0"));


        // The dialog asks for confirmation first, so a stray tap never leaves the app. Cancel only
        // closes the dialog.
        findViewById(R.id.ll_call_center).setOnClickListener(v -> {
            new AlertDialog.Builder(getActivity())
                    .setMessage("拨打客服电话：000-00000000")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("拨打", (dialog, which) -> {
                        dialog.dismiss();
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still has to press call, so no call permission is involved.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + "000-00000000");
                        intent.setData(data);
                        startActivity(intent);
                    })
                    .create()
                    .show();
        });
    }


    @Override
    protected int layout() {
        return R.layout.activity_about;
    }
}
