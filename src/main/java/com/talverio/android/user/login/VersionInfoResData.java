/*
 * Envelope for the version check: code, message and time come from ResponseData, and data holds
 * the parsed VersionInfo, or null when absent.
 */
package com.talverio.android.user.login;

import com.talverio.android.user.bean.VersionInfo;
import com.xz.android.net.ResponseData;

/**
 * 版本检查返回结构，data为VersionInfo
 */
public class VersionInfoResData extends ResponseData {

    private VersionInfo data;

    public VersionInfo getData() {
        return data;
    }
}
