package com.norrarix.bapp.base;

import com.google.gson.annotations.SerializedName;

/**
 * Every reply of the server: a code (0 = success), a message and the data of type T.
 */
public class BaseResponse<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
