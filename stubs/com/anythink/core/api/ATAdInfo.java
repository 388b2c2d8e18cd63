// Stand-in for the ad SDK's info about a filled ad (com.anythink, an ad service).
package com.anythink.core.api;

public class ATAdInfo {

    private final double ecpm;
    private final String adsourceId;
    private final int networkFirmId;

    public ATAdInfo(double ecpm, String adsourceId, int networkFirmId) {
        this.ecpm = ecpm;
        this.adsourceId = adsourceId;
        this.networkFirmId = networkFirmId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }
}
