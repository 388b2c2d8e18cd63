/*
 * Shows the personal info screen with the user's avatar, name and invite code read from
 * UnityNative, a sound toggle and a share entry. The sound toggle flips UnityNative's stored
 * switch, updates its icon and notifies the bridge with "check_voice". Sharing posts
 * "uct/inviteUrl", builds from the returned URL the same ?q= link, QR code and share image as
 * InvitationPopup, and sends it through WxHandler on the main activity's UI thread. Closing
 * removes the view from its host FrameLayout through CommonHelper.
 */
package com.valrera.android.xsbusi.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.loading.AVLoadingIndicatorView;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.module.BaseResultBean;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.AesUtils;
import com.valrera.android.xsbusi.utils.QRCodeUtil;
import com.valrera.android.xsbusi.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;

public class PersonInfoPopup extends FrameLayout implements View.OnClickListener {

    /**
     * Host container that CommonHelper.removePopup is given on close.
     */
    private final FrameLayout frameLayout;
    private final Context context;
    private final ImageView imvVoice;
    private final AVLoadingIndicatorView avi;

    public PersonInfoPopup(Context context, FrameLayout frameLayout) {
        super(context);
        this.frameLayout = frameLayout;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_person_info, this);
        ImageView imvClose = view.findViewById(R.id.imv_close); //关闭页面按钮
        imvClose.setOnClickListener(this);
        RelativeLayout rlShareFriend = view.findViewById(R.id.rl_share_friend);
        rlShareFriend.setOnClickListener(this);
        imvVoice = view.findViewById(R.id.imv_voice);
        // The icon reflects the stored switch when the screen opens; onClick keeps it in step
        // after each toggle.
        imvVoice.setImageResource(UnityNative.getVoiceSwitch() ? R.mipmap.ic_voice_open : R.mipmap.ic_voice_close);
        imvVoice.setOnClickListener(this);
        avi = view.findViewById(R.id.avi);
        ImageView imvUserPhoto = view.findViewById(R.id.imv_user_photo);
        // Glide loads the avatar asynchronously from the stored avatar URL.
        Glide.with(context).load(UnityNative.getUserWxAvatar()).into(imvUserPhoto);
        TextView tvUserName = view.findViewById(R.id.tv_user_name);
        tvUserName.setText(UnityNative.getUserWxName());
        TextView tvInvitationId = view.findViewById(R.id.tv_invitation_code);
        tvInvitationId.setText("邀请码：" + UnityNative.getInviteCode());
        UnityNative.OnEvent("personInfo_page_open");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imv_close) {
            CommonHelper.removePopup(frameLayout);
        } else if (id == R.id.rl_share_friend) {
            getShareUrl();
        } else if (id == R.id.imv_voice) {
            // The previous state is read first, so the icon and the analytics value both show the
            // new state. For example, turning sound off shows ic_voice_close and logs voiceOpen
            // false.
            boolean isOn = UnityNative.getVoiceSwitch();
            UnityNative.setVoiceSwitch(!isOn);
            imvVoice.setImageResource(isOn ? R.mipmap.ic_voice_close : R.mipmap.ic_voice_open);
            //做声音开关应用
            BridgeHelper.getBridge().XSSdkCallback("check_voice", "{}");
            UnityNative.OnEvent("personInfo_check_voice", "{\"voiceOpen\":" + !isOn + "}");
        }
    }

    /**
     * 获取邀请链接
     */
    private void getShareUrl() {
        // Logged on each tap, before the request, whether or not a link comes back.
        UnityNative.OnEvent("personInfo_getShareUrl");
        avi.smoothToShow();
        CommonHelper.postRequest("uct/inviteUrl", new HashMap<>(), new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(final String response) {
                if (AdVideoHelper.mainActivity != null && AdVideoHelper.mainActivity.get() != null) {
                    AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a null response fails here. A code other than "0" or an empty
                            // data string gets the same toast in the branch below.
                            if (response != null) {
                                BaseResultBean urlBean = new Gson().fromJson(response, BaseResultBean.class);
                                if (urlBean.getCode().equals("0") && !TextUtils.isEmpty((String) urlBean.getData())) {
                                    try {
                                        // The link is the returned URL plus ?q= holding the
                                        // encrypted, URL-encoded getTdid value, drawn as a 50dp
                                        // square QR code.
                                        Bitmap qrCode = QRCodeUtil.createQRCode((String) urlBean.getData() + "?q=" + URLEncoder.encode(AesUtils.encrypt(UnityNative.getTdid(), "KEY_ABU"), "UTF-8"), Utils.dip2px(context, 50), Utils.dip2px(context, 50));
                                        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_share_bg, null);
                                        Bitmap shareImage = QRCodeUtil.combineBitmap(bitmap1, qrCode);
                                        // The last argument is 0 here, while InvitationPopup's
                                        // share call passes 1.
                                        WxHandler.getInstance().wxShare(context, shareImage, 0, 0);
                                    } catch (Exception e) {
                                        // Any exception while encrypting, encoding, building the
                                        // bitmaps or sharing is only logged. No toast is shown,
                                        // and the spinner is still hidden afterwards.
                                        e.printStackTrace();
                                    }
                                } else {
                                    SafeToast.show(context, "获取邀请链接失败", Toast.LENGTH_LONG);
                                }
                            } else {
                                SafeToast.show(context, "获取邀请链接失败", Toast.LENGTH_LONG);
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
                            // A network error only hides the spinner, with no toast.
                            avi.smoothToHide();
                        }
                    });
                }
            }
        });
    }
}
