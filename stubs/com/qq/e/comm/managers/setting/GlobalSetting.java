// Stand-in for the ad network's global settings (not served here): it logs them.
package com.qq.e.comm.managers.setting;

import android.util.Log;

import java.util.Map;

public class GlobalSetting {

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        Log.d("GlobalSetting", "setConvOptimizeInfo " + info);
    }
}
