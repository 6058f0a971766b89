package com.hankkin.library.domin;

/**
 * Stand-in for the hankkin base library (not served by any registry): the envelope of every answer of the app's
 * REST backend. code 200 means success; otherwise msg tells why.
 */
public class BaseResponseMelon<T> {
    private int code;
    private String msg;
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
