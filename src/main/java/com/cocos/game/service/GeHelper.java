/*
 * Wraps GravityEngineSDK for event reporting. setUp builds a GEConfig from the access token,
 * switches on the listed device identifiers, prefers OAID and then Android ID as the client id,
 * and stores the started SDK in the static _geInstance that the other methods share. init then
 * calls initialize on that instance and only logs the outcome, so setUp has to run first. Each
 * method returns at once when OPEN is false, and the track methods do nothing while _geInstance is
 * null.
 */
package com.cocos.game.service;

import android.content.Context;
import android.util.Log;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class GeHelper {

    private final static String TAG = "GeHelper";

    private static final String ACCESS_TOKEN = "YOUR_GE_ACCESS_TOKEN";

    private static GravityEngineSDK _geInstance;

    private static final Boolean OPEN = true;

    public static void init(String appID) {
        if(!OPEN){
            return;
        }
        // The callback only logs, so callers get no success or failure signal back; the trailing
        // false is passed straight to initialize.
        _geInstance.initialize(ACCESS_TOKEN, appID, null, "国内Android", new InitializeCallback() {
            @Override
            public void onSuccess(JSONObject point, JSONObject config) {
                Log.d(TAG, "initialize success");
            }
            @Override
            public void onFailed(String message, JSONObject data) {
                Log.d(TAG, "onFailed: " + message);
            }
        }, false);
    }

    // 配置并启动引力引擎 SDK
    public static void setUp(Context context) {
        if(!OPEN){
            return;
        }
        GEConfig config = GEConfig.getInstance(context,ACCESS_TOKEN);
        config.enableAndroidId(true);
        config.enableOAID(true);
        config.enableIMEI(true);
        config.enableMAC(true);
        // The list order sets the priority: OAID is tried first, then Android ID.
        config.setClientIdPriorityOrder(new ArrayList<>(Arrays.asList(GEConfig.ClientIdType.CLIENTID_OAID, GEConfig.ClientIdType.CLIENTID_ANDROID_ID)));
        _geInstance = GravityEngineSDK.setupAndStart(config);
    }
    // 基础打点Api
    public static void trackRegisterEvent() {
        if(!OPEN){
            return;
        }
        // Until setUp has run this stays null, and events reported before then are dropped, not
        // queued.
        if(_geInstance != null){
            _geInstance.trackRegisterEvent();
        }
    }
    public static void trackPayEvent(int amount, String currency, String orderId, String orderName, String productId){
        if(!OPEN){
            return;
        }
        if(_geInstance != null){
            _geInstance.trackPayEvent(amount, currency, orderId, orderName,productId);
        }
    }

    public void trackAdShowEvent(String id, String format){
        if(!OPEN){
            return;
        }
        if(_geInstance != null){
             // Only id and format come from the caller; the other arguments are fixed, including
             // "reward" and 0.0f.
             _geInstance.trackAdShowEvent(id, format, "", "reward", "", 0.0f);
        }
    }

}
