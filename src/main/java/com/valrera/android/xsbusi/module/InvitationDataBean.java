/*
 * Response for invitation data. The single InvitationData payload holds invite counts, a target, a
 * minimum amount, a URL, a type id, and two nested lists. One list holds users who got rewards
 * (RewardUsrVOListBean); the other holds users who were invited (InvitedUsrVxVOListBean). Each
 * list element is its own static nested class with getter/setter pairs. The two element types use
 * different key spellings for similar data, such as headimgurl against headImgUrl and nickname
 * against nickName. Each must match its own source keys.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * 邀请数据
 */
public class InvitationDataBean extends BaseResultBean<InvitationDataBean.InvitationData> {
    /**
     * Payload object. Its fields are private and reached only through the accessors below, so bean
     * property names come from accessor names.
     */
    public static class InvitationData {

        /**
         * inviteCount and inviteCountTarget are separate ints. Nothing here compares them or keeps
         * one at or below the other.
         */
        private int inviteCount;
        private int inviteCountTarget;
        private int minRedPackage;
        /**
         * Null when not set. Nothing here checks it or makes it well-formed.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Stays null, not empty, when nothing fills it, so iterating without a null check can
         * throw NullPointerException.
         */
        private List<RewardUsrVOListBean> rewardUsrVOList;

        /**
         * 已邀请列表
         */
        private List<InvitedUsrVxVOListBean> invitedUsrVxVOList;

        /**
         * Also present in InvitationRewardData, with the same int type.
         */
        private int typeCId;

        public int getInviteCount() {
            return inviteCount;
        }

        public void setInviteCount(int inviteCount) {
            this.inviteCount = inviteCount;
        }

        public int getInviteCountTarget() {
            return inviteCountTarget;
        }

        public void setInviteCountTarget(int inviteCountTarget) {
            this.inviteCountTarget = inviteCountTarget;
        }

        public int getMinRedPackage() {
            return minRedPackage;
        }

        public void setMinRedPackage(int minRedPackage) {
            this.minRedPackage = minRedPackage;
        }

        /**
         * Returns the stored list itself, so changes made through the returned list show up in
         * this bean.
         */
        public List<InvitedUsrVxVOListBean> getInvitedUsrVxVOList() {
            return invitedUsrVxVOList;
        }

        public void setInvitedUsrVxVOList(List<InvitedUsrVxVOListBean> invitedUsrVxVOList) {
            this.invitedUsrVxVOList = invitedUsrVxVOList;
        }

        public List<RewardUsrVOListBean> getRewardUsrVOList() {
            return rewardUsrVOList;
        }

        public void setRewardUsrVOList(List<RewardUsrVOListBean> rewardUsrVOList) {
            this.rewardUsrVOList = rewardUsrVOList;
        }

        public int getTypeCId() {
            return typeCId;
        }

        public void setTypeCId(int typeCId) {
            this.typeCId = typeCId;
        }

        /**
         * Element of the reward list. mtime is a String and is not parsed, and rewardMoney is an
         * int here, unlike the double amounts in the other beans.
         */
        public static class RewardUsrVOListBean {

            private String headimgurl;
            private String mtime;
            private String nickname;
            /**
             * An int, so any fractional part in the source cannot be held here.
             */
            private int rewardMoney;
            private String inviteTag;
            private String listTag;

            public String getListTag() {
                return listTag;
            }

            public void setListTag(String listTag) {
                this.listTag = listTag;
            }

            public String getInviteTag() {
                return inviteTag;
            }

            public void setInviteTag(String inviteTag) {
                this.inviteTag = inviteTag;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }

            public void setHeadimgurl(String headimgurl) {
                this.headimgurl = headimgurl;
            }

            public String getMtime() {
                return mtime;
            }

            public void setMtime(String mtime) {
                this.mtime = mtime;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getRewardMoney() {
                return rewardMoney;
            }

            public void setRewardMoney(int rewardMoney) {
                this.rewardMoney = rewardMoney;
            }
        }

        /**
         * Element of the invited-user list. Every field is a String, including tdId and
         * inviteCode, so any numeric-looking values keep their text form.
         */
        public static class InvitedUsrVxVOListBean {

            /**
             * Spelled headImgUrl, while RewardUsrVOListBean uses headimgurl. The derived property
             * names differ, so each list needs its own key spelling.
             */
            private String headImgUrl;
            private String inviteCode;
            private String nickName;
            private String tdId;
            private String inviteTag;

            public String getInviteTag() {
                return inviteTag;
            }

            public void setInviteTag(String inviteTag) {
                this.inviteTag = inviteTag;
            }

            public String getHeadImgUrl() {
                return headImgUrl;
            }

            public void setHeadImgUrl(String headImgUrl) {
                this.headImgUrl = headImgUrl;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public void setInviteCode(String inviteCode) {
                this.inviteCode = inviteCode;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getTdId() {
                return tdId;
            }

            public void setTdId(String tdId) {
                this.tdId = tdId;
            }
        }
    }
}
