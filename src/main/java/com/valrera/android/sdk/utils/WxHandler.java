/*
 * Drives WeChat account binding and image sharing through one shared instance. registerWx must run
 * first: it creates and caches the API object and registers a receiver for the bind-success and
 * bind-failure broadcasts. wxLogin then stores the caller's callback and sends an authorization
 * request. When a matching broadcast for this app's package arrives, the receiver notifies
 * UnityNative on success and forwards the outcome to the stored callback. The withdraw path uses a
 * callback that turns the outcome into a WxBindResult and hands its JSON to the bridge under
 * "wxbind". wxShare sends an image with a fifth-scale thumbnail to the chosen scene.
 */
package com.valrera.android.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.gamemodule.WxBindResult;

import java.io.ByteArrayOutputStream;

public class WxHandler {

    /**
     * Success action; the receiver acts on it only when the intent's package equals this app's
     * package.
     */
    public static final String ACTION_WX_BIND = "action_wx_bind";

    /**
     * Failure action; its "msg" extra becomes the error text handed to the callback.
     */
    public static final String ACTION_WX_BIND_FAIL = "action_wx_bind_fail";

    //缓存到curIwxapi对象
    private IWXAPI curIwxapi;

    /**
     * Receives the outcome of one bind attempt; only the latest callback passed to wxLogin is
     * kept, so a second call replaces the first.
     */
    public interface WXLoginResultCallback{
        void onWxBindSuccess();
        void onWxBindError(String errMsg);
    }

    private static final String WX_KEY = "YOUR_WX_APP_ID";
    public static WxHandler wxHandler;
    /**
     * Lazily builds the shared instance; synchronized so concurrent first calls still get one
     * object.
     */
    public static synchronized WxHandler getInstance() {
        if(wxHandler == null) {
            wxHandler = new WxHandler();
        }
        return wxHandler;
    }

    /**
     * Written by wxLogin and read by the receiver when a broadcast arrives; it may be null, which
     * both receiver branches check.
     */
    private WXLoginResultCallback mCallback;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Intents with no explicit package, or aimed at another package, are ignored, so
                // the sender must set this app's package on them.
                if(!ValreRaApplication.mApplication.getPackageName().equals(intent.getPackage())) {
                    return;
                }
                if(ACTION_WX_BIND.equals(intent.getAction())) {
                    // UnityNative is told about the success even when no callback is stored.
                    UnityNative.onRegisterSuccess();
                    if(mCallback != null) {
                        mCallback.onWxBindSuccess();
                    }
                } else if(ACTION_WX_BIND_FAIL.equals(intent.getAction())) {
                    if(mCallback != null) {
                        // Concatenating with an empty string turns a missing extra into the text
                        // "null" instead of passing null on.
                        mCallback.onWxBindError(intent.getStringExtra("msg")+"");

                    }
                }
            } catch (Exception e) {
                // Any failure is logged as an event instead of escaping onReceive.
                UnityNative.OnEvent("WXBIND_BROCAST_EXCEPTION");
            }
        }
    };



    /**
     * A package-manager lookup for the WeChat package; the lookup throws when it is not installed,
     * and that exception, like a null result, yields false.
     */
    public static boolean isWxInstalled() {
        PackageInfo info = null;
        try {
            info = ValreRaApplication.mApplication.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if(info == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The API object is created and registered, and the receiver registered, only on the first
     * call. The application context lets the receiver outlive the calling activity.
     */
    public IWXAPI registerWx(Context context){
        context = context.getApplicationContext();
        if(curIwxapi == null){
            IWXAPI api = WXAPIFactory.createWXAPI(context, WX_KEY, true);
            api.registerApp(WX_KEY);
            curIwxapi = api;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_WX_BIND);
            intentFilter.addAction(ACTION_WX_BIND_FAIL);
            // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering these
            // actions; earlier versions use the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mReceiver, intentFilter);
            }
        }
        return curIwxapi;
    }

    /**
     * Maps bind outcomes to WxBindResult: code 0 with a fixed success message, or code -1 with the
     * error text.
     */
    private WXLoginResultCallback mWithdrawWXBindResultCallback = new WXLoginResultCallback() {
        @Override
        public void onWxBindSuccess() {
            sendWxBindResultBridge(new WxBindResult(0, "微信绑定成功"));
        }

        @Override
        public void onWxBindError(String errMsg) {
            sendWxBindResultBridge(new WxBindResult(-1, errMsg));
        }
    };

    /**
     * Binding entry for the withdraw flow, so the result reaches the game through
     * sendWxBindResultBridge.
     */
    public void wxLoginWithdraw(){
        wxLogin(mWithdrawWXBindResultCallback);
    }

    /**
     * The callback is stored before the installation check, so both the not-installed error and
     * later broadcasts reach it. The request asks for the snsapi_userinfo scope and carries the
     * phone ID from UnityNative as its state value.
     */
    public void wxLogin(WXLoginResultCallback callback){
        UnityNative.OnEvent("WXBIND_START");
        this.mCallback = callback;
        if(!isWxInstalled()) {
            if(mCallback != null) {
                mCallback.onWxBindError("请安装微信客户端");
            }
        } else{
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = UnityNative.getPhoneID();
            // curIwxapi is set only by registerWx, so that must have run before this call.
            curIwxapi.sendReq(req);
        }
    }

    /**
     * Logs the share with the page type as JSON, e.g. pageType 3 gives {"pageType":3}. Without
     * WeChat installed a toast is shown and nothing is sent.
     */
    public void wxShare(Context context, Bitmap bitmap, int scene, int pageType) {
        UnityNative.OnEvent("share_to_wx", "{\"pageType\":" + pageType + "}");
        if(!isWxInstalled()) {
            Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
        } else{
            WXImageObject imgObj = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // Each side is divided by five, e.g. 1080x1920 becomes 216x384. The caller's bitmap is
            // recycled right after scaling, so the caller must not use it after this call.
            Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, true);
            bitmap.recycle();
            msg.thumbData = bmpToByteArray(tempBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Transaction ids are "img" followed by the current time in milliseconds.
            req.transaction = buildTransaction("img");
            req.message = msg;
            // scene picks the share target as SendMessageToWX.Req defines it and is passed through
            // unchecked.
            req.scene = scene;
            curIwxapi.sendReq(req);
        }
    }

    /**
     * Encodes as PNG, which ignores the quality value, and recycles the input, so this method
     * takes ownership of the bitmap it is given.
     */
    private static byte[] bmpToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        bitmap.recycle();
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out
            // above.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String buildTransaction(final String type) {
        // With a null type the id is only the digits of the current milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public IWXAPI getIWXAPI(){
        return curIwxapi;
    }

    /**
     * Sends the result's JSON to the bridge as a "wxbind" callback, then logs WXBIND_SUCCESS for
     * code 0 or WXBIND_ERROR plus the message otherwise. If the bridge call throws, the result
     * event is skipped and a callback-exception event is logged instead.
     */
    private void sendWxBindResultBridge(WxBindResult wxBindResult){
        try {
            BridgeHelper.getBridge().XSSdkCallback("wxbind", JSON.toJSONString(wxBindResult));
            if(wxBindResult.code == 0){
                UnityNative.OnEvent("WXBIND_SUCCESS");
            } else {
                UnityNative.OnEvent("WXBIND_ERROR:"+wxBindResult.msg);
            }
        }catch (Exception e) {
            UnityNative.OnEvent("WXBIND_CALLBACK_EXCEPTION");
        }
    }
}
