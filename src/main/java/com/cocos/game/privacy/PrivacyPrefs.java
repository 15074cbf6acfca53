package com.cocos.game.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences storage for the privacy gate: the accepted flag and the
 * version code it was recorded for.
 */
abstract class PrivacyPrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("privacy_gate", Context.MODE_PRIVATE);
    }

    static long getSavedVersionCode(Context context) {
        // The defaults 0 and false mean a missing record never satisfies the gate.
        return getPrefs(context).getLong("sp_version_code", 0);
    }

    static boolean isPrivacyAccepted(Context context) {
        return getPrefs(context).getBoolean("sp_privacy", false);
    }

    static void saveState(Context context, long versionCode, boolean agreed) {
        // Version and flag go in one edit so they are saved together; apply writes to disk
        // asynchronously.
        getPrefs(context).edit().putLong("sp_version_code", versionCode).putBoolean("sp_privacy", agreed).apply();
    }
}
