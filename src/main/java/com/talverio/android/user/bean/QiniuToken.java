/*
 * Holds one upload token string, read from the nested uptoken object of QiniuTokenResData.
 */
package com.talverio.android.user.bean;

/**
 * 七牛上传凭证
 */
public class QiniuToken extends Base {

    private static final long serialVersionUID = 1L;

    private String uptoken;

    public String getUptoken() {
        return uptoken;
    }
}
