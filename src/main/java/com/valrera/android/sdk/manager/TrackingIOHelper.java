/*
 * Wraps the Tracking attribution library. init registers a listener that saves selected
 * attribution fields in shared preferences, then starts tracking with the channel name.
 * getMVTPromotionInfo reads those saved fields back as one comma-joined string. Every Tracking
 * call is skipped for channels that start with KM-FISSION-. reportKeyEvent fires only while
 * needReport allows it, and it stores a timestamp that makes needReport return false from then on.
 * init reads ValreRaApplication.mApplication, so it must run after ValreRaApplication.init.
 */
package com.valrera.android.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;
import com.reyun.tracking.utils.IAttributionQueryListener;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 这是是推广的打点
 */
public class TrackingIOHelper {

    /**
     * Stored in the same COMMON_SHARE preferences file that ValreRaApplication uses for the udid.
     */
    private static final String KEY_PROMOTIONINFO = "PROMOTION_INFO";
    /**
     * A non-zero timestamp under this DataCenter key means the key event was already reported.
     */
    private static final String KEY_KEYEVENT_REPORT = "keyevent_report";
    private static final String APPKEY = "YOUR_TRACKINGIO_APPKEY";

    private static final String KEY_GROUPID = "groupid";
    private static final String KEY_PLANID = "planid";
    private static final String KEY_RESULT = "result";
    private static final String KEY_CID = "creativeid";

    public static void init() {
        if (isFission()){
            return;
        }
        try {
            Tracking.setAttributionQueryListener(new IAttributionQueryListener() {
                @Override
                public void onComplete(int status, String answer) {
                    try {
                        // A status other than 200 becomes an event, for example 404 gives
                        // ERROR_TKIO_404. A parse failure logs the raw answer instead.
                        if (status == 200) {
                            JSONObject attrObject = new JSONObject(answer);
                            JSONObject info = attrObject.optJSONObject("info");
                            // When info is absent nothing is saved. optString yields "" for a
                            // missing field, so the saved object always holds all four keys.
                            if (info != null) {
                                JSONObject promotionInfo = new JSONObject();
                                promotionInfo.put(KEY_GROUPID, info.optString(KEY_GROUPID));
                                promotionInfo.put(KEY_PLANID, info.optString(KEY_PLANID));
                                promotionInfo.put(KEY_RESULT, info.optString(KEY_RESULT));
                                promotionInfo.put(KEY_CID, info.optString(KEY_CID));
                                savePromotionInfo(promotionInfo.toString());
                            }
                        } else {
                            UnityNative.OnEvent("ERROR_TKIO_" + status);
                        }
                    } catch (Exception e) {
                        XSSDKDebug.onError("ERROR_TKIO:"+answer);
                    }

                }
            });
            // An exception here is swallowed, which leaves tracking uninitialized with no event
            // raised.
            Tracking.initWithKeyAndChannelId(ValreRaApplication.mApplication, APPKEY, ChannelTools.getChannel());//channel指渠道名
        } catch (Exception e) {
        }
    }


    /**
     * 购买上报
     * @param productName
     */
    public static void report(String productName) {
        try {
            if (!isFission()){
                // A fresh random UUID serves as the transaction id, so every call is reported as a
                // separate payment of 1 CNY.
                Tracking.setPayment(UUID.randomUUID().toString(), productName, "CNY", 1);
                Tracking.setEvent("event_1");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 关键帧上报
     * @param stage
     */
    public static void reportKeyEvent(int stage) {
        // The timestamp is stored even for fission channels, where no Tracking call is made, so
        // after the first pass later calls do nothing.
        if (needReport()) {
            if (!isFission()) {
                Tracking.setEvent("event_2");
                Tracking.setPayment(UUID.randomUUID().toString(), "alipay", "CNY", 1);//设定支付相关信息，货币种类使用标准ISO 4217 Code
            }
            DataCenter.putLong(KEY_KEYEVENT_REPORT, System.currentTimeMillis());
            UnityNative.OnEvent("KEY_EVENT:" + stage);
            //上报tracking注册事件
            if (!isFission() && ChannelTools.getChannel().contains("-KS-")) {
                Tracking.setRegisterWithAccountID(UnityNative.getPhoneID());
            }
        }
    }

    /**
     * 深度用户首次上报限制
     *
     * @return
     */
    public static boolean needReport() {
        if (DataCenter.getLong(KEY_KEYEVENT_REPORT, 0) != 0) {
            return false;
        }
        // In day-only mode the report is allowed only on the calendar day of activation. Otherwise
        // it is allowed within getDeepHours hours of activation; for example, 24 hours is
        // 86,400,000 ms, so an activation 10 hours ago passes.
        if (ServiceManager.getService(InitConfigService.class).isDayOnly()) {
            if (Utils.isSameDay(System.currentTimeMillis(), UnityNative.getActiveTime())) {
                //同一天激活
                return true;
            } else {
                return false;
            }
        } else {
            long deepHours = ServiceManager.getService(InitConfigService.class).getDeepHours() * 60 * 60 * 1000L;//转换成毫秒
            if (System.currentTimeMillis() - UnityNative.getActiveTime() < deepHours) {
                //激活时间差异在阈值范围内
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * @param promotionInfo
     */
    private static void savePromotionInfo(String promotionInfo) {
        // commit writes synchronously before the listener returns.
        ValreRaApplication.mApplication.getSharedPreferences(ValreRaApplication.COMMON_SHARE, Context.MODE_PRIVATE).edit().putString(KEY_PROMOTIONINFO, promotionInfo).commit();
    }

    /**
     * 获取贴片广告打点用的数据串
     *
     * @return
     */
    public static String getMVTPromotionInfo() {
        // The output order is result, groupid, planid, creativeid, for example "1,g,p,c". It
        // returns "" when nothing is saved or the stored JSON fails to parse.
        try {
            String promotion = ValreRaApplication.mApplication.getSharedPreferences(ValreRaApplication.COMMON_SHARE, Context.MODE_PRIVATE).getString(KEY_PROMOTIONINFO, null);
            if (!TextUtils.isEmpty(promotion)) {
                JSONObject promotionInfo = new JSONObject(promotion);
                String groupid = promotionInfo.optString(KEY_GROUPID);
                String planid = promotionInfo.optString(KEY_PLANID);
                String result = promotionInfo.optString(KEY_RESULT);
                String cid = promotionInfo.optString(KEY_CID);
                return result + "," + groupid + "," + planid + "," + cid;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Same prefix test as the OpenInstall check in ValreRaApplication.
     */
    private static boolean isFission(){
        return ChannelTools.getChannel().startsWith("KM-FISSION-");
    }

    public static void report(String data, String aid, String adid){
    }
}
