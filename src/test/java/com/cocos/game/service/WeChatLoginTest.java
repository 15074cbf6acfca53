/*
 * Tests WeChatManager's login. Without WeChat it shows a toast and fails. Responses delivered
 * through WXEntryActivity.onResp become WeChatManager.onWeChatLoginResultCallback lines, with the
 * code or error escaped for a single-quoted script string.
 */
package com.cocos.game.service;

import static com.cocos.game.GameRun.enterGame;
import static com.cocos.game.GameRun.lastScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cocos.game.GameRun;
import com.cocos.game.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * Builds an auth response the way the WeChat SDK would deliver it to the entry activity.
     */
    private static SendAuth.Resp resp(int errCode, String errStr, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.code = code;
        resp.state = state;
        return resp;
    }

    @Test
    public void loginFromTheGameScreenWithoutWechat() {
        enterGame();
        assertFalse(WeChatManager.isInstallWx("x"));
        WeChatManager.loginWx("game");
        GameRun.idle();
        assertEquals("用户未安装微信APP", ShadowToast.getTextOfLatestToast());
        assertEquals("WeChatManager.onWeChatLoginResultCallback(false, 'wechat_not_install')", lastScript());
    }

    @Test
    public void responsesThroughWXEntryActivity() {
        enterGame();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A success with state roll or an empty state is answered with its code, while any other
        // state, like other, is dropped without a script line.
        entry.onResp(resp(0, null, "code1", "roll"));
        assertEquals("WeChatManager.onWeChatLoginResultCallback(true, 'code1')", lastScript());
        assertTrue(entry.isFinishing());
        entry.onResp(resp(0, null, "code2", ""));
        assertEquals("WeChatManager.onWeChatLoginResultCallback(true, 'code2')", lastScript());
        int lines = GameRun.script().size();
        entry.onResp(resp(0, null, "code3", "other"));
        assertEquals(lines, GameRun.script().size());
        // On failure a non-empty errStr is sent; an empty errStr falls back to the errCode as
        // text, and a quote in it is escaped.
        entry.onResp(resp(-4, "auth denied", null, "roll"));
        assertEquals("WeChatManager.onWeChatLoginResultCallback(false, 'auth denied')", lastScript());
        entry.onResp(resp(-2, "", null, "roll"));
        assertEquals("WeChatManager.onWeChatLoginResultCallback(false, '-2')", lastScript());
        entry.onResp(resp(-1, "it's", null, "roll"));
        assertEquals("WeChatManager.onWeChatLoginResultCallback(false, 'it\\'s')", lastScript());
    }
}
