/*
 * Configuration response with public mode, flag, hour and interval fields read directly. Unset
 * ints are 0 and dayOnly is false.
 */
package com.valrera.android.xsbusi.module;

public class InitConfig extends BaseRespBean {
    public int keyMode;
    public boolean dayOnly;

    public int deepHours;
    public int deepCPMHour;

    public int adInterval;
    public int interInterval;
    public int fullInterval;
}
