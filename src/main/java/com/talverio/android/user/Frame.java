package com.talverio.android.user;

import android.app.Application;
import android.content.Context;

/**
 * 用户基础框架
 * Holds the application context for the storage classes; init must run in Application.onCreate.
 */
public class Frame {

    private static final Frame self = new Frame();

    private Context mAppContext;

    private Frame() {
    }

    public static Frame getInstance() {
        return self;
    }

    public void init(Application application) {
        mAppContext = application.getApplicationContext();
    }

    public Context getAppContext() {
        return mAppContext;
    }
}
