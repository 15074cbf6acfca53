/*
 * Runs one rewarded-video ad through a load and show cycle with the WindMill SDK and reports each
 * result to the game as JSON. init stores the context and activity once, starts the SDK, and
 * begins a background preload. playAd then either shows an ad that is ready, or starts or joins a
 * load that is flagged to show the ad when it arrives. The listener callbacks and these methods
 * share static state (loadState, shouldPlayAfterLoad, pendingScene, retryCount, isRewarded). Load
 * errors are retried on the main looper, and a close or play error resets the state and preloads
 * the next ad.
 */
package com.cocos.game.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdHelper {
    private static final String TAG = "AdHelper";

    private static final String APP_ID = "YOUR_WINDMILL_APP_ID";
    private static final String PLACEMENT_ID = "YOUR_REWARD_PLACEMENT_ID";
    /**
     * Counts retries after the first failure, so one cycle issues at most four loadAd calls:
     * failures one to three raise retryCount to 1, 2 and 3, and the fourth failure gives up.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final long RETRY_DELAY_MS = 1000L;

    private static AppActivity activity;
    private static Context context;
    /**
     * Set only by the first init call; playAd and preloadAd do nothing useful until it is true.
     */
    private static boolean inited = false;
    private static boolean adSdkInited = false;

    /**
     * preloadAd checks only for LOADING, so a call in IDLE, LOADED or FAILED starts a new load.
     */
    private enum LoadState {
        IDLE,
        LOADING,
        LOADED,
        FAILED
    }

    private static WMRewardAd mRewardAd;
    /**
     * Set by onVideoRewarded and read when the ad closes to choose between a success and a cancel
     * callback. It is cleared before each show and after each close so a reward cannot carry over
     * to the next ad.
     */
    private static boolean isRewarded = false;
    private static int retryCount = 0;
    private static boolean shouldPlayAfterLoad = false;
    private static String pendingScene = "";
    private static LoadState loadState = LoadState.IDLE;

    /**
     * Bound to the main looper, so delayed retries run on the main thread whatever thread reported
     * the error.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final WMRewardAdListener rewardListener = new WMRewardAdListener() {
        @Override
        public void onVideoAdLoadSuccess(String placementId) {
            Log.d(TAG, "广告加载成功");
            loadState = LoadState.LOADED;
            // Resetting the count gives the next failing cycle its full set of retries.
            retryCount = 0;
            // A load that playAd started or joined shows the ad as soon as it arrives. A background
            // preload only marks the ad LOADED.
            if (shouldPlayAfterLoad) {
                shouldPlayAfterLoad = false;
                try {
                    // The game is told the ad is ready before it is shown; a failure in that call
                    // is only logged and the show still goes ahead.
                    SDKClass.callGameFunc("AdHelper", "onAdReady");
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
                showAd(pendingScene);
            }
        }

        @Override
        public void onVideoAdPlayStart(AdInfo adInfo) {
            Log.d(TAG, "广告开始播放");
        }

        @Override
        public void onVideoAdPlayEnd(AdInfo adInfo) {
            Log.d(TAG, "广告播放结束");
        }

        @Override
        public void onVideoAdClicked(AdInfo adInfo) {
            Log.d(TAG, "广告点击");
        }

        @Override
        public void onVideoAdClosed(AdInfo adInfo) {
            Log.d(TAG, "广告关闭");
            if (isRewarded) {
                playCallback(true, false, "");
            } else {
                // The cancel form of playCallback gives suc false, cancel true and fail false.
                playCallback(false, true, "用户取消观看广告");
            }
            isRewarded = false;
            loadState = LoadState.IDLE;
            // No play flag is passed, so the next ad is only marked LOADED when it arrives.
            preloadAd("", false);
        }

        @Override
        public void onVideoAdLoadError(WindMillError error, String placementId) {
            Log.e(TAG, "广告加载失败:" + error.getErrorCode() + " " + error.getMessage());
            loadState = LoadState.FAILED;
            retryLoad();
        }

        @Override
        public void onVideoAdPlayError(WindMillError error, String placementId) {
            Log.e(TAG, "广告播放失败:" + error.getErrorCode() + " " + error.getMessage());
            // With suc and cancel both false, playCallback sets fail to true.
            playCallback(false, false, error.getMessage());
            loadState = LoadState.IDLE;
            preloadAd("", false);
        }

        @Override
        public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
            Log.d(TAG, "广告奖励发放");
            isRewarded = true;
        }
    };

    /**
     * Only the first call has an effect; later calls keep the context and activity from that call.
     */
    public static void init(Context c, AppActivity a) {
        if (inited) {
            Log.d(TAG, "已经初始化");
            return;
        }
        context = c;
        activity = a;
        inited = true;
        Log.d(TAG, "广告初始化结束");
        initAd();
    }

    private static void initAd() {
        if (!inited) {
            Log.e(TAG, "未初始化");
            return;
        }
        if (adSdkInited) {
            Log.d(TAG, "广告SDK已经初始化");
            return;
        }
        // For builds where isTapTapFlavor is false, this option map is set before the SDK starts.
        if (!PermissionHelper.isTapTapFlavor(context)) {
            Map<String, Boolean> connOptimizeInfo = new HashMap<>();
            connOptimizeInfo.put("hieib", false);
            GlobalSetting.setConvOptimizeInfo(connOptimizeInfo);
        }
        WindMillAd sharedAds = WindMillAd.sharedAds();
        sharedAds.setAdult(true);
        sharedAds.setPersonalizedAdvertisingOn(true);
        sharedAds.setDebugEnable(false);
        sharedAds.setSupportMultiProcess(true);
        sharedAds.startWithAppId(context, APP_ID);
        // The flag is set only after startWithAppId, so preloadAd below runs with the SDK started.
        adSdkInited = true;
        preloadAd("", false);
    }

    public static void playAd(String scene) {
        if (!inited) {
            playCallback(false, false, "广告系统未初始化");
            return;
        }
        if (!adSdkInited) {
            playCallback(false, false, "广告SDK未初始化");
            return;
        }
        if (mRewardAd != null && mRewardAd.isReady()) {
            Log.d(TAG, "广告已准备完成");
            try {
                SDKClass.callGameFunc("AdHelper", "onAdReady");
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            showAd(scene);
        } else {
            Log.d(TAG, "广告未Ready，开始加载");
            // A play request starts with a fresh retry budget even if a background preload used
            // some of it.
            retryCount = 0;
            preloadAd(scene, true);
        }
    }

    public static void playCallback(boolean suc, boolean cancel, String error) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("suc", suc);
            // The flags follow from the two arguments: (true, false) gives suc; (false, true)
            // gives cancel; (false, false) gives fail. A null error is sent as an empty string.
            jsonObject.put("fail", !suc && !cancel);
            jsonObject.put("cancel", cancel);
            jsonObject.put("error", error == null ? "" : error);
            SDKClass.sendJsonToGame("AdHelper", "onAdCallback", jsonObject);
        } catch (Exception e) {
            Log.e(TAG, "playCallback error:" + e.getMessage());
        }
    }

    public static void preloadAd(String scene, boolean playWhenReady) {
        if (!inited) return;
        // Calls made while a load runs issue no second loadAd; a play request among them is kept,
        // so the ad is shown when that load ends.
        if (loadState == LoadState.LOADING) {
            Log.d(TAG, "广告正在加载");
            if (playWhenReady) {
                pendingScene = scene;
                shouldPlayAfterLoad = true;
            }
            return;
        }

        // Outside a load, the scene and play flag of this call replace any that were stored.
        pendingScene = scene;
        shouldPlayAfterLoad = playWhenReady;

        createRewardAd();
        // LOADING is set before loadAd, so a callback fired from inside loadAd sets LOADED or
        // FAILED after it instead of being overwritten by it.
        loadState = LoadState.LOADING;
        Log.d(TAG, "开始加载广告");
        mRewardAd.loadAd();
    }

    private static void createRewardAd() {
        // The ad object is created once and reused for every later load. It keeps the activity
        // stored by init.
        if (mRewardAd != null) return;
        Map<String, Object> options = new HashMap<>();
        options.put("user_id", "unknown_user");
        mRewardAd = new WMRewardAd(activity, new WMRewardAdRequest(PLACEMENT_ID, "unknown_user", options));
        mRewardAd.setRewardedAdListener(rewardListener);
    }

    private static void retryLoad() {
        if (retryCount >= MAX_RETRY_COUNT) {
            Log.e(TAG, "广告达到最大重试次数");
            retryCount = 0;
            loadState = LoadState.FAILED;
            // Only a pending play request gets a failure callback; a background preload that runs
            // out of retries fails without notice.
            if (shouldPlayAfterLoad) {
                shouldPlayAfterLoad = false;
                playCallback(false, false, "广告加载失败，请稍后重试");
            }
            return;
        }
        retryCount++;
        Log.d(TAG, "广告重试次数:" + retryCount);
        // The retry reuses the stored scene and play flag, so a play request made before or during
        // the failed load still shows the ad if the retry succeeds.
        handler.postDelayed(() -> {
            loadState = LoadState.IDLE;
            preloadAd(pendingScene, shouldPlayAfterLoad);
        }, RETRY_DELAY_MS);
    }

    private static void showAd(String scene) {
        if (mRewardAd == null) return;
        // The reward flag is cleared before each show, and the scene goes to the SDK as the
        // scene_desc extra.
        isRewarded = false;
        HashMap<String, String> extra = new HashMap<>();
        extra.put("scene_desc", scene);
        mRewardAd.show(activity, extra);
    }
}
