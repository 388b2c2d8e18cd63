// Stand-in for the ad SDK's error (com.anythink, an ad service).
package com.anythink.core.api;

public class AdError {

    private final String code;

    public AdError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
