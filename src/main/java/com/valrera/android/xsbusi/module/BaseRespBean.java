package com.valrera.android.xsbusi.module;

/**
 * Fields every server answer carries. code "0" means success; timeStamp is the server time in ms.
 */
public class BaseRespBean {
    public String code;
    public String msg;
    public long timeStamp;
}
