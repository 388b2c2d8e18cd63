// Stand-in for the WeChat OpenSDK's WXAPIFactory and for the WeChat app (sign-in and share service). WeChat
// counts as installed when the device has package com.tencent.mm. sendReq answers as WeChat does: it opens
// <packageName>.wxapi.WXEntryActivity with the answer in the intent's extras (BaseResp.toBundle); handleIntent
// reads it back and hands it to the handler's onResp. Logs under tag "WeChat".
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import java.util.UUID;

public final class WXAPIFactory {
    private static final String TAG = "WeChat";

    /**
     * appId and checkSignature are ignored in this stub, while the OpenSDK uses checkSignature to
     * decide whether to verify the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                Log.i(TAG, "registerApp " + appId);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                } catch (Exception e) {
                    return false;
                }
                BaseResp resp;
                if (req instanceof SendAuth.Req) {
                    SendAuth.Req auth = (SendAuth.Req) req;
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    // The code is a random UUID made locally, and every request succeeds with
                    // ERR_OK, whereas WeChat gives a code only after the user agrees and can
                    // answer with an error such as ERR_AUTH_DENIED.
                    authResp.code = UUID.randomUUID().toString();
                    authResp.state = auth.state;
                    Log.i(TAG, "auth request scope " + auth.scope + " state " + auth.state + " -> code " + authResp.code);
                    resp = authResp;
                } else if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    WXImageObject image = share.message.mediaObject;
                    Log.i(TAG, "image message of " + image.imageData.length + " bytes (" + image.width + "x"
                            + image.height + ") sent to scene " + share.scene);
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent.getIntExtra(BaseResp.KEY_TYPE, 0);
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    resp = new SendAuth.Resp();
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.fromBundle(intent.getExtras());
                handler.onResp(resp);
                return true;
            }
        };
    }
}
