/*
 * Tests the withdraw page and its history page. The page lays out the withdraw/card/list tiers in
 * a three-column grid and shows the balance and the bridged red-packet count. The checks a
 * withdraw makes come before any withdraw/card/draw call. A cooldown counts down and reloads the
 * list when it ends, and the history shows rows or a placeholder. openWithdraw and openHistory
 * build each page from the intent the app launched and wait for its list. cells and texts flatten
 * views into strings, so a whole grid or row is compared in one assert.
 */
package com.valrera.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrera.android.sdk.BaseViewHolder;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSBusiSdk;
import com.valrera.android.xsbusi.module.HistoryListBean;
import com.valrera.android.xsbusi.view.common.HistoryActivity;
import com.valrera.android.xsbusi.view.common.HistoryAdapter;
import com.valrera.android.xsbusi.view.common.WithdrawActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends AppTest {

    @Test
    public void withdrawPageShowsTiersAndWithdraws() throws Exception {
        UnityNative.onRegisterSuccess();
        Activity w = openWithdraw();
        // Six cells fill two rows of three, and the two hidden ones print as -.
        assertEquals("0.3 新手专享,5 餐厅10级,20 仅一次,1 餐厅5级,-,-,", cells(w));
        // 12345 units show as 1.23元, and 12399 later shows 1.23 as well, so the amount is cut
        // rather than rounded at two places.
        assertEquals("1.23元 12345", texts(w, R.id.tv_money, R.id.tv_red_package_num));
        // The count reaches the game as escaped JSON inside a string.
        assertTrue(bridged("update_redPacket").get(0).contains("{\\\"hbbNum\\\":12345}"));
        assertEquals(View.GONE, w.findViewById(R.id.ll_conditions).getVisibility());

        withdraw(w, "提现成功");
        JSONObject draw = new JSONObject(server.requests("withdraw/card/draw").get(0).body);
        assertEquals("1", draw.getString("typeCId"));
        // The draw carries a non-empty blackBox, although newProcess clears the stored one.
        assertFalse(draw.getString("blackBox").isEmpty());
        // A successful draw reloads the tiers, making two list requests.
        assertEquals(2, server.requests("withdraw/card/list").size());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(41)); // past the full-video cooldown of the game's start
        w.findViewById(R.id.imv_close).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(w.isFinishing());
        assertTrue(logged("AnyThink").contains("show YOUR_FULL_PLACEMENT_ID"));
    }

    @Test
    public void withdrawChecksBalanceConditionOrderAndBinding() throws Exception {
        // a tap before the tiers have loaded (here their load fails) does nothing
        server.answer("withdraw/card/list", null);
        startGame();
        Activity unloaded = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        waitForRequest("withdraw/card/list");
        // This tap on the page with no tiers loaded must send no draw; the check after the loop
        // covers it.
        unloaded.findViewById(R.id.imv_withdraw).performClick();

        // Six tiers: limitType picks each condition, and finishTimes out of makeTarget gives its
        // progress.
        server.answer("withdraw/card/list", "{\"code\":0,\"data\":{\"balanceVO\":{\"hbbNum\":12399},\"apolloTakeCashConfigVOList\":["
                + "{\"id\":1,\"cash_number\":0.3,\"return_rate\":-1},"
                + "{\"id\":2,\"cash_number\":1,\"restaurant_level\":5,\"limitType\":1,\"makeTarget\":10,\"finishTimes\":3},"
                + "{\"id\":3,\"cash_number\":5,\"restaurant_level\":10,\"limitType\":3,\"makeTarget\":10,\"finishTimes\":2},"
                + "{\"id\":4,\"cash_number\":20,\"special_mark\":1,\"limitType\":2,\"makeTarget\":3,\"finishTimes\":1},"
                + "{\"id\":5,\"cash_number\":0.5,\"special_mark\":2,\"limitType\":4,\"makeTarget\":7,\"finishTimes\":4},"
                + "{\"id\":6,\"cash_number\":0.6,\"restaurant_level\":2}]}}");
        Activity w = openWithdraw();
        // The grid does not follow id order: the first row holds ids 1, 5 and 4, the second ids 2
        // and 6, and the third id 3, with the remaining cells hidden.
        assertEquals("0.3 新手专享,0.5 幸运提现,20 仅一次,1 餐厅5级,0.6 餐厅2级,-,5 餐厅10级,-,-,", cells(w));
        assertEquals("1.23元", texts(w, R.id.tv_money));
        // For example, cell 3 is id 2, with limitType 1, and shows 3/10. Cells 2 and 6, at 20 and
        // 5, exceed the 1.23 balance and report that first, before their unmet condition. Cell 4,
        // with no condition, fails on order, and cell 0 asks for binding.
        Object[][] cases = { // cell, its condition, what a withdraw of it says
                {2, "需要邀请3个好友即可提现 1/3", "余额不足，无法提现"},
                {3, "观看任意10个视频即可提现 3/10", "未达到提现要求"},
                {6, "需要餐厅达到10级即可提现 2/10", "余额不足，无法提现"},
                {1, "需要连续打卡7天即可提现 4/7", "未达到提现要求"},
                {4, null, "请依次提现"},
                {0, null, "请先绑定微信"}};
        for (Object[] c : cases) {
            cell(w, (Integer) c[0]).performClick();
            if (c[1] != null) {
                assertEquals(c[1], texts(w, R.id.tv_conditions, R.id.pb_conditions));
            }
            w.findViewById(R.id.imv_withdraw).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of these taps, nor the one on the unloaded page, reached withdraw/card/draw.
        assertTrue(server.requests("withdraw/card/draw").isEmpty());

        // Registering passes the binding check for cell 0, the last selected. withdrawTag 2
        // changes the success toast, and a non-zero code shows the server's msg.
        UnityNative.onRegisterSuccess();
        server.answer("withdraw/card/draw", "{\"code\":0,\"data\":{\"withdrawTag\":\"2\"}}");
        withdraw(w, "提现成功,请等待审核");
        server.answer("withdraw/card/draw", "{\"code\":\"1\",\"msg\":\"今日已提现\"}");
        withdraw(w, "今日已提现");
    }

    @Test
    public void cooldownCountsDownThenReloads() throws Exception {
        UnityNative.onRegisterSuccess();
        // end is 3725 s ahead in epoch seconds, which is 1 h 2 min 5 s; the prefix stops at
        // 01:02:0 because a second may pass before the check.
        long end = System.currentTimeMillis() / 1000 + 3725;
        server.answer("withdraw/card/list", "{\"code\":0,\"data\":{\"balanceVO\":{\"hbbNum\":5000},"
                + "\"apolloTakeCashConfigVOList\":[{\"id\":1,\"cash_number\":0.3,\"limitTimeEnd\":" + end + "}]}}");
        final Activity w = openWithdraw();
        assertTrue(texts(w, R.id.tv_conditions).startsWith("距离下次提现还剩\n01:02:0"));
        w.findViewById(R.id.imv_withdraw).performClick();
        assertEquals("未达到提现要求", ShadowToast.getTextOfLatestToast());

        // After the reset, idling the looper through the full 3725 s ends the countdown, which
        // sends a new list request and hides the condition panel.
        server.reset();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3725));
        waitForRequest("withdraw/card/list");
        waitFor("the reload", () -> w.findViewById(R.id.ll_conditions).getVisibility() == View.GONE);
    }

    @Test
    public void historyListsWithdrawals() throws Exception {
        Activity h = openHistory(openWithdraw());
        ViewGroup rows = h.findViewById(R.id.rv_history);
        // Each row joins status, text, amount, description, money and time with single spaces.
        assertEquals(2, rows.getChildCount());
        assertEquals("提现成功 提现已到账,请查收! +0.3元 2024-01-03 12:00:00", row(rows.getChildAt(0)));
        assertEquals("审核中 提现提交成功!请您耐心等待~ +1元 2024-01-04 12:00:00", row(rows.getChildAt(1)));
        assertEquals(View.GONE, h.findViewById(R.id.imv_history).getVisibility());

        // a row view reused for a record with no tag shows it as under review, not the paid record before
        HistoryAdapter adapter = new HistoryAdapter(h, R.layout.item_history_list);
        adapter.setData(new Gson().fromJson("[{\"withdrawTag\":\"1\",\"money\":0.3},{\"money\":1}]",
                new TypeToken<List<HistoryListBean.HistoryListData>>() {
                }.getType()));
        // The same holder is bound to a tagged record and then to an untagged one with no time, so
        // the row ends in a space for the empty time.
        BaseViewHolder row = adapter.onCreateViewHolder(rows, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("审核中 提现提交成功!请您耐心等待~ +1元 ", row(row.itemView));
    }

    @Test
    public void emptyOrFailedHistoryShowsPlaceholder() throws Exception {
        Activity w = openWithdraw();
        // An empty data array and a non-zero code must both show the placeholder and hide the
        // list.
        for (String answer : new String[]{"{\"code\":0,\"data\":[]}", "{\"code\":\"1\",\"msg\":\"busy\"}"}) {
            server.answer("withdraw/record/list", answer);
            Activity h = openHistory(w);
            assertEquals(View.VISIBLE, h.findViewById(R.id.imv_history).getVisibility());
            assertEquals(View.GONE, h.findViewById(R.id.rv_history).getVisibility());
        }
    }

    private Activity openWithdraw() throws Exception {
        startGame();
        XSBusiSdk.openWithdraw(0);
        // started skips earlier launches, such as the splash, to reach this page's intent; waitFor
        // then polls until the grid has a row.
        final Activity w = Robolectric.buildActivity(WithdrawActivity.class, started(WithdrawActivity.class)).setup().get();
        waitFor("the tiers", () -> ((ViewGroup) w.findViewById(R.id.rv_list1)).getChildCount() > 0);
        return w;
    }

    private Activity openHistory(Activity withdraw) throws Exception {
        withdraw.findViewById(R.id.tv_history).performClick();
        final Activity h = Robolectric.buildActivity(HistoryActivity.class, started(HistoryActivity.class)).setup().get();
        // Either rows or the placeholder ends the wait, so one helper serves both outcomes.
        waitFor("the records", () -> ((ViewGroup) h.findViewById(R.id.rv_history)).getChildCount() > 0
                || h.findViewById(R.id.imv_history).getVisibility() == View.VISIBLE);
        return h;
    }

    private Intent started(Class<?> cls) {
        Intent intent;
        // Started intents are drained in order until one names cls; if none does, the drained
        // queue yields null and the loop throws.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    private void withdraw(Activity w, final String toast) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the double-tap guard
        w.findViewById(R.id.imv_withdraw).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    // the grid's cells, row by row, a hidden one as "-"
    private static String cells(Activity w) {
        StringBuilder s = new StringBuilder();
        // Each grid child is a row of three cells, so rows times 3 covers every cell, hidden ones
        // included.
        for (int i = 0; i < ((ViewGroup) w.findViewById(R.id.rv_list1)).getChildCount() * 3; i++) {
            View c = cell(w, i);
            s.append(c.findViewById(R.id.ll_item).getVisibility() != View.VISIBLE ? "-" : row(c)).append(",");
        }
        return s.toString();
    }

    private static View cell(Activity w, int i) {
        // Cell i sits in row i / 3 at column i % 3; cell 6, for example, is row 2, column 0.
        return ((ViewGroup) ((ViewGroup) w.findViewById(R.id.rv_list1)).getChildAt(i / 3)).getChildAt(i % 3);
    }

    private static String texts(Activity a, int... ids) {
        // Searching from the activity's content root lets one lookup serve whole pages and single
        // rows.
        return texts(a.findViewById(android.R.id.content), ids);
    }

    private static String row(View row) {
        return texts(row, R.id.tv_status, R.id.tv_text, R.id.tv_amount, R.id.tv_describe, R.id.tv_money, R.id.tv_time);
    }

    // the texts (a progress bar's description) of the views of v among ids
    private static String texts(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            View t = v.findViewById(id);
            if (t != null) {
                // A view that is not a TextView, such as the progress bar, gives its content
                // description instead. Ids absent from v are skipped, and a space goes in once
                // anything has been written.
                s.append(s.length() > 0 ? " " : "").append(t instanceof TextView ? ((TextView) t).getText() : t.getContentDescription());
            }
        }
        return s.toString();
    }
}
