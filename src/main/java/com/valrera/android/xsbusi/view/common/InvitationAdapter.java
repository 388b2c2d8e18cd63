/*
 * Binds invited-user rows: the avatar is loaded with Glide, the nickname and time are set, and a
 * status label's content is chosen by which list the record belongs to.
 */
package com.valrera.android.xsbusi.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrera.android.sdk.BaseAdapter;
import com.valrera.android.sdk.BaseViewHolder;
import com.valrera.android.sdk.R;
import com.valrera.android.xsbusi.module.InvitationDataBean;

public class InvitationAdapter extends BaseAdapter<InvitationDataBean.InvitationData.RewardUsrVOListBean> {
    /**
     * Kept for the Glide.with call in bindData.
     */
    private Context context;

    public InvitationAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, InvitationDataBean.InvitationData.RewardUsrVOListBean rewardUsrVOListBean, int position) {
        ImageView imvUser = holder.getImageView(R.id.imv_user);
        // A null avatar URL is replaced by "" before it reaches Glide.
        Glide.with(context).load(rewardUsrVOListBean.getHeadimgurl() != null ? rewardUsrVOListBean.getHeadimgurl() : "").into(imvUser);

        TextView tvName = holder.getTextView(R.id.tv_name);
        tvName.setText(rewardUsrVOListBean.getNickname() != null ? rewardUsrVOListBean.getNickname() : "");

        TextView mTvTime = holder.getTextView(R.id.tv_time);
        mTvTime.setText(rewardUsrVOListBean.getMtime() != null ? rewardUsrVOListBean.getMtime() : "");

        TextView mTvStatus = holder.getTextView(R.id.tv_status);
        // In "friendList" rows the label appears only when the invite tag is "0", and is hidden
        // for any other tag, null included. Other rows always show the reward amount placed
        // between the fixed prefix and the "元" suffix, so 2 gives "...到账2元". Every branch sets
        // visibility, so a reused row never keeps the previous label state.
        if (rewardUsrVOListBean.getListTag() != null && rewardUsrVOListBean.getListTag().equals("friendList")) {
            if (rewardUsrVOListBean.getInviteTag() != null && rewardUsrVOListBean.getInviteTag().equals("0")) {
                mTvStatus.setVisibility(View.VISIBLE);
                mTvStatus.setText("未认证");
                mTvStatus.setTextColor(Color.parseColor("#d10016"));
            } else {
                mTvStatus.setVisibility(View.GONE);
            }
        } else {
            mTvStatus.setVisibility(View.VISIBLE);
            mTvStatus.setText("微信到账" + rewardUsrVOListBean.getRewardMoney() + "元");
            mTvStatus.setTextColor(Color.parseColor("#888888"));
        }
    }
}
