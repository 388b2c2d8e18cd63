/*
 * Response for an invitation withdrawal. The single payload has a string tag, a type id and a
 * nested balance holding two int counts, each reached through getter/setter pairs.
 */
package com.valrera.android.xsbusi.module;

/**
 * 邀请提现结果
 */
public class InvitationRewardBean extends BaseResultBean<InvitationRewardBean.InvitationRewardData> {
    public static class InvitationRewardData {

        /**
         * A nested object. It is null when not set, so read getBalanceVO() with a null check
         * before reading its counts.
         */
        private BalanceVOBean balanceVO;
        private String drawTag;
        private int typeCId;

        public BalanceVOBean getBalanceVO() {
            return balanceVO;
        }

        public void setBalanceVO(BalanceVOBean balanceVO) {
            this.balanceVO = balanceVO;
        }

        public String getDrawTag() {
            return drawTag;
        }

        public void setDrawTag(String drawTag) {
            this.drawTag = drawTag;
        }

        public int getTypeCId() {
            return typeCId;
        }

        public void setTypeCId(int typeCId) {
            this.typeCId = typeCId;
        }

        /**
         * Holds two int counts. WithdrawalBean.Balance holds only hbbNum, so the two balance types
         * are not interchangeable.
         */
        public static class BalanceVOBean {

            private int hbbNum;
            private int yxbNum;

            public int getHbbNum() {
                return hbbNum;
            }

            public void setHbbNum(int hbbNum) {
                this.hbbNum = hbbNum;
            }

            public int getYxbNum() {
                return yxbNum;
            }

            public void setYxbNum(int yxbNum) {
                this.yxbNum = yxbNum;
            }
        }
    }
}
