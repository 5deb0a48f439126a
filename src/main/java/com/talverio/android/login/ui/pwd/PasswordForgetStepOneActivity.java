/*
 * First step of the forgot-password flow. It takes a mobile number, checks its format with
 * Utility.isMobileNO and asks the server for a FORGETPASSWORD verification code. On success it
 * opens step two with the number in the "obj" extra. The field and the click handler are wired by
 * PasswordForgetStepOneActivity_ViewBinding.
 */
package com.talverio.android.login.ui.pwd;

import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.Utility;
import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;
import com.pelvatec.android.mondoq.R;

public class PasswordForgetStepOneActivity extends BaseActivity {


    @BindView(R.layout.dialog_share_view)
    EditTextWithClear mMobile;

    @Override
    protected int layout() {
        return com.talverio.android.login.R.layout.acitivity_password_forgent_step_one;
    }

    @Override
    public void initUI() {
        super.initUI();
        setToolbarBackgroundColor(getColorById(android.R.color.transparent));
    }

    @Override
    public void initData() {
        super.initData();
    }

    @OnClick(2131492935)
    void next(View view){
        if (!Utility.isMobileNO(mMobile.getText().toString().trim())){
            showToast("请输入手机号");
            return;
        }
        RemoteLoginSource.getVCode(getActivity(), mMobile.getText().toString().trim(), VCode.VCodeType.FORGETPASSWORD, new INetCallBack<Object>() {
            @Override
            public void onFinish(ResponseData responseData, Object o) {
                if (responseData.isSuccess()){
                    showToast("验证码已发送，请注意查收");
                    Intent intent = new Intent(getActivity(), PasswordForgetStepTwoActivity.class);
                    // Step two reads this extra as its mobile number and passes it on to step
                    // three under the same key.
                    intent.putExtra("obj",mMobile.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
    }
}
