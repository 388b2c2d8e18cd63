/*
 * Receives WeChat SDK results. onCreate hands the launching intent to the shared IWXAPI, which
 * calls onResp. A successful auth response trades its code for the user's profile at the server.
 * The auth outcome is announced through an app-local broadcast of action_wx_bind or
 * action_wx_bind_fail, and then the activity closes.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import org.json.JSONObject;

public class XSWXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Exceptions from window setup or intent handling are swallowed, and the open event
            // below is still reported.
            WxHandler.getInstance().getIWXAPI().handleIntent(getIntent(), this);
        } catch (Exception e) {
        }
        UnityNative.OnEvent("WXBIND_ENTRY_CREATE");
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A failed or cancelled response only triggers a failure broadcast for auth requests.
        // Other types just close.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                onBindFail("微信绑定失败");
            }
            finish();
        } else {
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                // Only an auth response whose state equals the phone ID goes on to the server
                // exchange. Any other closes the screen.
                String state = UnityNative.getPhoneID();
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                if (state.equals(authResp.state)) {
                    bindWx(authResp.code);
                } else {
                    finish();
                }
            } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                finish();
            }
        }
    }

    /**
     * Posts the phone ID and the auth code. Each outcome ends in onBindSuccess or onBindFail, and
     * both of them finish the activity.
     */
    private void bindWx(String code) {
        try {
            UnityNative.OnEvent("WXBIND_ENTRY_CODE");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phoneId",UnityNative.getPhoneID());
            jsonObject.put("code",code);
            HttpRequestHelper.post("uvd/vx/token", jsonObject.toString(), new HttpRequestHelper.RequestCallback() {
                @Override
                public void onRequestOk(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The code is compared as a string, so a numeric 0 and a string "0" both
                        // count as success through optString.
                        if ("0".equals(jsonObject.optString("code"))){
                            JSONObject data2 = jsonObject.getJSONObject("data");
                            // Missing nickname or headimgurl fields are stored as empty strings.
                            UnityNative.setUserWx(data2.optString("nickname",""),data2.optString("headimgurl",""));
                            onBindSuccess();
                        }else{
                            onBindFail(""+jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        onBindFail("微信绑定失败，请重试");
                    }
                }

                @Override
                public void onRequestError() {
                    onBindFail("微信绑定失败，请检查网络状态");
                }
            });
        } catch (Exception e) {
            onBindFail("微信绑定失败");
        }
    }

    private void onBindFail(String msg) {
        UnityNative.OnEvent("WXBIND_ENTRY_FAIL");
        Intent intent = new Intent("action_wx_bind_fail");
        intent.putExtra("msg",msg);
        // setPackage limits delivery to receivers in this app; msg carries the text to show.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    private void onBindSuccess() {
        UnityNative.OnEvent("WXBIND_ENTRY_SUCCESS");
        Intent intent = new Intent("action_wx_bind");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
