/*
 * Binds one withdrawal record per row of the history list. Each row shows the amount with a plus
 * sign and currency suffix, a status, a tip line and a date, and the withdraw tag chooses the
 * texts and colours.
 */
package com.valrera.android.xsbusi.view.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.valrera.android.sdk.BaseAdapter;
import com.valrera.android.sdk.BaseViewHolder;
import com.valrera.android.sdk.R;
import com.valrera.android.xsbusi.module.HistoryListBean;

import java.text.DecimalFormat;

public class HistoryAdapter extends BaseAdapter<HistoryListBean.HistoryListData> {
    public HistoryAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindData(BaseViewHolder holder, HistoryListBean.HistoryListData historyListData, int position) {
        TextView tvStatus = holder.getTextView(R.id.tv_status);
        TextView tvText = holder.getTextView(R.id.tv_text);
        TextView tvMoney = holder.getTextView(R.id.tv_money);

        // The pattern keeps at most two decimals and drops trailing zeros, so 1.50 shows as
        // "+1.5元" and 2.00 as "+2元".
        DecimalFormat df = new DecimalFormat("##########.##");
        tvMoney.setText("+" + df.format(historyListData.getMoney()) + "元");
        // Tag "1" means paid out, and any other value, null included, is shown as under review.
        // Every branch sets the status, tip and colours, so a reused row shows nothing of the
        // record bound before.
        if ("1".equals(historyListData.getWithdrawTag())) {
            tvStatus.setText("提现成功");
            tvStatus.setTextColor(Color.parseColor("#3dc98c"));
            // A null tip falls back to a fixed text that differs between the two branches.
            tvText.setText(historyListData.getWithdrawTipText() != null ? historyListData.getWithdrawTipText() : "提现已到账,请查收!");
            tvText.setTextColor(Color.parseColor("#3dc98c"));
            tvMoney.setTextColor(Color.parseColor("#3dc98c"));
        } else {
            tvStatus.setText("审核中");
            tvStatus.setTextColor(Color.parseColor("#f72727"));
            tvText.setText(historyListData.getWithdrawTipText() != null ? historyListData.getWithdrawTipText() : "提现提交成功!请您耐心等待~");
            tvText.setTextColor(Color.parseColor("#542d1e"));
            tvMoney.setTextColor(Color.parseColor("#f72727"));
        }
        TextView tvTime = holder.getTextView(R.id.tv_time);
        // A null date becomes "" so that a reused row does not keep the previous record's date.
        tvTime.setText(historyListData.getWithdrawDate() != null ? historyListData.getWithdrawDate() : "");
    }
}
