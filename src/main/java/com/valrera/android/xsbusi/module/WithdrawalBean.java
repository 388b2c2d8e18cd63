/*
 * Withdrawal options together with the current balance. It does not extend BaseResultBean.
 * WithdrawalConfig carries it as its data field. The option list holds WithdrawalList entries,
 * each with amounts, counters, limits and a selection flag, and Balance holds one int count. All
 * fields are private and reached through getter/setter pairs, and the snake_case accessor names
 * give matching snake_case property names.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class WithdrawalBean {

    /**
     * Null, not empty, when not set. The getter returns this same list object.
     */
    private List<WithdrawalList> apolloTakeCashConfigVOList;
    /**
     * A nested object that stays null when not set, so check it before calling getHbbNum().
     */
    private Balance balanceVO;

    public List<WithdrawalList> getApolloTakeCashConfigVOList() {
        return apolloTakeCashConfigVOList;
    }

    public void setApolloTakeCashConfigVOList(List<WithdrawalList> apolloTakeCashConfigVOList) {
        this.apolloTakeCashConfigVOList = apolloTakeCashConfigVOList;
    }

    public Balance getBalanceVO() {
        return balanceVO;
    }

    public void setBalanceVO(Balance balanceVO) {
        this.balanceVO = balanceVO;
    }

    /**
     * One withdrawal option. Int and long fields default to 0 and the boolean to false when never
     * set.
     */
    public static class WithdrawalList {

        /**
         * cash_number, return_rate and withdrawal_commission are doubles, so fractional values are
         * kept but rounded in binary floating point.
         */
        private double cash_number;
        private int clockin_number;
        private String describe;
        private int id;
        private int invitation_number;
        /**
         * The accessors are isSelect() and setSelect(). Under bean naming rules the derived
         * property is select, not isSelect, so a mapper keyed on isSelect may not reach the
         * setter.
         */
        private boolean isSelect;
        /**
         * The only long field. It can hold values above 2147483647, which an int cannot.
         */
        private long limitTimeEnd;
        private int limitType;
        private int restaurant_level;
        private double return_rate;
        private int special_mark;
        private double withdrawal_commission;
        private int withdrawal_number;

        /**
         * time_interval, audit and withdrawal_number also appear with the same int types in
         * DailyClockInList and DailyRewardData.
         */
        private int time_interval;
        private int audit;
        private int finishTimes;
        private int makeTarget;

        /**
         * The accessors are not in field order. Order has no effect on a bean's properties.
         */
        public int getLimitType() {
            return limitType;
        }

        public void setLimitType(int limitType) {
            this.limitType = limitType;
        }

        public int getMakeTarget() {
            return makeTarget;
        }

        public void setMakeTarget(int makeTarget) {
            this.makeTarget = makeTarget;
        }

        public int getFinishTimes() {
            return finishTimes;
        }

        public void setFinishTimes(int finishTimes) {
            this.finishTimes = finishTimes;
        }

        public long getLimitTimeEnd() {
            return limitTimeEnd;
        }

        public void setLimitTimeEnd(long limitTimeEnd) {
            this.limitTimeEnd = limitTimeEnd;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getCash_number() {
            return cash_number;
        }

        public void setCash_number(double cash_number) {
            this.cash_number = cash_number;
        }

        public double getReturn_rate() {
            return return_rate;
        }

        public void setReturn_rate(double return_rate) {
            this.return_rate = return_rate;
        }

        public int getSpecial_mark() {
            return special_mark;
        }

        public void setSpecial_mark(int special_mark) {
            this.special_mark = special_mark;
        }

        public int getRestaurant_level() {
            return restaurant_level;
        }

        public void setRestaurant_level(int restaurant_level) {
            this.restaurant_level = restaurant_level;
        }

        public int getInvitation_number() {
            return invitation_number;
        }

        public void setInvitation_number(int invitation_number) {
            this.invitation_number = invitation_number;
        }

        public double getWithdrawal_commission() {
            return withdrawal_commission;
        }

        public void setWithdrawal_commission(double withdrawal_commission) {
            this.withdrawal_commission = withdrawal_commission;
        }

        public int getClockin_number() {
            return clockin_number;
        }

        public void setClockin_number(int clockin_number) {
            this.clockin_number = clockin_number;
        }

        public int getTime_interval() {
            return time_interval;
        }

        public void setTime_interval(int time_interval) {
            this.time_interval = time_interval;
        }

        public int getAudit() {
            return audit;
        }

        public void setAudit(int audit) {
            this.audit = audit;
        }

        public int getWithdrawal_number() {
            return withdrawal_number;
        }

        public void setWithdrawal_number(int withdrawal_number) {
            this.withdrawal_number = withdrawal_number;
        }
    }

    /**
     * Balance with only one count. It stays 0 when not set.
     */
    public static class Balance {
        private int hbbNum;

        public int getHbbNum() {
            return hbbNum;
        }

        public void setHbbNum(int hbbNum) {
            this.hbbNum = hbbNum;
        }
    }

}
