/*
 * Shows an upgrade prompt, downloads the new APK with an optional progress dialog, and hands the
 * finished file to the system installer. The upgrade methods build an UpgradeDialog whose
 * upgrade-now button checks connectivity, asks for confirmation on mobile data, then calls down.
 * down starts a DownLoadTask, and its callbacks update the progress dialog and, when no listener
 * is given, call install. The context from down is kept only through a weak reference and the
 * downloaded file in apkFile; the activity-result and permission-result callbacks reuse both, so
 * those results must be forwarded to the same instance that ran down.
 */
package com.galterel.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class UpgradeManager {

    /**
     * Set by down's finish callback only when no listener is given; the install retries in
     * onActivityResult and onRequestPermissionsResult read it.
     */
    private File apkFile;
    /**
     * Request code for the unknown-sources settings screen; when it comes back, onActivityResult
     * retries the install.
     */
    private static final int GET_UNKNOWN_APP_SOURCES = 12;
    /**
     * Matched in onRequestPermissionsResult to pick out the install-permission result.
     */
    private static final int INSTALL_PACKAGES_REQUEST_CODE = 13;


    /**
     * Holds the context from down weakly, so download callbacks stop once it is collected or
     * release clears it; read only through getContext.
     */
    private WeakReference<Context> weakReference;
    private UpgradeDialog dialog;
    /**
     * Progress dialog, created lazily by updateDialog() and dropped by release.
     */
    private AlertDialog updateDialog;
    private int mUpgradeButtonTextColor;
    private int mUpgradeButtonDrawableId;

    public void setUpgradeButtonTextColor(int upgradeButtonTextColor) {
        mUpgradeButtonTextColor = upgradeButtonTextColor;
    }

    public void setUpgradeButtonDrawableId(int upgradeButtonDrawableId) {
        mUpgradeButtonDrawableId = upgradeButtonDrawableId;
    }

    private UpgradeManager() {
    }

    /**
     * Each call returns a new instance, not a shared one, so the caller must keep the instance
     * that ran down in order to forward results to it.
     */
    public static UpgradeManager getInstance() {
        return new UpgradeManager();
    }

    /**
     * Creates the progress dialog on first use, showing 0%, and shows it again if it is hidden.
     * Every progress callback goes through here, so the same dialog object is used from start to
     * dismiss. It needs a live context from down, because the builder uses getContext.
     */
    private AlertDialog updateDialog() {
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(getContext())
                    .setTitle("正在下载")
                    .setMessage(String.format(Locale.getDefault(), "请耐心等待，已下载%d%%", 0))
                    .setCancelable(false)
                    .create();
            updateDialog.setCanceledOnTouchOutside(false);
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
        return updateDialog;

    }


    /**
     * @param listener 非必要不要用这个
     * @param skipListener 点暂不更新的监听器，传了中就有暂不更新
     */
    public void upgrade(final Context context, final DownInfo info, final DownloadListener listener, final OnUpgradeSkipClickListener skipListener) {
        // Upgrade-now click: no network shows a toast, mobile data asks first through netTip, and
        // any other connected network starts the download at once.
        dialog = new UpgradeDialog(context)
                .setUpgradeNowClickListener(new UpgradeDialog.OnUpgradeNowClickListener() {
                    @Override
                    public void onUpgradeNowClick(View view) {
                        if (isNetOk(context)) {
                            if (isMobileNet(context)) {
                                netTip(context, info, listener);
                            } else {
                                down(context, info, listener);
                            }
                        } else {
                            Toast.makeText(context, "无网络连接，请检出网络状态，确保网络通畅", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setOnUpgradeSkipClickListener(skipListener);
        // A drawable id of 0, the value when it was never set, keeps the dialog's own button
        // background.
        if (mUpgradeButtonDrawableId > 0) {
            dialog.setButtonDrawable(mUpgradeButtonDrawableId);
        }
        dialog.setButtonTextColor(mUpgradeButtonTextColor);
        dialog.setUpgradeContent(info.getUpgradeContent());
        // The skip option appears only when a skip listener is passed.
        dialog.setSkip(skipListener!=null?true:false);
        dialog.show();

    }

    /**
     * 网络是否是2/3/4g
     */
    public boolean isMobileNet(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as not mobile, and returning here also avoids dereferencing a
        // null below.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 测试="手机当前是否有网络"
     */
    public boolean isNetOk(Context c) {
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both available and connected must hold, so an active network that is still connecting
        // returns false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        }
        if (connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 网络流量提示
     */
    private void netTip(final Context c, final DownInfo info, final DownloadListener listener) {
        // Only the continue button starts the download; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(c)
                .setMessage("当前使用手机网络，可能消耗大量网络流量，是否继续?")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        down(c, info, listener);
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 执行单纯的升级提示
     */
    public void upgrade(final Context context, final DownInfo info) {
        upgrade(context, info, null, null);
    }

    public void upgrade(final Context context, final DownInfo info, OnUpgradeSkipClickListener cancelListener) {
        upgrade(context, info, null, cancelListener);
    }

    /**
     * 单纯下载
     */
    public void down(final Context context, final DownInfo info) {
        down(context, info, null);
    }

    public void down(final Context context, final DownInfo info, final DownloadListener listener) {
        // A missing context or info ends the call at once, reporting onFail when a listener is
        // present.
        if (context == null || info == null) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        // Replaced on every down call, so the callbacks of an earlier download now see the newer
        // context.
        weakReference = new WeakReference<Context>(context);
        if (info.isShowProgress()) {
            updateDialog();
        }
        new DownLoadTask(context).startDownload(info.getFileInfo(), new DownLoadTask.DownloadFileTaskFinishListener() {
            @Override
            public void onProgress(int progress) {
                // Drops progress after release or once the context has been collected.
                if (getContext() == null) {
                    return;
                }
                //更新进度
                if (info.isShowProgress()) {
                    // Example: progress 42 sets the message to the waiting text ending in 42%; the
                    // doubled percent sign prints one literal %.
                    updateDialog().setMessage(String.format(Locale.getDefault(), "请耐心等待，已下载%d%%", progress));
                }
            }

            @Override
            public void onDownloadFinished(File file) {
                if (getContext() == null) {
                    return;
                }
                if (info.isShowProgress()) {
                    updateDialog().dismiss();
                }
                // A null, missing or non-file result is a failure. It goes to the listener's
                // onFail, or to the built-in error dialog when no listener was given.
                if (file != null && file.exists() && file.isFile()) {
                    if (listener != null) {
                        listener.onDownloadFinished(file);
                    } else {
                        //开始安装
                        apkFile = file;
                        // The cast requires the context given to down to be an Activity whenever
                        // no listener is passed.
                        install((Activity) getContext(), apkFile);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail();
                    } else {
                        showError();
                    }
                }

            }

        });
    }

    /**
     * Shows the upgrade prompt without a skip option. Its button opens the file URL in whatever
     * handles ACTION_VIEW, then exits the process 500 ms later, leaving the update to the browser.
     */
    public void byBrowser(final Context context, final DownInfo info) {
        new UpgradeDialog(context)
                .setUpgradeNowClickListener(new UpgradeDialog.OnUpgradeNowClickListener() {
                    @Override
                    public void onUpgradeNowClick(View view) {
                        Uri uri = Uri.parse(info.getFileInfo().url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }, 500);

                    }
                })
                .setUpgradeContent(info.getUpgradeContent())
                .show();
    }

    /**
     * 判断newVersion是不是比currentVersion要新
     */
    public boolean isNewVersion(String currentVersion, String newVersion) {
        // A null or empty version on either side means no update.
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        }

        // Compares dot-separated parts as numbers, left to right, and the first part that differs
        // decides. Example: current 1.2.10 against new 1.3 compares 2 with 3 and returns true;
        // current 1.10 against new 1.9 returns false because 9 < 10. A non-numeric part makes
        // Integer.parseInt throw NumberFormatException.
        String[] currentParts = currentVersion.split("\\.");
        String[] newParts = newVersion.split("\\.");
        for (int i = 0; i < Math.min(currentParts.length, newParts.length); i++) {
            int newPart = Integer.parseInt(newParts[i]);
            int currentPart = Integer.parseInt(currentParts[i]);
            if (newPart == currentPart) {
                continue;
            }
            if (newPart > currentPart) {
                return true;
            } else {
                return false;
            }
        }
        // When all shared parts are equal, the longer new version wins, so 1.2 to 1.2.0 returns
        // true and two equal strings return false.
        return newParts.length > currentParts.length;
    }

    private Context getContext() {
        // Null before down has run and after release.
        return weakReference != null ? weakReference.get() : null;
    }

    private void showError() {

        new AlertDialog.Builder(getContext())
                .setMessage("下载失败，请确保网络通畅后重试")
                .setPositiveButton("好的", null)
                .show();

    }

    /**
     * Launches the system package installer for apk. From API 24 the file is shared as a content
     * URI from the FileProvider whose authority is the package name plus .apkProvider, with read
     * access granted to the installer; a provider with that authority must be declared, or
     * getUriForFile throws. Older versions pass a plain file URI.
     */
    public void install(Activity c, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(c, c.getApplicationInfo().packageName + ".apkProvider", apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apk.toString()), "application/vnd.android.package-archive");
        }
        c.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored: coming back from the settings screen always retries the
        // install with the apkFile stored by down.
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            install((Activity) getContext(), apkFile);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == INSTALL_PACKAGES_REQUEST_CODE) {
            // An empty results array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                install((Activity) getContext(), apkFile);

            } else {
                // On denial, a dialog explains the setting using the app's label and offers to
                // open it; the negative button kills the process.
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage(String.format("安装新版本需要安装权限。步骤：去开启-%s-允许来自此来源的应用", getContext().getApplicationInfo().loadLabel(getContext().getPackageManager())))
                        .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // API 26 and later have a per-app unknown-sources screen, while
                                // earlier versions only have the general security settings. Either
                                // screen is started with GET_UNKNOWN_APP_SOURCES, so
                                // onActivityResult retries the install.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                } else {
                                    intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
                                }
                                ((Activity) getContext()).startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);//此为设置完成后的返回到获取界面
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        .create()
                        .show();

            }
        }
    }

    /**
     * Drops the progress dialog and the context without dismissing the dialog. Afterwards
     * getContext returns null, so the callbacks of a running download return early.
     */
    public void release() {
        updateDialog = null;
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }

    }

    /**
     * Passed to down to take over the result. With it, the file is not installed automatically and
     * errors show no dialog. onFail does nothing unless overridden. As a non-static inner class,
     * an instance needs an enclosing UpgradeManager.
     */
    public abstract class DownloadListener {
        void onFail() {
        }

        abstract void onDownloadFinished(File file);
    }

    /**
     * Its presence decides whether the upgrade dialog shows a skip option.
     */
    public interface OnUpgradeSkipClickListener {
        void onUpgradeSkipClick(View v);
    }
}
