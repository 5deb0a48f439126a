/*
 * Sends the app's account requests, such as login, registration, password changes, captcha
 * delivery and the version check, as POSTs through the shared XZNetClient. Each method builds its
 * parameters, mostly through NetParams, picks a path under /auth or /index and hands a parser plus
 * the caller's callback to toPost, so results arrive only through the callback. Requests that
 * return a user go through UserParser, while logout, bind-mobile and the captcha calls pass null
 * as the parser. The boolean after the context is true for every call except getUserInfo and
 * checkUpdate.
 */
package com.talverio.android.user.login;

import android.content.Context;

import com.google.gson.Gson;
import com.smart.android.utils.MD5;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.bean.VersionInfo;
import com.talverio.android.user.net.NetParams;
import com.talverio.android.user.net.XZNetClient;
import com.xz.android.net.internal.INetCallBack;
import com.xz.android.net.internal.IParser;
import com.xz.android.net.internal.RequestParams;

import okhttp3.Headers;

public class RemoteLoginSource {

    /**
     * Fetches the current user's info using the common parameters from NetParams, parsed by
     * UserParser.
     */
    @SuppressWarnings("unchecked")
    public static void getUserInfo(Context context, INetCallBack<User> callBack) {
        XZNetClient.getInstance().toPost(context, false,
                "/auth/info",
                NetParams.getParams(), new UserParser(), callBack);
    }

    /**
     * 注册登录传递注册
     *
     * @param context
     * @param mobile
     * @param captcha
     * @param callBack
     */
    @SuppressWarnings("unchecked")
    public static void loginWithRegister(Context context, String mobile, String captcha, INetCallBack<? extends User> callBack) {
        // Posts mobile and captcha to /auth/regist, a different path from register below, and
        // parses the reply as a User.
        XZNetClient.getInstance().toPost(context, true,
                "/auth/regist",
                NetParams.getMobileCaptchaParams(mobile, captcha), new UserParser(), callBack);
    }

    /**
     * cid goes into the login parameters along with name, region code and password; NetParams
     * decides how they are encoded.
     */
    @SuppressWarnings("unchecked")
    public static void login(Context context, String loginName, String password, String regionCode, String cid, INetCallBack<User> callBack) {
        XZNetClient.getInstance().toPost(context, true,
                "/auth/login",
                NetParams.getLoginParams(loginName, regionCode, password, cid), new UserParser(), callBack);
    }

    public static void register(Context context, String mobile, String captcha, INetCallBack<User> callBack) {
        // Unlike the other calls, the parameters are built inline: the mobile goes as username and
        // the captcha is sent as password after passing through MD5.toMD5.
        XZNetClient.getInstance().toPost(context, true,
                "/auth/register",
                new RequestParams("username", mobile)
                        .put("password", MD5.toMD5(captcha)), new UserParser(), callBack);
    }

    public static void logout(Context context, INetCallBack<User> callBack) {
        // Passes no parser, and nothing here touches local state; GlobalInfo.logout clears that
        // separately.
        XZNetClient.getInstance().toPost(context, true,
                "/auth/logout",
                NetParams.getParams(), null, callBack);
    }

    public static void doModifyUserInfo(Context context, User user, INetCallBack<User> callBack) {
        XZNetClient.getInstance().toPost(context, true,
                "/auth/edit",
                NetParams.getUserParams(user), new UserParser(), callBack);
    }

    public static void forgetPassword(Context context, String mobile, String captcha, String password, INetCallBack<User> callBack) {
        XZNetClient.getInstance().toPost(context, true,
                "/auth/forgetPassword",
                NetParams.getForgetPasswordParams(mobile, captcha, password), new UserParser(), callBack);
    }

    public static void checkPassword(Context context, String password, INetCallBack<User> callBack) {
        XZNetClient.getInstance().toPost(context, true,
                "/auth/validatePassword",
                NetParams.getPasswordParams(password), new UserParser(), callBack);
    }

