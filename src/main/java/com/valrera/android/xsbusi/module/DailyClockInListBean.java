/*
 * Response for the daily clock-in list. BaseResultBean is typed with a list, so the payload is a
 * sequence of DailyClockInList entries. Each entry holds plain counters, a status, an id and a
 * cash amount, with one getter/setter pair per field. Some names are camelCase and some are
 * snake_case. Accessors such as getFriend_need_number keep the underscore, so bean property names
 * derived from them match the fields as written. Renaming a field or accessor changes the property
 * name a bean-based mapper looks for.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * 每日签到列表
 */
public class DailyClockInListBean extends BaseResultBean<List<DailyClockInListBean.DailyClockInList>> {

    /**
     * One entry in the list payload. It has no constructor besides the implicit no-argument one,
     * which lets instances be created empty and then filled through setters.
     */
    public static class DailyClockInList {

        /**
         * Int fields start at 0, so if a value is never set it reads as 0. A real zero and a
         * missing value look the same.
         */
        private int leftNums;
        private int status;
        private int durationDays;
        private int audit;
        /**
         * Stored as a double, so amounts with fractions are kept but follow binary floating-point
         * rounding; 0.1, for example, is not held exactly.
         */
        private double cash;
        private int friend_need_number;
        private int id;
        private int leftDrawNum;
        private int self_service_number;
        private int the_total_number;
        private int time_interval;
        private int withdrawal_number;

        public int getLeftNums() {
            return leftNums;
        }

        public void setLeftNums(int leftNums) {
            this.leftNums = leftNums;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDurationDays() {
            return durationDays;
        }

        public void setDurationDays(int durationDays) {
            this.durationDays = durationDays;
        }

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
