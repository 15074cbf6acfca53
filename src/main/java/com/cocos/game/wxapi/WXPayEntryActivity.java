/*
 * WeChat pay callback screen. It hands each intent to CnAndroidPayManager.handleWxPayIntent with
 * this activity as the event handler. When the response is of the pay type, a success flag and the
 * raw error code go to CnAndroidPayManager.cnPayResultCallback, and the screen then closes.
 */
package com.cocos.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cocos.game.service.CnAndroidPayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers its pay answer here; errCode 0 is paid, any other is reported as it is.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false result finishes the screen at once, because no response is awaited.
        if (!CnAndroidPayManager.handleWxPayIntent(getIntent(), this, this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        CnAndroidPayManager.handleWxPayIntent(intent, this, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type reach no callback and only close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Success is true only for ERR_OK, and the code is passed on as text: an errCode of -2
            // gives (false, "-2").
            CnAndroidPayManager.cnPayResultCallback(resp.errCode == BaseResp.ErrCode.ERR_OK, String.valueOf(resp.errCode));
        }
        finish();
    }
}
