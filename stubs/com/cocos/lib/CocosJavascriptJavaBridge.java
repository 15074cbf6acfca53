// Stand-in for the game engine's script bridge: there is no script engine here, so each script
// line handed to the game is written to the log under the tag "evalString" (what reached the game).
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {

    public static final String TAG = "evalString";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
