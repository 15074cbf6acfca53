// Stand-in for the game engine's activity (the engine is not rebuilt here): the game screen is
// a plain activity with an empty view where the engine would render.
package com.cocos.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class CocosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
