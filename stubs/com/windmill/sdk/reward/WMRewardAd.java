// Stand-in for the ad SDK's rewarded ad (not served here). loadAd answers later on the main
// looper: with no active network, or before the SDK was started, a load error; else a plain
// placeholder ad is ready until shown. show opens a plain ad page over the activity with a skip
// button (closed, no reward) and a watched-to-the-end button (play end, reward, closed).
package com.windmill.sdk.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.HashMap;

/**
 * Loads no real ad, unlike the SDK: loadAd answers on the main looper from the start state and the
 * network alone, and show opens a plain dialog instead of playing a video.
 */
public class WMRewardAd {

    private final Activity activity;
    private final WMRewardAdRequest request;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WMRewardAdListener listener;
    private boolean ready;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (WindMillAd.sharedAds().getAppId() == null) {
                listener.onVideoAdLoadError(new WindMillError(600100, "sdk not started"), request.placementId);
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onVideoAdLoadError(new WindMillError(600102, "network unavailable"), request.placementId);
                return;
            }
            ready = true;
            listener.onVideoAdLoadSuccess(request.placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity, HashMap<String, String> extra) {
        if (!ready) {
            listener.onVideoAdPlayError(new WindMillError(600200, "ad not ready"), request.placementId);
            return;
        }
        ready = false;
        AdInfo adInfo = new AdInfo(request.placementId);
        Dialog page = new Dialog(activity);
        page.requestWindowFeature(Window.FEATURE_NO_TITLE);
        page.setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFF202020);
        TextView text = new TextView(activity);
        text.setText("广告 " + extra.get("scene_desc"));
        text.setTextColor(0xFFFFFFFF);
        root.addView(text);
        Button skip = new Button(activity);
        skip.setText("跳过");
        skip.setOnClickListener(v -> {
            page.dismiss();
            listener.onVideoAdClosed(adInfo);
        });
        root.addView(skip);
        Button watched = new Button(activity);
        watched.setText("看完广告");
        watched.setOnClickListener(v -> {
            page.dismiss();
            listener.onVideoAdPlayEnd(adInfo);
            // The reward here comes only from the button, with an empty WMRewardInfo.
            listener.onVideoRewarded(adInfo, new WMRewardInfo());
            listener.onVideoAdClosed(adInfo);
        });
        root.addView(watched);
        page.setContentView(root);
        page.show();
        listener.onVideoAdPlayStart(adInfo);
    }
}
