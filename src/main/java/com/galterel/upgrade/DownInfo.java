/*
 * Pairs the file to fetch (a DownLoadTask.FileInfo with name and URL) with the upgrade notes text;
 * showProgress is fixed at true, so isShowProgress always returns true.
 */
package com.galterel.upgrade;

/**
 * 升级信息：安装包下载信息和升级说明
 */
public class DownInfo {

    private final DownLoadTask.FileInfo fileInfo;
    private final String upgradeContent;
    // 下载时是否显示进度框
    private final boolean showProgress = true;

    public DownInfo(DownLoadTask.FileInfo fileInfo, String upgradeContent) {
        this.fileInfo = fileInfo;
        this.upgradeContent = upgradeContent;
    }

    public DownLoadTask.FileInfo getFileInfo() {
        return fileInfo;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
}
