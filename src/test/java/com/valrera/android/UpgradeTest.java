/*
 * Tests the update check that start-up sends to update/config. An answer with a newer versionCode
 * shows a dialog over the game instead of the splash, and its positive button opens the download
 * URL while the dialog stays up. An answer with no newer version, or no answer at all, lets the
 * game go on to the splash. updateChecks waits for a running count of config requests, because
 * each restart sends one more.
 */
package com.valrera.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.valrera.android.sdk.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends AppTest {

    @Test
    public void aNewerVersionShowsTheUpdateDialogOverTheGame() throws Exception {
        server.answer("update/config", "{\"code\":0,\"data\":{\"versionCode\":2,\"versionName\":\"1.1.0\",\"content\":\"Faster\",\"url\":\"http://dl.example/a.apk\"}}");
        restart();
        // The first start and the restart each sent one request, so two are awaited.
        updateChecks(2);
        startGame();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Faster", shadowOf(dialog).getMessage());
        // While the dialog shows, no splash is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://dl.example/a.apk", download.getDataString());
        // The positive button starts the download but does not dismiss the dialog.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noNewerVersionOrNoAnswerOpensTheSplash() throws Exception {
        updateChecks(1);
        startGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With update/config answered by null, no update is found and the restart still reaches
        // the splash with no dialog.
        server.answer("update/config", null);
        restart();
        updateChecks(2);
        startGame();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Waits for the update config's requests, then a little for their answers to be read.
     */
    private void updateChecks(final int count) throws Exception {
        waitFor("update checks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests("update/config").size() >= count;
            }
        });
        // The 200 ms sleep is real time, so the answer can be read after its request is recorded.
        Thread.sleep(200);
    }
}
