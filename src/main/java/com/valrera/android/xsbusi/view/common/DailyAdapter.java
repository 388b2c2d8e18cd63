package com.valrera.android.xsbusi.view.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrera.android.sdk.BaseAdapter;
import com.valrera.android.sdk.BaseViewHolder;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.SafeToast;
import com.valrera.android.xsbusi.module.DailyClockInListBean;
import com.valrera.android.xsbusi.view.TextProgressBar;

import java.text.DecimalFormat;

/**
 * Binds each daily check-in tier to a list row: the cash amount, the required days, a progress
 * bar, a status badge and a red-package button. The status field picks the branch: 2 is finished,
 * 1 is in progress, and any other value is locked. The red package pulses only when a finished
 * tier still has draws left. A tap on it shows a toast, or, for a finished tier with no
 * invitations outstanding, passes the tier id to the listener set through setOnRewardClick.
 */
public class DailyAdapter extends BaseAdapter<DailyClockInListBean.DailyClockInList> {
    /**
     * Optional; while it is null, an eligible tap does nothing.
     */
    private OnRewardClick onRewardClick;
    private Context context;


    public DailyAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder vh, final DailyClockInListBean.DailyClockInList o, int position) {
        // Shows up to two decimals and drops trailing zeros, so 2.0 shows as 2 and 1.50 as 1.5.
        DecimalFormat df = new DecimalFormat("##########.##");

        vh.getTextView(R.id.tv_amount).setText(df.format(o.getCash()) + "元");
        vh.getTextView(R.id.tv_describe).setText("打卡满" + o.getThe_total_number() + "天可领取");
        TextProgressBar progressBar = (TextProgressBar) vh.getView(R.id.pb_progress);
        RelativeLayout rlRedPackage = (RelativeLayout) vh.getView(R.id.rl_red_package);
        ImageView imv_wx_icon = vh.getImageView(R.id.imv_wx_icon);
        TextView tv_status = vh.getTextView(R.id.tv_status);
        if (o.getStatus() == 2) {
            //已完成
            tv_status.setText("已完成");
            tv_status.setBackgroundResource(R.drawable.shape_daily_finish);
            progressBar.setProgress(100);
            progressBar.setText(o.getThe_total_number() + "/" + o.getThe_total_number());
            // The package pulses and shows only when enough days are done and draws remain.
            // Otherwise it is hidden and any earlier pulse is stopped.
            if (o.getDurationDays() >= o.getThe_total_number() && o.getLeftDrawNum() > 0) {
                getRewardAnimator(rlRedPackage, true);
                rlRedPackage.setVisibility(View.VISIBLE);
                imv_wx_icon.setVisibility(View.VISIBLE);
            } else {
                rlRedPackage.setVisibility(View.INVISIBLE);
                imv_wx_icon.setVisibility(View.INVISIBLE);
                getRewardAnimator(rlRedPackage, false);
            }
        } else if (o.getStatus() == 1) {
            //进行中
            tv_status.setText("进行中");
            tv_status.setBackgroundResource(R.drawable.shape_daily_ing);
            // Checking for zero avoids a division by zero. Integer division truncates, so 3 of 7
            // days gives 300 / 7 = 42.
            if (o.getThe_total_number() != 0) {
                progressBar.setProgress(o.getDurationDays() * 100 / o.getThe_total_number());
                progressBar.setText(o.getDurationDays() + "/" + o.getThe_total_number());
            } else {
                progressBar.setProgress(0);
                progressBar.setText("");
            }
            rlRedPackage.setVisibility(View.VISIBLE);
            imv_wx_icon.setVisibility(View.VISIBLE);
            getRewardAnimator(rlRedPackage, false);
        } else {
            //未解锁
            tv_status.setText("未解锁");
            tv_status.setBackgroundResource(R.drawable.shape_daily_no);
            if (o.getThe_total_number() != 0) {
                progressBar.setProgress(o.getDurationDays() * 100 / o.getThe_total_number());
                progressBar.setText(o.getDurationDays() + "/" + o.getThe_total_number());
            } else {
                progressBar.setProgress(0);
                progressBar.setText("");
            }
            rlRedPackage.setVisibility(View.VISIBLE);
            imv_wx_icon.setVisibility(View.VISIBLE);
            getRewardAnimator(rlRedPackage, false);
        }
        rlRedPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (o.getStatus() == 1) {
                    SafeToast.show(context, "天数不足,继续努力哦～", Toast.LENGTH_LONG);
                } else if (o.getStatus() == 2) {
                    // Claiming also needs leftNums to be zero. A positive count is shown as the
                    // number of friends still to invite.
                    if (o.getLeftNums() > 0) {
                        SafeToast.show(context, "成功邀请" + o.getLeftNums() + "名好友后即可提现", Toast.LENGTH_LONG);
                    } else {
                        if (onRewardClick != null){
                            onRewardClick.onRewardClick(o.getId());
                        }
                    }
                } else {
                    SafeToast.show(context, "完成当前打卡,可解锁下一阶段打卡任务～", Toast.LENGTH_LONG);
                }
            }
        });
    }

    public void setOnRewardClick(OnRewardClick onRewardClick){
        this.onRewardClick = onRewardClick;
    }

    public interface OnRewardClick{
        void onRewardClick(int id);
    }

    /**
     * Keeps the running pulse in the view's tag, so a later bind of the same recycled view can
     * find it and end it.
     */
    private void getRewardAnimator(View view, boolean play) {
        // The pulse this view was given before ends first (at full size), so a rebound row never
        // keeps pulsing or stacks a second pulse.
        if (view.getTag() instanceof ObjectAnimator) {
            ((ObjectAnimator) view.getTag()).end();
        }
        // Thirteen evenly spaced keyframes over 500 ms make each step about 41.7 ms long. The view
        // dips to 90% of its size and opacity in the first step, holds there, then returns to full
        // in ten steps of 0.01.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("alpha", 1f, .9f, .9f, .91f, .92f, .93f,
                        .94f, .95f, .96f, .97f, .98f, .99f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, .9f, .9f, .91f, .92f, .93f,
                        .94f, .95f, .96f, .97f, .98f, .99f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, .9f, .9f, .91f, .92f, .93f,
                        .94f, .95f, .96f, .97f, .98f, .99f, 1f)
        );
        // With play false the animator is built but never started or stored, so the view stays at
        // full size.
        if (!play) {
            return;
        }
        oa.setDuration(500);
        // Repeats from the start forever, until a later bind ends it through the tag.
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.setRepeatMode(ValueAnimator.RESTART);
        oa.start();
        view.setTag(oa);

    }
}
