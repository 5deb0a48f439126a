/*
 * Exposes the new-version code 40000 through a shared empty Version instance.
 */
package com.talverio.android.user.event;

/**
 * 版本更新事件
 */
public class NewVersionNotifyEvent extends Event {
    public static Version VERSION = new Version() {
    };

    public interface Version {
        /**
         * 新版本
         */
        int CODE = 40000;
    }
}
