/*
 * Envelope for user calls: code, message and time come from ResponseData, and data holds the
 * parsed User, or null when the body had none.
 */
package com.talverio.android.user.login;

import com.talverio.android.user.bean.User;
import com.xz.android.net.ResponseData;

/**
 * 用户接口返回结构，data为User
 */
public class UserResData extends ResponseData {

    private User data;

    public User getData() {
        return data;
    }
}
