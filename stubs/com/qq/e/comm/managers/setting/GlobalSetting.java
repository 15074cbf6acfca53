// Stand-in for the ad network's global settings (not served here): it keeps and logs them.
package com.qq.e.comm.managers.setting;

import android.util.Log;

import java.util.Map;

public class GlobalSetting {

    private static Map<String, Boolean> convOptimizeInfo;

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo = info;
        Log.d("GlobalSetting", "setConvOptimizeInfo " + info);
    }
}
