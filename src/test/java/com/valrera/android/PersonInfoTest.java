/*
 * Tests the personal-info popup opened over the game by XSBusiSdk.openPersonInfo. It shows the
 * saved user name and invite code and shares an invite card through the WeChat log. When the
 * invite URL comes back empty it shows a failure toast instead. The voice switch on the same popup
 * flips both the SDK flag and its icon on each tap, and it bridges a check_voice message every
 * time.
 */
package com.valrera.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSBusiSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonInfoTest extends AppTest {

    @Test
    public void personInfoShowsUserAndSharesInviteLink() throws Exception {
        installWeChat();
        UnityNative.saveTDID("TD10001");
        UnityNative.saveInviteCode("F1A2B3");
        // setUserWx takes a name and a second value, left empty here; the name is what the popup's
        // user field shows.
        UnityNative.setUserWx("Tom", "");
        View popup = open();
        assertEquals("Tom", ((TextView) popup.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("邀请码：F1A2B3", ((TextView) popup.findViewById(R.id.tv_invitation_code)).getText().toString());
        popup.findViewById(R.id.rl_share_friend).performClick();
        // the share card (ic_share_bg, 300x400) with the link's QR code in its corner
        waitFor("the share", () -> logged("WeChat").toString().contains("(300x400) sent to scene 0"));
    }

    @Test
    public void shareWithoutLinkFailsAndVoiceSwitchFlips() throws Exception {
        // An answer with code 0 but empty data counts as having no link, so sharing ends in the
        // failure toast.
        server.answer("uct/inviteUrl", "{\"code\":0,\"data\":\"\"}");
        View popup = open();
        popup.findViewById(R.id.rl_share_friend).performClick();
        waitFor("the failure toast", () -> "获取邀请链接失败".equals(ShadowToast.getTextOfLatestToast()));

        ImageView voice = popup.findViewById(R.id.imv_voice);
        assertEquals(R.mipmap.ic_voice_open, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        assertFalse(XSBusiSdk.getVoiceSwitch());
        assertEquals(R.mipmap.ic_voice_close, shadowOf(voice.getDrawable()).getCreatedFromResId());
        voice.performClick();
        assertTrue(XSBusiSdk.getVoiceSwitch());
        assertEquals(R.mipmap.ic_voice_open, shadowOf(voice.getDrawable()).getCreatedFromResId());
        // Two taps give two check_voice messages: one for each change, in either direction.
        assertEquals(2, bridged("check_voice").size());
    }

    private View open() {
        android.view.ViewGroup content = startGame().get().findViewById(android.R.id.content);
        XSBusiSdk.openPersonInfo();
        // Index 0 is the game's own content; the popup is expected as the next child added to the
        // content frame.
        return content.getChildAt(1);
    }
}
