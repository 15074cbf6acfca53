/*
 * WeChat login callback screen. On create and on each new intent, the intent goes to
 * WeChatManager.handleWxIntent with this activity as both the activity and the event handler. A
 * response arriving in onResp is forwarded to WeChatManager.handleWxAuthResp, and the screen
 * closes.
 */
package com.cocos.game.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cocos.game.service.WeChatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers its login answer here; it goes on to WeChatManager.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleWxIntent returns false, the screen finishes at once; otherwise it stays open
        // until onResp closes it.
        if (!WeChatManager.handleWxIntent(getIntent(), this, this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent rather than the one the screen was
        // created with.
        setIntent(intent);
        WeChatManager.handleWxIntent(intent, this, this);
    }

    /**
     * Requests from WeChat are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatManager.handleWxAuthResp(resp);
        finish();
    }
}
