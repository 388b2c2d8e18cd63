/*
 * Builds a daily clock-in panel hosted in a FrameLayout. The constructor inflates the layout,
 * wires the close button and the reward list, logs an open event and starts the request for
 * today's attendance data. The response is handled on the main activity's UI thread: it stores
 * durationDays, fills the count and the auto-service progress bar, then takes the list from
 * DailyService and marks each item against that count. A reward tap goes through onRewardClick,
 * which gets a black box string from FMAgent and passes it to startReward, which requests the
 * reward and redraws the list from the returned items.
 */
package com.valrera.android.xsbusi.view.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;

import com.google.gson.Gson;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.loading.AVLoadingIndicatorView;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.module.DailyClockInListBean;
import com.valrera.android.xsbusi.module.DailyTodayBean;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.service.DailyService;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;
import com.valrera.android.xsbusi.view.TextProgressBar;

import java.util.HashMap;
import java.util.List;

public class DailyPopup extends FrameLayout implements View.OnClickListener, DailyAdapter.OnRewardClick {
    /**
     * Appended to the error key logged when FMAgent yields an empty black box, giving
     * "ERROR_WITHDRAW_1001".
     */
    private static final int CODE_BLACK_BOX_ERROR = 1001;
    private final Context context;
    private final FrameLayout frameLayout;
    private final AVLoadingIndicatorView avi;
    private final TextView tvClockInCount;
    private final DailyAdapter adapter;
    private final TextProgressBar pbProgress;
    private final TextView tvFinishTip;
    /**
     * Holds 0 until today's data arrives, and setList compares every item's total against it. With
     * 0 and positive totals, the first item gets status 1 and the rest get 0.
     */
    private int durationDays;

    /**
     * The frameLayout argument is the container that onClick later passes to CommonHelper to
     * remove this popup.
     */
    public DailyPopup(Context context, FrameLayout frameLayout) {
        super(context);
        this.context = context;
        this.frameLayout = frameLayout;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_daily, this);
        avi = view.findViewById(R.id.avi);
        tvClockInCount = view.findViewById(R.id.tv_clock_in_count);
        pbProgress = view.findViewById(R.id.pb_progress);
        tvFinishTip = view.findViewById(R.id.tv_finish_tip);
        ImageView imvClose = view.findViewById(R.id.imv_close);
        imvClose.setOnClickListener(this);

        RecyclerView rvList = view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DailyAdapter(context, R.layout.item_daily_list);
        rvList.setAdapter(adapter);
        adapter.setOnRewardClick(this);

