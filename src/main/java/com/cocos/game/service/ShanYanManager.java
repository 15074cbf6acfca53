/*
 * Bridges the game's calls to the one-key login SDK and sends outcomes back as JSON through
 * ShanYanManager.onNativeCallback. init stores the instance whose context the static calls use and
 * starts initSdk, and preGetPhone and quickLogin refuse to run until initSdk has set
 * initTriggered. SDK calls run on the main thread, and the listener classes turn the SDK's code
 * and result string into sendResult calls using resolveMessage, resolveToken and buildExtra.
 * Exceptions thrown by the SDK are caught and reported with an action-specific code instead of
 * propagating.
 */
package com.cocos.game.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanYanManager extends SDKClass {

    private static final String TAG = "ShanYanManager";
    static final int SHANYAN_SUCCESS_CODE = 1000;

    private static final String CALLBACK_FUNC = "ShanYanManager.onNativeCallback";
    private static final String DEFAULT_APP_ID = "YOUR_SHANYAN_APP_ID";
    private static final String DEFAULT_APP_KEY = "YOUR_SHANYAN_APP_KEY";

    @SuppressLint("StaticFieldLeak")
    private static ShanYanManager instance;
    /**
     * Set once initSdk passes its checks, before the SDK's own init result arrives, so it means
     * init was requested, not that it succeeded; volatile makes the write visible across threads.
     */
    private static volatile boolean initTriggered = false;

    public static void preGetPhone(String param) {
        if (!initTriggered) {
            sendResult("pre_get", false, "not_initialized", "initSdk must be called before preGetPhone", null);
            return;
        }
        // Exceptions raised while starting the request are sent as pre_get_exception; the SDK's
        // own result arrives later through PhoneInfoListener.
        runOnMainThread(() -> {
            try {
                manager().getPhoneInfo(new PhoneInfoListener());
            } catch (Throwable e) {
                sendResult("pre_get", false, "pre_get_exception", e.getMessage(), null);
            }
        });
    }

    public static void quickLogin(String param) {
        if (!initTriggered) {
            sendResult("quick_login", false, "not_initialized", "initSdk must be called before quickLogin", null);
            return;
        }
        // Captured before switching threads because the theme config needs it; a null context
        // means the framework has not run init yet.
        final Context appContext = getAppContext();
        if (appContext == null) {
            sendResult("quick_login", false, "context_null", "context is null", null);
            return;
        }
        runOnMainThread(() -> {
            try {
                manager().setLoginActivityStatusListener(new AuthActivityStatusListener());
                manager().setActionListener(new ActionEventListener());
                manager().setAuthThemeConfig(ConfigUtils.getEConfig(appContext), null);
                // The page reports twice: OpenLoginResultListener says whether the page opened,
                // and QuickLoginListener later delivers the login result.
                manager().openLoginAuth(
                        false,
                        new OpenLoginResultListener(),
                        new QuickLoginListener()
                );
            } catch (Throwable e) {
                sendResult("quick_login", false, "quick_login_exception", e.getMessage(), null);
            }
        });
    }

    /**
     * Closes the auth page and tells the game to switch to message login; success is sent even if
     * closing failed, since closeAuthPageSilently only logs that.
     */
    static void openMessageLoginFromCustomButton() {
        runOnMainThread(() -> {
            try {
                closeAuthPageSilently();
                sendResult("open_message_login", true, "0", "", null);
            } catch (Throwable e) {
                sendResult("open_message_login", false, "open_message_login_exception", e.getMessage(), null);
            }
        });
    }

    /**
     * Unlike closeAuthPageSilently, reports the close to the game as finish_auth, with exceptions
     * sent as finish_auth_exception.
     */
    public static void finishAuthPage(String param) {
        runOnMainThread(() -> {
            try {
                manager().finishAuthActivity();
                sendResult("finish_auth", true, "0", "", null);
            } catch (Throwable e) {
                sendResult("finish_auth", false, "finish_auth_exception", e.getMessage(), null);
            }
        });
    }

    public static void initSdk(String param) {
        Context appContext = getAppContext();
        if (appContext == null) {
            Log.e(TAG, "initSdk skipped: context is null");
            return;
        }
        // An empty param falls back to DEFAULT_APP_ID, so the framework's initSdk("") uses the
        // built-in ID; the key is always DEFAULT_APP_KEY.
        String appId = TextUtils.isEmpty(param) ? DEFAULT_APP_ID : param;
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "initSdk skipped: appId is empty");
            return;
        }
        String appKey = DEFAULT_APP_KEY;
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "initSdk skipped: appKey is empty");
            return;
        }
        initTriggered = true;
        runOnMainThread(() -> {
            try {
                // Only the app ID reaches the SDK; its result is logged by InitResultListener and
                // never sent to the game.
                manager().init(appContext, appId, new InitResultListener());
            } catch (Throwable e) {
                Log.e(TAG, "initSdk exception", e);
            }
        });
    }

    /**
     * Null until the framework has called init on an instance; callers turn null into a reported
     * or logged error.
     */
    private static Context getAppContext() {
        return instance == null ? null : instance.getContext();
    }

    private static OneKeyLoginManager manager() {
        return OneKeyLoginManager.getInstance();
    }

    @Override
    public void init(Context context) {
        super.init(context);
        instance = this;
        OneKeyLoginManager.getInstance().setDebug(true);
        // Initialization starts with the default app ID as soon as the framework registers this
        // class.
        initSdk("");
    }
    static void closeAuthPageSilently() {
        try {
            manager().finishAuthActivity();
        } catch (Throwable e) {
            Log.w(TAG, "close auth page failed: " + e.getMessage());
        }
    }

    /**
     * Builds {action, success, code, message[, extra]}, turning nulls into empty strings and
     * omitting a null or empty extra; e.g. ("finish_auth", true, "0", "", null) sends
     * {"action":"finish_auth","success":true,"code":"0","message":""}.
     */
    static void sendResult(String action, boolean success, String code, String message, JSONObject extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action == null ? "" : action);
            json.put("success", success);
            json.put("code", code == null ? "" : code);
            json.put("message", message == null ? "" : message);
            if (extra != null && extra.length() > 0) {
                json.put("extra", extra);
            }
        } catch (JSONException ignored) {
        }
        sendJsonToGame(TAG, CALLBACK_FUNC, json);
    }

    /**
     * Returns the parsed object itself when raw is JSON; otherwise wraps the text, so "timeout"
     * becomes {"raw":"timeout"} and null becomes {"raw":""}.
     */
    static JSONObject buildExtra(String raw) {
        JSONObject json = parseJsonOrNull(raw);
        if (json != null) {
            return json;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("raw", raw == null ? "" : raw);
        } catch (JSONException ignored) {
        }
        return extra;
    }

    /**
     * Non-JSON text is returned as is; for JSON the first non-empty of message, msg, errorDesc and
     * desc wins, else the code, e.g. {"msg":"ok"} gives "ok" and {} with code 1000 gives "1000".
     */
    static String resolveMessage(int code, String raw) {
        JSONObject json = parseJsonOrNull(raw);
        if (json == null) {
            return raw == null ? "" : raw;
        }
        String message = stringOrEmpty(json, "message");
        if (TextUtils.isEmpty(message)) {
            message = stringOrEmpty(json, "msg");
        }
        if (TextUtils.isEmpty(message)) {
            message = stringOrEmpty(json, "errorDesc");
        }
        if (TextUtils.isEmpty(message)) {
            message = stringOrEmpty(json, "desc");
        }
        if (TextUtils.isEmpty(message)) {
            message = String.valueOf(code);
        }
        return message;
    }

    /**
     * Tries token, then accessCode, then tokenId, returning "" when none is set or raw is not
     * JSON.
     */
    static String resolveToken(String raw) {
        JSONObject json = parseJsonOrNull(raw);
        if (json == null) {
            return "";
        }
        String token = stringOrEmpty(json, "token");
        if (TextUtils.isEmpty(token)) {
            token = stringOrEmpty(json, "accessCode");
        }
        if (TextUtils.isEmpty(token)) {
            token = stringOrEmpty(json, "tokenId");
        }
        return token;
    }

    /**
     * Empty or malformed input yields null instead of throwing, which is why every caller has a
     * non-JSON branch.
     */
    private static JSONObject parseJsonOrNull(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            return new JSONObject(raw);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String stringOrEmpty(JSONObject json, String key) {
        if (json == null || TextUtils.isEmpty(key)) {
            return "";
        }
        // optString also renders non-string values as text, so a numeric field 1000 comes back as
        // "1000".
        return json.optString(key, "");
    }
}
