/*
 * Tests the invitation popup that XSBusiSdk.openInvitationPopup opens. It covers the round,
 * progress and button text built from invite/data, switching between the friend and share lists,
 * sharing an invite card to WeChat, and claiming rounds once the target is met. The open helper
 * waits until the round label shows the expected round. data() builds an invite/data answer with a
 * target of 3, so an invited count of 1 leaves 2 friends to invite.
 */
package com.valrera.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSBusiSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InvitationTest extends AppTest {

    @Test
    public void invitationShowsProgressSwitchesTabsAndSharesInvite() throws Exception {
        installWeChat();
        UnityNative.saveTDID("TD10001");
        // The default data is round 1 with one of three friends invited, giving progress 1/3 and
        // two friends missing.
        ViewGroup popup = open("第1轮红包进度");
        assertEquals("1/3", popup.findViewById(R.id.pb_progress).getContentDescription());
        assertEquals("再邀请2个好友开红包,保底1元", text(popup, R.id.tv_invitation_tip));
        assertEquals("仅差2位好友 立即邀请", text(popup, R.id.bt_invitation));
        // Two friend rows, the second with its status shown; the share tab lists one row, and
        // switching back restores the friend rows.
        assertEquals("Friend A  ,Friend B  未认证,", rows(popup));
        popup.findViewById(R.id.tv_share_list).performClick();
        assertEquals("Friend A 2024-01-04 12:00:00 微信到账1元,", rows(popup));
        popup.findViewById(R.id.tv_friend_list).performClick();
        assertEquals("Friend A  ,Friend B  未认证,", rows(popup));

        popup.findViewById(R.id.bt_invitation).performClick();
        // the share card (ic_share_bg, 300x400) with the link's QR code in its corner
        assertTrue(logged("WeChat").toString().contains("(300x400) sent to scene 0"));
    }

    @Test
    public void metTargetClaimsRewardByImageAndButton() throws Exception {
        // Three of three invited turns the button into the claim label.
        server.answer("invite/data", data(1, 3, ",\"url\":\"http://127.0.0.1/invite\""));
        ViewGroup popup = open("第1轮红包进度");
        assertEquals("领取奖励", text(popup, R.id.bt_invitation));

        server.answer("invite/data", data(2, 3, ",\"url\":\"http://127.0.0.1/invite\""));
        // The more-money image claims as well: each claim posts invite/inviteReward with the
        // current typeCId, and the popup reloads to the round in the next scripted answer.
        popup.findViewById(R.id.imv_more_money).performClick();
        waitFor("round 2", roundIs(popup, "第2轮红包进度"));
        // The round 3 answer has no url and 0 invited, so the button asks for 3 friends and
        // tapping it toasts that the invite link could not be fetched.
        server.answer("invite/data", data(3, 0, ""));
        popup.findViewById(R.id.bt_invitation).performClick();
        waitFor("round 3", roundIs(popup, "第3轮红包进度"));
        assertTrue(server.requests("invite/inviteReward").get(0).body.contains("\"typeCId\":\"1\""));
        assertTrue(server.requests("invite/inviteReward").get(1).body.contains("\"typeCId\":\"2\""));
        assertEquals(2, bridged("update_redPacket").size());
        assertTrue(bridged("update_redPacket").get(1).contains("{\\\"hbbNum\\\":22345}"));

        // round 3 has no invite link
        assertEquals("仅差3位好友 立即邀请", text(popup, R.id.bt_invitation));
        popup.findViewById(R.id.bt_invitation).performClick();
        assertEquals("获取邀请链接失败", ShadowToast.getTextOfLatestToast());
    }

    private ViewGroup open(String round) throws Exception {
        ViewGroup content = startGame().get().findViewById(android.R.id.content);
        XSBusiSdk.openInvitationPopup();
        ViewGroup popup = (ViewGroup) content.getChildAt(1);
        waitFor("the invite data", roundIs(popup, round));
        return popup;
    }

    /**
     * A condition for waitFor that reads the round label again on each call.
     */
    private static java.util.concurrent.Callable<Boolean> roundIs(final View popup, final String round) {
        return () -> round.equals(text(popup, R.id.tv_round));
    }

    private static String data(int round, int invited, String url) {
        // For example, data(2, 3, "") gives
        // {"code":0,"data":{"inviteCount":3,"inviteCountTarget":3,"typeCId":2}}; url must be empty
        // or start with a comma.
        return "{\"code\":0,\"data\":{\"inviteCount\":" + invited + ",\"inviteCountTarget\":3,\"typeCId\":" + round + url + "}}";
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // the list's rows as "name time status", a hidden status left out
    private static String rows(View popup) {
        ViewGroup list = popup.findViewById(R.id.rv_list_friend);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View status = row.findViewById(R.id.tv_status);
            s.append(text(row, R.id.tv_name)).append(" ").append(text(row, R.id.tv_time)).append(" ")
                    .append(status.getVisibility() == View.VISIBLE ? text(row, R.id.tv_status) : "").append(",");
        }
        return s.toString();
    }
}
