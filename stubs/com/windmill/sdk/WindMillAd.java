// Stand-in for the ad SDK (not served here): it keeps its settings and the app id it was
// started with; the stand-in rewarded ad loads only after the start.
package com.windmill.sdk;

import android.content.Context;
import android.util.Log;

public class WindMillAd {

    private static final WindMillAd INSTANCE = new WindMillAd();

    private boolean adult;
    private boolean personalized;
    private boolean debug;
    private boolean multiProcess;
    private String appId;

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalized = on;
    }

    public void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public void setSupportMultiProcess(boolean support) {
        multiProcess = support;
    }

    public void startWithAppId(Context context, String appId) {
        this.appId = appId;
        Log.d("WindMillAd", "start appId:" + appId + " adult:" + adult + " personalized:" + personalized
                + " debug:" + debug + " multiProcess:" + multiProcess);
    }

    public String getAppId() {
        return appId;
    }
}
