/*
 * Base class for the SDK wrapper: it keeps the Context passed to init and offers static helpers
 * that call JavaScript functions in the game. Each send helper builds a call string such as
 * fn('...') and runs it with CocosJavascriptJavaBridge.evalString on the game thread through
 * CocosHelper.runOnGameThread. runOnMainThread and runOnUIThread post work to the Android main
 * thread instead.
 */
package com.cocos.game.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;

import org.json.JSONObject;

public abstract class SDKClass implements SDKWrapper.SDKInterface {

    private Context mainActive = null;

    /**
     * Calls the function with no arguments, so jsFunc "onReady" runs onReady().
     */
    public static void callGameFunc(String TAG, String jsFunc){
        Log.d(TAG, "callGameFunc jsFunc:" + jsFunc);
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String str = jsFunc+ "()";
                CocosJavascriptJavaBridge.evalString(str);
            }
        });
    }

    public static void runOnGLThread(Runnable runnable){
        CocosHelper.runOnGameThread(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Escaping runs before posting, backslashes first so the backslashes added for quotes are not
     * doubled: {"a":"it's"} becomes fn('{"a":"it\'s"}').
     */
    public static void sendJsonToGame(String TAG, String jsFunc, JSONObject jsonObject){

        // 转义反斜杠和单引号，使其能放进 JS 单引号字符串
        String json = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String str = jsFunc + "('" + json + "')";
                Log.d(TAG, "sendJsonToGame str:"+str);
                CocosJavascriptJavaBridge.evalString(str );
            }
        });
    }
/**把对象的字符串形式传给 js 函数
 * */
    public static void sendObjectToGame(String TAG, String jsFunc, Object object){
        // Same escaping and quoting as sendJsonToGame, applied to object.toString().
        String json = object.toString().replace("\\", "\\\\").replace("'", "\\'");
        Log.d(TAG, "sendObjectToGame jsFunc:"+jsFunc + " object:"+json);
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String str = jsFunc + "('" + json + "')";
                CocosJavascriptJavaBridge.evalString(str);
            }
        });
    }
/**直接往js传字符串
 * */
    public static void sendStringToGame(String TAG, String jsFunc, String string){
        Log.d(TAG, "sendStringToGame jsFunc:"+jsFunc + " string:"+string);
        // A null string stays null and concatenates as the text null, so the script becomes
        // fn('null').
        String escaped = string == null ? null : string.replace("\\", "\\\\").replace("'", "\\'");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String str = jsFunc + "('" + escaped + "')";
                CocosJavascriptJavaBridge.evalString(str);
            }
        });
    }

    public Context getContext() {
        return mainActive;
    }

    @Override
    public void init(Context context) {
        mainActive = context;
    }

    /**
     * Casts the stored context, so init must have received an Activity for this to work.
     */
    public void runOnUIThread(Runnable r){
        ((Activity)getContext()).runOnUiThread(r);
    }
}
