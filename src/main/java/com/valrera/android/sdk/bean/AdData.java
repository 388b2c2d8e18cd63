/*
 * Plain holder passed through one ad play: the caller's fields travel unchanged, while adSourceId
 * stays null until the ad manager writes it when the play starts.
 */
package com.valrera.android.sdk.bean;

/**
 * 一次广告请求：游戏给出的广告位标识、类型、来源，以及展示时填入的广告源ID
 */
public class AdData {
    private String id;
    private String type;
    private String source;
    /**
     * Written into this same object on each play start that uses it.
     */
    private String adSourceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
