/*
 * Manages the daily clock-in list and the claiming of a day's reward. getDailyList returns the
 * loaded list or starts a fetch. getReward posts the claim and, when it succeeds, forces the list
 * to be fetched again. The caller's callback receives the fresh list only once
 * onUpdateConfigSuccess runs. The pending callback is a single field, so a second claim made
 * before the refetch finishes replaces the first caller's callback.
 */
package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.DailyClockInListBean;
import com.valrera.android.xsbusi.module.DailyRewardBean;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.view.common.CommonHelper;

import java.util.HashMap;
import java.util.List;

public class DailyService extends BaseService<DailyClockInListBean>{

    public static final int CODE_REWARD_SUCCESS = 0;
    public static final int CODE_REWARD_FAILED = 1;

    /**
     * Starts true so the first checkConfigUpdate always fetches, even when a cached list was
     * loaded in the constructor.
     */
    private boolean expired = true;
    public interface OnRewardCallback{
        void onRewardResult(List<DailyClockInListBean.DailyClockInList> rewardList, int code, String msg);
    }
    private OnRewardCallback callback = null;

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
        if (callback != null) {
            // Cleared after one use so that later refreshes do not call it again.
            callback.onRewardResult(config.data,CODE_REWARD_SUCCESS,"领取奖励成功");
            callback = null;
        }
    }

    public void updateDailyClockInConfig(){
        expired = true;
        checkConfigUpdate();
    }

    /**
     * While expired, this starts a fetch, sends the one-time config error event and returns null.
     */
    public List<DailyClockInListBean.DailyClockInList> getDailyList(){
        if(isExpired()){
            checkConfigUpdate();
            reportConfigError();
        }else {
            return config.data;
        }

        return null;
    }

    /**
     * The claim goes through CommonHelper, and its reply is parsed with Gson instead of the
     * postRequest path. A code other than "0" passes the server message to the callback with
     * CODE_REWARD_FAILED.
     */
    public void getReward(int dayNum, String blackBox, final OnRewardCallback onRewardCallback){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id",""+dayNum);
        hashMap.put("blackBox",blackBox);

        CommonHelper.postRequest(Constant.DAILY_GET_REWARD, hashMap, new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String rspData) {
                if (!TextUtils.isEmpty(rspData)) {
                    Gson gson = new Gson();
                    DailyRewardBean dailyRewardBean = gson.fromJson(rspData, DailyRewardBean.class);
                    if (dailyRewardBean.getCode().equals("0")) {
                        ServiceManager.getService(TimeService.class).syncServerTime(dailyRewardBean.timeStamp);
                        DailyService.this.callback = onRewardCallback;
                        // The result is not reported here: the stored callback fires from
                        // onUpdateConfigSuccess after the list is refetched, so if the refetch
                        // never succeeds, the callback is never called.
                        updateDailyClockInConfig();
                    }else {
                        onRewardCallback.onRewardResult(null,CODE_REWARD_FAILED,""+dailyRewardBean.getMsg());
                    }
                } else {
                    onRewardCallback.onRewardResult(null,CODE_REWARD_FAILED,"请重试");
                }
            }

            @Override
            public void onRequestError() {
                onRewardCallback.onRewardResult(null,CODE_REWARD_FAILED,"请重试");
            }
        });
    }

    protected String getRequestAction(){
        return Constant.DAILY_DATA_LIST;
    }
}
