/*
 * Envelope for the upload-token call; the token object sits under the uptoken key instead of data,
 * so that field is named to match it.
 */
package com.talverio.android.user.net;

import com.talverio.android.user.bean.QiniuToken;
import com.xz.android.net.ResponseData;

/**
 * 七牛凭证返回结构 {"uptoken":{"uptoken":"..."}}
 */
public class QiniuTokenResData extends ResponseData {

    private QiniuToken uptoken;

    public QiniuToken getUptoken() {
        return uptoken;
    }
}
