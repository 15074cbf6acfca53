/*
 * Checks the game screen reached through the privacy entry. Each plugin that SDKWrapper received
 * must answer a call with the expected script line or value, and device, build and language facts
 * must come out as the game reads them.
 */
package com.cocos.game;

import static com.cocos.game.GameRun.enterGame;
import static com.cocos.game.GameRun.lastScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.cocos.game.service.AdHelper;
import com.cocos.game.service.CnAndroidPayManager;
import com.cocos.game.service.PlatformHelper;
import com.cocos.game.service.ShanYanManager;
import com.cocos.game.service.ThinkDataManager;
import com.cocos.game.service.WeChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void enteringTheGameInitsEveryPluginWithTheGameScreen() {
        enterGame();
        // "official" comes back from the first registered plugin once the game screen has been
        // entered.
        assertEquals("official", PlatformHelper.getPackageFlavor());
        ThinkDataManager.enableAutoTrack("ta");
        assertTrue(lastScript().startsWith("ThinkDataManager.onAutoTrackCallback("));
        assertFalse(WeChatManager.isInstallWx(""));
        CnAndroidPayManager.payOrderByWeChat("o1", "a", "p", "pp", "pk", "n", "t", "s");
        // Idles so any posted pay callback has run before the last script line is read.
        GameRun.idle();
        // WeChat is not installed here, as isInstallWx showed, so the request cannot be sent and
        // the failure names order o1.
        assertEquals("CnAndroidPayManager.onNativeCallback(false, 'wx_send_req_failed', 'o1')", lastScript());
        ShanYanManager.preGetPhone("");
        GameRun.idle();
        assertTrue(lastScript().contains("\"action\":\"pre_get\",\"success\":false,\"code\":\"1023\""));
        AdHelper.playAd("shop");
        assertEquals("onAdReady()", lastScript());
        // Firebase is checked only through SDKWrapper's init log line.
        assertTrue(GameRun.log("SDKWrapper").contains("init FirebaseManager"));
    }

    @Test
    public void deviceAndBuildFacts() {
        // The Android id is written before entering the game so that getDeviceId reads this value.
        Settings.Secure.putString(GameRun.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        enterGame();
        assertEquals(1, PlatformHelper.getBuildCode());
        assertEquals("1.0.0", PlatformHelper.getBuildVersion());
        assertEquals("a1b2c3", PlatformHelper.getDeviceId());
        assertEquals("35", PlatformHelper.getOSVersion());
    }

    @Test
    public void languageRules() {
        // Each pair is a locale tag and the expected game language. zh-SG maps with mainland
        // Chinese, Hong Kong and Macau map with Taiwan, and bare zh or any other language falls
        // back to en.
        String[][] cases = {{"zh-CN", "zhCN"}, {"zh-SG", "zhCN"}, {"zh-TW", "zhTW"}, {"zh-HK", "zhTW"},
                {"zh-MO", "zhTW"}, {"in-ID", "id"}, {"ja-JP", "ja"}, {"zh", "en"}, {"nl-NL", "en"}};
        Locale saved = Locale.getDefault();
        try {
            for (String[] c : cases) {
                Locale.setDefault(Locale.forLanguageTag(c[0]));
                assertEquals(c[0], c[1], PlatformHelper.getSysLanguage());
            }
        } finally {
            // Restores the default locale so later tests do not run under the last case.
            Locale.setDefault(saved);
        }
    }
}
