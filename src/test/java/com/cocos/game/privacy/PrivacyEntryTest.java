/*
 * Drives the privacy entry screen from a clean start and checks what it stores and starts.
 * Acceptance lives in the privacy_gate preferences as a flag plus the version code it was given
 * at. A phone permission denial is timed in the PermissionHelper preferences. The tests cover the
 * dialog's text and links, agreeing, rejecting, the version gate and the 48-hour quiet time after
 * a denial. Preferences persist across the start calls within one test, while static state is
 * reset, so each start reads what the previous one saved.
 */
package com.cocos.game.privacy;

import static com.cocos.game.GameRun.app;
import static com.cocos.game.GameRun.follow;
import static com.cocos.game.GameRun.start;
import static com.cocos.game.GameRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cocos.game.AppActivity;
import com.cocos.game.GameRun;
import com.cocos.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyEntryTest {

    /**
     * Matches the build's version code, which GameScreenTest also expects from getBuildCode.
     */
    private static final int VERSION_CODE = 1;

    private static android.content.SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Spanned tips(Dialog dialog) {
        return (Spanned) ((TextView) dialog.findViewById(GameRun.id("tv_privacy_tips"))).getText();
    }

    /**
     * Clicks the link span covering the key, passing the tips view, as a tap on that word would.
     */
    private static void clickLink(Dialog dialog, String key) {
        Spanned text = tips(dialog);
        int at = text.toString().indexOf(key);
        text.getSpans(at, at + key.length(), ClickableSpan.class)[0]
                .onClick(dialog.findViewById(GameRun.id("tv_privacy_tips")));
    }

    /** Asserts the dialog shows that text with both link keys clickable and blue. */
    static void assertTipsWithBlueClickableKeys(Dialog dialog, int tipsId) {
        Spanned text = tips(dialog);
        assertEquals(app().getString(tipsId), text.toString());
        int blue = app().getColor(R.color.colorBlue);
        // Each link key must carry exactly one ClickableSpan and a ForegroundColorSpan in
        // colorBlue over its own characters.
        for (String key : new String[]{app().getString(R.string.privacy_tips_key1), app().getString(R.string.privacy_tips_key2)}) {
            int at = text.toString().indexOf(key);
            assertEquals(1, text.getSpans(at, at + key.length(), ClickableSpan.class).length);
            assertEquals(blue, text.getSpans(at, at + key.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        }
    }

    @Test
    public void firstLaunchShowsDialogWithBlueClickableKeys() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTipsWithBlueClickableKeys(dialog, R.string.privacy_tips);
    }

    @Test
    public void agreeSavesVersionAsksPermissionThenEntersGameWithTracking() {
        PrivacyEntryActivity entry = start();
        tap(ShadowDialog.getLatestDialog(), "btn_enter");
        // Agreeing stores the flag together with the current version code.
        assertTrue(prefs("privacy_gate").getBoolean("sp_privacy", false));
        assertEquals(VERSION_CODE, prefs("privacy_gate").getLong("sp_version_code", 0));
        // Agreeing asks for the phone permission, and the entry screen stays open until that
        // request is answered.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(entry).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(entry.isFinishing());

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A granted answer delivered to the entry screen sends the app on to the game screen.
        entry.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        GameRun.idle();
        assertEquals(AppActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
        // Log lines under the three tracking tags show that each tracker ran on the way into the
        // game.
        assertTrue(GameRun.log("GDTAction").contains("start"));
        assertFalse(GameRun.log("GravityEngine").isEmpty());
        assertTrue(GameRun.log("BDConvertHelper").contains("【BDConvertHelper】onInitSuccess"));
    }

    @Test
    public void rejectSavesRejectedFinishesAndDialogReturns() {
        PrivacyEntryActivity entry = start();
        tap(ShadowDialog.getLatestDialog(), "btn_exit");
        // Reading with a default of true makes this fail if nothing was stored at all.
        assertFalse(prefs("privacy_gate").getBoolean("sp_privacy", true));
        assertTrue(entry.isFinishing());
        // No activity was started, so rejecting never reaches the game.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A fresh start after a rejection shows the dialog again, because sp_privacy is false.
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void linksOpenTermsAndPolicyPagesWhichClose() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickLink(dialog, app().getString(R.string.privacy_tips_key1));
        TermsActivity terms = follow(TermsActivity.class);
        // The page's WebView is read as the first child of web_view_container.
        WebView web = (WebView) ((FrameLayout) terms.findViewById(GameRun.id("web_view_container"))).getChildAt(0);
        assertEquals(app().getString(R.string.user_agreement_url), shadowOf(web).getLastLoadedUrl());
        terms.findViewById(GameRun.id("btn_close")).performClick();
        assertTrue(terms.isFinishing());

        clickLink(dialog, app().getString(R.string.privacy_tips_key2));
        PrivacyPolicyActivity policy = follow(PrivacyPolicyActivity.class);
        web = (WebView) ((FrameLayout) policy.findViewById(GameRun.id("web_view_container"))).getChildAt(0);
        assertEquals(app().getString(R.string.privacy_url), shadowOf(web).getLastLoadedUrl());
        policy.findViewById(GameRun.id("btn_close")).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void versionGateFreshSameAndOlder() {
        // fresh install: dialog
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // accepted at an older version code: dialog again
        prefs("privacy_gate").edit().putLong("sp_version_code", VERSION_CODE - 1).putBoolean("sp_privacy", true).commit();
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // accepted at this version code: straight on, no dialog
        prefs("privacy_gate").edit().putLong("sp_version_code", VERSION_CODE).commit();
        // With the permission granted, no prompt holds the screen back. sp_privacy is still true
        // from the write above, so only the version code changed.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrivacyEntryActivity entry = start();
        // getLatestDialog still returns the dialog dismissed above, so a false here means this
        // start created no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(entry.isFinishing());
        assertEquals(AppActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionIsRememberedFor48Hours() {
        // Stored as accepted at this version, so the start skips the dialog and goes straight to
        // the permission request.
        prefs("privacy_gate").edit().putLong("sp_version_code", VERSION_CODE).putBoolean("sp_privacy", true).commit();
        PrivacyEntryActivity entry = start();
        assertNotNull(shadowOf(entry).getLastRequestedPermission());
        // The game is entered even after a denial, and the denial time is recorded.
        entry.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        long deniedAt = prefs("PermissionHelper").getLong("last_deny_time", 0);
        assertTrue(deniedAt > 0);
        // the game is entered even when denied
        assertEquals(AppActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // inside 48 hours: no prompt
        entry = start();
        // Within 48 hours of a denial, no request is made and the screen finishes on its way to
        // the game.
        assertNull(shadowOf(entry).getLastRequestedPermission());
        assertTrue(entry.isFinishing());

        // after 48 hours: the prompt again
        prefs("PermissionHelper").edit().putLong("last_deny_time", deniedAt - 48L * 3600 * 1000 - 1).commit();
        entry = start();
        assertNotNull(shadowOf(entry).getLastRequestedPermission());
        // The screen now waits for the new answer instead of finishing.
        assertFalse(entry.isFinishing());
    }
}
