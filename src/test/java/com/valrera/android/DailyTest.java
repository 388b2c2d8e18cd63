/*
 * Drives the daily clock-in popup that XSBusiSdk.openDaily opens over a running game: the stage
 * rows it lists, reward claims and their refusals, how popups stack and close, and the pulse on a
 * recycled row. The open helper starts the game and refreshes the stage list. It waits until
 * DataCenter holds that list and TestApp reports the requests done, then opens the popup and waits
 * for its rows. Views are found under android.R.id.content, where popups are expected from child 1
 * on; row reads each row's status, amount, description and progress as one space-joined string.
 */
package com.valrera.android;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrera.android.sdk.BaseViewHolder;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.module.DailyClockInListBean;
import com.valrera.android.xsbusi.view.common.DailyAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DailyTest extends AppTest {

    /**
     * The game's content view; each open popup is one of its children from index 1 on.
     */
    private ViewGroup content;

    @Test
    public void dailyPopupListsStagesAndClaimsAReward() throws Exception {
        UnityNative.onRegisterSuccess();
        // With the default list, three rows are expected: the 3-day stage complete at 3/3, the
        // 7-day stage running at 4/7 and the 15-day stage locked at 4/15, with a red package
        // visible on the first row.
        ViewGroup rows = open(3);
        View popup = content.getChildAt(1);
        assertEquals("4", ((TextView) popup.findViewById(R.id.tv_clock_in_count)).getText().toString());
        assertEquals("使用自动服务2/5次", popup.findViewById(R.id.pb_progress).getContentDescription());
        assertEquals("已完成 0.3元 打卡满3天可领取 3/3", row(rows, 0));
        assertEquals("进行中 1元 打卡满7天可领取 4/7", row(rows, 1));
        assertEquals("未解锁 5元 打卡满15天可领取 4/15", row(rows, 2));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.rl_red_package).getVisibility());

        // after the claim the server has no draws left for stage 1
        server.answer("da/pa/attendanceVOList", "{\"code\":0,\"data\":[{\"id\":1,\"the_total_number\":3,\"cash\":0.3}]}");
        // The claim posts a draw with id "1" and a non-empty blackBox; the reloaded list then has
        // one row, whose red package is INVISIBLE because the stage has no draws left.
        rows.getChildAt(0).findViewById(R.id.rl_red_package).performClick();
        waitFor("the reward", () -> "领取奖励成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject draw = new JSONObject(server.requests("da/pa/attendance/draw").get(0).body);
        assertEquals("1", draw.getString("id"));
        assertFalse(draw.getString("blackBox").isEmpty());
        assertEquals(1, rows.getChildCount());
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.rl_red_package).getVisibility());
    }

    @Test
    public void claimNeedsBindingEnoughDaysAndFriends() throws Exception {
        // Each of the three stages is refused for its own reason in row order: stage 1 has a draw
        // but the user is not bound to WeChat, stage 2 lacks invited friends, and stage 3 lacks
        // days. No draw is posted.
        server.answer("da/pa/attendanceVOList", "{\"code\":0,\"data\":[{\"id\":1,\"the_total_number\":3,\"leftDrawNum\":1},"
                + "{\"id\":2,\"the_total_number\":4,\"leftNums\":2},{\"id\":3,\"the_total_number\":7}]}");
        ViewGroup rows = open(3);
        String[] toasts = {"请先绑定微信", "成功邀请2名好友后即可提现", "天数不足,继续努力哦～"};
        for (int i = 0; i < 3; i++) {
            rows.getChildAt(i).findViewById(R.id.rl_red_package).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.requests("da/pa/attendance/draw").isEmpty());
    }

    @Test
    public void closeButtonAndBackKeyRemoveOnePopupEach() throws Exception {
        Activity game = startGame().get();
        content = game.findViewById(android.R.id.content);
        XSBusiSdk.openDaily();
        // An immediate second openDaily adds no popup, while one 1.1 s later does.
        XSBusiSdk.openDaily();
        assertEquals(2, content.getChildCount());
        Thread.sleep(1100);
        XSBusiSdk.openDaily();
        assertEquals(3, content.getChildCount());
        // A full back press (down then up) removes only the top popup; the close button then
        // removes the next one, and the game keeps running.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).findViewById(R.id.imv_close).performClick();
        assertEquals(1, content.getChildCount());
        assertFalse(game.isFinishing());
        // with no popup left, back reaches the game again
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aRowReboundFromAPulsingStageStopsPulsing() {
        // Uses the adapter without a list view, so the test decides which stage one holder is
        // bound to.
        DailyAdapter adapter = new DailyAdapter(startGame().get(), R.layout.item_daily_list);
        adapter.setData(new Gson().fromJson("[{\"status\":2,\"durationDays\":3,\"the_total_number\":3,\"leftDrawNum\":1},"
                + "{\"status\":1,\"durationDays\":1,\"the_total_number\":7}]", new TypeToken<List<DailyClockInListBean.DailyClockInList>>() {
        }.getType()));
        // one row view bound to the first stage, then reused for the second, as a list recycles it
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Counts running animators: the stage with status 2 and one draw left starts one pulse,
        // and rebinding the same holder to a status 1 stage must cancel it and reset scaleX to 1.
        int running = AnimationHandler.getAnimationCount();
        adapter.onBindViewHolder(row, 0);
        assertEquals(running + 1, AnimationHandler.getAnimationCount());
        adapter.onBindViewHolder(row, 1);
        assertEquals(running, AnimationHandler.getAnimationCount());
        assertEquals(1f, row.getView(R.id.rl_red_package).getScaleX(), 0);
    }

    // the game with the stage list loaded (the game's refresh), then the popup with its rows
    private ViewGroup open(final int rows) throws Exception {
        content = startGame().get().findViewById(android.R.id.content);
        XSBusiSdk.refreshDailyList();
        // DataCenter keeps the list under the bean class's toString as its key.
        waitFor("the stage list", () -> DataCenter.getString(DailyClockInListBean.class.toString(), null) != null);
        // the list is stored before the service marks it fresh: the fetch ends before the popup asks
        TestApp.awaitRequests();
        XSBusiSdk.openDaily();
        // Child 1 of content is the popup that was just opened.
        final ViewGroup list = content.getChildAt(1).findViewById(R.id.rv_list);
        waitFor("the rows", () -> list.getChildCount() == rows);
        return list;
    }

    private static String row(ViewGroup rows, int i) {
        // Gives strings such as "已完成 0.3元 打卡满3天可领取 3/3", with the progress taken from the content
        // description.
        View row = rows.getChildAt(i);
        return ((TextView) row.findViewById(R.id.tv_status)).getText() + " " + ((TextView) row.findViewById(R.id.tv_amount)).getText()
                + " " + ((TextView) row.findViewById(R.id.tv_describe)).getText() + " " + row.findViewById(R.id.pb_progress).getContentDescription();
    }
}
