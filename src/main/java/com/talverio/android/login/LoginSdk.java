/*
 * Holds static hooks that the host app installs for the whole process: a Capacity for password
 * rules and an AgreementLink for the agreement pages. Both stay null until init and setLink are
 * called, and the login screens here check for null and fall back to built-in behavior.
 */
package com.talverio.android.login;

import android.app.Activity;

import com.talverio.android.user.bean.User;

/**
 * 登录帮助类
 */
public final class LoginSdk {
    private static Capacity mCapacity;
    private static AgreementLink mAgreementLink;

    public static void init(Capacity capacity) {
        LoginSdk.mCapacity = capacity;
    }

    public static void setLink(AgreementLink link) {
        LoginSdk.mAgreementLink = link;
    }

    public static Capacity getCapacity() {
        return mCapacity;
    }

    public static AgreementLink getmAgreementLink() {
        return mAgreementLink;
    }

    public interface Capacity {

        public boolean isValidPassword(String password);

        public String toastText();

        public boolean whenWeakPassword(Activity activity, User user);

    }


    public interface AgreementLink {
        String serviceLink();

        String secretLink();
    }
}
