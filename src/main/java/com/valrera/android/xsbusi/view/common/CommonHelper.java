/*
 * Opens popups and a withdraw screen over the main activity, and sends JSON posts tagged with
 * device fields. Each popup opener runs on the UI thread and adds a full-screen popup to the
 * activity's content FrameLayout. registerOnKey then pushes the content and the popup onto two
 * parallel static stacks and takes key focus, so back presses close popups one at a time, newest
 * first. removePopup pops the top pair. Both lists must stay the same length, so every add or
 * remove touches both.
 */
package com.valrera.android.xsbusi.view.common;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.List;

public class CommonHelper {
    /**
     * Parallel stacks: index i holds the parent that popupLayout's entry at index i was added to.
     */
    private static final List<FrameLayout> contentLayout = new ArrayList<>();
    private static final List<FrameLayout> popupLayout = new ArrayList<>();

    public static void openDailyPopup() {
        // The main activity is held through a weak reference; if it is gone, nothing opens.
        if (AdVideoHelper.mainActivity == null
                || AdVideoHelper.mainActivity.get() == null) {
            return;
        }
        // View changes must happen on the UI thread, so this can be called from any thread.
        AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FrameLayout content = AdVideoHelper.mainActivity.get().findViewById(android.R.id.content);
                DailyPopup popup = new DailyPopup(AdVideoHelper.mainActivity.get(), content);
                // MATCH_PARENT both ways, so the popup covers the whole content area. It is
                // added last, so it draws above the existing children.
                content.addView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                CommonHelper.registerOnKey(content, popup);
            }
        });

    }

    public static void openWithdrawActivity() {
        if (AdVideoHelper.mainActivity == null
                || AdVideoHelper.mainActivity.get() == null) {
            return;
        }
        AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(AdVideoHelper.mainActivity.get(), WithdrawActivity.class);
                AdVideoHelper.mainActivity.get().startActivity(intent);
                // Zero enter and exit animations make the switch to the activity happen without a
                // transition.
                AdVideoHelper.mainActivity.get().overridePendingTransition(0, 0);
            }
        });

    }

    public static void openPersonInfoPopup() {
        if (AdVideoHelper.mainActivity == null
                || AdVideoHelper.mainActivity.get() == null) {
            return;
        }
        AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FrameLayout content = AdVideoHelper.mainActivity.get().findViewById(android.R.id.content);
                PersonInfoPopup popup = new PersonInfoPopup(AdVideoHelper.mainActivity.get(), content);
                content.addView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                CommonHelper.registerOnKey(content, popup);
            }
        });
    }

    public static void openInvitationPopup() {
        if (AdVideoHelper.mainActivity == null
                || AdVideoHelper.mainActivity.get() == null) {
            return;
        }
        AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FrameLayout content = AdVideoHelper.mainActivity.get().findViewById(android.R.id.content);
                InvitationPopup popup = new InvitationPopup(AdVideoHelper.mainActivity.get(), content);
                content.addView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                CommonHelper.registerOnKey(content, popup);
            }
        });
    }


    private static void registerOnKey(final FrameLayout content, FrameLayout popup) {
        // Pushed together so removePopup can pair the newest popup with its parent.
        contentLayout.add(content);
        popupLayout.add(popup);
        // The content must be focusable and hold focus to get key events through this listener.
        // Each call replaces the listener set by the previous call.
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of back closes a popup, so one press removes exactly one popup.
                // For example, with two popups open, two presses empty both stacks.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && popupLayout.size() > 0) {
                    removePopup(content);
                    return true;
                } else {
                    // 没有弹窗时取消拦截按键
                    if (contentLayout.size() <= 0 && popupLayout.size() <= 0) {
                        content.setFocusableInTouchMode(false);
                        //重新获取焦点
                        content.requestFocus();
                        // With no popup open the key goes on to the activity, so back works again.
                        return false;
                    }
                    // Every key is consumed while a popup is open.
                    return true;
                }
            }
        });
    }

    public static void removePopup(FrameLayout content) {
        if (contentLayout.size() > 0 && popupLayout.size() > 0) {
            // Works on the top of both stacks, so it closes the newest popup. With empty stacks it
            // does nothing.
            FrameLayout parent = contentLayout.get(contentLayout.size() - 1);
            FrameLayout child = popupLayout.get(popupLayout.size() - 1);
            parent.removeView(child);
            contentLayout.remove(contentLayout.size() - 1);
            popupLayout.remove(popupLayout.size() - 1);
        }
    }

    /**
     * 上传json 数据
     */
    public static void postRequest(String url, Map<String, String> parameter, HttpRequestHelper.RequestCallback callback) {
        // Writes the device fields straight into the caller's map and overwrites any keys with the
        // same names, so the map must support put.
        parameter.put("phoneId", UnityNative.getPhoneID());
        parameter.put("mobileInfo", UnityNative.GetDeviceInfo());
        parameter.put("flag", "" + UnityNative.GetRandomId());
        parameter.put("ab", UnityNative.GetUAParam());
        Gson gson = new Gson();
        // Gson turns the map into one flat JSON object of string values, which is passed to
        // HttpRequestHelper.post along with the caller's callback.
        String json = gson.toJson(parameter);
        HttpRequestHelper.post(url, json, callback);
    }

}
