/*
 * Response for one withdrawal. The single payload has a name, an amount, a date and a tag. It is
 * the same as a history record without the tip text.
 */
package com.valrera.android.xsbusi.module;

/**
 * 提现结果数据
 */
public class WithdrawResultBean extends BaseResultBean<WithdrawResultBean.WithdrawResultData> {

    public static class WithdrawResultData {

        private String mchName;
        /**
         * A double; fractional amounts are kept, with floating-point rounding.
         */
        private double money;
        private String withdrawDate;
        private String withdrawTag;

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
