/*
 * Static factories for the request bodies of account calls: phone, verification code, login,
 * password, email and profile changes. Each starts from a new RequestParams and chains put, which
 * returns the same instance. Every password field is sent as an MD5 hash, never as plain text.
 */
package com.talverio.android.user.net;

import android.text.TextUtils;

import com.smart.android.utils.MD5;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.bean.VCode;
import com.xz.android.net.internal.RequestParams;

public class NetParams {

    public static RequestParams getParams() {
        RequestParams params = new RequestParams();
        return params;
    }

    public static RequestParams getMobileParams(String mobile) {
        RequestParams params = new RequestParams("phone", mobile);
        return params;
    }

    /**
     * Adds a numeric type for the code's purpose: REGISTER 100, LOGIN 101, FORGETPASSWORD 102,
     * CHANGEMOBILE 103. An enum value without a case leaves only the phone field, and a null type
     * throws NullPointerException at the switch.
     */
    public static RequestParams getVCodePrarms(String mobile, VCode.VCodeType vCodeType) {
        RequestParams params = getMobileParams(mobile);
        switch (vCodeType) {
            case REGISTER:
                params.put("type", 100);
                break;
            case CHANGEMOBILE:
                params.put("type", 103);
                break;
            case FORGETPASSWORD:
                params.put("type", 102);
                break;
            case LOGIN:
                params.put("type", 101);
                break;
        }
        return params;
    }

    /**
     * 已作废
     */
    @Deprecated
    public static RequestParams getLoginParams(String username, String password, String code) {
        // The one identifier is sent under both the username and the phone keys.
        RequestParams params = getParams().put("username", username).put("phone", username);
        if (!TextUtils.isEmpty(password)) {
            params.put("password", MD5.toMD5(password));
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("captcha", code);
        }
        return params;
    }


    /**
     * 登录相关转用此接口
     */
    public static RequestParams getLoginParams(String username, String password, String phone, String code) {
        // Only non-empty arguments are added. For example, a username and password with an empty
        // phone and code yield just the username and the hashed password, and an all-empty call
        // sends no fields.
        RequestParams params = getParams();
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", MD5.toMD5(password));
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("captcha", code);
        }
        return params;
    }

    /**
     * Builds the same body as getMobileCaptchaParams: phone plus captcha.
     */
    public static RequestParams getModifyMobileParams(String mobile, String captcha) {
        return getMobileCaptchaParams(mobile, captcha);
    }

    public static RequestParams getMobileCaptchaParams(String mobile, String captcha) {
        return getMobileParams(mobile).put("captcha", captcha);
    }

    public static RequestParams getModifyEmailParams(String email, String captcha) {
        return getParams().put("email", email).put("captcha", captcha);
    }

    /**
     * As in the deprecated login, the username doubles as the phone field. The new password is
     * hashed, and the captcha is sent as given.
     */
    public static RequestParams getForgetPasswordParams(String username, String password, String captcha) {
        return getParams()
                .put("username", username)
                .put("phone", username)
                .put("password", MD5.toMD5(password))
                .put("captcha", captcha);
    }

    /**
     * 已作废
     */
    @Deprecated
    public static RequestParams getPasswordParams(String password) {
        return getParams().put("password", MD5.toMD5(password));
    }


    public static RequestParams getPasswordParams(String oldPwd, String password) {
        RequestParams requestParams = getParams().put("password", MD5.toMD5(password));
        // Only a null old password is skipped; an empty string is still hashed and sent.
        if (oldPwd != null) {
            requestParams.put("oldPassword", MD5.toMD5(oldPwd));
        }
        return requestParams;
    }

    /**
     * 已经作废
     */
    @Deprecated
    public static RequestParams getPageInfoParams(int info, int page) {
        RequestParams requestParams = getParams();
        // The argument info becomes the size field.
        requestParams.put("size", info).put("page", page);
        return requestParams;
    }

    public static RequestParams getUserParams(User user) {
        RequestParams params = getParams();
        params.put("personId", user.getId());
        params.put("name", user.getName());
        return params;
    }
}
