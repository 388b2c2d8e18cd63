/*
 * Arranges withdrawal tiers into rows of three for the grid, and supplies each tier's label and
 * the full-screen ad shown when the withdraw screen closes. processData marks the first tier
 * selected and labels every tier. It splits the tiers into normal ones (special_mark 0 or 2) and
 * special ones, then fills the adapter with the arranged list.
 */
package com.valrera.android.xsbusi.view.common;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.module.WithdrawalBean;

import java.util.ArrayList;
import java.util.List;

public class WithdrawHelper {
    /**
     * Each row holds two normal tiers then one special tier, with empty placeholders filling the
     * gaps. It returns null and leaves the adapter untouched for a null or empty list. With 5
     * normal and 2 special tiers the rows are n0 n3 s0, n1 n4 s1, n2 - -; with 3 and 2 they are n0
     * n2 s0, n1 - s1; with 1 and 2 they are n0 - s0, - - s1.
     */
    public static List<WithdrawalBean.WithdrawalList> processData(List<WithdrawalBean.WithdrawalList> list, WithdrawListAdapter adapter) {
        List<WithdrawalBean.WithdrawalList> normalTypeList = new ArrayList<>();
        List<WithdrawalBean.WithdrawalList> specialTypeList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                //处理panel的高亮状态
                list.get(i).setSelect(i == 0);
                //处理描述文字
                list.get(i).setDescribe(describeText(list.get(i)));
                if (list.get(i).getSpecial_mark() == 0 || list.get(i).getSpecial_mark() == 2) {
                    normalTypeList.add(list.get(i));
                } else {
                    specialTypeList.add(list.get(i));
                }
            }
            List<WithdrawalBean.WithdrawalList> arrangementList = new ArrayList<>();
            int loopCount;
            // Half the normal tiers, rounded up: 5 gives 3, so the first column takes n0 to n2 and
            // the second takes n3 and n4.
            if (normalTypeList.size() % 2 == 0) {
                loopCount = normalTypeList.size() / 2;
            } else {
                loopCount = (normalTypeList.size() + 1) / 2;
            }
            if (normalTypeList.size() >= (specialTypeList.size() * 2)) {
                for (int i = 0; i < loopCount; i++) {
                    arrangementList.add(normalTypeList.get(i));
                    if ((i + loopCount) < normalTypeList.size()) {
                        arrangementList.add(normalTypeList.get(i + loopCount));
                    } else {
                        arrangementList.add(new WithdrawalBean.WithdrawalList());
                    }
                    // Rows beyond the number of special tiers get a placeholder in the third
                    // column.
                    if (i > (specialTypeList.size() - 1)) {
                        arrangementList.add(new WithdrawalBean.WithdrawalList());
                    } else {
                        arrangementList.add(specialTypeList.get(i));
                    }
                }
            } else if (normalTypeList.size() > specialTypeList.size()) {
                for (int i = 0; i < specialTypeList.size(); i++) {
                    arrangementList.add(normalTypeList.get(i));
                    if (normalTypeList.size() > (specialTypeList.size() + i)) {
                        arrangementList.add(normalTypeList.get(specialTypeList.size() + i));
                    } else {
                        arrangementList.add(new WithdrawalBean.WithdrawalList());
                    }

                    arrangementList.add(specialTypeList.get(i));
                }
            } else {
                for (int i = 0; i < specialTypeList.size(); i++) {
                    if (normalTypeList.size() > i) {
                        arrangementList.add(normalTypeList.get(i));
                    } else {
                        arrangementList.add(new WithdrawalBean.WithdrawalList());
                    }
                    arrangementList.add(new WithdrawalBean.WithdrawalList());
                    arrangementList.add(specialTypeList.get(i));
                }
            }

            adapter.setData(arrangementList);
            return arrangementList;
        }
        return null;
    }

    /**
     * special_mark 0 is labelled new-user only when return_rate is -1, and by restaurant level
     * otherwise; 1 is once-only; any other value, including 2, is the lucky-withdrawal label.
     */
    private static String describeText(WithdrawalBean.WithdrawalList withdrawalList) {
        String str = "";
        if (withdrawalList.getSpecial_mark() == 0) {
            if (withdrawalList.getReturn_rate() == -1) {
                str = "新手专享";
            } else {
                str = "餐厅" + withdrawalList.getRestaurant_level() + "级";
            }
        } else if (withdrawalList.getSpecial_mark() == 1) {
            str = "仅一次";
        } else {
            str = "幸运提现";
        }
        return str;
    }

    /**
     * Asks XSAdSdk to play a full-screen video with a fixed source; every callback is empty, so
     * the outcome is not acted on.
     */
    public static void showAD() {
        AdData data = new AdData();
        data.setSource("30004");
        data.setType("full_video");
        XSAdSdk.showAd(data, new XSAdSdk.VideoRewardCallback() {
            @Override
            public void onAdPlay() {

            }

            @Override
            public void onAdOver() {

            }

            @Override
            public void onAdOver(String source) {

            }

            @Override
            public void onAdCD() {

            }

            @Override
            public void onAdError() {

            }
        } ,true);
    }
}
