package com.valrera.android.xsbusi.module;

/**
 * A server answer whose payload sits in "data".
 */
public class BaseResultBean<T> extends BaseRespBean {
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
