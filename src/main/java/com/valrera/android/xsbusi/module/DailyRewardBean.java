/*
 * Response for a daily reward. The payload is a single DailyRewardData object, not a list. It has
 * the same audit, cash, count, id and interval fields as a clock-in list entry, but lacks
 * leftNums, status and durationDays. Each field has a matching getter/setter pair. The snake_case
 * accessor names carry through to the derived bean property names.
 */
package com.valrera.android.xsbusi.module;

/**
 * 每日奖励
 */
public class DailyRewardBean extends BaseResultBean<DailyRewardBean.DailyRewardData> {

    /**
     * Holder for the reward payload. It can be built with no arguments and filled through setters.
     */
    public static class DailyRewardData {

        /**
         * Every int here defaults to 0 when never set, so a missing value and a zero cannot be
         * told apart.
         */
        private int audit;
        /**
         * A double, so fractional amounts such as 1.5 are kept, but results are subject to
         * floating-point rounding.
         */
        private double cash;
        private int friend_need_number;
        private int id;
        private int leftDrawNum;
        private int self_service_number;
        private int the_total_number;
        private int time_interval;
        private int withdrawal_number;

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }

        public double getCash() {
            return cash;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public int getFriend_need_number() {
            return friend_need_number;
        }

        public void setFriend_need_number(int friend_need_number) {
            this.friend_need_number = friend_need_number;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLeftDrawNum() {
            return leftDrawNum;
        }

        public void setLeftDrawNum(int leftDrawNum) {
            this.leftDrawNum = leftDrawNum;
        }

        public int getSelf_service_number() {
            return self_service_number;
        }

        public void setSelf_service_number(int self_service_number) {
            this.self_service_number = self_service_number;
        }

        public int getThe_total_number() {
            return the_total_number;
        }

        public void setThe_total_number(int the_total_number) {
            this.the_total_number = the_total_number;
        }

        public int getTime_interval() {
            return time_interval;
        }

        public void setTime_interval(int time_interval) {
            this.time_interval = time_interval;
        }

        public int getWithdrawal_number() {
            return withdrawal_number;
        }

        public void setWithdrawal_number(int withdrawal_number) {
            this.withdrawal_number = withdrawal_number;
        }
    }
}
