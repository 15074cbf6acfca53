/*
 * Checks that the game's tracking helpers hand their calls on to the stubbed analytics SDKs. Each
 * stub logs under its own tag, and the tests compare the newest lines of that log with what was
 * sent, so earlier init lines do not matter.
 */
package com.cocos.game.service;

import static com.cocos.game.GameRun.enterGame;
import static com.cocos.game.GameRun.lastScript;
import static com.cocos.game.GameRun.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void autoTrackedAppStartReachesTheScriptAndTheSdkGetsItsPropertiesBack() throws Exception {
        enterGame();
        ThinkDataManager.enableAutoTrack("ta-app");
        // The ThinkingAnalytics stub hands APP_START to the helper's listener, which forwards it
        // to the script with an added eventType field.
        String line = lastScript();
        assertTrue(line, line.startsWith("ThinkDataManager.onAutoTrackCallback('"));
        // The JSON runs from the first brace up to the closing quote and parenthesis.
        JSONObject sent = new JSONObject(line.substring(line.indexOf('{'), line.length() - 2));
        // Removing eventType leaves exactly the object the listener returned to the SDK, which the
        // stub logged as its last line.
        assertEquals("APP_START", sent.remove("eventType"));
        assertEquals("ta-app", sent.getString("#app_id"));
        List<String> sdk = log("ThinkingAnalytics");
        assertEquals("track ta_app_start " + sent, sdk.get(sdk.size() - 1));
    }

    @Test
    public void gravityEngineAfterAgreeing() {
        enterGame();
        GeHelper.init("ge-app");
        assertTrue(log("GeHelper").contains("initialize success"));
        GeHelper.trackRegisterEvent();
        GeHelper.trackPayEvent(600, "CNY", "o1", "gems", "p1");
        List<String> sdk = log("GravityEngine");
        // Only the last two lines are compared, since setupAndStart and initialize were logged
        // before them.
        assertEquals(Arrays.asList("trackRegisterEvent", "trackPayEvent 600 CNY o1 gems p1"), sdk.subList(sdk.size() - 2, sdk.size()));
    }

    @Test
    public void adPlatformActionsReachTheSdk() {
        enterGame();
        GDTActionHelper.setUserUniqueId("u1");
        GDTActionHelper.onRegister("acc");
        // The expected log shows that the helper adds a count of 1, CNY and true to onPurchase,
        // and true to onRegister, onLogin and onQuestFinish.
        GDTActionHelper.onPurchase("o1", "gems", "series", "6.00", 2);
        GDTActionHelper.onLogin("acc");
        GDTActionHelper.onCreateRole("hero");
        GDTActionHelper.onViewContent("shop", "c1", "desc");
        GDTActionHelper.onQuestFinish("q1", "main", "first", 3, "done");
        GDTActionHelper.onUpdateLevel(7);
        List<String> sdk = log("GDTAction");
        assertEquals(Arrays.asList("setUserUniqueId u1", "onRegister acc true",
                "onPurchase o1 gems series 1 6.00 CNY 2 true", "onLogin acc true", "onCreateRole hero",
                "onViewContent shop c1 desc", "onQuestFinish q1 main first 3 done true", "onUpdateLevel 7"),
                sdk.subList(sdk.size() - 8, sdk.size()));
    }

    @Test
    public void conversionEventsReachTheSdk() throws Exception {
        enterGame();
        // Entering the game alone has initialised BDConvertHelper; no init call is made here.
        assertTrue(log("BDConvertHelper").contains("【BDConvertHelper】onInitSuccess"));
        BDConvertHelper.trackPayEvent(600, "gems", "o1", "t1");
        BDConvertHelper.trackRegisterEvent("acc");
        List<String> sdk = log("ConvertSdk");
        // trackPay receives the order id twice, a count of 1, ¥ as the currency and true, with the
        // amount last.
        assertEquals(Arrays.asList("trackPay o1 o1 gems 1 t1 ¥ true 600", "trackRegister acc true"), sdk.subList(sdk.size() - 2, sdk.size()));
    }
}
