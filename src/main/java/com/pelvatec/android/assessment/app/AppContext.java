/*
 * Sets up process-wide libraries once when the application starts: default refresh header and
 * footer, utilities and logging, the user framework and its app data, HTTP, crash reporting,
 * analytics, the audio player and the attachment previewer.
 */
package com.pelvatec.android.assessment.app;

import android.app.Application;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.smart.android.utils.Logger;
import com.smart.android.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.talverio.android.user.Frame;
import com.talverio.android.user.GlobalInfo;
import com.pelvatec.android.assessment.http.HttpDomain;
import com.pelvatec.android.assessment.setting.AudioPlayer;
import com.xz.android.net.internal.DownLoadTask;

import map.android.com.lib.ExplorInit;
import map.android.com.lib.ui.BaseFileFragment;

public class AppContext extends Application {

    static {
        // These defaults sit in a static block, so they are registered when the class loads,
        // before onCreate and before any SmartRefreshLayout is created and asks for a header or
        // footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Registered before the rest of the setup, so the callbacks see every activity created
        // from here on.
        registerActivityLifecycleCallbacks(new ActivityLifeCallbackImp());

        Utils.init(this, false);
        Logger.setDebug(false);

        // 用户基础框架初始化
        Frame.getInstance().init(this);

        // 用户系统相关
        GlobalInfo.getInstance().getAppData().setVersionName("");
        GlobalInfo.getInstance().getAppData().setAppType("102");

        HttpDomain.initHttp(this);
        // Crash reporting and analytics both take their keys from DiffConfig.
        CrashReport.initCrashReport(getApplicationContext(), DiffConfig.BULYID, false); //Bugly 初始化
        UMConfigure.init(this, DiffConfig.UMENG, "develop", UMConfigure.DEVICE_TYPE_PHONE, null);
        AudioPlayer.getInstance().init(this);
        // 附件预览：下载到缓存目录
        ExplorInit.initSdk(this, getCacheDir().getPath(), (ffile, listener) -> new DownLoadTask().startDownload(
                new DownLoadTask.FileInfo(ExplorInit.getSaveFileFath(), BaseFileFragment.getFileName(ffile), ffile.getUrl()),
                listener::onFileLoaderFinish));
    }
}
