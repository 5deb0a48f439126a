/*
 * Runs the launch screen: it shows a one-time privacy consent dialog, asks for storage permission,
 * records the device id and version name, checks for an app update, and then sends the user on to
 * the intro, the main screen or login. The steps run as a chain of callbacks: initData or the
 * dialog's agree button goes to the permission dispatcher, which calls writeStorage, then
 * checkVersion, then toNext. toNext either fetches the user first or posts a delayed DESTROY
 * message. WeakHandler handles that message, picks the next screen and finishes this activity.
 */
package com.talverio.android.login.ui;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galterel.upgrade.DownInfo;
import com.galterel.upgrade.DownLoadTask;
import com.galterel.upgrade.UpgradeManager;
import com.smart.android.ui.BaseActivity;
import com.smart.android.ui.web.WebActivity;
import com.smart.android.utils.DeviceUtils;
import com.talverio.android.login.LoginAction;
import com.talverio.android.login.R;
import com.talverio.android.login.utils.PermissionHelper;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.bean.VersionInfo;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;

/**
 * Back presses are ignored, so the activity ends only through the navigation paths below or
 * through the privacy dialog's disagree button.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Message code that tells WeakHandler to choose the next screen and close the splash.
     */
    private static final int DESTROY = 101;
    /**
     * Rebuilt before each use, and cleared in onDestroy so that a pending delayed message cannot
     * navigate after the activity is gone.
     */
    private WeakHandler mWeakHandler;

    @Override
    protected int layout() {
        return R.layout.activity_splash;
    }

    @Override
    public void initUI() {
        super.initUI();
    }

    @Override
    public void initData() {
        super.initData();
        // While the privacy flag is set, nothing else runs until the user answers the dialog.
        if (GlobalInfo.getInstance().getAppData().isShowPrivacyTips()) {
            showPrivacy();
        } else {
            mWeakHandler = new WeakHandler(this);
            SplashActivityPermissionsDispatcher.writeStorageWithPermissionCheck(this);
        }
    }

    private void showPrivacy() {
        SpannableString spannableString = new SpannableString(
                "1、为给您提供更好的服务，我们可能会申请手机的存储、摄像头、地理位置权限；\n" +
                "2、为了信息安全，我们会收集设备信息、日志信息；\n" +
                "3、我们会努力通过各种安全技术保护您的帐户个人信息安全，未经授权我们不会从第三方获取、共享或对外提供您的信息;\n" +
                "3、您可以访问、更正、删除您的个人信息，我们将提供客户服务。\n" +
                "您可以阅读完整版用户协议和隐私政策");
        // The span offsets count back from the end of the text. Its last nine characters are
        // 用户协议和隐私政策, so length-9 to length-5 covers 用户协议 and length-4 to the end covers 隐私政策. If
        // the closing sentence is edited, both ranges must be moved to match.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.fire(getActivity(), "服务协议", "http://app-host.example/h5/network?name=" + getString(R.string.app_name), "");
            }
        }, spannableString.length() - 9, spannableString.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.fire(getActivity(), "隐私协议", "http://app-host.example/h5/privacy?name=" + getString(R.string.app_name), "");
            }
        }, spannableString.length() - 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_user_tips, null);
        textView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans draw but do not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        new AlertDialog.Builder(this).setTitle("重要提示").setView(textView)
                .setNegativeButton("不同意", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                }).setPositiveButton("同意", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // The flag is cleared before the flow continues, so the dialog is shown only until the
            // user agrees once.
            GlobalInfo.getInstance().getAppData().setShowPrivacyTips(false);
            mWeakHandler = new WeakHandler(this);
            SplashActivityPermissionsDispatcher.writeStorageWithPermissionCheck(this);
                }).create().show();
    }

    /**
     * This class is static and holds only a weak reference, so a message still queued for up to 2
     * seconds does not keep a destroyed activity in memory.
     */
    private static class WeakHandler extends Handler {
        WeakReference<SplashActivity> mWeakReference;

        WeakHandler(SplashActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DESTROY) {
                if (mWeakReference.get() != null) {
                    // If the package lookup fails, 0 is passed to isShowIntro.
                    int versionCode = 0;
                    try {
                        versionCode = mWeakReference.get().getApplicationContext().getPackageManager().
                                getPackageInfo(mWeakReference.get().getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    //判断是否启用引导页,且根据版本号判断是否显示引导页
                    if (!GlobalInfo.getInstance().getAppData().isEnableIntro()
                            || !GlobalInfo.getInstance().getAppData().isShowIntro(versionCode)) {
                        if (GlobalInfo.getInstance().isLogin()) {
                            LoginAction.main(mWeakReference.get(), mWeakReference.get().getIntent().getExtras());
                        } else {
                            //登录
                            Bundle bundle = new Bundle();
                            // putAll runs after this line, so an intent extra that is also named
                            // "bool" replaces this value.
                            bundle.putBoolean("bool", true);
                            Bundle tBundle = mWeakReference.get().getIntent().getExtras();
                            if (tBundle != null) {
                                bundle.putAll(tBundle);
                            }
                            LoginAction.login(mWeakReference.get(), bundle);
                        }
                    } else {
                        //引导页
                        LoginAction.intro(mWeakReference.get());
                    }
                    // The reference is cleared after finishing. Any later message then finds null
                    // and does nothing, which stops a second navigation.
                    mWeakReference.get().finish();
                    mWeakReference.clear();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
        }
        mWeakHandler = null;
    }

    /**
     * Called by the dispatcher only after storage permission is granted. It is package-private for
     * that reason.
     */
    void writeStorage() {
        // The device id is generated only once and then reused.
        if (TextUtils.isEmpty(GlobalInfo.getInstance().getAppData().getDeviceId())) {
            String deviceIdStr = DeviceUtils.getDeviceId();
            GlobalInfo.getInstance().getAppData().setDeviceId(deviceIdStr);
        }
        String version = null;
        try {
            version = GlobalInfo.getInstance().getAppData().getVersionName();
            // A stored version name takes priority over the package one. If the package lookup
            // throws, null is stored.
            if (TextUtils.isEmpty(version)) {
                version = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        GlobalInfo.getInstance().getAppData().setVersionName(version);
        checkVersion();
    }

    /**
     * A logged-in user is checked against the server first, and the splash then closes after 500
     * ms. Otherwise it waits 2000 ms before WeakHandler runs.
     */
    private void toNext() {
        if (GlobalInfo.getInstance().isLogin()) {
            loadXZ();
        } else {
            mWeakHandler = new WeakHandler(this);
            mWeakHandler.sendEmptyMessageDelayed(DESTROY, 2000);
        }
    }

    private void loadXZ() {
        RemoteLoginSource.getUserInfo(getActivity(), new INetCallBack<User>() {
            @Override
            public void onFinish(ResponseData responseData, User data) {
                if (responseData.isSuccess() && data != null) {
                    GlobalInfo.getInstance().setUser(data);
                    mWeakHandler = new WeakHandler(SplashActivity.this);
                    mWeakHandler.sendEmptyMessageDelayed(DESTROY, 500);
                } else {
                    // A failed response or a null user is treated as an expired session, so the
                    // local login is cleared and the login screen opens.
                    toLogin();
                }
            }
        });
    }

    private void toLogin() {
        GlobalInfo.getInstance().logout();
        LoginAction.login(this);
        finish();
    }

    private void checkVersion() {
        RemoteLoginSource.checkUpdate(this, new INetCallBack<VersionInfo>() {
            @Override
            public void onFinish(ResponseData responseData, VersionInfo data) {
                // A failed check, a null result or "no update needed" all continue the flow, so a
                // network error never blocks startup.
                if (responseData.isSuccess()) {
                    if (data == null) {
                        toNext();
                    } else if (!data.needUpdate()) {
                        toNext();
                    } else {
                        //是否强制更新
                        boolean forcedUpdate = data.isForcedUpdate();
                        //是否跳过更新
                        boolean isSkip = TextUtils.isEmpty(data.getVersion()) ||
                                GlobalInfo.getInstance().getAppData().isSkipVersion(data.getVersion());

                        if (forcedUpdate || !isSkip) {
                            UpgradeManager.getInstance().upgrade(SplashActivity.this,
                                    new DownInfo(new DownLoadTask.FileInfo(String.format("iot_%s.apk", data.getVersion()),
                                            data.getDownloadUrl()),
                                            data.getUpdateIntro()),
                                    data.isForcedUpdate() ? null : new UpgradeManager.OnUpgradeSkipClickListener() {
                                        @Override
                                        public void onUpgradeSkipClick(View v) {
                                            GlobalInfo.getInstance().getAppData().setSkipVersion(data.getVersion());
                                            toNext();
                                        }
                                    });
                        } else {
                            toNext();
                        }
                    }
                } else {
                    toNext();
                }
            }
        });
    }

    /**
     * Neither this callback nor onDeniedForStorage continues to writeStorage. Both show the same
     * storage warning through PermissionHelper.
     */
    void onNeverAskAgainStorage() {
        String name = getString(R.string.app_name);
        PermissionHelper.permissionWarn(this, getString(R.string.permission_read_phone_storage, name));
    }

    void onDeniedForStorage() {
        String name = getString(R.string.app_name);
        PermissionHelper.permissionWarn(this, getString(R.string.permission_read_phone_storage, name));
    }

    /**
     * The PermissionRequest lets the rationale UI either request the permission again with proceed
     * or fall back to onDeniedForStorage with cancel.
     */
    void showRationaleForStorage(PermissionRequest permissionRequest) {
        String name = getString(R.string.app_name);
        PermissionHelper.showRationale(this, getString(R.string.permission_read_phone_storage, name), permissionRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends the result to the dispatcher, which either resumes with writeStorage or runs one
        // of the denial callbacks.
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        //不关闭
    }
}
