// Stand-in for Gravity Engine (not served here): it logs every call with its values under the
// tag "GravityEngine"; initialize answers its callback's onSuccess.
package cn.gravity.android;

import android.util.Log;

import org.json.JSONObject;

public class GravityEngineSDK {

    private static final String TAG = "GravityEngine";

    public static GravityEngineSDK setupAndStart(GEConfig config) {
        Log.d(TAG, "setupAndStart " + config);
        return new GravityEngineSDK();
    }

    public void initialize(String accessToken, String appId, String clientId, String channel,
                           InitializeCallback callback, boolean debug) {
        Log.d(TAG, "initialize appId:" + appId + " clientId:" + clientId + " channel:" + channel + " debug:" + debug);
        // This stub calls onSuccess at once on the caller's thread, with two empty objects, and
        // never calls onFailed; the real SDK answers only after its server replies.
        callback.onSuccess(new JSONObject(), new JSONObject());
    }

    public void trackRegisterEvent() {
        Log.d(TAG, "trackRegisterEvent");
    }

    public void trackPayEvent(int amount, String currency, String orderId, String orderName, String productId) {
        Log.d(TAG, "trackPayEvent " + amount + " " + currency + " " + orderId + " " + orderName + " " + productId);
    }

    public void trackAdShowEvent(String id, String format, String placementId, String type, String network, float ecpm) {
        Log.d(TAG, "trackAdShowEvent " + id + " " + format + " " + placementId + " " + type + " " + network + " " + ecpm);
    }
}
