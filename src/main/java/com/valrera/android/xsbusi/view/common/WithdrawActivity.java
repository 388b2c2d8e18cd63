/*
 * Shows the user's cash balance and a three-column grid of withdrawal tiers, and sends withdraw
 * requests for the chosen tier. initData posts to withdraw/card/list. The reply goes to
 * processData, which arranges tiers through WithdrawHelper, fills in the balance and calls
 * setConditions for the first tier with a positive amount. setConditions either starts a countdown
 * to the end of the tier's time limit or shows the tier's task, and it sets canWithdrawal. The
 * withdraw button checks balance, conditions and order; withdrawal then sends withdraw/card/draw
 * with an FMAgent black-box string and, on success, reloads the list. Server replies are posted to
 * the UI thread of AdVideoHelper.mainActivity before they touch any view.
 */
package com.valrera.android.xsbusi.view.common;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.tongdun.android.shell.FMAgent;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrera.android.sdk.BaseActivity;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.loading.AVLoadingIndicatorView;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.module.WithdrawResultBean;
import com.valrera.android.xsbusi.module.WithdrawalBean;
import com.valrera.android.xsbusi.module.WithdrawalConfig;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;
import com.valrera.android.xsbusi.view.TextProgressBar;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener, WithdrawListAdapter.WithdrawItemOnClick {
    private WithdrawListAdapter adapter;
    private ImageView imvWithdraw;
    private TextView tvMoney;
    private TextView tvRedPackageNum;
    /**
     * Tiers in the order the server sent them; the withdraw button accepts only the first entry of
     * this list.
     */
    private List<WithdrawalBean.WithdrawalList> withdrawalBeanList;
    /**
     * Index into arrangementList, which is in grid order and includes placeholders, not into
     * withdrawalBeanList.
     */
    private int selectPosition = 0;
    private AVLoadingIndicatorView avi;
    private LinearLayout llConditions;
    private TextView tvConditions;
    private TextProgressBar pbConditions;
    /**
     * Grid order built by WithdrawHelper.processData, padded with empty placeholder entries so
     * that each row of three lines up; null until a non-empty tier list has loaded.
     */
    private List<WithdrawalBean.WithdrawalList> arrangementList;
    /**
     * Latest server payload; its balance is checked before each withdraw.
     */
    private WithdrawalBean withdrawalBean;
    /**
     * Set only by setConditions: true when the shown tier has no pending time limit and its limit
     * type is 0.
     */
    private boolean canWithdrawal = false;
    /**
     * Non-null while a wait countdown runs; setConditions does nothing while it is set, and
     * onFinish and finish clear it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set while a withdraw attempt is under way and cleared when it ends. A repeat attempt while
     * it is set is only reported; it does not block the request.
     */
    private volatile boolean withdrawDoing;

    /**
     * Reported when FMAgent returns no black-box string.
     */
    private static final int CODE_BLACK_BOX_ERROR = 1001;
    /**
     * Reported when a withdraw starts while the previous one is still marked as under way.
     */
    private static final int CODE_WITHDRAW_TIMEOUT_ERROR = 1012;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initData() {
        UnityNative.OnEvent("withdrawal_page_open");
        ImageView imvClose = findViewById(R.id.imv_close);
        imvClose.setOnClickListener(this);
        TextView tvHistory = findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(this);
        avi = findViewById(R.id.avi);
        tvMoney = findViewById(R.id.tv_money);
        tvRedPackageNum = findViewById(R.id.tv_red_package_num);
        RecyclerView rvList1 = findViewById(R.id.rv_list1);
        // Three columns match the rows of three built by WithdrawHelper, and the grid itself does
        // not scroll.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvList1.setLayoutManager(gridLayoutManager1);
        adapter = new WithdrawListAdapter(this, R.layout.item_withdraw_list);
        rvList1.setAdapter(adapter);
        adapter.setWithdrawItemOnClick(this);

        llConditions = findViewById(R.id.ll_conditions);
        tvConditions = findViewById(R.id.tv_conditions);
        pbConditions = findViewById(R.id.pb_conditions);
        imvWithdraw = findViewById(R.id.imv_withdraw);
        imvWithdraw.setOnClickListener(this);
        ImageView imvUser = findViewById(R.id.imv_user);
        Glide.with(this).load(UnityNative.getUserWxAvatar()).into(imvUser);
        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(UnityNative.getUserWxName());
        //初始化黑盒子sdk
        FMAgent.init(XSBusi.context, FMAgent.ENV_PRODUCTION);
        // An empty message means the first load shows no toast.
        getWithdrawalData("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_close) {
            finish();
        } else if (v.getId() == R.id.tv_history) {
            startActivity(new Intent(this, HistoryActivity.class));
            overridePendingTransition(0, 0);
        } else if (v.getId() == R.id.imv_withdraw) {
            // Until the tiers have loaded there is nothing to withdraw.
            if (arrangementList == null) {
                return;
            }
            // selectPosition indexes the grid list, so the selected cell maps directly to its
            // tier.
            final WithdrawalBean.WithdrawalList withdrawInfo = arrangementList.get(selectPosition);
            // The balance is counted in ten-thousandths of a cash unit, so a 0.3 tier needs 3000;
            // with hbbNum at 2999 this shows the insufficient-balance toast.
            if ((withdrawInfo.getCash_number() * 10000.0) > withdrawalBean.getBalanceVO().getHbbNum()) {
                SafeToast.show(this, "余额不足，无法提现", Toast.LENGTH_LONG);
                return;
            }
            if (!canWithdrawal) {
                SafeToast.show(this, "未达到提现要求", Toast.LENGTH_LONG);
                return;
            }

            // Only the first tier in server order may be withdrawn, compared by id; any other tier
            // is refused even with enough balance, so tiers are drawn in sequence.
            if (withdrawalBeanList.get(0).getId() != withdrawInfo.getId()) {
                SafeToast.show(this, "请依次提现", Toast.LENGTH_LONG);
                return;
            }

            withdrawal(withdrawInfo.getId());
        }
    }

    /**
     * Reloads tiers and balance. A non-empty msg is toasted after the reload succeeds or fails,
     * which is how withdraw results appear once the new balance is on screen.
     */
    private void getWithdrawalData(final String msg) {
        avi.smoothToShow();
        Map<String, String> params = new HashMap<>();
        CommonHelper.postRequest("withdraw/card/list", params, new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(final String response) {
                // Views are touched only on the main activity's UI thread; if that reference is
                // null or cleared, nothing in this callback runs.
                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                    AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(response)) {
                                WithdrawalConfig withdrawalConfig = new Gson().fromJson(response, WithdrawalConfig.class);
                                ServiceManager.getService(TimeService.class).syncServerTime(withdrawalConfig.timeStamp);
                                if (withdrawalConfig.data != null) {
                                    ServiceManager.getService(TimeService.class).syncServerTime(withdrawalConfig.timeStamp);
                                    processData(withdrawalConfig.data);
                                }
                            }

                            // Callers pass "" rather than null, because length() is read here.
                            if (msg.length() > 0) {
                                SafeToast.show(WithdrawActivity.this, msg, Toast.LENGTH_LONG);
                            }
                            avi.smoothToHide();
                        }
                    });
                }
            }

            @Override
            public void onRequestError() {
                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                    AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (msg.length() > 0) {
                                SafeToast.show(WithdrawActivity.this, msg, Toast.LENGTH_LONG);
                            }
                            avi.smoothToHide();
                        }
                    });
                }
            }
        });

    }

    /**
     * Stores the payload, then hides the withdraw button when there are no tiers. Otherwise it
     * builds the grid and fills the conditions panel for the first cell whose amount is above
     * zero, which skips leading placeholders.
     */
    private void processData(WithdrawalBean withdrawalBean) {
        this.withdrawalBean = withdrawalBean;
        if (withdrawalBean == null || withdrawalBean.getApolloTakeCashConfigVOList() == null || withdrawalBean.getApolloTakeCashConfigVOList().size() <= 0) {
            imvWithdraw.setVisibility(View.GONE);
        } else {
            withdrawalBeanList = withdrawalBean.getApolloTakeCashConfigVOList();
            // This also marks the first server tier as selected and fills the adapter.
            arrangementList = WithdrawHelper.processData(withdrawalBeanList, adapter);

            for (int i = 0; i < arrangementList.size(); i++) {
                if (arrangementList.get(i).getCash_number() > 0) {
                    setConditions(i);
                    break;
                }
            }
        }

        if (withdrawalBean != null && withdrawalBean.getBalanceVO() != null) {
            int hbbNum = withdrawalBean.getBalanceVO().getHbbNum();
            if (hbbNum <= 0) {
                tvMoney.setText("0元");
                tvRedPackageNum.setText("0");
            } else {
                // The balance is shown with two decimals, rounded down, so 12345 becomes 1.23元;
                // the raw count goes to the red-packet field.
                BigDecimal bigDecimal = new BigDecimal(hbbNum + "");
                bigDecimal = bigDecimal.divide(new BigDecimal(10000), 2, BigDecimal.ROUND_DOWN);
                tvMoney.setText(bigDecimal.doubleValue() + "元");
                tvRedPackageNum.setText(hbbNum + "");
            }
            //同步红包数量
            Map<String,Object> map = new HashMap<>();
            map.put("hbbNum", hbbNum);
            // Sends the raw count to the host bridge as {"hbbNum":12345} under update_redPacket so
            // that the host's count matches.
            BridgeHelper.getBridge().XSSdkCallback("update_redPacket",new Gson().toJson(map));
        }

    }

    /**
     * Sends a withdraw request for a tier id. The steps run in order: debounce, event log,
     * spinner, busy flag, WeChat binding check, black-box check, then the post. Each early exit
     * after the flag is set hides the spinner and clears withdrawDoing; the debounce returns
     * before either is touched.
     */
    private void withdrawal(final int typeCId) {
        if (Utils.isFastClick()) {
            return;
        }
        UnityNative.OnEvent("withdrawal_request_send", "{\"typeCId\":" + typeCId + "}");
        avi.smoothToShow();
        // A second attempt while one is still marked as running is reported, but it still
        // proceeds.
        if (withdrawDoing) {
            XSSDKDebug.onError("ERROR_WITHDRAW_" + CODE_WITHDRAW_TIMEOUT_ERROR);
        }
        withdrawDoing = true;
        if (!UnityNative.hasRegister()) {
            SafeToast.show(this, "请先绑定微信", Toast.LENGTH_LONG);
            avi.smoothToHide();
            withdrawDoing = false;
            return;
        }
        // The black-box string is sent with the request; an empty one ends the attempt with a
        // retry toast.
        String blackBox = FMAgent.onEvent(XSBusi.context);
        if (TextUtils.isEmpty(blackBox)) {
            SafeToast.show(this, "正在检测支付环境，请稍后重试。", Toast.LENGTH_LONG);
            XSSDKDebug.onError("ERROR_WITHDRAW_" + CODE_BLACK_BOX_ERROR);
            avi.smoothToHide();
            withdrawDoing = false;
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("typeCId", typeCId + "");
        params.put("blackBox", blackBox);
        CommonHelper.postRequest("withdraw/card/draw", params, new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(final String response) {
                // Cleared on the callback thread before posting to the UI thread, so the flag
                // drops as soon as a reply arrives.
                withdrawDoing = false;
                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                    AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = "";
                            if (!TextUtils.isEmpty(response)) {
                                WithdrawResultBean withdrawResultBean = new Gson().fromJson(response, WithdrawResultBean.class);
                                ServiceManager.getService(TimeService.class).syncServerTime(withdrawResultBean.timeStamp);
                                // Success needs code "0", data, and a withdraw tag of "1" (done)
                                // or "2" (pending review). Other tags toast the server's message,
                                // and a non-zero code toasts its message or a generic failure
                                // text.
                                if (withdrawResultBean.code.equals("0") && withdrawResultBean.getData() != null) {
                                    if (withdrawResultBean.getData().getWithdrawTag() != null && (withdrawResultBean.getData().getWithdrawTag().equals("1") || withdrawResultBean.getData().getWithdrawTag().equals("2"))) {
                                        UnityNative.OnEvent("withdrawal_request_success", "{\"typeCId\":" + typeCId + "}");
                                        // The panel is hidden here; the reload below runs
                                        // setConditions again for the refreshed tiers.
                                        llConditions.setVisibility(View.GONE);
                                        msg = withdrawResultBean.getData().getWithdrawTag().equals("1") ? "提现成功" : "提现成功,请等待审核";
                                        // The success text is toasted by getWithdrawalData once
                                        // the refreshed balance is shown, not here.
                                        getWithdrawalData(msg);
                                    } else {
                                        msg = withdrawResultBean.msg + "";
                                        SafeToast.show(WithdrawActivity.this, msg, Toast.LENGTH_LONG);
                                    }

                                } else {
                                    msg = withdrawResultBean.msg != null ? withdrawResultBean.msg : "提现失败";
                                    SafeToast.show(WithdrawActivity.this, msg, Toast.LENGTH_LONG);
                                }

                            } else {
                                msg = "提现异常";
                                SafeToast.show(WithdrawActivity.this, msg, Toast.LENGTH_LONG);
                            }
                            avi.smoothToHide();
                        }
                    });
                }
            }

            @Override
            public void onRequestError() {
                withdrawDoing = false;
                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                    AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            avi.smoothToHide();
                            SafeToast.show(WithdrawActivity.this, "提现异常", Toast.LENGTH_LONG);
                        }
                    });
                }
            }
        });
    }

    /**
     * Marks only the tapped cell as selected, refreshes the conditions panel for it and redraws
     * the grid.
     */
    @Override
    public void itemOnClick(int position) {
        selectPosition = position;
        for (int i = 0; i < arrangementList.size(); i++) {
            if (position == i) {
                arrangementList.get(i).setSelect(true);
                setConditions(position);
            } else {
                arrangementList.get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the conditions panel for a grid cell. If the cell's limitTimeEnd, in seconds, is still
     * ahead of server time, a countdown is shown and withdrawing is blocked. Otherwise limitType 0
     * allows withdrawing, and types 1 to 4 show a task with finishTimes out of makeTarget. It
     * returns at once while a countdown runs, so no cell can change the panel until the countdown
     * ends.
     */
    private void setConditions(int position) {
        if (countDownTimer != null) {
            return;
        }
        WithdrawalBean.WithdrawalList withdrawInfo = arrangementList.get(position);
        // Server-synced time, compared in milliseconds with the limit end converted from seconds.
        long currentTimestamp = ServiceManager.getService(TimeService.class).getCurrentTime();
        long limitEndTimestamp = withdrawInfo.getLimitTimeEnd() * 1000L;
        long leftTimestamp = limitEndTimestamp - currentTimestamp;

        if (currentTimestamp < limitEndTimestamp) {
            llConditions.setVisibility(View.VISIBLE);
            countDownTimer = startCountdown(leftTimestamp);
            pbConditions.setVisibility(View.GONE);
            canWithdrawal = false;
        } else {
            int limitType = withdrawInfo.getLimitType();
            // Any non-zero limitType blocks withdrawing, even when its task count is already
            // reached.
            canWithdrawal = limitType == 0;
            if (limitType == 0) {
                llConditions.setVisibility(View.GONE);
            } else {
                int target = withdrawInfo.getMakeTarget();
                int finishCount = withdrawInfo.getFinishTimes();
                llConditions.setVisibility(View.VISIBLE);

                if (target != 0) {
                    pbConditions.setText(finishCount + "/" + target);
                    // Percent done by integer division, so 3 of 5 gives 60; a zero target skips
                    // this division.
                    pbConditions.setProgress(finishCount * 100 / target);
                } else {
                    pbConditions.setText("");
                    pbConditions.setProgress(0);
                }
                if (limitType == 1) {
                    tvConditions.setText("观看任意" + target + "个视频即可提现");
                } else if (limitType == 2) {
                    tvConditions.setText("需要邀请" + target + "个好友即可提现");
                } else if (limitType == 3) {
                    tvConditions.setText("需要餐厅达到" + target + "级即可提现");
                } else if (limitType == 4) {
                    tvConditions.setText("需要连续打卡" + target + "天即可提现");
                }
            }
        }
    }

    /**
     * Starts a one-second countdown that shows the remaining time as HH:mm:ss. When it ends, it
     * hides the panel, clears the timer and reloads the data. It returns null without starting a
     * timer when the time is zero or less.
     */
    private CountDownTimer startCountdown(long millisInFuture) {
        if (millisInFuture <= 0) {
            return null;
        }
        tvConditions.setGravity(Gravity.CENTER);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        // Formatting the remaining milliseconds as a GMT date turns them into a clock reading, so
        // 3,725,000 ms shows 01:02:05.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String str = simpleDateFormat.format(new Date(millisUntilFinished));
                Spannable sp = new SpannableString("距离下次提现还剩\n" + str);
                // Index 9 is just past the eight-character prefix and its newline, so only the
                // time is enlarged 2.5 times.
                sp.setSpan(new RelativeSizeSpan(2.5f), 9, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvConditions.setText(sp);
            }

            @Override
            public void onFinish() {
                tvConditions.setGravity(Gravity.START);
                llConditions.setVisibility(View.GONE);
                // Clearing the field lets the setConditions call from the reload below start a new
                // countdown.
                WithdrawActivity.this.countDownTimer.cancel();
                WithdrawActivity.this.countDownTimer = null;
                getWithdrawalData("");
            }
        };
        return countDownTimer.start();
    }

    /**
     * Stops any countdown so its callbacks no longer fire, then plays a full-screen ad before
     * closing with the exit animation.
     */
    @Override
    public void finish() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        WithdrawHelper.showAD();
        super.finish();
        overridePendingTransition(0, R.anim.anim_activity_finish);
    }
}
