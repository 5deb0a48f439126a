/*
 * Password-reset screen built on RegisterAndRestPasswordBaseActivity. onFinish is the callback
 * this class gives its base class. When that callback reports success, the mobile number, password
 * and code from the base class are sent through forgetPassword. A second success shows a toast
 * asking the user to log in again and closes the screen.
 */
package com.talverio.android.login.ui.pwd;

import com.talverio.android.login.ui.RegisterAndRestPasswordBaseActivity;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

/**
 * 重置密码
 */
public class RestPassword2Activity extends RegisterAndRestPasswordBaseActivity {

    @Override
    public void onFinish(ResponseData responseData, Object o) {
        if (responseData.isSuccess()) {
            RemoteLoginSource.forgetPassword(getActivity(), getMobile(), getPassword(), getVCode(), new INetCallBack<User>() {
                @Override
                public void onFinish(ResponseData responseData, User user) {
                    if (responseData.isSuccess()) {
                        showToast("重置成功，请重新登录");
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public VCode.VCodeType getCodeType() {
        // Asks for codes of the forgot-password type, the same type the three-step flow uses.
        return VCode.VCodeType.FORGETPASSWORD;
    }

    @Override
    protected CharSequence getButtonText() {
        return "完成";
    }

    @Override
    protected CharSequence getTitleText() {
        return "重置密码";
    }
}
