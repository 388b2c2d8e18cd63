/*
 * Activity that lists withdrawal records, built through the getLayoutResId and initData hooks
 * overridden from BaseActivity. initData finds the views, attaches a HistoryAdapter with a 6dp
 * item gap, and posts the record-list request. A successful, non-empty reply fills the adapter and
 * syncs server time. Any other reply hides the list and shows the empty-state image. Closing
 * finishes with a custom exit animation.
 */
package com.valrera.android.xsbusi.view.common;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.valrera.android.sdk.BaseActivity;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.loading.AVLoadingIndicatorView;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.HistoryListBean;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.HashMap;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These views are fields because the request callback updates them after initData returns.
     */
    private AVLoadingIndicatorView avi;
    private RecyclerView rvHistory;
    /**
     * Image shown in place of the list when no records can be displayed.
     */
    private ImageView imvHistory;

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_history;
    }

    @Override
    protected void initData() {
        UnityNative.OnEvent("history_page_open");
        avi = findViewById(R.id.avi);
        ImageView imvClose = findViewById(R.id.imv_close);
        imvClose.setOnClickListener(this);
        imvHistory = findViewById(R.id.imv_history);

        rvHistory = findViewById(R.id.rv_history);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        // dip2px turns the 6dp gap into pixels for this screen's density.
        rvHistory.addItemDecoration(new SpacesItemDecoration(Utils.dip2px(this, 6)));
        HistoryAdapter adapter = new HistoryAdapter(this, R.layout.item_history_list);
        rvHistory.setAdapter(adapter);
        // The adapter is passed in rather than kept in a field, so only this request fills it.
        getWithdrawalList(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imv_close) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish. The 0 gives the activity being revealed no entry animation,
        // while this one leaves with the finish animation.
        overridePendingTransition(0, R.anim.anim_activity_finish);
    }

    private void getWithdrawalList(final HistoryAdapter adapter) {
        avi.smoothToShow();
        CommonHelper.postRequest("withdraw/record/list", new HashMap<>(), new HttpRequestHelper.RequestCallback() {
            @Override
            public void onRequestOk(final String str) {
                // The reply is posted to the main activity held by AdVideoHelper, not to this
                // activity. If that activity is gone, neither the list nor the indicator changes.
                if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) return;
                AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null body, a null parse result, a code other than "0", or empty data
                        // all lead to the same empty-state swap.
                        if (str != null) {
                            HistoryListBean historyListBean = new Gson().fromJson(str, HistoryListBean.class);
                            if (historyListBean != null && historyListBean.getCode().equals("0") && historyListBean.getData() != null && historyListBean.getData().size() > 0) {
                                adapter.setData(historyListBean.getData());
                                ServiceManager.getService(TimeService.class).syncServerTime(historyListBean.timeStamp);
                            } else {
                                rvHistory.setVisibility(View.GONE);
                                imvHistory.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rvHistory.setVisibility(View.GONE);
                            imvHistory.setVisibility(View.VISIBLE);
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
}
