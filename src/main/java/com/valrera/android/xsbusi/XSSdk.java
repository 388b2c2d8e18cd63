/*
 * Static entry points for the business module. Events go to UnityNative, activities are started by
 * class name from the shared XSBusi.context, the ad module hears when the game has loaded, user
 * details are packed into a JSON string, and a debug-build check is exposed. startLocalPage,
 * getUserInfo and isDebug read XSBusi.context, so it must be set before they run. onGameLoadOver
 * logs its errors, getUserInfo returns null on failure, and isDebug returns false on failure.
 */
package com.valrera.android.xsbusi;

import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.valrera.android.sdk.scheck.SecurityCheckUtil;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

/**
 * 业务模块对外接口
 */
public class XSSdk {

    /**
     * Sends only the event name. The overload below also passes a string value.
     */
    public static void onEvent(String event) {
        UnityNative.OnEvent(event);
    }

    public static void onEvent(String event, String value) {
        UnityNative.OnEventString(event, value);
    }

    /**
     * 跳转界面
     */
    public static void startLocalPage(String activityName) {
        Intent intent = new Intent();
        // ComponentName(Context, String) takes the package from the context, so activityName must
        // be the full class name of an activity in that package.
        ComponentName cn = new ComponentName(XSBusi.context, activityName);
        intent.setComponent(cn);
        // Needed when the context is not an Activity. Starting an activity from such a context
        // without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XSBusi.context.startActivity(intent);
    }

    public static void onGameLoadOver() {
        try {
            // Both calls share one try, so if this event call throws, XSAdSdk.onGameLoadOver is
            // skipped and only the error is logged.
            UnityNative.OnEvent("main_open");
            XSAdSdk.onGameLoadOver();
        } catch (Exception ex) {
            XSSDKDebug.onError("ERROR_onGameLoadOver", ex);
        }
    }

    /**
     * Returns a JSON object string with keys userId, wx_uname, wx_uavatar, app_ver, ab and flag.
     * Any exception while gathering them gives null, so callers must check for null.
     */
    public static String getUserInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", UnityNative.getPhoneID());
            jsonObject.put("wx_uname", UnityNative.getUserWxName());
            jsonObject.put("wx_uavatar", UnityNative.getUserWxAvatar());

            String versionName = UtilsHelper.getVersionName(XSBusi.context);
            jsonObject.put("app_ver", versionName);
            jsonObject.put("ab", UnityNative.GetUAParam());
            jsonObject.put("flag", UnityNative.GetRandomId());
            return jsonObject.toJSONString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * If the check throws, the result is false, so a failed check reads the same as a non-debug
     * build.
     */
    public static boolean isDebug() {
        boolean isDebug;

        try {
            isDebug = SecurityCheckUtil.getSingleInstance().checkIsDebugVersion(XSBusi.context);
        } catch (Exception ex) {
            isDebug = false;
        }
        return isDebug;
    }

}
