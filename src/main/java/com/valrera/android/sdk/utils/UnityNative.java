/*
 * Static entry points that connect game code to the SDK: they open the splash screen, request
 * runtime permissions, report events and build device-info and User-Agent strings. Each event goes
 * two ways. RequestHelper.mvt gets a bracketed key=value string from getMvtParam or
 * getMvtParamString, and StatisticsHelper gets the same values as a map. Persistent values live in
 * the private SharedPreferences file "xsbusisdk_common" and are written with synchronous commit.
 * Activation time, random id, tdid, udid, tdcode and pmcode stored there feed GetUAParam and
 * GetDeviceInfo. Methods that touch preferences, device data or activities read
 * ValreRaApplication.mApplication, so it must be set before they run.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valrera.android.sdk.SplashActivity;
import com.valrera.android.sdk.StatisticsHelper;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.permission.Action;
import com.valrera.android.sdk.permission.AndPermission;
import com.valrera.android.sdk.scheck.XXXProtector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class UnityNative {

    /**
     * Keys into "xsbusisdk_common". PMCODE and TDCODE hold ints that getAntiFraund joins, while
     * UDID and TDID hold strings read by getUdid, getTdid and getPhoneID.
     */
    public static final String PMCODE = "pmcode";
    public static final String TDCODE = "tdcode";
    public static final String UDID = "udid";
    public static final String TDID = "tdid";
    public static final String INVITECODE = "inviteCode";
    public static final String KEY_HAS_REGISTER = "hasRegister";
    public static final String KEY_USER_ACCOUNT = "user_account_sync";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_AVATAR = "user_avatar";
    public static final String KEY_RANK_DATA = "sign_day_data";
    public static final String KEY_GAME_FIRST_OPEN = "game_first_open";
    public static final String KEY_DAILY_LIST_TIME = "daily_list_time";
    public static final String KEY_GAME_VOICE = "game_voice";//设置的游戏音量开关

    public static void OnGameStart() {
        try {
            // The splash screen opens only when checkUpdateDialogShow returns false; otherwise
            // nothing is launched here.
            if (!UpgradeHelper.getInstance().checkUpdateDialogShow()) {
                Intent intent = new Intent(ValreRaApplication.mApplication, SplashActivity.class);
                // Starting an activity from the application context rather than an Activity
                // requires FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ValreRaApplication.mApplication.startActivity(intent);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    public static void checkPermission() {
        // Does nothing when PermissionUtils says no request is needed. Otherwise the request runs
        // asynchronously, and its outcome reaches PermissionUtils through the granted and denied
        // callbacks.
        if (PermissionUtils.needPermissionRequest()) {
            AndPermission.with(ValreRaApplication.mApplication)
                    .runtime()
                    .permission(PermissionUtils.PERMISSIONS_NEED)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            PermissionUtils.onPermissionGranted(permissions);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            PermissionUtils.onPermissionDenied(permissions);
                        }
                    })
                    .start();
        }
    }

    public static void OnEvent(String str) {
        try {
            // The mvt request starts on its own thread before StatisticsHelper is called, so it is
            // sent even if the statistics call fails.
            RequestHelper.mvt(getMvtParam(str, null));
            StatisticsHelper.onEvent(str);
        } catch (Throwable e) {
            //ignore
        }
    }


    public static void OnEvent(String str, String str2) {
        try {
            RequestHelper.mvt(getMvtParam(str, str2));
            // Values are read with optInt, so non-numeric ones become 0; e.g. {"lv":3,"name":"a"}
            // gives lv=3 and name=0. If str2 does not parse, the exception is swallowed after the
            // mvt request has already started, and StatisticsHelper gets nothing.
            JSONObject jsonObject = new JSONObject(str2);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, jsonObject.optInt(k));
            }
            StatisticsHelper.onEvent(str, map);
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Same flow as the two-argument OnEvent, but values are kept as strings through optString, so
     * {"lv":3} passes lv on as "3".
     */
    public static void OnEventString(String eventName, String eventValueStr) {
        try {
            RequestHelper.mvt(getMvtParamString(eventName, eventValueStr));
            JSONObject jsonObject = new JSONObject(eventValueStr);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, jsonObject.optString(k));
            }
            StatisticsHelper.onEvent(eventName, map);
        } catch (Throwable e) {
            //ignore
        }
    }

    /**
     * Builds "[action=key,k1=v1,...]" from the JSON in the order its keys iterate; e.g. key "win"
     * with {"lv":3} gives "[action=win,lv=3]". A null str2, an empty object or unparsable JSON
     * give "[action=win]". An empty key drops the action part and leaves a leading comma, as in
     * "[,lv=3]".
     */
    private static String getMvtParam(String key, String str2) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        if (!TextUtils.isEmpty(key)) {
            stringBuffer.append("action=" + key);
        }
        if (str2 != null) {
            try {
                JSONObject jsonObject = new JSONObject(str2);
                if (jsonObject.length() > 0) {
                    stringBuffer.append(",");
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        stringBuffer.append(k);
                        stringBuffer.append("=");
                        stringBuffer.append(jsonObject.optInt(k));
                        stringBuffer.append(",");
                    }
                    // The object is non-empty, so the buffer ends with a comma after the last
                    // pair, and this removes it.
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
            } catch (Exception e) {
                //ignore
            }
        }

        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    /**
     * Identical to getMvtParam except that values come from optString, so {"name":"a"} gives
     * name=a instead of name=0.
     */
    private static String getMvtParamString(String key, String str2) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        if (!TextUtils.isEmpty(key)) {
            stringBuffer.append("action=" + key);
        }
        if (str2 != null) {
            try {
                JSONObject jsonObject = new JSONObject(str2);
                if (jsonObject.length() > 0) {
                    stringBuffer.append(",");
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String k = keys.next();
                        stringBuffer.append(k);
                        stringBuffer.append("=");
                        stringBuffer.append(jsonObject.optString(k));
                        stringBuffer.append(",");
                    }
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                }
            } catch (Exception e) {
                //ignore
            }
        }

        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    /**
     * Gathers identifiers, device flags, build info and stored SDK values into one JSON string.
     * The timer field uses System.nanoTime, so the output changes from call to call. The report
     * field joins the protector report with getAntiFraund, e.g. "X:2:-1" when the protector report
     * is X.
     */
    public static String GetDeviceInfo() {
        try {
            Context mContext = ValreRaApplication.mApplication;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("is_root", UtilsHelper.isDeviceRooted());
            jsonObject.put("imei", UtilsHelper.getImei(mContext));
            jsonObject.put("mac", DeviceUtils.getMacAddress(mContext));
            jsonObject.put("is_emulator", UtilsHelper.isEmulator(mContext));
            jsonObject.put("channel", ChannelTools.getChannel());
            jsonObject.put("carrier", UtilsHelper.getOperatorName(mContext));
            jsonObject.put("net", UtilsHelper.getNetWorkType(mContext));
            jsonObject.put("android_ver", UtilsHelper.getSystemVersion());
            jsonObject.put("android_sdk", UtilsHelper.getSDKInt());
            jsonObject.put("brand", UtilsHelper.getDeviceBrand());
            jsonObject.put("model", UtilsHelper.getDeviceModel());
            jsonObject.put("version_code", String.valueOf(UtilsHelper.getVersionCode(mContext)));
            jsonObject.put("version_name", UtilsHelper.getVersionName(mContext));
            jsonObject.put("package_name", mContext.getPackageName());
            jsonObject.put("os", "android");
            jsonObject.put("android_id", UtilsHelper.getAndroidid(mContext));
            jsonObject.put("permission", PermissionUtils.getPermissionState());
            jsonObject.put("oaid", IDT.getDeviceID(mContext));
            jsonObject.put("timer", "" + System.nanoTime());
            jsonObject.put("phoneid", "" + getPhoneID());
            jsonObject.put("udid", "" + getUdid());
            jsonObject.put("tdid", "" + getTdid());
            jsonObject.put("report", XXXProtector.getProtectorReport() + ":" + getAntiFraund());
            jsonObject.put("sdk_version", "2");//SDK 版本号

            return jsonObject.toString();
        } catch (Throwable t) {
            // Any failure while collecting returns this fixed string instead of JSON, so callers
            // must not assume the result parses.
            return "12345";
        }
    }

    public static String GetImei() {
        Context mContext = ValreRaApplication.mApplication;
        return UtilsHelper.getImei(mContext);
    }

    public static String GetAndroidId() {
        Context mContext = ValreRaApplication.mApplication;
        return UtilsHelper.getAndroidid(mContext);
    }


    /**
     * 获取UA拼接数据
     */
    public static String GetUAParam() {
        // Stays empty if anything below throws, so callers then send only their base agent string.
        String ua = "";

        try {

            Context mContext = ValreRaApplication.mApplication;
            // 包名
            String packageName = mContext.getPackageName();
            int versionCode = UtilsHelper.getVersionCode(mContext);
            // 渠道
            String channel = ChannelTools.getChannel();

            // The result holds four bracketed groups, each preceded by " | ", so it can be
            // appended straight to a base agent, e.g. "Android | [pkg,12,sv=2,ch,r=417,t=...] |
            // [...] | [...] | [...]".
            StringBuffer sb = new StringBuffer();

            // Both calls write to preferences the first time they run, so the first User-Agent
            // built also fixes the random id and the activation time.
            int random = GetRandomId();
            String ttl = getActiveTTL();

            // [包名,versionCode,sv=2,channel,r=随机码,t=激活时间]
            sb.append(" | ");
            sb.append("[");
            sb.append(packageName);
            sb.append(",");
            sb.append(versionCode);
            sb.append(",sv=2,");
            sb.append(channel);
            sb.append(",r=");
            sb.append(random);
            sb.append(",t=");
            sb.append(ttl);
            sb.append("]");

            // [厂商,机型,SDK版本,防作弊上报结果,tdcode:pmcode]
            sb.append(" | ");
            sb.append("[");
            sb.append(UtilsHelper.getDeviceBrand());
            sb.append(",");
            sb.append(UtilsHelper.getDeviceModel());
            sb.append(",");
            sb.append(UtilsHelper.getSDKInt());
            sb.append(",");
            sb.append(XXXProtector.getProtectorReport());
            sb.append(",");
            // getAntiFraund adds "tdcode:pmcode", e.g. "2:-1", so this group ends with the
            // protector report followed by that pair.
            sb.append(getAntiFraund());
            sb.append("]");

            // [tdid, mac, imei, oaid, udid, tdid, androidid]
            sb.append(" | ");
            sb.append("[");
            // getTdid is appended both first and sixth, giving the group seven comma-separated
            // fields.
            sb.append(getTdid());
            sb.append(",");
            sb.append(DeviceUtils.getMacAddress(mContext));
            sb.append(",");
            sb.append(UtilsHelper.getIMEI());
            sb.append(",");
            sb.append(IDT.getDeviceID(mContext));
            sb.append(",");
            sb.append(getUdid());
            sb.append(",");
            sb.append(getTdid());
            sb.append(",");
            sb.append(UtilsHelper.getAndroidid(mContext));
            sb.append("]");

            // [推广信息]
            sb.append(" | ");
            sb.append("[");
            sb.append(TrackingIOHelper.getMVTPromotionInfo());
            sb.append("]");

            ua = sb.toString();
        } catch (Exception ignore) {
        }

        return ua;
    }

    /**
     * 激活时间
     */
    public static String getActiveTTL() {

        try {
            Context mContext = ValreRaApplication.mApplication;
            SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                    Context.MODE_PRIVATE);
            String key = "active_ttl";
            // The first call saves the current time in "yy-MM-dd HH:mm:ss" form, 17 characters.
            // Later calls return that saved string, so the value marks first use rather than the
            // current time.
            String time = sp.getString(key, "");
            if (TextUtils.isEmpty(time)) {
                SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                time = f.format(new Date());
                sp.edit().putString(key, time).commit();
            }

            return time;
        } catch (Exception ignore) {
            // Nothing is saved on failure, so the next call tries again.
            return "";
        }
    }

    /**
     * 激活时间
     */
    public static long getActiveTime() {

        try {
            // Parses the stored activation string with the same pattern, in the default time zone,
            // into epoch milliseconds. The two-digit year is placed by SimpleDateFormat's usual
            // century window.
            SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            String time = getActiveTTL();
            Date date = f.parse(time);
            return date.getTime();
        } catch (Exception ignore) {
            // An empty string from a failed getActiveTTL makes parse throw, which lands here.
            return 0;
        }
    }

    /**
     * 获取随机标识
     */
    public static int GetRandomId() {

        try {
            Context mContext = ValreRaApplication.mApplication;
            SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                    Context.MODE_PRIVATE);
            String key = "randomid";
            // -1 marks "not yet set". nextInt(1000) yields 0 to 999, so a stored id can never be
            // mistaken for the marker.
            int random = sp.getInt(key, -1);

            if (random == -1) {
                Random r = new Random();
                int id = r.nextInt(1000);
                sp.edit().putInt(key, id).commit();
                random = id;
            }

            return random;
        } catch (Exception ignore) {
            // Returns 0 without storing, so a later call may still create and save a different id.
            return 0;
        }
    }


    /**
     * 获取 phonId，优先取 tdid，没有则取 udid
     */
    public static String getPhoneID() {
        String tdid = getTdid();
        // Falls back to udid only when tdid is empty; when both are empty the result is "".
        if (TextUtils.isEmpty(tdid)) {
            tdid = getUdid();
        }
        return tdid;
    }

    /**
     * tdid
     */
    public static String getTdid() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                Context.MODE_PRIVATE);
        return sp.getString(TDID, "");
    }

    /**
     * udid
     */
    public static String getUdid() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                Context.MODE_PRIVATE);
        return sp.getString(UDID, "");
    }


    /**
     * 是否存在tdid
     */
    public static boolean hasTDID() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                Context.MODE_PRIVATE);
        // The default of null here, against "" in getTdid, makes no difference, since isEmpty
        // treats both as absent.
        String tdid = sp.getString(TDID, null);
        return !TextUtils.isEmpty(tdid);
    }

    /**
     * 存 TDCODE
     */
    public static void saveTDCode(int tdcode) {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and the value then appears before the
        // colon in getAntiFraund.
        sp.edit().putInt(TDCODE, tdcode).commit();
    }


    /**
     * 保存tdid
     */
    public static void saveTDID(String tdid) {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                Context.MODE_PRIVATE);
        // Storing a non-empty tdid makes hasTDID true and lets getPhoneID prefer it over udid.
        sp.edit().putString(TDID, tdid).commit();
    }


    /**
     * 保存邀请码
     */
    public static void saveInviteCode(String inviteCode) {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                Context.MODE_PRIVATE);
        sp.edit().putString(INVITECODE, inviteCode).commit();
    }

    /**
     * 获取保存的邀请码
     */
    public static String getInviteCode() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                Context.MODE_PRIVATE);
        // Returns "" until saveInviteCode has stored a value.
        return sp.getString(INVITECODE, "");
    }


    public static void savePermission(int pmcode) {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                Context.MODE_PRIVATE);
        // Stores the int that getAntiFraund reports after the colon.
        sp.edit().putInt(PMCODE, pmcode).commit();
    }

    public static String getAntiFraund() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common",
                Context.MODE_PRIVATE);
        int tdcode = sp.getInt(TDCODE, -1);
        int pmcode = sp.getInt(PMCODE, -1);
        // A missing code reads as -1; e.g. only saveTDCode(2) gives "2:-1", and neither gives
        // "-1:-1". The result feeds GetDeviceInfo's report field and GetUAParam.
        return tdcode + ":" + pmcode;
    }


    /**
     * 是否已经注册成功
     */
    public static boolean hasRegister() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        // False until onRegisterSuccess stores true.
        return sp.getBoolean(KEY_HAS_REGISTER, false);
    }

    /**
     * 注册成功
     */
    public static void onRegisterSuccess() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_HAS_REGISTER, true).commit();
    }

    /**
     * 是否同步了用户账户
     */
    public static boolean hasSyncUserAccount() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        // False until onSyncUserAccountSuccess stores true.
        return sp.getBoolean(KEY_USER_ACCOUNT, false);
    }

    /**
     * 同步用户账户成功
     */
    public static void onSyncUserAccountSuccess() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_USER_ACCOUNT, true).commit();
    }

    /**
     * 设置用户微信昵称 ，头像
     */
    public static void setUserWx(String name, String avatar) {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        // Name and avatar are committed separately, so a failure between the two commits leaves
        // the new name with the old avatar.
        sp.edit().putString(KEY_USER_NAME, name).commit();
        sp.edit().putString(KEY_USER_AVATAR, avatar).commit();
    }

    /**
     * 获取用户微信昵称
     */
    public static String getUserWxName() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_NAME, "");
    }

    /**
     * 获取用户微信头像
     */
    public static String getUserWxAvatar() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_AVATAR, "");
    }

    /**
     * 获取排行数据
     */
    public static String getRankData() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        // Returns the raw stored string, or "" when nothing was saved; setRankData replaces it
        // whole.
        return sp.getString(KEY_RANK_DATA, "");
    }

    /**
     * 保存排行数据
     */
    public static void setRankData(String data) {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        sp.edit().putString(KEY_RANK_DATA, data).commit();
    }

    /**
     * 是否第一次打开游戏
     */
    public static boolean hasFirstOpenGame() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        // Defaults to true, so it reports true until setFirstOpenGame has stored false.
        return sp.getBoolean(KEY_GAME_FIRST_OPEN, true);
    }

    /**
     * 打开游戏
     */
    public static void setFirstOpenGame() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_GAME_FIRST_OPEN, false).commit();
    }

    /**
     * 设置游戏启动时每日登陆时间
     */
    public static void setDailyListTime(long time) {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        // Stores whatever long the caller passes, and getDailyListTime returns 0 until the first
        // call.
        sp.edit().putLong(KEY_DAILY_LIST_TIME, time).commit();
    }

    /**
     * 获取每日登陆时间
     */
    public static long getDailyListTime() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        return sp.getLong(KEY_DAILY_LIST_TIME, 0);
    }


    /**
     * 获取用户设置的游戏声音
     */

    public static boolean getVoiceSwitch() {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        // Sound counts as on by default until setVoiceSwitch stores a value.
        return sp.getBoolean(KEY_GAME_VOICE, true);
    }

    /**
     * 设置用户设置的游戏声音
     */
    public static void setVoiceSwitch(boolean isON) {
        Context mContext = ValreRaApplication.mApplication;
        SharedPreferences sp = mContext.getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_GAME_VOICE, isON).commit();
    }

}
