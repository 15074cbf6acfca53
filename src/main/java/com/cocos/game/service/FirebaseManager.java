/*
 * SDKClass subclass whose init only stores the context through the parent; it also offers a static
 * instance field and a static logging entry point.
 */
package com.cocos.game.service;

import android.annotation.SuppressLint;
import android.content.Context;

public class FirebaseManager extends SDKClass  {

    public static final String TAG = "FirebaseManager";

    @SuppressLint("StaticFieldLeak")
    public static FirebaseManager instance;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    public static void logToCrashlytics(String message) {
    }

}
