/*
 * Connects the analytics SDK's automatic event tracking to the game. enableAutoTrack turns on
 * install, start, end, screen-view, click and crash tracking for the given app ID with this
 * instance as listener. Each tracked event's properties are copied, tagged with eventType and sent
 * to ThinkDataManager.onAutoTrackCallback, while the original properties are returned to the SDK.
 */
package com.cocos.game.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkDataManager extends SDKClass implements ThinkingAnalyticsSDK.AutoTrackEventListener {
  public static final String TAG = "ThinkDataManager";
  @SuppressLint("StaticFieldLeak")
  private static ThinkDataManager instance;

  public static void enableAutoTrack(String appID) {
    Log.d(TAG, "enableAutoTrack appID:" + appID);
    List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
    eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
    eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
    eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
    eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
    eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
    eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
    // Requires init to have run first, because instance supplies both the context and the
    // listener.
    ThinkingAnalyticsSDK.sharedInstance(instance.getContext(), appID).enableAutoTrack(eventTypeList, instance);
  }

  //==============================监听回调========================================================
  @Override
  public JSONObject eventCallback(ThinkingAnalyticsSDK.AutoTrackEventType eventType, JSONObject properties) {
    Log.d(TAG, "ThinkDataManager autoTrack callback eventType:" + eventType);
    try {
      // The properties are copied through their string form so adding eventType leaves the object
      // returned to the SDK untouched.
      sendJsonToGame(TAG,"ThinkDataManager.onAutoTrackCallback",new JSONObject(properties.toString()).put("eventType", eventType.toString()));
      return properties;
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void init(Context context) {
    Log.d(TAG, "init");
    super.init(context);
    instance = this;
  }
}
