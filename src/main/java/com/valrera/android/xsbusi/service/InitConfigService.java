/*
 * Exposes the check-config settings, mainly ad intervals, deep-event hours and key mode. Each
 * getter falls back to a built-in default when no config is loaded or the server value is 0. It
 * fetches until one fetch succeeds, using the check-config action, whose replies BaseService
 * treats as success regardless of their code.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.InitConfig;

public class InitConfigService extends BaseService<InitConfig>{

    private boolean expired = true;

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
    }

    /**
     * Zero counts as unset, so a server value of 0 returns the default of 7.
     */
    public int getRewardAdInterval(){
        if(config != null && config.adInterval != 0){
            return config.adInterval;
        }

        return 7;
    }

    public int getInterAdInterval(){
        if(config != null && config.interInterval != 0){
            return config.interInterval;
        }

        return 40;
    }

    public int getFullInterval(){
        if(config != null && config.fullInterval != 0){
            return config.fullInterval;
        }

        return 40;
    }

    /**
     * In CPM deep mode the CPM-specific hours take precedence even when deepHours is set;
     * otherwise deepHours applies, or 24 if it is unset.
     */
    public int getDeepHours(){
        DeepService deepService = ServiceManager.getService(DeepService.class);
        if(deepService.getDeepMode().equals(DeepService.DEEP_MODE_CPM)){
            return getDeepCpmHour();
        }

        if(config != null && config.deepHours != 0){
            return config.deepHours;
        }

        return 24;
    }

    public int getDeepCpmHour(){
        if(config != null && config.deepCPMHour != 0){
            return config.deepCPMHour;
        }

        return 24;
    }

    public boolean isDayOnly(){
        if(config != null){
            return config.dayOnly;
        }

        return false;
    }

    /**
     * Returns 0, matching DeepService.KEY_MODE_CUSTOMER, when no config is loaded.
     */
    public int getKeyMode(){
        if(config != null){
            return config.keyMode;
        }

        return 0;
    }

    protected String getRequestAction(){
        return Constant.ACTION_CHECKCONFIG;
    }
}
