package com.smart.android.net;

import com.xz.android.net.ValidationModel;

import java.io.Serializable;

/**
 * 标准接口返回结构
 * {"code":20000,"message":"","status":"","data":{},"systemTime":0,"validation":{}}
 *
 * @param <T> data的类型
 */
public class StdResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int SUCCESS_CODE = 20000;

    private int code;
    private String message;
    private String status;
    private T data;
    private long systemTime;
    private ValidationModel validation;

    public StdResponse() {
    }

    public StdResponse(int code, String message, String status, T data, long systemTime, ValidationModel validation) {
        this.code = code;
        this.message = message;
        this.status = status;
        this.data = data;
        this.systemTime = systemTime;
        this.validation = validation;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public ValidationModel getValidation() {
        return validation;
    }
}
