package com.xz.android.net;

/**
 * 接口返回的公共信息
 * Parsed by Gson from the response envelope; a default instance has code 0 and is not a success.
 */
public class ResponseData {

    private static final int SUCCESS_CODE = 20000;

    private int code;
    private String message = "";
    private long systemTime;
    private ValidationModel validation;

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public ValidationModel getValidation() {
        return validation;
    }
}
