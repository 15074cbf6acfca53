// Stand-in for the ad platform's action-reporting SDK (not served here): it logs every call with
// its values under the tag "GDTAction".
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    static final String TAG = "GDTAction";

    public static void setAnidEnable(boolean enable) {
        Log.d(TAG, "setAnidEnable " + enable);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.d(TAG, "init userActionSetId:" + userActionSetId);
    }

    public static void start() {
        Log.d(TAG, "start");
    }

    public static void setUserUniqueId(String userId) {
        Log.d(TAG, "setUserUniqueId " + userId);
    }
}
