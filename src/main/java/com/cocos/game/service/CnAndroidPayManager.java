/*
 * Starts Alipay and WeChat payments and sends their results to the JavaScript game layer. payOrder
 * records the order id and parses trackData into static fields. It then runs PayTask.payV2 on a
 * new thread and posts the result map to mHandler, which judges success on the main thread and
 * calls cnPayResultCallback. payOrderByWeChat builds a PayReq on the main thread and sends it
 * through WeChatManager.wxApi, reporting only a send failure here. The later WeChat result goes
 * through handleWxPayIntent to WeChatManager. Every callback reads the order id from the lazily
 * created singleton, and init must have run with an AppActivity before payOrder, or payOrder
 * reports activity_null.
 */
package com.cocos.game.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CnAndroidPayManager extends SDKClass {
    private static final String TAG = "CnAndroidPayManager";
    /**
     * Values of msg.what that mHandler switches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private static AppActivity activity;
    private static CnAndroidPayManager instance = null;
    private static Context context;


    /**
     * When true, a successful Alipay payment only logs and sends no JavaScript callback; failed
     * payments are still reported.
     */
    public static boolean simulateDropOrder = false;


    /**
     * Filled by payOrder from trackData and kept across orders; a trackData that fails to parse
     * leaves the previous order's values.
     */
    private static String payName = "";
    private static String storeId = "";
    private static int price = 0;


    /**
     * Holds the most recently started order; each payOrder or payOrderByWeChat overwrites it, so a
     * result is always reported with the latest id.
     */
    private String orderId = "";

    /**
     * Bound to the main looper, so result handling runs on the main thread even though payV2
     * returns on the pay thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Log.d(TAG, "handleMessage SDK_PAY_FLAG");
                    @SuppressWarnings("unchecked")
                    AlipayPayResult payResult = new AlipayPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.d(TAG, "payResult resultStatus=" + resultStatus + ", memo=" + payResult.getMemo());
                    Log.d(TAG, "payResult resultInfo=" + resultInfo);
                    // Only the exact status "9000" counts as success. A null result map, sent from
                    // the pay thread's exception path, leaves the status null, which gives a
                    // failure callback with an empty message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d(TAG, "payResult 支付成功 orderId=" + orderId + ", simulateDropOrder=" + simulateDropOrder);
                        if (simulateDropOrder) {
                            Log.w(TAG, "simulateDropOrder: 跳过回调JS, 订单留在本地等待补单, orderId=" + orderId);
                        } else {
                            cnPayResultCallback(true, resultStatus);
                        }
                    } else {
                        cnPayResultCallback(false, resultStatus);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    Log.d(TAG, "handleMessage SDK_AUTH_FLAG");
                    @SuppressWarnings("unchecked")
                    AlipayAuthResult authResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    Log.d(TAG, "authResult resultStatus=" + resultStatus
                            + ", resultCode=" + authResult.getResultCode());
                    // Authorisation succeeds only when the status is "9000" and the resultCode
                    // parsed from the result string is "200".
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        cnPayResultCallback(true, resultStatus);
                    } else {
                        cnPayResultCallback(false, resultStatus);
                    }
                    break;
                }
                default:
                    Log.w(TAG, "handleMessage unknown msg.what=" + msg.what);
                    cnPayResultCallback(false, "100");
                    break;
            }
        }
    };

    public static void cnPayResultCallback(boolean result, String msg) {
        // Backslashes are doubled before quotes are escaped. For example, a'b becomes a\'b. If
        // quotes were escaped first, the added backslash would then be doubled into a\\'b, and the
        // quote would end the JavaScript string literal.
        String safeMsg = msg != null ? msg.replace("\\", "\\\\").replace("'", "\\'") : "";
        String safeOrderId = "";
        if (getInstance().orderId != null) {
            safeOrderId = getInstance().orderId.replace("\\", "\\\\").replace("'", "\\'");
        }
        // For example, true, "9000" and order "A1" produce
        // CnAndroidPayManager.onNativeCallback(true, '9000', 'A1').
        String js = "CnAndroidPayManager.onNativeCallback("
                + (result ? "true" : "false") + ", '"
                + safeMsg + "', '"
                + safeOrderId + "')";
        Log.d(TAG, "cnPayResultCallback result=" + result + ", msg=" + msg + ", orderId=" + safeOrderId);
        Log.d(TAG, "cnPayResultCallback evalJs: " + js);
        // The script runs on the GL thread through the inherited runOnGLThread, not on the
        // caller's thread.
        runOnGLThread(() -> CocosJavascriptJavaBridge.evalString(js));
    }

    /**
     * Creates the shared instance on first use; the static methods reach orderId and mHandler
     * through it.
     */
    public static CnAndroidPayManager getInstance() {
        if (null == instance) {
            instance = new CnAndroidPayManager();
        }
        return instance;
    }

    /**
     * 微信支付 Intent 回调分发，交由 WeChatManager 处理
     */
    public static boolean handleWxPayIntent(Intent intent, IWXAPIEventHandler handler, Context ctx) {
        return WeChatManager.handleWxIntent(intent, handler, ctx);
    }

    public static void payOrder(String orderId, String info, String trackData) {
        Log.d(TAG, "payOrder orderId=" + orderId + ", infoLen=" + (info != null ? info.length() : 0) + ", trackData=" + trackData);
        // The id is stored before any check, so even the activity_null failure below reports this
        // order.
        getInstance().orderId = orderId;

        // 解析 trackData 取 name、storeId 和 price
        try {
            JSONObject trackJson = new JSONObject(trackData);
            payName = trackJson.optString("name", "");
            storeId = trackJson.optString("storeId", "");
            price = trackJson.optInt("price", 0);
            Log.d(TAG, "payOrder trackData parsed: name=" + payName + ", storeId=" + storeId + ", price=" + price);
        } catch (JSONException e) {
            Log.e(TAG, "payOrder parse trackData failed", e);
        }

        // The check comes after parsing, so the trackData fields are updated even when the payment
        // cannot start.
        if (activity == null) {
            Log.e(TAG, "payOrder activity is null");
            cnPayResultCallback(false, "activity_null");
            return;
        }

        Log.d(TAG, "payOrder starting pay thread...");
        // payV2 blocks until the payment ends, so it runs on a separate thread and its result
        // returns as a Message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "payThread start, calling PayTask.payV2");
                try {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(info, true);
                    Log.d(TAG, "payThread PayTask.payV2 returned, resultSize=" + (result != null ? result.size() : 0));
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    getInstance().mHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "payThread exception", e);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    // A null result map reaches the handler as a failed payment.
                    msg.obj = null;
                    getInstance().mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static void payOrderByWeChat(
            String orderId, String appId, String partnerId,
            String prepayId, String packageValue, String nonceStr,
            String timeStamp, String sign
    ) {
        Log.d(TAG, "payOrderByWeChat orderId=" + orderId);
        getInstance().orderId = orderId;

        // A false return from sendReq is the only failure reported here; a successful send reports
        // nothing until WeChatManager handles the returned intent.
        runOnMainThread(() -> {
            if (WeChatManager.wxApi == null) {
                Log.e(TAG, "payOrderByWeChat wxApi is null");
                cnPayResultCallback(false, "wxapi_null");
                return;
            }

            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = packageValue;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.sign = sign;

            boolean sendResult = WeChatManager.wxApi.sendReq(req);
            Log.d(TAG, "payOrderByWeChat sendReq result=" + sendResult);

            if (!sendResult) {
                cnPayResultCallback(false, "wx_send_req_failed");
            }
        });
    }

    @Override
    public void init(Context c) {
        super.init(c);
        context = c;
        if (context instanceof AppActivity) {
            activity = (AppActivity) context;
            Log.d(TAG, "init success, activity=" + activity.getClass().getSimpleName());
        } else {
            Log.w(TAG, "init context is not AppActivity: " + (context != null ? context.getClass().getName() : "null"));
        }
    }

    /**
     * Copies the resultStatus, result and memo values and ignores all other keys; a null map
     * leaves all three null.
     */
    static class AlipayPayResult {
        private String resultStatus;
        private String result;
        private String memo;

        AlipayPayResult(Map<String, String> rawResult) {
            if (rawResult != null) {
                for (String key : rawResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult.get(key);
                    }
                }
            }
        }

        String getResultStatus() {
            return resultStatus;
        }

        String getMemo() {
            return memo;
        }

        String getResult() {
            return result;
        }
    }

    /**
     * Besides the three plain keys, resultCode, authCode and alipay_open_id are pulled out of the
     * result string. For example, resultCode={200}&authCode={x} with removeBrackets true gives
     * resultCode "200" and authCode "x".
     */
    static class AlipayAuthResult {
        private String resultStatus;
        private String result;
        private String memo;

        private String alipayOpenId;
        private String authCode;
        private String resultCode;

        AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
            if (rawResult != null) {
                for (String key : rawResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = rawResult.get(key);
                    } else if (TextUtils.equals(key, "result")) {
                        result = rawResult.get(key);
                    } else if (TextUtils.equals(key, "memo")) {
                        memo = rawResult.get(key);
                    }
                }

                // result is split into &-separated pairs, each pair is matched by its key prefix,
                // and the value after that prefix is kept.
                for (String keyValue : result.split("&")) {
                    if (keyValue.startsWith("resultCode=")) {
                        resultCode = unwrapBraces(keyValue.substring("resultCode=".length()), removeBrackets);
                    } else if (keyValue.startsWith("authCode=")) {
                        authCode = unwrapBraces(keyValue.substring("authCode=".length()), removeBrackets);
                    } else if (keyValue.startsWith("alipay_open_id=")) {
                        alipayOpenId = unwrapBraces(keyValue.substring("alipay_open_id=".length()), removeBrackets);
                    }
                }
            }
        }

        /**
         * One outer brace pair is removed only when both ends are present: {abc} becomes abc, {}
         * becomes an empty string, and {abc stays unchanged.
         */
        private String unwrapBraces(String target, boolean isWrap) {
            if (isWrap
                    && !TextUtils.isEmpty(target)
                    && target.startsWith("{")
                    && target.endsWith("}")) {
                return target.substring(1, target.length() - 1);
            } else {
                return target;
            }
        }

        String getResultStatus() {
            return resultStatus;
        }

        String getResultCode() {
            return resultCode;
        }
    }
}
