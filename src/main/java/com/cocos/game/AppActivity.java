/*
 * Sets up the game screen. The engine activity's own onCreate runs first, then SDKWrapper gets
 * this activity together with the six plugins in the order listed, and the ad helper starts last.
 * CnAndroidPayManager is passed as its getInstance() object, while each of the other plugins is
 * created anew on every onCreate.
 */
package com.cocos.game;

import android.os.Bundle;

import com.cocos.game.service.AdHelper;
import com.cocos.game.service.CnAndroidPayManager;
import com.cocos.game.service.FirebaseManager;
import com.cocos.game.service.PlatformHelper;
import com.cocos.game.service.ShanYanManager;
import com.cocos.game.service.ThinkDataManager;
import com.cocos.game.service.WeChatManager;
import com.cocos.lib.CocosActivity;
import com.cocos.service.SDKWrapper;

/**
 * The game screen: registers the SDK plugins, which SDKWrapper inits with this activity, and
 * starts the rewarded-ad helper.
 */
public class AppActivity extends CocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this,
                new PlatformHelper(),
                new ThinkDataManager(),
                new WeChatManager(),
                new ShanYanManager(),
                CnAndroidPayManager.getInstance(),
                new FirebaseManager());
        // The ad helper is given this activity for both of its arguments.
        AdHelper.init(this, this);
    }
}
