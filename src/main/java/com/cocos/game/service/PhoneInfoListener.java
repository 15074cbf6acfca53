/*
 * Forwards the phone pre-fetch result started by preGetPhone to the game as action "pre_get", with
 * success meaning code 1000 and the parsed result as extra.
 */
package com.cocos.game.service;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;

class PhoneInfoListener implements GetPhoneInfoListener {

    @Override
    public void getPhoneInfoStatus(int code, String result) {
        boolean success = (code == ShanYanManager.SHANYAN_SUCCESS_CODE);
        String message = ShanYanManager.resolveMessage(code, result);
        ShanYanManager.sendResult("pre_get", success, String.valueOf(code), message, ShanYanManager.buildExtra(result));
    }
}
