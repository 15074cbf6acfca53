/*
 * Thin static wrapper that starts the conversion-tracking SDK and forwards payment and
 * registration events to it. OPEN is a final true constant, so each method goes past its guard.
 */
package com.cocos.game.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import convertcallback.ConvertCallback;
import convertconfig.ConvertConfig;
import convertsdk.ConvertSdk;
import converttrack.ConvertTracker;

import org.json.JSONException;

public class BDConvertHelper {
    private static final String TAG = "BDConvertHelper";
    /**
     * Single switch: when false, each public method returns at once and nothing reaches the SDK.
     */
    private static final Boolean OPEN = true;


    public static void init(Context context, Activity activity) {
        if (!OPEN) {
            return;
        }
        ConvertConfig config = new ConvertConfig();
        config.setEnabled(true);
        ConvertSdk.INSTANCE.init(context, config, activity);

        // Every handler only logs; no result is passed back to the game.
        config.setCallback(new ConvertCallback() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "【" + TAG + "】onInitSuccess");
            }

            @Override
            public void onInitFailure(int errorCode, Throwable throwable) {
                Log.e(TAG, "【" + TAG + "】onInitFailure: " + errorCode, throwable);
            }

            @Override
            public void onOtherError(int errorCode, Throwable throwable) {
                Log.e(TAG, "onOtherError: " + errorCode, throwable);
            }

            @Override
            public void onEventSendFailure(String type, int errorCode, String message, Throwable throwable) {
                Log.e(TAG, "onEventSendFailure: " + type + "-" + errorCode + " " + message, throwable);
            }

            @Override
            public void onEventSendSuccess(String type, String message) {
                Log.d(TAG, "【" + TAG + "】onEventSendSuccess");
            }
        });
    }

    public static void trackPayEvent(int orderAmount, String orderDesc, String orderId, String transactionId) throws JSONException {
        if (!OPEN) {
            return;
        }
        // orderId fills both of the first two arguments, followed by the literal 1, the
        // transaction id, a "¥" currency string, true and the amount. Any JSONException is passed
        // to the caller.
        ConvertTracker.trackPay(orderId, orderId, orderDesc, 1, transactionId, "¥", true, orderAmount);
    }

    public static void trackRegisterEvent(String accountId) throws JSONException {
        if (!OPEN) {
            return;
        }
        // Sends the account id with a true flag; like trackPayEvent, it passes any JSONException
        // to the caller.
        ConvertTracker.trackRegister(accountId, true);
    }
}
