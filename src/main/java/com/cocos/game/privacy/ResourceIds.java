package com.cocos.game.privacy;

import android.content.Context;

/**
 * Resource ids looked up by type and name in the app's package; 0 when there is none.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
