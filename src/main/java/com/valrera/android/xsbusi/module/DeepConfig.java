package com.valrera.android.xsbusi.module;

/**
 * Deep-user config from gate/num/v4: the mode and the thresholds of the key event.
 */
public class DeepConfig extends BaseRespBean {
    public DeepData data;

    public static class DeepData {
        public String deepmode;
        public int level;
        public int ltv0;
        public String cpm;
    }
}
