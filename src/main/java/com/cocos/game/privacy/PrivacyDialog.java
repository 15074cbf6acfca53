package com.cocos.game.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * The privacy dialog: layout dialog_privacy with tv_privacy_tips, btn_exit and btn_enter.
 * It can only be left through one of the two buttons.
 */
class PrivacyDialog extends Dialog {

    PrivacyDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.getResourceId(activity, "layout", "dialog_privacy"));
        setCancelable(false);
    }
}
