/*
 * Forwards the result of opening the auth page to the game as action "quick_login_open",
 * succeeding only on code 1000, with the parsed result JSON (or wrapped raw text) as extra.
 */
package com.cocos.game.service;

import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

class OpenLoginResultListener implements OpenLoginAuthListener {

    @Override
    public void getOpenLoginAuthStatus(int code, String result) {
        boolean success = (code == ShanYanManager.SHANYAN_SUCCESS_CODE);
        String message = ShanYanManager.resolveMessage(code, result);
        ShanYanManager.sendResult("quick_login_open", success, String.valueOf(code), message, ShanYanManager.buildExtra(result));
    }
}
