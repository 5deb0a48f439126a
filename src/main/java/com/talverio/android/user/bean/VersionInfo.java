/*
 * Carries the server's answer to a version check: the version string, download address, update
 * notes and two flags read as booleans.
 */
package com.talverio.android.user.bean;

/**
 * 版本信息
 */


public class VersionInfo extends Base {

    private static final long serialVersionUID = 1L;

    // 版本号
    private String version;
    // 下载地址
    private String downloadUrl;
    // 更新说明描述
    private String updateIntro;

    //是否需要更新,0是不需要，1是需要
    @Deprecated
    public boolean needUpdata() {
        return needUpdate == 1;
    }

    /**
     * Only the value 1 means an update is needed; 0 or any other number reads as false in both
     * needUpdate and needUpdata.
     */
    private int needUpdate;
    //是否强制更新
    private Integer isForcedUpdate;

    public boolean needUpdate() {
        return needUpdate == 1;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isForcedUpdate() {
        // The flag is boxed, so a missing value stays null and counts as not forced, as does any
        // value other than 1.
        return isForcedUpdate != null && isForcedUpdate == 1;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateIntro() {
        return updateIntro;
    }

    public void setUpdateIntro(String updateIntro) {
        this.updateIntro = updateIntro;
    }

    public Integer getIsForcedUpdate() {
        return isForcedUpdate;
    }

    public void setIsForcedUpdate(Integer isForcedUpdate) {
        this.isForcedUpdate = isForcedUpdate;
    }
}
