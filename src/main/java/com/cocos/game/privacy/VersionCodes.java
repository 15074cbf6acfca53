package com.cocos.game.privacy;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version code from the manifest; the privacy gate stores acceptance against it.
 */
final class VersionCodes {
    private VersionCodes() {
    }

    static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
