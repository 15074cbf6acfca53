/*
 * Reports the one-key login result to the game as action "quick_login" and closes the auth page
 * after a successful login.
 */
package com.cocos.game.service;

import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

class QuickLoginListener implements OneKeyLoginListener {

    @Override
    public void getOneKeyLoginStatus(int code, String result) {
        String token = ShanYanManager.resolveToken(result);
        // Success depends on finding a token (token, accessCode or tokenId) in the result, not on
        // the code, so a non-JSON result always counts as failure.
        boolean success = !TextUtils.isEmpty(token);
        String message = ShanYanManager.resolveMessage(code, result);
        JSONObject extra = ShanYanManager.buildExtra(result);
        // The token is copied under the fixed key "token" so the game reads one field whichever
        // name the SDK used.
        if (!TextUtils.isEmpty(token)) {
            try {
                extra.put("token", token);
            } catch (JSONException ignored) {
            }
        }
        ShanYanManager.sendResult("quick_login", success, String.valueOf(code), message, extra);
        if (success) {
            ShanYanManager.closeAuthPageSilently();
        }
    }
}
