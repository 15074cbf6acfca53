/*
 * Tests ShanYanManager against the OneKeyLoginManager stub, whose carrier gateway always fails
 * with code 1023. Each ShanYanManager call answers the game with a ShanYanManager.onNativeCallback
 * script line, which lastAnswer parses to check action, success, code, message and extra. The page
 * tests open the stub's Dialog auth page from the game screen and tap its views. Other tests use
 * newProcess to run with init never called, or call the static message, token and extra helpers
 * directly.
 */
package com.cocos.game.service;

import static com.cocos.game.GameRun.enterGame;
import static com.cocos.game.GameRun.lastScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.cocos.game.GameRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    /**
     * Cuts the JSON out of the script line. 33 is the length of the
     * ShanYanManager.onNativeCallback(' prefix, and the last two characters are the closing quote
     * and parenthesis.
     */
    private static JSONObject lastAnswer() throws Exception {
        String line = lastScript();
        assertTrue(line, line.startsWith("ShanYanManager.onNativeCallback('"));
        return new JSONObject(line.substring(33, line.length() - 2));
    }

    private static Dialog openPage() {
        enterGame();
        ShanYanManager.quickLogin("");
        GameRun.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Climbs from the found view to its nearest clickable ancestor, since a text match may land on
     * a child of the real button. It then idles so answers posted to the main thread arrive.
     */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        GameRun.idle();
    }

    @Test
    public void preGetPhoneFromTheGameScreenAnswersTheGatewayFailure() throws Exception {
        enterGame();
        ShanYanManager.preGetPhone("");
        GameRun.idle();
        JSONObject answer = lastAnswer();
        assertEquals("pre_get", answer.getString("action"));
        assertFalse(answer.getBoolean("success"));
        assertEquals("1023", answer.getString("code"));
        // The top-level message is copied from the message field of the SDK's result, which is
        // here the stub's gateway text.
        assertEquals(answer.getJSONObject("extra").getString("message"), answer.getString("message"));
    }

    @Test
    public void quickLoginOpensThePageWhoseLoginButtonAnswersAndFinishCloses() throws Exception {
        Dialog page = openPage();
        assertTrue(page.isShowing());
        assertEquals("quick_login_open", lastAnswer().getString("action"));
        assertTrue(lastAnswer().getBoolean("success"));
        assertFalse(OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked());
        GameRun.withText(page, "欢迎来到一键登录APP");

        // With the box ticked, the stub's login button calls the login listener, which answers the
        // 1023 gateway failure.
        OneKeyLoginManager.getInstance().getPrivacyCheckBox().setChecked(true);
        tap(GameRun.withText(page, "本机号码一键登录"));
        JSONObject answer = lastAnswer();
        assertEquals("quick_login", answer.getString("action"));
        assertFalse(answer.getBoolean("success"));
        assertEquals(answer.getJSONObject("extra").getString("message"), answer.getString("message"));

        // finishAuthPage dismisses the stub's dialog and answers with its own action.
        ShanYanManager.finishAuthPage("");
        GameRun.idle();
        assertEquals("finish_auth", lastAnswer().getString("action"));
        assertFalse(page.isShowing());
    }

    @Test
    public void pageButtonsNeedThePrivacyBox() throws Exception {
        Dialog page = openPage();
        // Script count before the taps; with the box unticked, neither button may send anything to
        // the game and the page stays open.
        int lines = GameRun.script().size();
        tap(page.findViewById(GameRun.id("login_demo_weixin_bt")));
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        tap(GameRun.withText(page, "手机验证码登录"));
        assertEquals(lines, GameRun.script().size());
        assertTrue(page.isShowing());

        OneKeyLoginManager.getInstance().getPrivacyCheckBox().setChecked(true);
        // Once ticked, the WeChat button runs the WeChat login, which answers wechat_not_install
        // here.
        tap(page.findViewById(GameRun.id("login_demo_weixin_bt")));
        assertEquals("WeChatManager.onWeChatLoginResultCallback(false, 'wechat_not_install')", lastScript());
        tap(GameRun.withText(page, "手机验证码登录"));
        assertEquals("open_message_login", lastAnswer().getString("action"));
        // Opening message login also closes the auth page.
        assertFalse(page.isShowing());
    }

    @Test
    public void beforeInitCallsAnswerNotInitialized() throws Exception {
        // newProcess gives a state where init never ran, so each call answers not_initialized at
        // once without idling, and no page or checkbox exists.
        GameRun.newProcess();
        ShanYanManager.preGetPhone("");
        assertEquals("not_initialized", lastAnswer().getString("code"));
        ShanYanManager.quickLogin("");
        assertEquals("quick_login", lastAnswer().getString("action"));
        assertEquals("not_initialized", lastAnswer().getString("code"));
        assertNull(OneKeyLoginManager.getInstance().getPrivacyCheckBox());
    }

    @Test
    public void messageTokenAndExtraRules() throws Exception {
        // resolveMessage takes the first non-empty value of message, msg, errorDesc and desc. When
        // none is set it falls back to the code as text, as in 1023, and a result that is not
        // JSON, like timeout, is returned as it stands.
        assertEquals("m", ShanYanManager.resolveMessage(1, "{\"message\":\"m\",\"msg\":\"x\"}"));
        assertEquals("x", ShanYanManager.resolveMessage(1, "{\"message\":\"\",\"msg\":\"x\",\"errorDesc\":\"e\"}"));
        assertEquals("e", ShanYanManager.resolveMessage(1, "{\"errorDesc\":\"e\",\"desc\":\"d\"}"));
        assertEquals("d", ShanYanManager.resolveMessage(1, "{\"desc\":\"d\"}"));
        assertEquals("1023", ShanYanManager.resolveMessage(1023, "{\"msg\":\"\"}"));
        assertEquals("timeout", ShanYanManager.resolveMessage(1, "timeout"));

        // resolveToken prefers token, then accessCode, then tokenId; JSON that is not an object,
        // like [1], gives an empty string.
        assertEquals("t", ShanYanManager.resolveToken("{\"token\":\"t\",\"accessCode\":\"a\"}"));
        assertEquals("a", ShanYanManager.resolveToken("{\"accessCode\":\"a\",\"tokenId\":\"i\"}"));
        assertEquals("i", ShanYanManager.resolveToken("{\"tokenId\":\"i\"}"));
        assertEquals("", ShanYanManager.resolveToken("[1]"));

        // buildExtra wraps text that is not JSON as a raw field and passes a JSON object through
        // unchanged.
        assertEquals("{\"raw\":\"timeout\"}", ShanYanManager.buildExtra("timeout").toString());
        assertEquals("{\"a\":1}", ShanYanManager.buildExtra("{\"a\":1}").toString());

        GameRun.newProcess();
        // To QuickLoginListener, code 1000 is not a login success but 1022 is, and in that case
        // the token is copied into extra.
        new QuickLoginListener().getOneKeyLoginStatus(1000, "{\"message\":\"ok\"}");
        assertFalse(lastAnswer().getBoolean("success"));
        new QuickLoginListener().getOneKeyLoginStatus(1022, "{\"token\":\"tk\"}");
        assertTrue(lastAnswer().getBoolean("success"));
        assertEquals("tk", lastAnswer().getJSONObject("extra").getString("token"));
    }
}
