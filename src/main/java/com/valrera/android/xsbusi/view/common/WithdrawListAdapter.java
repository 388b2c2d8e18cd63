/*
 * Binds each arranged withdrawal tier to a grid cell: its amount, label and selection styling,
 * plus a tap that reports the cell's position to the registered WithdrawItemOnClick.
 */
package com.valrera.android.xsbusi.view.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrera.android.sdk.BaseAdapter;
import com.valrera.android.sdk.BaseViewHolder;
import com.valrera.android.sdk.R;
import com.valrera.android.xsbusi.module.WithdrawalBean;

import java.text.DecimalFormat;

public class WithdrawListAdapter extends BaseAdapter<WithdrawalBean.WithdrawalList> {
    private final Context context;
    private WithdrawItemOnClick withdrawItemOnClick;

    public WithdrawListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    protected void bindData(BaseViewHolder holder, WithdrawalBean.WithdrawalList data, final int position) {
        // Shows up to two decimals with trailing zeros dropped: 1.0 shows 1, 0.3 shows 0.3, and
        // 1.234 shows 1.23.
        DecimalFormat df = new DecimalFormat("##########.##");
        holder.getTextView(R.id.tv_amount).setText(df.format(data.getCash_number()));
        holder.getTextView(R.id.tv_describe).setText(data.getDescribe());
        final RelativeLayout ll = (RelativeLayout) holder.getView(R.id.ll_item);
        TextView tvAmount = holder.getTextView(R.id.tv_amount);
        // Placeholder cells and any tier of zero or less are hidden, yet the row still gets the
        // tap listener below.
        if (data.getCash_number() <= 0) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            if (data.isSelect()) {
                tvAmount.setTextColor(Color.parseColor("#fff7e2"));
                ll.setBackgroundResource(R.drawable.layout_withdraw_item_select);
            } else {
                tvAmount.setTextColor(Color.parseColor("#b24036"));
                ll.setBackgroundResource(R.drawable.layout_withdraw_item);
            }
        }
        // The position is the grid index, which the activity uses to index arrangementList.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (withdrawItemOnClick != null) {
                    withdrawItemOnClick.itemOnClick(position);
                }
            }
        });
    }

    public void setWithdrawItemOnClick(WithdrawItemOnClick withdrawItemOnClick) {
        this.withdrawItemOnClick = withdrawItemOnClick;
    }

    /**
     * Implemented by the withdraw screen to learn which cell was tapped.
     */
    public interface WithdrawItemOnClick {
        void itemOnClick(int position);
    }
}
