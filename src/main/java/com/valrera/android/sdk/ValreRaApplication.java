/*
 * Bootstraps the SDK once per process from the host Application. init creates a single instance,
 * and its onCreate stores the Application in a static field, makes sure a persistent udid exists,
 * and then branches on the process. In the main process, or when the process name can't be read,
 * it starts the statistics, ad, update, business and WeChat helpers. It also registers lifecycle
 * callbacks that count started activities to spot background and foreground switches. In other
 * processes on Android P and later it only gives WebView a per-process data directory.
 * initAntiFraud is called separately, after init, because it reads mApplication.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;

import com.anythink.core.api.ATSDK;
import com.fm.openinstall.OpenInstall;
import com.valrera.android.sdk.manager.AdID;
import com.valrera.android.sdk.scheck.XXXProtector;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.CrashReporter;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.sdk.utils.PermissionUtils;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.UpgradeHelper;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

import org.json.JSONObject;

public class ValreRaApplication {

	/**
	 * Set only by init, so a second init call finds it non-null and returns without re-running
	 * onCreate.
	 */
	public static ValreRaApplication mXsBusiApp;

	/**
	 * Static so other classes, such as TrackingIOHelper, can reach the Application; it is null
	 * until onCreate runs.
	 */
	public static Application mApplication;
	public static final String COMMON_SHARE = "xsbusisdk_common";
	/**
	 * Bound to the main looper so the delayed splash launch in the lifecycle callback runs on the
	 * UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());


	/**
	 * 渠道初始化
	 */
	public static synchronized void init(Application ctx, String gameMainCls) {
		if (mXsBusiApp == null) {
			mXsBusiApp = new ValreRaApplication();
			mXsBusiApp.onCreate(ctx, gameMainCls);
		}
	}

	/**
	 * onCreate 替换原来的oncreate，注意
	 *
	 * @param ctx
	 * @param gameMainCls
	 */
	public void onCreate(Application ctx, String gameMainCls) {
		mApplication = ctx;
		mGameMainCls = gameMainCls;
		// Runs in every process and after mApplication is assigned, since initUUID reads its
		// SharedPreferences.
		initUUID();
		CrashReporter.init(ctx);
		//如果当前进程是主进程
		if (getProcessName(android.os.Process.myPid()) == null || getProcessName(android.os.Process.myPid()).equals(ctx.getPackageName())) {
			IDT.init(mApplication);
			StatisticsHelper.init(mApplication);
			mApplication.registerActivityLifecycleCallbacks(callback);
			ATSDK.init(ctx.getApplicationContext(), "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY");
			UpgradeHelper.getInstance().checkUpdate();
			XSBusi.init(ctx.getApplicationContext(), gameMainCls);
			WxHandler.getInstance().registerWx(mApplication);
			// Only channels with the KM-FISSION- prefix start OpenInstall, which is the same
			// prefix TrackingIOHelper.isFission tests.
			if (ChannelTools.getChannel().startsWith("KM-FISSION-")){
				OpenInstall.init(ctx);
			}
		}else{
			//如果当前进不等于主进程
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				try {
					String processName = getProcessName(android.os.Process.myPid());
					android.webkit.WebView.setDataDirectorySuffix(processName);
				}catch (Exception e){

				}
			}
		}
		// These two calls run in both branches, so every process reaches them.
		AdID.init();
		XXXProtector.checkProtectorReport();
	}

	/**
	 * Writes a udid only when none is stored, so the id stays the same across launches. It is two
	 * random UUIDs joined by "-00-", which gives 36 + 4 + 36 = 76 characters. commit writes
	 * synchronously, so the value is on disk before onCreate continues.
	 */
	private void initUUID(){
		SharedPreferences sharedPreferences = mApplication.getSharedPreferences(COMMON_SHARE,Context.MODE_PRIVATE);
		String xsUdid = sharedPreferences.getString("udid", null);
		if (TextUtils.isEmpty(xsUdid)) {
			if (TextUtils.isEmpty(xsUdid)){//如果尝试过还是没获取到
				xsUdid = UUID.randomUUID().toString() + "-00-"+UUID.randomUUID().toString();
			}
			sharedPreferences.edit().putString("udid", xsUdid).commit();
		}
	}

	/**
	 * The callback hands over a blackBox string, and registration happens only while UnityNative
	 * reports that no TDID is saved yet.
	 */
	public void initAntiFraud(){
		FMAgent.initWithCallback(mApplication, FMAgent.ENV_PRODUCTION, new FMCallback() {
			@Override
			public void onEvent(String blackBox) {
				if (!UnityNative.hasTDID()){
					xxxregister(blackBox);
				}
			}
		});
	}

	/**
	 * Posts blackBox, device info, udid and a permission bitmask to logon/user. On code "0" it
	 * saves deviceId, the returned numeric code and the permission value. Failures become events:
	 * network error gives _1, a parse or missing-field error gives _2, an empty deviceId gives _3,
	 * and any other code is appended, so code "5" gives REGISTER_ERROR_NETWORK_5.
	 */
	private void xxxregister(String blackbox){
		try{
			JSONObject object = new JSONObject();
			object.put("blackBox",blackbox);
			object.put("mobileInfo", UnityNative.GetDeviceInfo());
			object.put("phoneId",UnityNative.getUdid());
			object.put("p", PermissionUtils.getPermissionInt());
			object.put("type",1);
			HttpRequestHelper.post("logon/user", object.toString(), new HttpRequestHelper.RequestCallback() {
				@Override
				public void onRequestError() {
					UnityNative.OnEvent("REGISTER_ERROR_NETWORK_1");
				}

				@Override
				public void onRequestOk(String response) {
					try {
						JSONObject r = new JSONObject(response);
						// getString, getJSONObject and getInt throw on a missing key, which lands
						// in the catch and reports REGISTER_ERROR_NETWORK_2.
						String retCode = r.getString("code");
						if ("0".equals(retCode)) {
							JSONObject data = r.getJSONObject("data");
							String tdid = data.getString("deviceId");
							if (!TextUtils.isEmpty(tdid)) {
								UnityNative.saveTDID(tdid);
								UnityNative.OnEvent("REGISTER:"+tdid);
							} else {
								UnityNative.OnEvent("REGISTER_ERROR_NETWORK_3");
							}
							// Runs whether or not deviceId was empty, so the code and permission
							// are saved in both cases.
							UnityNative.saveTDCode(data.getInt("code"));
							UnityNative.savePermission(PermissionUtils.getPermissionInt());
						}else{
							UnityNative.OnEvent("REGISTER_ERROR_NETWORK_"+retCode);
						}
					} catch (Exception e) {
						UnityNative.OnEvent("REGISTER_ERROR_NETWORK_2");
					}
				}
			});
		}catch (Exception e){
			UnityNative.OnEvent("REGISTER_ERROR_LOCAL");
		}
	}

	/**
	 * 获取进程名字
	 *
	 * @param pid
	 * @return
	 */
	public static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception exception) {
			}
		}
		return null;
	}

	public String getChannel() {
		return ChannelTools.getChannel();
	}

	/**
	 * Compared against the class name of each started activity to decide whether a splash ad may
	 * be shown.
	 */
	private String mGameMainCls;//主包名路径


	/**
	 * Tracks foreground state by counting onActivityStarted against onActivityStopped; a count of
	 * zero means no activity is visible.
	 */
	private Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {

		private long lastAdShowTime;
		private boolean isFirst = true;
		private int activityCount = 0;
		private long appBackgroundTime = 0;

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			XSBusi.onActivityCreate(activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
			//enterForground/background
			//activity里面的跳转会触发被启动为0，走了前台方法，后退的时候也会走前台方法
			if (activityCount == 0) {
				XSBusi.onGameResume();
			}
			// isFirst blocks the splash on cold start; it turns false at the first stop.
			if (!isFirst && activityCount == 0) {
				if (activity.getClass().getName().equals(mGameMainCls)) {
					// Example: with the last splash 40 s ago and the app in the background for 15
					// s, 40000 > 30000 and 15000 > 10000, so the splash is posted.
					if (System.currentTimeMillis() - lastAdShowTime > 30000 && getBackgroundTime() > 10000) {
						//距离上一次弹出开屏广告超过30秒，且在后台超过10秒，回到游戏时弹出开屏广告
						lastAdShowTime = System.currentTimeMillis();
						try {
							//延迟下
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent(activity, SplashActivity.class);
									intent.putExtra("isOpenH5",false);
									activity.startActivity(intent);
								}
							}, 200);
						} catch (Exception e) {
							//屏蔽掉这些异常信息
						}
					}
				}
			}
			// Incremented only after the checks, because they rely on seeing zero for a return
			// from background.
			activityCount++;
			appBackgroundTime = 0;
		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {

		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Reaching zero means the last visible activity stopped, so the background time starts
			// now.
			activityCount--;
			if (activityCount == 0) {
				appBackgroundTime = System.currentTimeMillis();
				XSBusi.onGamePause();
			}
			isFirst = false;
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			XSBusi.onGameDestroyed(activity);
		}

		public boolean isAppBackground() {
			return activityCount == 0;
		}

		// Returns -1 while any activity is started; otherwise the milliseconds since the app went
		// to the background.
		public long getBackgroundTime() {
			if (isAppBackground()) {
				return System.currentTimeMillis() - appBackgroundTime;
			}
			return -1;
		}
	};


}
