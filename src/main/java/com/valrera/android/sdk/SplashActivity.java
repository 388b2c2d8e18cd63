/*
 * Decides where the app goes on launch. onCreate records whether this is the first run, may
 * request runtime permissions, and then takes one of three routes: an unregistered user goes to
 * LoginActivity, the first run opens the game at once, and any other run shows a splash ad. Routes
 * into the game pass through goToMain. Its isJump flag lets only the first of the click, ad and
 * 3-second timeout callbacks act. The handler holds only that timeout, which is why each path
 * clears it. When the isOpenH5 extra is false, the game is not started and the activity just
 * finishes.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.permission.Action;
import com.valrera.android.sdk.permission.AndPermission;
import com.valrera.android.sdk.utils.PermissionUtils;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSBusi;

import java.util.List;

public class SplashActivity extends Activity {

    Handler handler = new Handler();
    private ATSplashAd splashAd;
    private boolean isOpenH5;
    private boolean isJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomMenu();
        setContentView(R.layout.splash_layout);
        final FrameLayout container = findViewById(R.id.splash_ad_container);
        final TextView tv = findViewById(R.id.splash_ad_skip);
        LinearLayout ll_splash_click = findViewById(R.id.ll_splash_click);
        // A missing extra counts as true. False also skips the permission request.
        isOpenH5 =getIntent().getBooleanExtra("isOpenH5",true);
        ll_splash_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                goToMain();
            }
        });
        tv.setVisibility(View.GONE);


        // commit writes synchronously, so only the very first launch reads true.
        SharedPreferences sharedPreferences = getSharedPreferences("xsbusisdk_common", Context.MODE_PRIVATE);
        final boolean isFirstOpen = sharedPreferences.getBoolean("isFirstOpen", true);
        if (isFirstOpen){
            sharedPreferences.edit().putBoolean("isFirstOpen",false).commit();
        }

        // The ad container gets the full screen width and six sevenths of the height. For example,
        // a screen 1920 px tall gives 1920*6/7 = 1645 px after integer division.
        int height = getResources().getDisplayMetrics().heightPixels*6/7;
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width=getResources().getDisplayMetrics().widthPixels;
        layoutParams.height=height;

        // Granted and denied both continue the same way. The only difference is which
        // PermissionUtils callback receives the list.
        if (isOpenH5 && PermissionUtils.needPermissionRequest()){
            AndPermission.with(ValreRaApplication.mApplication).runtime().permission(PermissionUtils.PERMISSIONS_NEED)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            onPermissionCheckComplete(isFirstOpen,container,tv);
                            PermissionUtils.onPermissionGranted(data);
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    onPermissionCheckComplete(isFirstOpen,container,tv);
                    PermissionUtils.onPermissionDenied(data);
                }
            }).start();
        }else{
            onPermissionCheckComplete(isFirstOpen,container,tv);
        }
        UnityNative.OnEvent("splash_open_"+(isOpenH5?1:0));
    }

    private void onPermissionCheckComplete(boolean isFirstOpen, ViewGroup container, TextView tv) {
        //init trackingio
        TrackingIOHelper.init();
        // Registration is checked before the first-run branch, so an unregistered user goes to
        // login even on the first launch.
        if (!UnityNative.hasRegister()) {
            goToLogin();
        } else {
            // The first launch after install skips the ad.
            if (isFirstOpen) {
                goToMain();
            } else {
                XSBusi.checkService();
                loadAd(container, tv);
            }
        }
    }

    private void loadAd(final ViewGroup container, TextView tv) {
        splashAd = new ATSplashAd(this, "YOUR_SPLASH_PLACEMENT_ID", new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                handler.removeCallbacksAndMessages(null);
                splashAd.show(SplashActivity.this,container);
                // XSBusi.onSplashReady is only called while the game has not yet been started.
                if (isOpenH5){
                    if (!isJump){
                        XSBusi.onSplashReady(SplashActivity.this);
                    }
                }
            }
            @Override
            public void onAdShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                handler.removeCallbacksAndMessages(null);
                goToMain();
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo) {
                handler.removeCallbacksAndMessages(null);
                goToMain();
            }

            @Override
            public void onNoAdError(AdError adError) {
                handler.removeCallbacksAndMessages(null);
                goToMain();
            }
        });

        // A cached ad is shown at once; otherwise loading starts and onAdLoaded shows it. The 3000
        // ms timer is posted in both cases, and only the listener callbacks or goToMain remove it.
        if (splashAd.isAdReady()) {
            splashAd.show(SplashActivity.this, container);
        } else {
            splashAd.loadAd();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isJump) {
                    goToMain();
                }
            }
        }, 3000);
    }

    public void goToMain() {
        // isJump turns repeated calls into no-ops, so the game is started at most once.
        if (isJump){
            return;
        }
        isJump=true;
        handler.removeCallbacksAndMessages(null);
        if (isOpenH5){
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, XSBusi.getGameMainCls()));
            startActivity(intent);
        }
        finish();
    }

    private void goToLogin() {
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void hideBottomMenu() {
        try {
            // API 12 to 18 hide the navigation and status bars. From API 19, sticky immersive mode
            // also hides them again after a swipe reveals them. Any exception is swallowed and the
            // bars stay as they are.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
        }
    }
}
