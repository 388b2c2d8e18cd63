/*
 * Response for today's clock-in state. The single TodayBean payload carries two auto-service
 * counts, a duration in days and the date of the last attendance.
 */
package com.valrera.android.xsbusi.module;

/**
 * 今日签到状态
 */
public class DailyTodayBean extends BaseResultBean<DailyTodayBean.TodayBean> {

    public static class TodayBean {

        private int autoServiceTarget;
        private int autoServiceNum;
        private int durationDays;
        /**
         * Kept as a raw String and never parsed here. It is null when not set, so callers must
         * handle null and any date format themselves.
         */
        private String lastAttendanceDate;

        public int getAutoServiceTarget() {
            return autoServiceTarget;
        }

        public void setAutoServiceTarget(int autoServiceTarget) {
            this.autoServiceTarget = autoServiceTarget;
        }

        public int getAutoServiceNum() {
            return autoServiceNum;
        }

        public void setAutoServiceNum(int autoServiceNum) {
            this.autoServiceNum = autoServiceNum;
        }

        public int getDurationDays() {
            return durationDays;
        }

        public void setDurationDays(int durationDays) {
            this.durationDays = durationDays;
        }

        public String getLastAttendanceDate() {
            return lastAttendanceDate;
        }

        public void setLastAttendanceDate(String lastAttendanceDate) {
            this.lastAttendanceDate = lastAttendanceDate;
        }
    }
}
