/*
 * A List of Screen records plays the task's back stack, with its last entry as the foreground
 * activity. run opens the launch intent, then in turns advances the main looper and calls step.
 * Each step turns queued starts, finishing activities, permission requests, new toasts and new
 * "Unity" log lines into host actions and printed lines. The loop ends after 6 s in which nothing
 * happened, or after 90 s in all.
 */
package com.valrera.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, doing the host's part only: launches the
 * launcher activity, opens each activity the app starts (bringing back an open single-task one),
 * allows each permission request, and runs the main looper until the app settles. It prints each
 * screen that opens, each toast and each bridge message. Run: mvn -B -q test -Prun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunApp.class)
public class AppRun {

    /**
     * Wall-clock quiet time after the last busy step; run stops once this much has passed.
     */
    private static final long SETTLE_MS = 6000;
    /**
     * A hard cap, so a run ends even when something keeps happening.
     */
    private static final long MAX_MS = 90000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Compared by identity, so the last request stays answered once and is not granted again on
     * each turn.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * These counts of lines already printed let each step print only the toasts and log lines
     * added since.
     */
    private int toasts;
    private int messages;

    /**
     * An open activity and whether the host has stopped it.
     */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }

        /**
         * The flag makes sure a Screen is stopped at most once, whether step or open gets to it
         * first.
         */
        void stop() {
            if (!stopped) {
                stopped = true;
                controller.stop();
            }
        }

        /**
         * A stopped activity needs restart before resume; one that was only paused goes straight
         * to resume.
         */
        void bringBack() {
            if (stopped) {
                stopped = false;
                controller.restart();
            }
            controller.resume();
        }
    }

    @Test
    public void run() throws Exception {
        // Installing this package makes the package manager report WeChat as present on the
        // device.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);

        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long start = System.currentTimeMillis();
        long quietSince = start;
        // Each turn sleeps 50 ms of real time and moves the looper clock on by 50 ms, so delayed
        // posts run. Any busy step resets quietSince, so steady activity keeps the run going up to
        // MAX_MS.
        while (System.currentTimeMillis() - quietSince < SETTLE_MS && System.currentTimeMillis() - start < MAX_MS) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("[settled] on " + name(top()));
    }

    /**
     * One turn of the host: returns true when anything happened.
     */
    private boolean step() throws Exception {
        boolean busy = false;
        Intent started;
        // Drains every start queued since the last turn, in order, so starts made while an earlier
        // one was opening are handled in the same pass.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            open(started);
            busy = true;
        }
        // Walking from the top down keeps the lower indices valid after remove(i).
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (screen.controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // Only the top was resumed; a screen lower down was already paused and stopped
                // when something covered it, so it skips the pause.
                if (wasTop) {
                    screen.controller.pause();
                    if (!stack.isEmpty()) {
                        // As on Android, the screen below is resumed before the finishing one is
                        // stopped and destroyed.
                        top(stack).bringBack();
                        show("back to", top());
                    }
                }
                screen.stop();
                screen.controller.destroy();
                busy = true;
            }
        }
        Activity top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(app).grantPermissions(request.requestedPermissions);
            System.out.println("[permission] allowed " + String.join(", ", request.requestedPermissions));
            // An array of zeros reports every permission as granted, since PERMISSION_GRANTED is
            // 0.
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            busy = true;
        }
        // shownToastCount only grows; if two toasts appear in one turn, only the text of the
        // latest is printed.
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            busy = true;
        }
        // messages indexes the first bridge line not yet printed.
        List<ShadowLog.LogItem> bridge = ShadowLog.getLogsForTag("Unity");
        for (; messages < bridge.size(); messages++) {
            System.out.println("[bridge] " + bridge.get(messages).msg);
            busy = true;
        }
        return busy;
    }

    /**
     * Opens the activity of the intent over the current one, as Android does: the current one is
     * paused, the new one started and resumed, then the current one stopped. An open single-task
     * activity is brought back instead, closing those above it.
     */
    private void open(Intent intent) throws Exception {
        // An implicit intent has no component, so it is resolved through the package manager.
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(app.getPackageManager());
        if (component == null) {
            return; // a system screen, such as the permission dialog, which step() answers
        }
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        Screen current = stack.isEmpty() ? null : top(stack);
        if (current != null && !current.stopped) {
            current.controller.pause();
        }
        // Only singleTask takes the reuse path; any other launch mode always builds a new
        // instance, even of a class already on the stack.
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = 0; i < stack.size(); i++) {
                Screen screen = stack.get(i);
                // The lowest screen of a matching class is reused; it gets the intent through
                // onNewIntent before it resumes.
                if (screen.controller.get().getClass().getName().equals(component.getClassName())) {
                    screen.controller.newIntent(intent);
                    screen.bringBack();
                    show("back to", screen.controller.get());
                    // Everything above the reused screen is stopped and destroyed; if it was
                    // already the top, nothing is removed.
                    while (stack.size() > i + 1) {
                        Screen above = stack.remove(stack.size() - 1);
                        above.stop();
                        above.controller.destroy();
                    }
                    return;
                }
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup runs create through resume, so the new screen is resumed before the previous one
        // is stopped below, which matches Android's order.
        Screen screen = new Screen(Robolectric.buildActivity(cls, intent).setup());
        stack.add(screen);
        show("screen", screen.controller.get());
        if (current != null) {
            current.stop();
        }
    }

    private static Screen top(List<Screen> stack) {
        return stack.get(stack.size() - 1);
    }

    private Activity top() {
        return stack.isEmpty() ? null : top(stack).controller.get();
    }

    private void show(String what, Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + what + "] " + name(activity) + " " + texts);
    }

    private static String name(Activity activity) {
        return activity == null ? "nothing" : activity.getClass().getSimpleName();
    }

    /**
     * Only visible views are walked, and an invisible group hides all of its children; texts are
     * collected depth-first in child order.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
