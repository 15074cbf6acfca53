/*
 * Tests CnAndroidPayManager's Alipay and WeChat Pay paths, each of which ends in a
 * CnAndroidPayManager.onNativeCallback(success, code, orderId) script line. The Alipay result
 * normally reaches the manager's private mHandler from a pay thread. payResult gets that handler
 * by reflection and feeds it messages directly, so the handler's rules are tested without a real
 * payment. WeChat results come in through WXPayEntryActivity.onResp. Codes and order ids reach the
 * game as text with quotes and backslashes escaped.
 */
package com.cocos.game.service;

import static com.cocos.game.GameRun.enterGame;
import static com.cocos.game.GameRun.lastScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.cocos.game.GameRun;
import com.cocos.game.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Track data whose name, storeId and price payOrder logs once it has parsed them.
     */
    private static final String TRACK = "{\"name\":\"gems\",\"storeId\":\"s1\",\"price\":6}";

    /** A result as the pay thread hands it to the pay handler. */
    private static void payResult(String status) {
        // Message what 1 with a resultStatus map mimics what the pay thread sends. handleMessage
        // is called directly, so the answer is already scripted on return.
        Handler handler = ReflectionHelpers.getField(CnAndroidPayManager.getInstance(), "mHandler");
        handler.handleMessage(Message.obtain(handler, 1, Collections.singletonMap("resultStatus", status)));
    }

    @Test
    public void alipayFromTheGameScreenAnswersUnpaidStatus() throws Exception {
        enterGame();
        CnAndroidPayManager.payOrder("o1", "app_id=1&biz_content=x", TRACK);
        // The Alipay call finishes off the main thread, so this polls up to 100 times, 50 ms apart
        // (5 s in all), idling each time. String.valueOf turns a still-null last script into the
        // text null, so startsWith does not throw.
        for (int i = 0; i < 100 && !String.valueOf(lastScript()).startsWith("CnAndroidPayManager"); i++) {
            Thread.sleep(50);
            GameRun.idle();
        }
        assertTrue(lastScript(), lastScript().matches("CnAndroidPayManager\\.onNativeCallback\\(false, '\\d+', 'o1'\\)"));
        assertTrue(GameRun.log("CnAndroidPayManager").contains("payOrder trackData parsed: name=gems, storeId=s1, price=6"));
    }

    @Test
    public void wechatPayFromTheGameScreenFailsToSendWithoutWechat() {
        enterGame();
        CnAndroidPayManager.payOrderByWeChat("o2", "a", "p", "pp", "pk", "n", "t", "s");
        GameRun.idle();
        assertEquals("CnAndroidPayManager.onNativeCallback(false, 'wx_send_req_failed', 'o2')", lastScript());
    }

    @Test
    public void withoutTheGameScreenNoActivityAndNoWechatApi() {
        GameRun.newProcess();
        CnAndroidPayManager.payOrder("a'b\\c", "info", "not json");
        // Without the game screen, payOrder answers activity_null at once. The id a'b\c comes back
        // with its quote and backslash escaped, so it fits inside a single-quoted script string.
        assertEquals("CnAndroidPayManager.onNativeCallback(false, 'activity_null', 'a\\'b\\\\c')", lastScript());
        CnAndroidPayManager.payOrderByWeChat("o3", "a", "p", "pp", "pk", "n", "t", "s");
        GameRun.idle();
        assertEquals("CnAndroidPayManager.onNativeCallback(false, 'wxapi_null', 'o3')", lastScript());
    }

    @Test
    public void payHandlerRules() {
        GameRun.newProcess();
        // Even outside the game, o4 becomes the order that each later handler result is reported
        // against.
        CnAndroidPayManager.payOrder("o4", "info", TRACK);
        payResult("9000");
        assertEquals("CnAndroidPayManager.onNativeCallback(true, '9000', 'o4')", lastScript());
        payResult("6001");
        assertEquals("CnAndroidPayManager.onNativeCallback(false, '6001', 'o4')", lastScript());
        payResult("it's\\");
        assertEquals("CnAndroidPayManager.onNativeCallback(false, 'it\\'s\\\\', 'o4')", lastScript());

        // With simulateDropOrder set, a 9000 success is swallowed and no line is scripted, while a
        // failure such as 4000 is still answered.
        CnAndroidPayManager.simulateDropOrder = true;
        int lines = GameRun.script().size();
        payResult("9000");
        assertEquals(lines, GameRun.script().size());
        payResult("4000");
        assertEquals("CnAndroidPayManager.onNativeCallback(false, '4000', 'o4')", lastScript());
    }

    @Test
    public void wechatPayResponsesThroughWXPayEntryActivity() {
        GameRun.newProcess();
        // WXPayEntryActivity answers for o5, the order last passed to payOrder, even though that
        // order went through the Alipay call.
        CnAndroidPayManager.payOrder("o5", "info", TRACK);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // errCode 0 counts as success and -2 does not; in both cases the code is sent as text.
        resp.errCode = 0;
        entry.onResp(resp);
        assertEquals("CnAndroidPayManager.onNativeCallback(true, '0', 'o5')", lastScript());
        assertTrue(entry.isFinishing());
        resp.errCode = -2;
        entry.onResp(resp);
        assertEquals("CnAndroidPayManager.onNativeCallback(false, '-2', 'o5')", lastScript());
    }
}
