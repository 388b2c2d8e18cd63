/*
 * Response whose payload is a list of withdrawal history records. Each record has a name, an
 * amount, a date, a tag and tip text, with a getter/setter pair for each. It has the same fields
 * as WithdrawResultData plus withdrawTipText.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class HistoryListBean extends BaseResultBean<List<HistoryListBean.HistoryListData>> {
    public static class HistoryListData {

        private String mchName;
        /**
         * A double, so amounts keep fractions but are open to floating-point rounding, for example
         * 0.1 + 0.2 != 0.3.
         */
        private double money;
        private String withdrawDate;
        private String withdrawTag;

        /**
         * Extra text for each record. Like the other String fields, it is null when not set.
         */
        private String withdrawTipText;

        public String getWithdrawTipText() {
            return withdrawTipText;
        }

        public void setWithdrawTipText(String withdrawTipText) {
            this.withdrawTipText = withdrawTipText;
        }

        public String getMchName() {
            return mchName;
        }

        public void setMchName(String mchName) {
            this.mchName = mchName;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getWithdrawDate() {
            return withdrawDate;
        }

        public void setWithdrawDate(String withdrawDate) {
            this.withdrawDate = withdrawDate;
        }

        public String getWithdrawTag() {
            return withdrawTag;
        }

        public void setWithdrawTag(String withdrawTag) {
            this.withdrawTag = withdrawTag;
        }
    }
}
