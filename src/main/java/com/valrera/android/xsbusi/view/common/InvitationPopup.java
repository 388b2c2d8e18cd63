/*
 * Builds and drives the invitation screen as a view that the caller places in a FrameLayout and
 * that closes itself through CommonHelper.removePopup. Construction inflates the layout, wires the
 * clicks and at once posts "invite/data". That response is handled on the main activity's UI
 * thread and goes to setView, which stores the round data, the share link, the button mode and the
 * two lists that the tabs switch between. Claiming a reward posts "invite/inviteReward" and, on
 * success, pushes the new balance to the bridge and reloads the data, so progress and button text
 * are redrawn from the server's reply. invitationData, url, buttonStatus and both lists are
 * written only by setView and read by onClick.
 */
package com.valrera.android.xsbusi.view.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.loading.AVLoadingIndicatorView;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.InvitationDataBean;
import com.valrera.android.xsbusi.module.InvitationRewardBean;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.AesUtils;
import com.valrera.android.xsbusi.utils.QRCodeUtil;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.view.TextProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请页面
 */
public class InvitationPopup extends FrameLayout implements View.OnClickListener {

    /**
     * Used to create bitmaps, toasts and colors for the share image, the messages and the tab
     * styling.
     */
    private final Context context;
    /**
     * Host container that CommonHelper.removePopup is given when the close button is tapped.
     */
    private final FrameLayout frameLayout;
    private final AVLoadingIndicatorView avi;
    private final ImageView imvMoreMoney; //更多红包按钮
    private final Button btInvitation; //邀请按钮
    private final TextView tvFriendList; //好友列表
    private final TextView tvShareList; //分享列表
    private final TextView tvRound; //红包轮次
    private final TextProgressBar pbProgress; //红包进度
    private final TextView tvInvitationTip; //红包进度提示
    private final TextView tvInvitationVerify; //邀请红包审核中
    /**
     * One adapter serves both tabs; each tab click swaps its contents with setData.
     */
    private InvitationAdapter adapter;

    /**
     * Chooses what btInvitation does: 0 shares the invite QR image and 1 claims the round reward.
     * setView sets it from the invite counts after every load.
     */
    private int buttonStatus = 0; // 0 邀请，1 领取奖励
    /**
     * Full share link including the encrypted ?q= parameter. It stays empty until setView gets a
     * non-null server URL, and while it is empty the invite button shows an error toast instead of
     * sharing.
     */
    private String url = "";
    /**
     * Last round data from the server. It is null before the first successful load, which is why
     * both claim checks in onClick test it first.
     */
    private InvitationDataBean.InvitationData invitationData;
    /**
     * Built by setView from the invited users, so both tabs can feed the same adapter item type.
     */
    private List<InvitationDataBean.InvitationData.RewardUsrVOListBean> friendList;// 好友列表
    private List<InvitationDataBean.InvitationData.RewardUsrVOListBean> clockInList;// 打卡列表

    public InvitationPopup(Context context, FrameLayout frameLayout) {
        super(context);
        this.frameLayout = frameLayout;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_invitation, this);
        avi = view.findViewById(R.id.avi);
        ImageView imvClose = view.findViewById(R.id.imv_close); //关闭页面按钮
        imvClose.setOnClickListener(this);
        btInvitation = view.findViewById(R.id.bt_invitation);
        btInvitation.setOnClickListener(this);
        tvFriendList = view.findViewById(R.id.tv_friend_list);
        tvFriendList.setOnClickListener(this);
        tvShareList = view.findViewById(R.id.tv_share_list);
        tvShareList.setOnClickListener(this);
        tvRound = view.findViewById(R.id.tv_round);
        pbProgress = view.findViewById(R.id.pb_progress);
        tvInvitationTip = view.findViewById(R.id.tv_invitation_tip);
        tvInvitationVerify = view.findViewById(R.id.tv_invitation_verify);
        RecyclerView rvFriendList = view.findViewById(R.id.rv_list_friend);
        rvFriendList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new InvitationAdapter(context, R.layout.item_invitation_friend_list);
        rvFriendList.setAdapter(adapter);
        imvMoreMoney = view.findViewById(R.id.imv_more_money);
        imvMoreMoney.setOnClickListener(this);

