package com.cocos.game.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cocos.game.AppActivity;
import com.cocos.game.service.BDConvertHelper;
import com.cocos.game.service.GDTActionHelper;
import com.cocos.game.service.GeHelper;
import com.cocos.game.service.PermissionCallback;
import com.cocos.game.service.PermissionHelper;

/**
 * First Activity. If the privacy gate is already satisfied it requests
 * permissions and jumps to the game; otherwise it keeps its empty
 * placeholder and shows the privacy dialog.
 */
public class PrivacyEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty placeholder page is kept until the dialog/permissions resolve.
        setContentView(new FrameLayout(this));

        // Both branches end in either enterGame or finish; until then only the blank placeholder
        // is on screen.
        if (PrivacyGate.shouldEnterGame(this)) {
            requestPermissionThenEnterGame();
        } else {
            PrivacyGate.showPrivacyDialog(this, new PrivacyGate.Callback() {
                @Override
                public void onAgreed() {
                    // Agreement is stored before permissions are requested, so it does not depend
                    // on how the user answers the permission prompt.
                    PrivacyGate.markAgreed(PrivacyEntryActivity.this);
                    requestPermissionThenEnterGame();
                }

                @Override
                public void onRejected() {
                    // The rejection is saved with the current version code, but the false flag
                    // alone keeps shouldEnterGame false, so the dialog returns next launch.
                    PrivacyGate.markRejected(PrivacyEntryActivity.this);
                    finish(); // rejecting the privacy policy closes the entry screen
                }
            });
        }
    }

    /**
     * Requests permissions first; once answered, initialises the tracking
     * SDKs (except on the TapTap flavour) and enters the game.
     */
    private void requestPermissionThenEnterGame() {
        PermissionHelper.request(this, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                // This runs whether or not permissions were granted; these helpers start only
                // after the privacy policy was accepted.
                if (!PermissionHelper.isTapTapFlavor(PrivacyEntryActivity.this)) {
                    GDTActionHelper.init(PrivacyEntryActivity.this);
                    GeHelper.setUp(PrivacyEntryActivity.this);
                    BDConvertHelper.init(PrivacyEntryActivity.this, PrivacyEntryActivity.this);
                }
                enterGame();
            }
        });
    }

    private void enterGame() {
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        // No animation, so the blank placeholder hands over to the game without a visible
        // transition; finish keeps Back from returning to it.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are delivered to this Activity, so they are passed on to
        // PermissionHelper, which holds the callback from requestPermissionThenEnterGame.
        PermissionHelper.onResult(requestCode, grantResults, this);
    }
}
