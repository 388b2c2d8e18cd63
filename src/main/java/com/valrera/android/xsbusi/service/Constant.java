/*
 * Holds the server base addresses, endpoint paths, the request header tag and shared key names,
 * and decides which base address each endpoint uses.
 */
package com.valrera.android.xsbusi.service;

public class Constant {

    /**
     * Either base can be overridden through a JVM system property; otherwise the shown default
     * applies. Both end with a slash because action paths are appended directly.
     */
    public static final String BASE_URL = System.getProperty("valrera.base.url", "https://main.example/canteen/");
    public static final String BASE_SURL = System.getProperty("valrera.base.surl", "https://conf.example/xs/");

    public static final String ACTION_ONACTIVE = "adReport/tkio/pay/v1";
    public static final String ACTION_REGISTER = "user/pa/user/reg";
    public static final String ACTION_DEEP = "gate/num/v4";
    public static final String ACTION_CHECKCONFIG = "check/conf";
    public static final String ACTION_WXBIND = "uvd/vx/token";

    public static final String WITHDRAWAL = "withdraw/card/draw";
    public static final String WITHDRAWAL_LIST = "withdraw/card/list";
    public static final String WITHDRAWAL_HISTORY = "withdraw/record/list";
    /**
     * Sent as the x-ct-ETag header on every request.
     */
    public static final String REQUEST_HEADER_FLAG = "canteen";

    public static final String DAILY_DATA_LIST = "da/pa/attendanceVOList";
    public static final String DAILY_CLOCK_IN = "da/pa/attendance";
    public static final String DAILY_GET_REWARD = "da/pa/attendance/draw";

    public static final String INVITATION_REWARD = "invite/inviteReward";
    public static final String INVITATION_URL = "uct/inviteUrl";
    public static final String INVITATION_DATA = "invite/data";

    public static final String AD_ID = "ad_id";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_SOURCE = "ad_source";

    /**
     * Only the check-config and deep actions go to BASE_SURL; every other action, including
     * unknown or null ones, uses BASE_URL. HttpRequestHelper.get does not call this and always
     * uses BASE_URL.
     */
    public static String getBaseUrl(String action){
        if(ACTION_CHECKCONFIG.equals(action) || ACTION_DEEP.equals(action)){
            return BASE_SURL;
        }
        return BASE_URL;
    }

    public static final String COMMON_SHARE = "XBUSI_SHARE_DATA";
}
