/*
 * Drives AdHelper from the game screen through its ad page. A finished ad rewards the player and
 * preloads the next one, a skip cancels, offline loading retries before failing, and a play asked
 * for during a load waits for it. Tests see AdHelper's answers only through the scripts it runs
 * (lastScript), and count loads by the start-of-load lines in the AdHelper log. Network loss is
 * faked by clearing the active NetworkInfo on Robolectric's ConnectivityManager shadow.
 */
package com.cocos.game.service;

import static com.cocos.game.GameRun.enterGame;
import static com.cocos.game.GameRun.lastScript;
import static com.cocos.game.GameRun.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cocos.game.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /**
     * Clicks the button with the given text on the newest dialog, which must be showing. It then
     * idles the looper so AdHelper's callbacks arrive before the caller asserts.
     */
    private static void tapAdButton(String text) {
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        GameRun.withText(page, text).performClick();
        GameRun.idle();
    }

    /**
     * Counts the start-of-load lines AdHelper has logged so far, so a test can compare the count
     * before and after an action.
     */
    private static int loads() {
        return Collections.frequency(log("AdHelper"), "开始加载广告");
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) GameRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Clears the active network and returns the one that was active, so a test can restore it
     * later.
     */
    private static NetworkInfo offline() {
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return online;
    }

    @Test
    public void watchedToTheEndIsRewardedAndTheNextAdPreloaded() {
        enterGame();
        AdHelper.playAd("shop");
        assertEquals("onAdReady()", lastScript());
        // Taken before the tap, so the preload that closing the ad starts shows as exactly one
        // more load.
        int before = loads();
        tapAdButton("看完广告");
        assertEquals("onAdCallback('{\"suc\":true,\"fail\":false,\"cancel\":false,\"error\":\"\"}')", lastScript());
        assertEquals(before + 1, loads());
        // The newest AdHelper line is the load-success message, so that preload has already
        // finished.
        assertEquals("广告加载成功", log("AdHelper").get(log("AdHelper").size() - 1));
    }

    @Test
    public void skipCancelsWithoutReward() {
        enterGame();
        AdHelper.playAd("shop");
        tapAdButton("跳过");
        assertEquals("onAdCallback('{\"suc\":false,\"fail\":false,\"cancel\":true,\"error\":\"用户取消观看广告\"}')", lastScript());
        assertFalse(log("AdHelper").contains("广告奖励发放"));
    }

    @Test
    public void offlineRetriesThreeTimesASecondApartThenFailsTheWaitingPlay() {
        offline();
        enterGame();
        // Five seconds let the preload started on entering the game run and fail offline; its
        // failure must not call back, since no play was waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the preload's failure alone is not told to the game
        assertFalse(GameRun.script().stream().anyMatch(s -> s.startsWith("onAdCallback")));
        int before = loads();
        AdHelper.playAd("shop");
        GameRun.idle();
        // Each pass sees one more load: the first comes from playAd, then one more after each
        // second of looper time. Loads two to four are therefore the three retries, and the fourth
        // failure ends the waiting play.
        for (int retry = 1; retry <= 3; retry++) {
            assertEquals(before + retry, loads());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertEquals(before + 4, loads());
        assertEquals("onAdCallback('{\"suc\":false,\"fail\":true,\"cancel\":false,\"error\":\"广告加载失败，请稍后重试\"}')", lastScript());
    }

    @Test
    public void aLoadIsNotStartedTwiceAndAMissingAdIsShownWhenItArrives() {
        NetworkInfo online = offline();
        enterGame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The network is back after the failed preload, so the next load can succeed.
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        int before = loads();
        AdHelper.playAd("shop");
        // A second play while the first load runs must not start another load; AdHelper logs that
        // a load is in progress instead.
        AdHelper.playAd("shop");
        assertEquals(before + 1, loads());
        assertTrue(log("AdHelper").contains("广告正在加载"));
        GameRun.idle();
        assertEquals("onAdReady()", lastScript());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlayRequestedWhileTheBackgroundPreloadLoadsIsShownWhenItArrives() {
        enterGame();
        AdHelper.playAd("shop");
        // closing the ad starts a background preload; the next play comes before it has loaded
        GameRun.withText(ShadowDialog.getLatestDialog(), "跳过").performClick();
        // A different placement than the first play, so the label on the shown page proves it is
        // this later play that is shown once the preload finishes.
        AdHelper.playAd("level");
        GameRun.idle();
        assertEquals("onAdReady()", lastScript());
        assertTrue(GameRun.withText(ShadowDialog.getLatestDialog(), "广告 level").isShown());
    }
}
