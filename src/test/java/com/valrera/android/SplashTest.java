/*
 * Tests how the game's start is routed through the splash screen. A registered user sees a splash
 * ad and then the game, and an unregistered one goes to login. A first open skips the ad, and a
 * missing ad gives way after a timeout or a single skip. Returning from the background after ten
 * seconds shows the ad alone. Time is driven through the main looper, except in the background
 * case, which sleeps for real.
 */
package com.valrera.android;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.sdk.LoginActivity;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.SplashActivity;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.PermissionUtils;
import com.valrera.android.sdk.utils.UnityNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {

    @Before
    public void grant() {
        // Granting every needed permission up front keeps a permission screen from coming before
        // the splash.
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS_NEED);
    }

    @After
    public void clear() {
        // Cleared after each test, so the slowed ad load that one test sets does not carry into
        // the next.
        System.clearProperty("anythink.load.delay");
    }

    private void registered(boolean firstOpen) {
        UnityNative.onRegisterSuccess();
        // commit writes isFirstOpen at once, so the next start reads the chosen value.
        app.getSharedPreferences(ValreRaApplication.COMMON_SHARE, 0).edit().putBoolean("isFirstOpen", firstOpen).commit();
    }

    private <T extends Activity> T opened(Class<T> cls) {
        // Idling first runs posted work, so the start has happened before the intent is read and
        // its class is checked.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void gameStartShowsSplashAdThenGame() throws Exception {
        registered(false);
        startGame();
        SplashActivity splash = opened(SplashActivity.class);
        waitForRequest("check/conf");
        ViewGroup container = (ViewGroup) splash.findViewById(R.id.splash_ad_container);
        // Once the config request has been made, the ad sits in the container and the game has not
        // been started yet.
        assertEquals(1, container.getChildCount());
        assertNull(shadowOf(app).getNextStartedActivity());
        // One second of looper time ends the ad: its view is removed, the splash finishes and the
        // game opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, container.getChildCount());
        assertTrue(splash.isFinishing());
        opened(UnityPlayerActivity.class);
    }

    @Test
    public void splashSendsNewUserToLoginAndFirstOpenToGame() {
        startGame();
        // Without registration, the splash finishes at once and hands over to login.
        assertTrue(opened(SplashActivity.class).isFinishing());
        opened(LoginActivity.class);

        registered(true);
        UnityNative.OnGameStart();
        assertTrue(opened(SplashActivity.class).isFinishing());
        opened(UnityPlayerActivity.class);
        // The first open is used up: the flag turns false, and the ad log shows no splash load on
        // that pass.
        assertFalse(app.getSharedPreferences(ValreRaApplication.COMMON_SHARE, 0).getBoolean("isFirstOpen", true));
        assertFalse(logged("AnyThink").contains("load YOUR_SPLASH_PLACEMENT_ID"));
    }

    @Test
    public void splashWithoutAdGoesOnAfterThreeSecondsOrOnSkipOnce() {
        // The ad load is delayed to 5000 ms, longer than the splash's own wait, so the splash has
        // to end without an ad.
        System.setProperty("anythink.load.delay", "5000");
        registered(false);
        startGame();
        SplashActivity splash = opened(SplashActivity.class);
        // onKeyDown returns true, so back is consumed and does not close the splash.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // At 2900 ms the splash is still up; 100 ms more reaches 3000 ms and it finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        opened(UnityPlayerActivity.class);

        UnityNative.OnGameStart();
        splash = opened(SplashActivity.class);
        // Two taps on the skip area open the game only once; 6000 ms later, past the delayed load,
        // nothing else has started.
        splash.findViewById(R.id.ll_splash_click).performClick();
        splash.findViewById(R.id.ll_splash_click).performClick();
        opened(UnityPlayerActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The app times the background with System.currentTimeMillis(), which here is the real clock
     * (Robolectric's clock reaches only instrumented classes), so this test waits for real.
     */
    @Test
    public void backFromBackgroundAfterTenSecondsShowsSplashAdOnly() throws Exception {
        registered(false);
        ActivityController<UnityPlayerActivity> game = startGame();
        shadowOf(getMainLooper()).idle();
        // Drops the starts made during launch, so the next started activity is the one caused by
        // coming back.
        shadowOf(app).clearNextStartedActivities();

        background(game, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        // A return right away starts nothing; after 10100 ms, just over ten seconds, the splash is
        // started with isOpenH5 false. The read defaults to true, so the false must come from the
        // intent.
        background(game, 10100);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertFalse(intent.getBooleanExtra("isOpenH5", true));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_ad_container)).getChildCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());
        // After its ad, this splash finishes and starts no further activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void background(ActivityController<UnityPlayerActivity> game, long ms) throws InterruptedException {
        // Pause then stop, and restart then resume, follow Android's order for leaving and
        // returning to the foreground; 200 ms of looper time runs the work posted on resume.
        game.pause().stop();
        Thread.sleep(ms);
        game.restart().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