        UnityNative.OnEvent("daily_page_open");
        // This call comes last so every view and the adapter it touches are already assigned.
        getTodayData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imv_close) {
            CommonHelper.removePopup(frameLayout);
        }
    }

    /**
     * Shows the loading indicator, posts an empty parameter map to the attendance endpoint, and
     * updates the header and list from the reply.
     */
    private void getTodayData() {
        avi.smoothToShow();
        CommonHelper.postRequest("da/pa/attendance", new HashMap<>(), new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(final String str) {
                // View work is posted to the main activity's UI thread. If that activity is gone,
                // the reply is dropped and the indicator stays visible.
                if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) return;
                AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty body, or a code other than "0", skips every update but still
                        // hides the indicator below.
                        if (!TextUtils.isEmpty(str)) {
                            DailyTodayBean dailyTodayBean = new Gson().fromJson(str, DailyTodayBean.class);
                            if (dailyTodayBean.getCode().equals("0") && dailyTodayBean.getData() != null) {
                                // Server time is synced only from a successful reply.
                                ServiceManager.getService(TimeService.class).syncServerTime(dailyTodayBean.timeStamp);
                                durationDays = dailyTodayBean.getData().getDurationDays();
                                tvClockInCount.setText(dailyTodayBean.getData().getDurationDays() + "");
                                // A target of 0 clears the bar instead of reaching the division
                                // below.
                                if (dailyTodayBean.getData().getAutoServiceTarget() != 0) {
                                    // For example, num 5 with target 5 hides the bar and shows the
                                    // finish tip, while num 3 with target 5 shows "3/5" at
                                    // progress 60.
                                    if (dailyTodayBean.getData().getAutoServiceNum() >= dailyTodayBean.getData().getAutoServiceTarget()) {
                                        pbProgress.setVisibility(GONE);
                                        tvFinishTip.setVisibility(VISIBLE);
                                    } else {
                                        pbProgress.setText("使用自动服务" + dailyTodayBean.getData().getAutoServiceNum() + "/" + dailyTodayBean.getData().getAutoServiceTarget() + "次");
                                        // Integer division rounds down, so num 2 with target 3
                                        // gives 200 / 3 = 66.
                                        pbProgress.setProgress(dailyTodayBean.getData().getAutoServiceNum() * 100 / dailyTodayBean.getData().getAutoServiceTarget());
                                    }
                                } else {
                                    pbProgress.setText("");
                                    pbProgress.setProgress(0);
                                }
                                // The items come from DailyService and not from this reply, and
                                // setList changes them in place.
                                List<DailyClockInListBean.DailyClockInList> list = ServiceManager.getService(DailyService.class).getDailyList();
                                setList(list);
                            }
                        }
                        avi.smoothToHide();
                    }
                });
            }

            @Override
            public void onRequestError() {
                if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) return;
                AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        avi.smoothToHide();
                    }
                });
            }
        });
    }

    /**
     * Copies durationDays into each item and sets its status: 2 for reached totals, 1 for the
     * first unreached total, and 0 for the rest. For example, durationDays 4 with totals 3, 5 and
     * 7 gives 2, 1 and 0. A null list leaves the adapter untouched.
     */
    private void setList(List<DailyClockInListBean.DailyClockInList> list) {
        if (list == null) return;
        // Only the first item not yet reached gets status 1
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setDurationDays(durationDays);
            if (!flag && durationDays < list.get(i).getThe_total_number()) {
                list.get(i).setStatus(1);
                flag = true;
            } else if (durationDays >= list.get(i).getThe_total_number()) {
                list.get(i).setStatus(2);
            } else {
                list.get(i).setStatus(0);
            }
        }
        adapter.setData(list);
    }

    @Override
    public void onRewardClick(final int id) {
        if (!UnityNative.hasRegister()) {
            SafeToast.show(context, "请先绑定微信", Toast.LENGTH_LONG);
            return;
        }
        avi.smoothToShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FMAgent.initWithCallback(XSBusi.context, FMAgent.ENV_PRODUCTION, new FMCallback() {
                    @Override
                    public void onEvent(final String s) {
                        if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) return;
                        AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result becomes "" so that startReward rejects it like an
                                // empty one.
                                startReward(id, s == null ? "" : s);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Logs the request event, for example {"id":7} for id 7, before the black box check. The event
     * is therefore recorded even when the request is never sent.
     */
    private void startReward(final int id, String blackBox) {
        UnityNative.OnEvent("daily_reward_request_send", "{\"id\":" + id + "}");
        // Without a black box no request is made: the code shows a toast, logs the error and hides
        // the indicator itself, because nothing else would hide it.
        if (TextUtils.isEmpty(blackBox)) {
            SafeToast.show(context, "正在检测支付环境，请稍后重试。", Toast.LENGTH_LONG);
            XSSDKDebug.onError("ERROR_WITHDRAW_" + CODE_BLACK_BOX_ERROR);
            avi.smoothToHide();
            return;
        }
        ServiceManager.getService(DailyService.class).getReward(id, blackBox, new DailyService.OnRewardCallback() {
            @Override
            public void onRewardResult(final List<DailyClockInListBean.DailyClockInList> list, final int code, final String msg) {
                if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) return;
                AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        avi.smoothToHide();
                        // Success needs both the success code and a non-null list. Every outcome
                        // shows the server's message, and only success redraws the list using the
                        // stored durationDays.
                        if (code == DailyService.CODE_REWARD_SUCCESS && list != null) {
                            SafeToast.show(context, msg, Toast.LENGTH_LONG);
                            UnityNative.OnEvent("daily_reward_request_success", "{\"id\":" + id + "}");
                            setList(list);
                        } else {
                            SafeToast.show(context, msg, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        });
    }
}
