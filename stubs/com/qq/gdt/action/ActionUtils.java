// Stand-in for the ad platform's action-reporting helpers (not served here): each action is
// logged with its values under the tag "GDTAction".
package com.qq.gdt.action;

import android.util.Log;

/**
 * Unlike the ad platform's ActionUtils, which reports each action, this stub only logs it under
 * GDTAction's tag and sends nothing.
 */
public class ActionUtils {

    public static void onRegister(String method, boolean success) {
        Log.d(GDTAction.TAG, "onRegister " + method + " " + success);
    }

    public static void onPurchase(String type, String name, String id, int number, String channel,
                                  String currency, int value, boolean success) {
        Log.d(GDTAction.TAG, "onPurchase " + type + " " + name + " " + id + " " + number + " " + channel
                + " " + currency + " " + value + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        Log.d(GDTAction.TAG, "onLogin " + method + " " + success);
    }

    public static void onCreateRole(String role) {
        Log.d(GDTAction.TAG, "onCreateRole " + role);
    }

    public static void onViewContent(String type, String name, String id) {
        Log.d(GDTAction.TAG, "onViewContent " + type + " " + name + " " + id);
    }

    public static void onQuestFinish(String id, String type, String name, int number, String desc, boolean success) {
        Log.d(GDTAction.TAG, "onQuestFinish " + id + " " + type + " " + name + " " + number + " " + desc + " " + success);
    }

    public static void onUpdateLevel(int level) {
        Log.d(GDTAction.TAG, "onUpdateLevel " + level);
    }
}
