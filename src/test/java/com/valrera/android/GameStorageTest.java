/*
 * Checks that the values the game stores through UnityNative and XSBusiSdk survive restart(). The
 * defaults are asserted first: first open true, voice on and account not synced. Each value is
 * then changed once, and after the restart every getter must return the changed value.
 */
package com.valrera.android;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSBusiSdk;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameStorageTest extends AppTest {

    @Test
    public void whatTheGameStoresOutlivesARestart() {
        assertTrue(UnityNative.hasFirstOpenGame());
        assertTrue(XSBusiSdk.getVoiceSwitch());
        assertFalse(UnityNative.hasSyncUserAccount());

        UnityNative.setRankData("[3,1,2]");
        UnityNative.setFirstOpenGame();
        // A millisecond timestamp, which must read back as the same long.
        UnityNative.setDailyListTime(1700000000000L);
        UnityNative.onSyncUserAccountSuccess();
        UnityNative.setVoiceSwitch(false);
        UnityNative.saveInviteCode("AB12");
        UnityNative.setUserWx("Mia", "http://img.example/a.png");
        restart();

        assertEquals("[3,1,2]", UnityNative.getRankData());
        assertFalse(UnityNative.hasFirstOpenGame());
        assertEquals(1700000000000L, UnityNative.getDailyListTime());
        assertTrue(UnityNative.hasSyncUserAccount());
        assertFalse(XSBusiSdk.getVoiceSwitch());
        assertEquals("AB12", UnityNative.getInviteCode());
        assertEquals("Mia", UnityNative.getUserWxName());
        assertEquals("http://img.example/a.png", UnityNative.getUserWxAvatar());
    }
}
