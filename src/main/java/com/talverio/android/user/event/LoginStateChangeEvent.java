/*
 * Provides three ready-made State objects, each a lambda whose state() returns one of the
 * interface's integer codes.
 */
package com.talverio.android.user.event;

/**
 * 登录状态变更事件
 */
public class LoginStateChangeEvent extends Event {
    public static State LOGIN = () -> State.LOGIN;
    public static State LOGOUT = () -> State.LOGOUT;
    public static State REFRESH_TOKEN = () -> State.REFRESH_TOKEN;

    /**
     * One abstract method lets lambdas implement it.
     */
    public interface State {
        /**
         * accesstoken生产成功
         */
        int LOGIN = 0;

        /**
         * accesstoken过期
         */
        int LOGOUT = 40001;

        /**
         * accesstoken过期
         */
        int REFRESH_TOKEN = 40002;

        int state();
    }
}
