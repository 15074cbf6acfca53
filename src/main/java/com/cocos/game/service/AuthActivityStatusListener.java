/*
 * Logs the creation and destruction of the SDK's authorization activity under the ShanYanManager
 * tag, printing the activity's class name or "null"; quickLogin registers it just before opening
 * the page.
 */
package com.cocos.game.service;

import android.app.Activity;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.LoginActivityStatusListener;

class AuthActivityStatusListener implements LoginActivityStatusListener {

    @Override
    public void onActivityCreated(Activity activity) {
        Log.d("ShanYanManager", "auth activity created: " + (activity == null ? "null" : activity.getClass().getName()));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("ShanYanManager", "auth activity destroyed: " + (activity == null ? "null" : activity.getClass().getName()));
    }
}
