/*
 * Receives the SDK init result and only logs it: success means code 1000 and the message comes
 * from resolveMessage, and nothing is forwarded to the game.
 */
package com.cocos.game.service;

import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.InitListener;

class InitResultListener implements InitListener {

    @Override
    public void getInitStatus(int code, String result) {
        Log.d("ShanYanManager", "init result code:" + code
                + " success:" + (code == ShanYanManager.SHANYAN_SUCCESS_CODE)
                + " message:" + ShanYanManager.resolveMessage(code, result)
                + " result:" + result);
    }
}