    public static void resetPassword(Context context, String validatePasssword, INetCallBack<User> callBack) {
        // Delegates with a null old password, so only the new one goes into
        // NetParams.getPasswordParams.
        resetPassword(context, null, validatePasssword, callBack);
    }

    public static void resetPassword(Context context, String oldPassWord, String validatePasssword, INetCallBack<User> callBack) {
        XZNetClient.getInstance().toPost(context, true,
                "/auth/resetPassword",
                NetParams.getPasswordParams(oldPassWord, validatePasssword), new UserParser(), callBack);
    }

    public static void doBindMobile(Context context, String mobile, String vcode, INetCallBack callBack) {
        XZNetClient.getInstance().
                toPost(context, true,
                        "/auth/bindPhone",
                        NetParams.getModifyMobileParams(mobile, vcode), null, callBack);
    }


    /**
     * 发送短信验证码
     *
     * @param context
     * @param mobileCode
     * @param vcodeType  验证码类型
     * @param callBack
     */
    public static void getVCode(Context context, String mobileCode, VCode.VCodeType vcodeType, INetCallBack<Object> callBack) {
        // Defaults the delivery to SMS text; getVoiceCaptcha is the same call with VOICE.
        getVCode(context, mobileCode, VCode.CaptchaSendType.SMSTEXT, vcodeType, callBack);
    }

    public static void getVoiceCaptcha(Context context, String mobileCode, VCode.VCodeType vcodeType, INetCallBack<Object> callBack) {
        getVCode(context, mobileCode, VCode.CaptchaSendType.VOICE, vcodeType, callBack);
    }

    /**
     * 发送验证码
     *
     * @param context
     * @param mobileCode
     * @param sendType
     * @param vcodeType  验证码类型
     * @param callBack
     */
    public static void getVCode(Context context, String mobileCode, VCode.CaptchaSendType sendType, VCode.VCodeType vcodeType, INetCallBack<Object> callBack) {
        // Adds sendType's value on top of the mobile and type parameters, then posts without a
        // parser.
        XZNetClient.getInstance().toPost(context, true,
                "/auth/captcha", NetParams.getVCodePrarms(mobileCode, vcodeType).put("sendType", sendType.getValue()),
                null
                , callBack);
    }

    /**
     * 校验验证码
     *
     * @param context
     * @param mobileCode
     * @param vcode
     * @param callBack
     */
    public static void checkVcode(Context context, String mobileCode, String vcode, VCode.VCodeType vcodeType, INetCallBack callBack) {
        // Reuses the same mobile and type parameters as getVCode and adds the entered code as
        // captcha, so both requests describe the same target.
        RequestParams params = NetParams.getVCodePrarms(mobileCode, vcodeType)
                .put("captcha", vcode);

        XZNetClient.getInstance().
                toPost(context, true,
                        "/auth/validate", params,
                        null, callBack);
    }

    @SuppressWarnings("unchecked")
    public static void checkUpdate(Context context, INetCallBack<VersionInfo> callBack) {
        // Sends clientType 102 to /index/version and parses the reply inline into a
        // VersionInfoResData, returning its data as the VersionInfo result.
        XZNetClient.getInstance().
                toPost(context, false,
                        "/index/version", new RequestParams()
                                .put(
                                        "clientType",
                                        102
                                ), new IParser<VersionInfo>() {
                            @Override
                            public VersionInfo parser(Gson gson, int errCode, Headers headers, String responseText) {
                                VersionInfoResData versionInfoVersionInfoResData = gson.fromJson(responseText, VersionInfoResData.class);
                                return versionInfoVersionInfoResData.getData();
                            }
                        }, callBack);
    }

    /**
     * Shared by every request that returns a User: the whole response text is read as UserResData
     * and only its data part is returned; errCode and headers are ignored.
     */
    private static class UserParser extends IParser<User> {
        @Override
        public User parser(Gson gson, int errCode, Headers headers, String responseText) {
            UserResData userResData = gson.fromJson(responseText, UserResData.class);
            return userResData.getData();
        }
    }
}
