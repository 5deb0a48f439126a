/*
 * Deprecated home screen that hosts AssessListFragment, with toolbar shortcuts to settings,
 * assessment creation and search. It listens on the default EventBus from onCreate until
 * onDestroy. A logout event clears user and test state and shows a blocking dialog that sends the
 * user to login. A new-version event runs an update check that may open the upgrade dialog, and
 * mVersion stops overlapping version events from starting a second check.
 */
package com.pelvatec.android.assessment;

import android.os.Bundle;
import android.text.TextUtils;

import com.galterel.upgrade.DownInfo;
import com.galterel.upgrade.DownLoadTask;
import com.galterel.upgrade.UpgradeManager;
import com.smart.android.dialog.TraditionDialog;
import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.ActivityStackManager;
import com.talverio.android.login.LoginAction;
import com.talverio.android.login.ui.login.LoginActivity;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.event.LoginStateChangeEvent;
import com.talverio.android.user.event.NewVersionNotifyEvent;
import com.talverio.android.user.login.RemoteLoginSource;
import com.pelvatec.android.assessment.assess.AssessListFragment;
import com.pelvatec.android.assessment.assess.CreateAssessActivity;
import com.pelvatec.android.assessment.assess.SearchAssessActivity;
import com.pelvatec.android.assessment.setting.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class MainActivity extends BaseActivity {

    @Override
    protected int layout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("发育体能评估");
        setBackEnable(true);
        setBackImage(R.drawable.ic_setting);
        setBackListener(v -> redirectActivity(SettingActivity.class));
        setNextImage(R.drawable.btn_add);
        setNextClickLisener(v -> redirectActivity(CreateAssessActivity.class));
        findViewById(R.id.image_search).setOnClickListener(v -> redirectActivity(SearchAssessActivity.class));
    }

    @Override
    public void initData() {
        super.initData();
        // replace swaps out any fragment already in the container instead of stacking another list
        // on top.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, AssessListFragment.newInstance(), AssessListFragment.class.getName())
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * MAIN thread mode makes the dialog work run on the UI thread, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(LoginStateChangeEvent.State state) {
        if (state.equals(LoginStateChangeEvent.LOGOUT)) {
            reLogin();
        }
    }

    /**
     * Non-null while an update check or a shown upgrade is pending. Every early exit and the skip
     * button reset it. After a forced upgrade is shown it stays set, so later version events are
     * ignored for the rest of this activity's life.
     */
    private NewVersionNotifyEvent.Version mVersion;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVersion(NewVersionNotifyEvent.Version event) {
        if (mVersion != null) {
            return;
        }
        mVersion = event;

        RemoteLoginSource.checkUpdate(MainActivity.this, (response, versionInfo) -> {
            if (!response.isSuccess()) {
                mVersion = null;
                return;
            }
            GlobalInfo instance = GlobalInfo.getInstance();
            UpgradeManager mUpgradeManager = UpgradeManager.getInstance();
            if (versionInfo == null) {
                mVersion = null;
                return;
            }
            final String version = versionInfo.getVersion();
            // No upgrade is offered when the server sends no version, when the user skipped this
            // exact version, or when it is not newer than BuildConfig.VERSION_NAME.
            if (TextUtils.isEmpty(version) ||
                    instance.getAppData().isSkipVersion(version) ||
                    !mUpgradeManager.isNewVersion(BuildConfig.VERSION_NAME, version)) {
                mVersion = null;
                return;
            }
            mUpgradeManager.setUpgradeButtonTextColor(R.color.buttonTextColor);
            // The download is saved as child_fit_<version>.apk; for example, version 1.1.0 gives
            // child_fit_1.1.0.apk. A forced update passes no skip listener. Otherwise, skipping
            // stores the version so it is not offered again.
            mUpgradeManager.upgrade(
                    MainActivity.this,
                    new DownInfo(
                            new DownLoadTask.FileInfo(String.format("child_fit_%s.apk", version),
                                    versionInfo.getDownloadUrl()),
                            getString(R.string.version_info, version, versionInfo.getUpdateIntro())),
                    versionInfo.isForcedUpdate() ? null : (UpgradeManager.OnUpgradeSkipClickListener) v -> {
                        instance.getAppData().setSkipVersion(version);
                        mVersion = null;
                    });
        });
    }

    private TraditionDialog mLogoutWarnDialog;

    private void reLogin() {
        GlobalInfo.getInstance().logout();
        GlobalTest.getInstance().clear();
        // Dismisses any earlier warning so repeated logout events leave only one dialog on screen.
        if (mLogoutWarnDialog != null) {
            mLogoutWarnDialog.dismiss();
        }
        // Built on the top activity from ActivityStackManager, which is not necessarily this one.
        // The dialog cannot be cancelled, so the only way out is the button. It starts login and
        // then finishes every activity except LoginActivity.
        mLogoutWarnDialog = TraditionDialog.create(new TraditionDialog.Builder(ActivityStackManager.getInstance().currentActivity())
                .singleButton()
                .setMessage("你已退出登录，请重新登录")
                .setPositiveTextColor(getResources().getColor(R.color.appColorPrimary))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    LoginAction.login(getActivity());
                    ActivityStackManager.getInstance().finishAllActivityExcept(LoginActivity.class);
                }));
        mLogoutWarnDialog.setCancelable(false);
        mLogoutWarnDialog.setCanceledOnTouchOutside(false);
        mLogoutWarnDialog.show();
    }
}
