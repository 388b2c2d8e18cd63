/*
 * Decides when to send a key event to TrackingIOHelper, driven by a server deep config whose mode
 * is none, a level threshold, or a level plus CPM threshold. The config is fetched while
 * TrackingIOHelper.needReport() is true and no fetch has yet succeeded. Level mode re-posts the
 * deep request with the reached level on each call and checks that level against the threshold
 * then cached. CPM mode compares only against the cached ltv0 and cpm values. onKeyEventCustomer
 * and onKeyEventGuide pass a level on only when InitConfigService's key mode matches.
 */
package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.DeepConfig;
import com.valrera.android.xsbusi.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DeepService extends BaseService<DeepConfig>{

    /**
     * Values of config.data.deepmode; a missing config or an empty value counts as DEEP_MODE_NONE.
     */
    public static final String DEEP_MODE_NONE = "0";
    public static final String DEEP_MODE_LEVEL = "1";
    public static final String DEEP_MODE_CPM = "2";

    /**
     * Compared with InitConfigService.getKeyMode, which returns 0 when no config is loaded, so the
     * customer path is the default.
     */
    public static final int KEY_MODE_CUSTOMER = 0;
    public static final int KEY_MODE_GUIDE = 1;

    private boolean expired = true;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    @Override
    protected boolean isExpired() {
        return TrackingIOHelper.needReport() && expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
    }

    public String getDeepMode(){
        if(config != null && config.data != null && !TextUtils.isEmpty(config.data.deepmode)){
            return config.data.deepmode;
        }
        return DEEP_MODE_NONE;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String,Object> params = new HashMap<>();
        // gateNumber is empty for config fetches; onKeyLevel replaces it with the reached level.
        params.put("gateNumber","");
        params.put("channel",ChannelTools.getChannel());
        params.put("version",1);
        params.put("ctime",getActiveDate());
        return params;
    }

    /**
     * The activation time is formatted as yyyyMMdd in the device's default time zone and then
     * converted to an int.
     */
    private int getActiveDate(){
        return Utils.getIntValue(sdf.format(new Date(UnityNative.getActiveTime())));
    }

    /**
     * Runs only in CPM mode with a non-zero ltv0 and a non-empty cpm. It reports when level >=
     * ltv0 and cpm >= the parsed threshold: with ltv0 3 and a threshold of 1.5, level 4 at cpm 2.0
     * reports, but level 4 at 1.2 does not. This method keeps no record of earlier reports.
     */
    public void onKeyCPM(int level,float cpm){
        if(!getDeepMode().equals(DEEP_MODE_CPM)){
            return;
        }

        if (config.data.ltv0 == 0 || TextUtils.isEmpty(config.data.cpm)){
            return;
        }

        UnityNative.OnEvent("DEEP_CPM:"+level+"_"+cpm);

        int ltv0 = config.data.ltv0;
        float ltv0cpm = Utils.getFloatValue(config.data.cpm);

        if(level >= ltv0 && cpm >= ltv0cpm){
            TrackingIOHelper.reportKeyEvent(level);
        }
    }

    public void onKeyEventCustomer(int level){
        InitConfigService initConfigService = ServiceManager.getService(InitConfigService.class);
        if(initConfigService.getKeyMode() == KEY_MODE_CUSTOMER){
            onKeyLevel(level);
        }
    }

    public void onKeyEventGuide(int level){
        InitConfigService initConfigService = ServiceManager.getService(InitConfigService.class);
        if(initConfigService.getKeyMode() == KEY_MODE_GUIDE){
            onKeyLevel(level);
        }
    }

    /**
     * Posts on every qualifying call. A successful reply replaces and persists the cached config.
     * Failures and server errors keep the old config, and in every case checkLevelReport compares
     * the level with whatever threshold is now cached.
     */
    public void onKeyLevel(int level){
        if(!getDeepMode().equals(DEEP_MODE_LEVEL)){
            return;
        }

        if(!TrackingIOHelper.needReport()){
            return;
        }

        UnityNative.OnEvent("DEEP_LEVEL:"+level);

        Map<String,Object> params = getRequestParams();
        params.put("gateNumber",level);

        postRequest(getRequestAction(), params, new RequestHandler<DeepConfig>() {
            @Override
            public void onPostRequestSuccess(String action, DeepConfig dataObj,String dataStr) {
                config = dataObj;
                restoreConfig();
                checkLevelReport(level);
            }

            @Override
            public void onPostRequestFail(String action,int errType, String msg) {
                checkLevelReport(level);
            }

            public void onPostRequestServerError(String action,String errCode,String errMsg){
                checkLevelReport(level);
            }
        });
    }

    /**
     * synchronized because replies to several level posts can arrive on different worker threads.
     * A threshold of 0 or a missing config disables reporting; otherwise a threshold of 5 reports
     * for level 5 and above.
     */
    private synchronized void checkLevelReport(int level){
        if (config == null || config.data == null || config.data.level == 0){
            return;
        }

        if(level >= config.data.level){
            TrackingIOHelper.reportKeyEvent(level);
        }
    }

    protected String getRequestAction(){
        return Constant.ACTION_DEEP;
    }
}
