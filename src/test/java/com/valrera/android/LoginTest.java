/*
 * Covers login: the splash hands over to LoginActivity, which registers the device through
 * user/pa/user/reg and asks WeChat for authorisation. WXEntryActivity binds the result through
 * uvd/vx/token, and UnityPlayerActivity opens after that. Helpers build the next started activity,
 * wait for a given toast, tap the login button, and feed a WeChat response into WXEntryActivity.
 * Tests script the server answers and check request bodies and headers, toasts, stored values read
 * through UnityNative, and messages bridged to the game. The openinstall.data property supplies
 * install data and is cleared after each test.
 */
package com.valrera.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.sdk.LoginActivity;
import com.valrera.android.sdk.R;
import com.valrera.android.sdk.SplashActivity;
import com.valrera.android.sdk.utils.PermissionUtils;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.wykct.wxapi.WXEntryActivity;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.AesUtils;
import com.valrera.stub.server.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @After
    public void clear() {
        System.clearProperty("openinstall.data");
    }

    private <T extends Activity> T opened(Class<T> cls) {
        // Idles the main looper so that pending starts are recorded, checks that the next started
        // activity is cls, then builds and resumes it from that intent.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares only the latest toast, so an earlier one that a later toast has
                // replaced will not match.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void loginRegistersBindsWeChatAndOpensGame() throws Exception {
        installWeChat();
        server.answer("uvd/vx/token", "{\"code\":0,\"data\":{\"nickname\":\"Ann\",\"headimgurl\":\"http://img/a.png\"}}");
        shadowOf(app).grantPermissions(PermissionUtils.PERMISSIONS_NEED);
        startGame();
        opened(SplashActivity.class);
        LoginActivity login = opened(LoginActivity.class);
        waitForRequest("user/pa/user/reg");
        GameServer.Request reg = server.requests("user/pa/user/reg").get(0);
        // The registration body must carry the blackBox logged at init, an empty inviteCode on the
        // official channel, the udid as phoneId and inside ab, and the random id as flag; the sign
        // header is recomputed from the body and the timestamp header.
        JSONObject body = new JSONObject(reg.body);
        assertEquals(logged("FMAgent").get(0), "init production blackBox " + body.getString("blackBox"));
        assertEquals("", body.getString("inviteCode"));
        assertEquals(UnityNative.getUdid(), body.getString("phoneId"));
        assertTrue(body.getString("ab").contains("," + UnityNative.getUdid() + ","));
        assertEquals(UnityNative.GetRandomId(), body.getInt("flag"));
        assertEquals(HttpRequestHelper.getSign(reg.body, Long.parseLong(reg.headers.get("timestamp"))), reg.headers.get("sign"));
        // After a successful registration the WeChat auth activity starts; by then the tdid, the
        // anti-fraud value 0:3 and the invite code are stored.
        waitFor("WeChat auth", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals("TD10001", UnityNative.getTdid());
        assertEquals("0:3", UnityNative.getAntiFraund());
        assertEquals("K7Q2M9", UnityNative.getInviteCode());
        // WeChat's second log entry records the auth request, with the stored tdid as state,
        // followed by the code it returned.
        assertTrue(logged("WeChat").get(1).startsWith("auth request scope snsapi_userinfo state TD10001 -> code "));

        // Opening the entry activity binds that code through uvd/vx/token; the nickname and avatar
        // in the reply are stored, and the posted code must equal the one in the auth log.
        opened(WXEntryActivity.class);
        waitFor("the game", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UnityNative.hasRegister();
            }
        });
        assertEquals("Ann", UnityNative.getUserWxName());
        assertEquals("http://img/a.png", UnityNative.getUserWxAvatar());
        assertTrue(logged("WeChat").get(1).endsWith(new JSONObject(server.requests("uvd/vx/token").get(0).body).getString("code")));
        opened(UnityPlayerActivity.class);
        // Once the game activity has started, the login screen is finishing.
        assertTrue(login.isFinishing());
    }

    @Test
    public void fissionChannelRegistersWithInviteCodeFromInstallData() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "KM-FISSION-x");
        // On a KM-FISSION- channel, registration takes its invite code from the q field of the
        // install data, which is AES-encrypted with AesUtils.
        System.setProperty("openinstall.data", "{\"q\":\"" + AesUtils.encrypt("AB12CD", "KEY_ABU") + "\"}");
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitForRequest("user/pa/user/reg");
        assertEquals("AB12CD", new JSONObject(server.requests("user/pa/user/reg").get(0).body).getString("inviteCode"));
    }

    @Test
    public void registrationErrorsAreShownAndHideTheLoading() throws Exception {
        // The four cases are an error code with its msg, no reply (null), a success without a
        // tdId, and text that is not JSON. Each must toast its message, hide the loading view
        // within 100 ms and store no tdid.
        String[][] cases = {
                {"{\"code\":5,\"msg\":\"设备异常\"}", "设备异常"},
                {null, "网络异常，请稍后重试"},
                {"{\"code\":0,\"data\":{\"tdId\":\"\"}}", "服务器数据异常"},
                {"oops", "服务器数据异常"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            server.answer("user/pa/user/reg", c[0]);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            waitForToast(c[1]);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());
            assertFalse(UnityNative.hasTDID());
        }
    }

    @Test
    public void loginButtonRegistersThenBindsWeChatThenOpensGame() throws Exception {
        // The first registration fails, so the tap retries it. The retry succeeds but WeChat is
        // missing, so the tap only asks for it. After WeChat is installed, a tap sends the auth
        // request with state TD7 and does not register again; once registered, a tap opens the
        // game.
        server.answer("user/pa/user/reg", null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitForToast("网络异常，请稍后重试");
        server.answer("user/pa/user/reg", "{\"code\":0,\"data\":{\"tdId\":\"TD7\",\"code\":0,\"inviteCode\":\"X\"}}");
        tap(login);
        waitForToast("请安装微信客户端");
        assertEquals(2, server.requests("user/pa/user/reg").size());

        installWeChat();
        tap(login);
        assertTrue(logged("WeChat").get(1).startsWith("auth request scope snsapi_userinfo state TD7"));
        assertEquals(2, server.requests("user/pa/user/reg").size());
        shadowOf(app).clearNextStartedActivities();

        UnityNative.onRegisterSuccess();
        tap(login);
        opened(UnityPlayerActivity.class);
        assertTrue(login.isFinishing());
    }

    private void tap(LoginActivity login) {
        // Lets a second pass on the main looper, clicks, then runs whatever the click posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.imv_login).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void weChatBindFailuresAreShown() throws Exception {
        installWeChat();
        UnityNative.saveTDID("TD7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login);
        // The intent started by the tap is replayed twice into WXEntryActivity below; the null
        // check shows that the tap started only one activity.
        Intent granted = shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A denied auth toasts the bind failure and sends no token request.
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        bindWith(refused);
        waitForToast("微信绑定失败");

        // A non-zero code toasts the server's msg, and no reply at all gives the network-check
        // toast.
        server.answer("uvd/vx/token", "{\"code\":\"9\",\"msg\":\"已绑定其他账号\"}");
        Robolectric.buildActivity(WXEntryActivity.class, granted).setup();
        waitForToast("已绑定其他账号");
        server.answer("uvd/vx/token", null);
        Robolectric.buildActivity(WXEntryActivity.class, granted).setup();
        waitForToast("微信绑定失败，请检查网络状态");

        // A state other than the stored tdid is ignored: no fourth toast, no third token request,
        // still unregistered, and login stays open.
        SendAuth.Resp otherState = new SendAuth.Resp();
        otherState.code = "c";
        otherState.state = "someone-else";
        bindWith(otherState);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(2, server.requests("uvd/vx/token").size());
        assertFalse(UnityNative.hasRegister());
        assertFalse(login.isFinishing());
    }

    private void bindWith(BaseResp resp) {
        // toBundle writes the response into a bundle that becomes the extras of the
        // WXEntryActivity intent.
        Bundle b = new Bundle();
        resp.toBundle(b);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).setup();
    }

    @Test
    public void wxLoginWithdrawAnswersTheGame() throws Exception {
        WxHandler.getInstance().registerWx(app); // again, after the app's start: the bind still answers once
        WxHandler.getInstance().wxLoginWithdraw();
        // Without WeChat the game is answered at once with code -1 and the install-WeChat msg.
        assertEquals(-1, wxbind(0).getInt("code"));
        assertEquals("请安装微信客户端", wxbind(0).getString("msg"));

        installWeChat();
        // With WeChat the answer comes after the entry activity binds: code 0 and the user
        // registered; the later idle checks that no third wxbind follows.
        WxHandler.getInstance().wxLoginWithdraw();
        opened(WXEntryActivity.class);
        waitFor("wxbind", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bridged("wxbind").size() == 2;
            }
        });
        assertEquals(0, wxbind(1).getInt("code"));
        assertTrue(UnityNative.hasRegister());
        shadowOf(getMainLooper()).idle();
        assertEquals(2, bridged("wxbind").size());
    }

    private static JSONObject wxbind(int i) throws Exception {
        String message = bridged("wxbind").get(i);
        // The bridged text holds JSON from its first brace on; its data field is itself a JSON
        // string, so it is parsed a second time.
        return new JSONObject(new JSONObject(message.substring(message.indexOf('{'))).getString("data"));
    }
}
