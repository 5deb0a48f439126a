/*
 * Registration screen on top of the shared register and reset-password base: it supplies the
 * title, the button text and the REGISTER code type, and once an earlier request reports success
 * it registers the entered mobile and password and closes the screen.
 */
package com.talverio.android.login.ui.register;

import com.talverio.android.login.ui.RegisterAndRestPasswordBaseActivity;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

public class Register2Activity extends RegisterAndRestPasswordBaseActivity {

    @Override
    public void onFinish(ResponseData data, Object model) {
        if (data.isSuccess()) {
            // The mobile and password are read from the form fields at this moment, and the screen
            // closes only when registration also succeeds; a failure leaves the user on the form.
            RemoteLoginSource.register(getActivity(), getMobile(), getPassword(), new INetCallBack<User>() {
                @Override
                public void onFinish(ResponseData data, User model) {
                    if (data.isSuccess()) {
                        showToast("注册成功");
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected CharSequence getTitleText() {
        return "注册";
    }

    @Override
    public VCode.VCodeType getCodeType() {
        return VCode.VCodeType.REGISTER;
    }

    /**
     * The button reuses the title, so both read the same text.
     */
    @Override
    protected CharSequence getButtonText() {
        return getTitleText();
    }
}
