/*
 * Runs the first-launch sign-up and the login screen. When no TDID is stored, onCreate starts the
 * device fingerprint SDK. Its callback string is posted, with an optional invite code, to the
 * registration endpoint. A successful reply stores the returned IDs and moves straight on to
 * WeChat login through WxHandler, whose bind callback opens the game activity. The loading overlay
 * and toast helpers post their view work through runOnUiThread, so the network and SDK callbacks
 * may call them from any thread.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.valrera.android.sdk.loading.AVLoadingIndicatorView;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.PermissionUtils;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.AesUtils;
import com.valrera.android.xsbusi.utils.Utils;

import org.json.JSONObject;

public class LoginActivity extends Activity {

    private View loadingView;
    private AVLoadingIndicatorView avi;
    /**
     * Forwards WxHandler results to the activity's own handlers; kept in a field so each
     * tryWxLogin call hands over the same instance.
     */
    private WxHandler.WXLoginResultCallback mWxLoginCallback= new WxHandler.WXLoginResultCallback() {
        @Override
        public void onWxBindSuccess() {
            LoginActivity.this.onWxBindSuccess();
        }

        @Override
        public void onWxBindError(String msg) {
            LoginActivity.this.onWxBindError(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Registration only starts by itself when no TDID is saved; otherwise the screen waits for
        // the login button.
        if (!UnityNative.hasTDID()){
            tryLogin();
        }
        UnityNative.OnEvent("LOGIN_CREATE");
    }

    private void tryLogin() {
        // The string passed to onEvent is sent as blackBox. Channels whose name starts with
        // KM-FISSION- first look up install parameters for an invite code, and all others register
        // with an empty one.
        FMAgent.initWithCallback(this, FMAgent.ENV_PRODUCTION, new FMCallback() {
            @Override
            public void onEvent(String s) {
                if (ChannelTools.getChannel().startsWith("KM-FISSION-")){
                    getInstallInfo(s);
                }else{
                    xxxregister(s,"");
                }
            }
        });
        // The overlay stays up until onLoginSuccess or onLoginError hides it.
        showLoading();
    }

    private void getInstallInfo(final String s) {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                // The install data is expected to be JSON whose q field holds the encrypted invite
                // code. Empty data, bad JSON or a failed decrypt all leave inviteCode empty, and
                // registration goes ahead either way.
                String data = appData.getData();
                String inviteCode ="";
                if (!TextUtils.isEmpty(data)){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String q = jsonObject.optString("q",null);
                        inviteCode =AesUtils.decrypt(q,"KEY_ABU");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                xxxregister(s, inviteCode);
            }
        });
    }

    /**
     * Builds the registration body from the blackBox string, the invite code and values read from
     * UnityNative, then posts it. A reply counts as success only when code is 0 and data.tdId is
     * non-empty. A missing code field reads as -1 and takes the error path with the server's msg.
     */
    private void xxxregister(final String s, String inviteCode) {
        try {
            UnityNative.OnEvent("REGISTER_START");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("blackBox",s);
            jsonObject.put("inviteCode",inviteCode);
            jsonObject.put("phoneId",UnityNative.getUdid());
            jsonObject.put("ab", UnityNative.GetUAParam());
            jsonObject.put("flag", UnityNative.GetRandomId());
            HttpRequestHelper.post("user/pa/user/reg", jsonObject.toString(), new HttpRequestHelper.RequestCallback() {
                @Override
                public void onRequestOk(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.optInt("code",-1)==0){
                            JSONObject datajson = jsonObject.getJSONObject("data");
                            // getString throws when tdId is absent, which lands in the catch below
                            // and also reports the raw reply as a REGISTER_ERROR event.
                            String tdId = datajson.getString("tdId");
                            if (TextUtils.isEmpty(tdId)){//异常
                                onLoginError("服务器数据异常");
                            }else{
                                // All four values are saved before onLoginSuccess, so a later
                                // login() call finds the TDID and does not register again.
                                UnityNative.saveTDID(tdId);
                                int code = datajson.getInt("code");
                                UnityNative.saveTDCode(code);
                                UnityNative.savePermission(PermissionUtils.getPermissionInt());
                                UnityNative.saveInviteCode(datajson.getString("inviteCode"));
                                onLoginSuccess();
                            }
                        }else{
                            onLoginError(""+jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        onLoginError("服务器数据异常");
                        UnityNative.OnEvent("REGISTER_ERROR:"+data);
                    }
                }

                @Override
                public void onRequestError() {
                    onLoginError("网络异常，请稍后重试");
                }
            });
        } catch (Exception e) {
            onLoginError("注册失败，请退出App重试");
        }
    }

    private void initView() {
        setContentView(R.layout.activity_layout_login);
        loadingView = findViewById(R.id.loading);
        // A clickable overlay consumes taps, so the login button underneath cannot be pressed
        // while it is shown.
        loadingView.setClickable(true);
        avi = findViewById(R.id.avi);
        findViewById(R.id.imv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps for which Utils.isFastClick returns true are dropped, so a quick double tap
                // does not start two attempts.
                if (!Utils.isFastClick()) {
                    login();
                }
            }
        });
    }

    /**
     * Resumes at the first missing step. No TDID restarts registration, a TDID without a finished
     * registration opens WeChat login, and otherwise the game starts.
     */
    private void login() {
        if (TextUtils.isEmpty(UnityNative.getTdid())){
            tryLogin();
        }else{
            if (!UnityNative.hasRegister()){//未注册
                tryWxLogin();
            }else{
                goToMainGame();
            }
        }
    }

    private void tryWxLogin(){
        WxHandler.getInstance().wxLogin(mWxLoginCallback);
    }

    private void onLoginSuccess() {
        hideLoading();
        XSBusi.checkService();
        UnityNative.OnEvent("LOGIN_SUCCESS");
        // After sign-up, WeChat login starts at once instead of waiting for a button press.
        tryWxLogin();
    }

    private void onWxBindSuccess() {
        goToMainGame();
    }

    private void onLoginError(String msg) {
        hideLoading();
        showToast(msg);
    }

    private void onWxBindError(String msg) {
        hideLoading();
        showToast(msg);
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SafeToast.show(getApplicationContext(),msg,Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Starts the activity class returned by XSBusi.getGameMainCls and finishes this one, so it is
     * not left in the back stack.
     */
    public void goToMainGame() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, XSBusi.getGameMainCls()));
        startActivity(intent);
        finish();
    }

    public void showLoading() {
        // Visibility is read before posting, so calling again while the overlay is already shown
        // does nothing.
        if (loadingView.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.VISIBLE);
                    avi.smoothToShow();
                }
            });
        }
    }

    public void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avi.smoothToHide();
                    // The overlay itself is hidden 100 ms after the indicator starts fading, and
                    // not at all once the activity is finishing.
                    avi.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
