/*
 * Wraps a server response code with optional text data and a heartbeat-check flag.
 */
package com.talverio.android.user.event;

/**
 * 服务端反馈
 */
public class ServicerEvent extends Event {
    /**
     * 服务端响应码
     */
    int code;

    /**
     * 服务端响应数据
     */
    String data;

    /**
     * 是否进行心跳校验
     */
    boolean checkSmack;

    /**
     * Each constructor sets the code; fields it leaves out keep their defaults, so data is null
     * and checkSmack false unless given.
     */
    public ServicerEvent(int code, boolean check) {
        checkSmack = check;
        this.code = code;
    }

    /**
     * Used when the response text matters; checkSmack stays false.
     */
    public ServicerEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public ServicerEvent(int code) {
        this.code = code;
    }

    public boolean isCheckSmack() {
        return checkSmack;
    }

    public void setCheckSmack(boolean checkSmack) {
        this.checkSmack = checkSmack;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