        // Analytics event sent once per opening, before the data request starts.
        UnityNative.OnEvent("invitation_page_open");
        getInvitationData();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imv_close) {
            CommonHelper.removePopup(frameLayout);
        } else if (id == R.id.imv_more_money) {
            // 邀请可以领取红包
            if (invitationData != null && invitationData.getInviteCountTarget() > 0 && invitationData.getInviteCount() >= invitationData.getInviteCountTarget()) {
                // Both claim paths need a positive target that the count has reached. With a
                // target of 0 nothing is sent, even when buttonStatus is 1.
                getInvitationReward(invitationData.getTypeCId());
                // The type field tells the two claim entry points apart in analytics: "image" here
                // and "button" for btInvitation.
                UnityNative.OnEvent("invitation_reward_request_send", "{\"typeCId\":" + invitationData.getTypeCId() + ",\"type\":\"image\"}");
            }
        } else if (id == R.id.bt_invitation) {
            if (buttonStatus == 0) {
                // Without a link there is nothing to encode, so sharing is refused until setView
                // has produced a URL.
                if (TextUtils.isEmpty(url)) {
                    SafeToast.show(context, "获取邀请链接失败", Toast.LENGTH_LONG);
                    return;
                }
                // 邀请
                Bitmap qrCode = QRCodeUtil.createQRCode(url, Utils.dip2px(context, 50), Utils.dip2px(context, 50));
                // The 50dp square QR code of the link is merged onto this background by
                // combineBitmap, and the result is handed to WxHandler.
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_bg, null);
                Bitmap shareImage = QRCodeUtil.combineBitmap(bitmap1, qrCode);
                WxHandler.getInstance().wxShare(context, shareImage, 0, 1);
            } else {
                // 邀请可以领取红包
                if (invitationData != null && invitationData.getInviteCountTarget() > 0 && invitationData.getInviteCount() >= invitationData.getInviteCountTarget()) {
                    getInvitationReward(invitationData.getTypeCId());
                    UnityNative.OnEvent("invitation_reward_request_send", "{\"typeCId\":" + invitationData.getTypeCId() + ",\"type\":\"button\"}");
                }
            }
        } else if (id == R.id.tv_friend_list) {
            // The selected tab is drawn in the dark color at 15sp and the other in grey at 14sp.
            // The verification notice shows only on the friend tab.
            tvFriendList.setTextColor(context.getResources().getColor(R.color.color_542d1e));
            tvFriendList.setTextSize(15f);
            tvShareList.setTextColor(context.getResources().getColor(R.color.color_888888));
            tvShareList.setTextSize(14f);
            tvInvitationVerify.setVisibility(View.VISIBLE);
            // Shows the list stored by the last setView; switching tabs makes no request.
            adapter.setData(friendList);
        } else if (id == R.id.tv_share_list) {
            tvFriendList.setTextColor(context.getResources().getColor(R.color.color_888888));
            tvFriendList.setTextSize(14f);
            tvShareList.setTextColor(context.getResources().getColor(R.color.color_542d1e));
            tvShareList.setTextSize(15f);
            tvInvitationVerify.setVisibility(View.GONE);
            adapter.setData(clockInList);
        }
    }

    /**
     *  获取邀请数据
     */
    private void getInvitationData() {
        // The spinner shown here is hidden in both callbacks once the UI thread runs them.
        avi.smoothToShow();
        CommonHelper.postRequest("invite/data", new HashMap<>(), new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String response) {
                // Callbacks may arrive off the UI thread, so view updates are posted to the main
                // activity. When no activity is referenced, the response is dropped.
                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                    AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(response)) {
                                InvitationDataBean invitationData = new Gson().fromJson(response, InvitationDataBean.class);
                                // Every response carries a server timestamp, which is pushed to
                                // TimeService before the code is checked.
                                ServiceManager.getService(TimeService.class).syncServerTime(invitationData.timeStamp);
                                // A code of "0" with non-null data is the only case that updates
                                // the view; otherwise the previous state stays on screen.
                                if (invitationData.getCode().equals("0") && invitationData.getData() != null) {
                                    setView(invitationData.getData());
                                }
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
                            avi.smoothToHide();
                        }
                    });
                }
            }
        });
    }

    /**
     * 领取邀请奖励
     */
    private void getInvitationReward(final int typeCId) {
        avi.smoothToShow();
        HashMap<String, String> invitationParams = new HashMap<>();
        // typeCId goes as a string form parameter, for example round 3 becomes "3".
        invitationParams.put("typeCId", typeCId + "");
        CommonHelper.postRequest("invite/inviteReward", invitationParams, new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(String response) {
                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                    AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(response)) {
                                InvitationRewardBean invitationRewardBean = new Gson().fromJson(response, InvitationRewardBean.class);
                                ServiceManager.getService(TimeService.class).syncServerTime(invitationRewardBean.timeStamp);
                                if (invitationRewardBean.getCode().equals("0") && invitationRewardBean.getData() != null) {
                                    // The new hbbNum balance is forwarded to the bridge as
                                    // {"hbbNum":...} under "update_redPacket", and the success
                                    // event is logged, only when the response includes a balance.
                                    if (invitationRewardBean.getData().getBalanceVO() != null) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("hbbNum", invitationRewardBean.getData().getBalanceVO().getHbbNum());
                                        BridgeHelper.getBridge().XSSdkCallback("update_redPacket", new Gson().toJson(map));
                                        UnityNative.OnEvent("invitation_reward_request_success", "{\"typeCId\":" + typeCId + "}");
                                    }
                                    // Any successful claim reloads the data, which redraws the
                                    // round, progress, button and lists through setView.
                                    getInvitationData();
                                } else {
                                    // The server message is preferred; the generic text is used
                                    // only when msg is null.
                                    SafeToast.show(context, invitationRewardBean.getMsg() != null ? invitationRewardBean.getMsg() : "领取奖励异常", Toast.LENGTH_LONG);
                                }
                            } else {
                                SafeToast.show(context, "领取奖励异常", Toast.LENGTH_LONG);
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
                            avi.smoothToHide();
                            SafeToast.show(context, "领取奖励异常", Toast.LENGTH_LONG);
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置View
     */
    private void setView(InvitationDataBean.InvitationData data) {
        this.invitationData = data;
        try {
            // The link is the server URL plus ?q= holding the value of UnityNative.getTdid(),
            // encrypted by AesUtils and URL-encoded. A null server URL leaves the link empty, and
            // if encoding throws, url keeps its previous value.
            url = data.getUrl() != null ? data.getUrl() + "?q=" + URLEncoder.encode(AesUtils.encrypt(UnityNative.getTdid(), "KEY_ABU"), "UTF-8") : "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        tvRound.setText("第" + data.getTypeCId() + "轮红包" + "进度");
        // A target of 0 would divide by zero, so the bar is blanked instead. Otherwise the percent
        // uses integer division, for example 3 of 5 invites gives 300 / 5 = 60.
        if (data.getInviteCountTarget() != 0) {
            pbProgress.setText(data.getInviteCount() + "/" + data.getInviteCountTarget());
            pbProgress.setProgress(data.getInviteCount() * 100 / data.getInviteCountTarget());
        } else {
            pbProgress.setText("");
            pbProgress.setProgress(0);
        }
        // Reaching the target switches the button to claim mode. A target of 0 with no invites
        // also lands here, and onClick then sends no claim.
        if (data.getInviteCount() >= data.getInviteCountTarget()) {
            buttonStatus = 1;
            tvInvitationTip.setText("");
            btInvitation.setText("领取奖励");
        } else {
            buttonStatus = 0;
            // The shortfall is shown in both texts, for example a target of 5 and a count of 3
            // gives 2.
            int difference = data.getInviteCountTarget() - data.getInviteCount();
            tvInvitationTip.setText("再邀请" + difference + "个好友开红包,保底" + data.getMinRedPackage() + "元");
            btInvitation.setText("仅差" + difference + "位好友" + " 立即邀请");
        }
        // 好友列表
        friendList = new ArrayList<>();
        if (data.getInvitedUsrVxVOList() != null && data.getInvitedUsrVxVOList().size() > 0) {
            for (int i = 0; i < data.getInvitedUsrVxVOList().size(); i++) {
                InvitationDataBean.InvitationData.RewardUsrVOListBean rewardUsrVOListBean = new InvitationDataBean.InvitationData.RewardUsrVOListBean();
                InvitationDataBean.InvitationData.InvitedUsrVxVOListBean invitedUsrVxVOListBean = data.getInvitedUsrVxVOList().get(i);
                rewardUsrVOListBean.setHeadimgurl(invitedUsrVxVOListBean.getHeadImgUrl() != null ? invitedUsrVxVOListBean.getHeadImgUrl() : "");
                rewardUsrVOListBean.setNickname(invitedUsrVxVOListBean.getNickName() != null ? invitedUsrVxVOListBean.getNickName() : "");
                rewardUsrVOListBean.setInviteTag(invitedUsrVxVOListBean.getInviteTag() != null ? invitedUsrVxVOListBean.getInviteTag() : "");
                rewardUsrVOListBean.setListTag("friendList");
                friendList.add(rewardUsrVOListBean);
            }
        }
        // After every load the adapter shows the friend list, whichever tab was selected before.
        adapter.setData(friendList);
        // 打卡列表
        if (data.getRewardUsrVOList() != null && data.getRewardUsrVOList().size() > 0) {
            // The server list is used as it is; a missing or empty one becomes a new empty list.
            clockInList = data.getRewardUsrVOList();
        } else {
            clockInList = new ArrayList<>();
        }
        // 更多红包按钮 是否添加动画
        if (data.getInviteCountTarget() > 0 && data.getInviteCount() >= data.getInviteCountTarget()) {
            getRewardAnimator(imvMoreMoney, true);
        } else {
            getRewardAnimator(imvMoreMoney, false);
        }
    }

    /**
     * 获取View的缩放动画
     */
    private void getRewardAnimator(View view, boolean isRepeat) {
        // The pulse started on a load before ends first (at full size), so a reload never leaves
        // it pulsing or stacks a second pulse.
        if (view.getTag() instanceof ObjectAnimator) {
            ((ObjectAnimator) view.getTag()).end();
        }
        // The keyframes drop alpha and both scales from 1 to 0.9, hold there, then climb back in
        // 0.01 steps to 1, so each cycle ends at full size.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f));
        // For a round that can't be claimed, the animator is built but never started or stored, so
        // the view stays at the full size left by the end() call above.
        if (!isRepeat) {
            return;
        }
        // Each cycle takes 500 ms and restarts forever until a later call ends it.
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        // Stored in the view's tag so the next call can find the animator and end it.
        view.setTag(animator);
    }
}
