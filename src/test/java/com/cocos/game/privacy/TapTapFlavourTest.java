/*
 * Checks the TapTap build end to end. The privacy entry page shows the TapTap tips text, and
 * agreeing asks for no permission and launches AppActivity. Once the game screen runs, the package
 * flavour reads taptap and none of the listed tracking tags has logged a line.
 */
package com.cocos.game.privacy;

import static com.cocos.game.GameRun.app;
import static com.cocos.game.GameRun.follow;
import static com.cocos.game.GameRun.log;
import static com.cocos.game.GameRun.start;
import static com.cocos.game.GameRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.cocos.game.AppActivity;
import com.cocos.game.R;
import com.cocos.game.service.PlatformHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The TapTap flavour (mvn test -Ptaptap runs this test alone). */
@RunWith(RobolectricTestRunner.class)
public class TapTapFlavourTest {

    @Test
    public void taptapTextNoPermissionNoTrackingSdks() {
        PrivacyEntryActivity entry = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        PrivacyEntryTest.assertTipsWithBlueClickableKeys(dialog, R.string.privacy_tips_taptap);

        tap(dialog, "btn_enter");
        // A null last-requested permission means pressing enter asked the system for no permission
        // at all.
        assertNull(shadowOf(entry).getLastRequestedPermission());
        assertTrue(entry.isFinishing());
        assertEquals(AppActivity.class.getName(), shadowOf(app()).peekNextStartedActivity().getComponent().getClassName());
        follow(AppActivity.class);
        assertEquals("taptap", PlatformHelper.getPackageFlavor());
        // GravityEngine is the tag the Gravity Engine stub logs every call under, so an empty list
        // shows that SDK was never started or called in this flavour; the other tags are checked
        // the same way.
        for (String tag : new String[]{"GDTAction", "GravityEngine", "ConvertSdk", "GlobalSetting"}) {
            assertTrue(tag, log(tag).isEmpty());
        }
    }
}
