// Stand-in for the game engine's plugin registry: it takes the plugins the game screen registers
// and inits each with that activity.
package com.cocos.service;

import android.content.Context;
import android.util.Log;

public class SDKWrapper {

    private static final SDKWrapper INSTANCE = new SDKWrapper();

    public interface SDKInterface {
        void init(Context context);
    }

    public static SDKWrapper shared() {
        return INSTANCE;
    }

    public void init(Context context, SDKInterface... plugins) {
        for (SDKInterface sdk : plugins) {
            Log.d("SDKWrapper", "init " + sdk.getClass().getSimpleName());
            sdk.init(context);
        }
    }
}
