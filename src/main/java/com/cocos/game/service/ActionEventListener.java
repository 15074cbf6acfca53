/*
 * Logs each SDK action event's type, code and message under the ShanYanManager tag, without
 * changing state or notifying the game.
 */
package com.cocos.game.service;

import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.ActionListener;

class ActionEventListener implements ActionListener {

    @Override
    public void ActionListner(int eventType, int code, String message) {
        Log.d("ShanYanManager", "action listener type:" + eventType + " code:" + code + " message:" + message);
    }
}
