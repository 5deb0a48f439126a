/*
 * Builds implicit intents whose action is one of the templates below with the app's package name
 * filled in, then starts the matching screen from the given Context. login picks one of four login
 * screens from the application's "LoginStyle" meta-data, while main, splash, intro and
 * loginForward each open a fixed screen. The overloads that take a Bundle copy its extras into the
 * intent only when it is non-null.
 */
package com.talverio.android.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 页面
 *
 */
public final class LoginAction {


    /**
     * Each template has one %s that String.format fills with the package name, so for package
     * "a.b" ACTION_SPLASH becomes "a.b.splash". The target activities must declare these actions
     * in their intent filters for the intents to resolve.
     */
    public static final String ACTION_SPLASH = "%s.splash";
    public static final String ACTION_INTRO = "%s.intro";
    public static final String ACTION_MAIN = "%s.main";
    public static final String ACTION_LOGIN = "%s.login";
    public static final String ACTION_LOGIN_CAPTCHA_PWD = "%s.login_captcha_pwd";
    public static final String ACTION_LOGIN_CAPTCHA = "%s.login_captcha";
    public static final String ACTION_LOGIN2 = "%s.login2";

    public static final String ACTION_LOGIN_FORWARD = "%s.forward";

    public static void login(Context context) {
        login(context, null);
    }

    public static void login(Context context, Bundle bundle) {
        // Stays 0 when the package lookup fails or the meta-data is absent, which selects the
        // default ACTION_LOGIN.
        int value = 0;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            int targetSdkVersion = metaData != null ? metaData.getInt("LoginStyle", 0) : 0;
            value = targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String loginPage;
        // 1 selects ACTION_LOGIN2, 2 ACTION_LOGIN_CAPTCHA and 3 ACTION_LOGIN_CAPTCHA_PWD; any
        // other value, including negatives, falls to ACTION_LOGIN. For example, LoginStyle 2 in
        // package "a.b" yields the action "a.b.login_captcha".
        switch (value) {
            case 1:
                loginPage = ACTION_LOGIN2;
                break;
            case 2:
                loginPage = ACTION_LOGIN_CAPTCHA;
                break;
            case 3:
                loginPage = ACTION_LOGIN_CAPTCHA_PWD;
                break;
            default:
                loginPage = ACTION_LOGIN;
        }
        Intent intent = new Intent(String.format(loginPage, context.getApplicationInfo().packageName));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void main(Context context) {
        main(context, null);
    }

    public static void main(Context context, Bundle bundle) {
        Intent intent = new Intent(String.format(ACTION_MAIN, context.getApplicationInfo().packageName));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void intro(Context context) {
        Intent intent = new Intent(String.format(ACTION_INTRO, context.getApplicationInfo().packageName));
        context.startActivity(intent);
    }

    public static void loginForward(Context context) {
        Intent intent = new Intent(String.format(ACTION_LOGIN_FORWARD, context.getApplicationInfo().packageName));
        context.startActivity(intent);
    }

    public static void splash(Context context) {
        splash(context, null);
    }

    public static void splash(Context context, Bundle bundle) {
        Intent intent = new Intent(String.format(ACTION_SPLASH, context.getApplicationInfo().packageName));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
}
