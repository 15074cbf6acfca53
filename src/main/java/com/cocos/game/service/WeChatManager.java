/*
 * Handles WeChat login for the game: loginWx checks that WeChat is installed and sends an
 * authorization request with state "roll", and the response, routed through handleWxIntent to
 * handleWxAuthResp, is passed back as a JavaScript call on the GL thread. The IWXAPI object is
 * created lazily by ensureApi, first from init, and kept in a static field shared by every call.
 */
package com.cocos.game.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatManager extends SDKClass {
  public static final String TAG = "WeChatManager";
  @SuppressLint("StaticFieldLeak")
  private static WeChatManager instance = null;
  private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  static IWXAPI wxApi;

  /**
   * String overload for the game bridge; the argument is ignored.
   */
  public static boolean isInstallWx(String ignore) {
    return isInstallWx();
  }

  public static boolean isInstallWx() {
    if (!ensureApi()) {
      return false;
    }
    return wxApi.isWXAppInstalled();
  }

  public static void loginWx(String param) {
    Log.d(TAG, "loginWx param:" + param);
    if (!isInstallWx()) {
      if (instance != null && instance.getContext() != null) {
        runOnMainThread(() -> Toast.makeText(instance.getContext(), "用户未安装微信APP", Toast.LENGTH_SHORT).show());
      }
      wxLoginResultCallback(false, "wechat_not_install");
      return;
    }
    final SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    // handleWxAuthResp drops responses whose non-empty state differs from this value.
    req.state = "roll";
    boolean ok = wxApi.sendReq(req);
    // Only a failed send is reported here; after a successful send the result comes through
    // handleWxAuthResp.
    if (!ok) {
      wxLoginResultCallback(false, "send_req_failed");
    }
  }

  public static void handleWxAuthResp(BaseResp base) {
    if (!(base instanceof SendAuth.Resp)) {
      return;
    }
    SendAuth.Resp resp = (SendAuth.Resp) base;
    if (!TextUtils.isEmpty(resp.state) && !"roll".equals(resp.state)) {
      return;
    }
    // On success the message is the auth code; otherwise it is errStr, or the numeric errCode when
    // errStr is empty.
    boolean success = base.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(resp.code);
    String message = success ? resp.code
        : (!TextUtils.isEmpty(base.errStr) ? base.errStr : String.valueOf(base.errCode));
    wxLoginResultCallback(success, message);
  }

  public static boolean handleWxIntent(Intent intent, IWXAPIEventHandler eventHandler, Context context) {
    if (intent == null || eventHandler == null) {
      return false;
    }
    if (!ensureApi(context)) {
      return false;
    }
    return wxApi.handleIntent(intent, eventHandler);
  }

  /**
   * Depends on instance being set, so it works only after init has run.
   */
  private static boolean ensureApi() {
    return ensureApi(instance.getContext());
  }

  private static boolean ensureApi(Context context) {
    // Once created, the API is reused, and later calls return true without registering again.
    if (wxApi != null) {
      return true;
    }
    wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
    return wxApi.registerApp(WECHAT_APP_ID);
  }

  public static void wxLoginResultCallback(boolean success, String message) {
    // Backslashes are escaped before quotes so the message stays inside the single-quoted JS
    // string, e.g. it's becomes it\'s.
    String safeMsg = message == null ? "" : message.replace("\\", "\\\\").replace("'", "\\'");
    final String js = "WeChatManager.onWeChatLoginResultCallback(" + (success ? "true" : "false") + ", '" + safeMsg + "')";
    // The script carries the auth code, so only the outcome is logged
    Log.d(TAG, "wxLoginResultCallback success:" + success);
    runOnGLThread(() -> CocosJavascriptJavaBridge.evalString(js));
  }

  @Override
  public void init(Context context) {
    super.init(context);
    instance = this;
    ensureApi();
  }
}
