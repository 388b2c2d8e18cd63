// Stand-in for the WeChat OpenSDK's BaseResp: an answer from the WeChat app. It travels in an Intent's extras:
// toBundle writes it and fromBundle reads it back (the stand-in IWXAPI.handleIntent picks the subclass by type).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String KEY_TYPE = "wx_resp_type";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("wx_resp_errCode", errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_resp_errCode");
    }
}
