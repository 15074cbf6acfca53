/*
 * Forwards app events (registration, purchase, login, role creation, content views, quest
 * completion and level-ups) to the GDTAction SDK's ActionUtils reporting calls. Every method first
 * checks the OPEN flag and returns without doing anything when it is false, so that one flag turns
 * all reporting off. init enables the Android ID option, initialises GDTAction with its set id and
 * key, and then starts it, in that order.
 */
package com.cocos.game.service;

import android.content.Context;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

public class GDTActionHelper {

    public static void init(Context context){
        if(!OPEN){
            return;
        }
        GDTAction.setAnidEnable(true);
        GDTAction.init(context,"YOUR_USER_ACTION_SET_ID","YOUR_APP_SECRET_KEY");
        GDTAction.start();
    }

    /**
     * A Boolean object unboxed at each check; while it is true, every method goes on to the SDK.
     */
    private static final Boolean OPEN = true;

    public static void setUserUniqueId(String userId){
        if(!OPEN){
            return;
        }
        GDTAction.setUserUniqueId(userId);
    }

    // 用于获取APP内注册动作时触发该方法
    public static void onRegister(String account) {
        if(!OPEN){
            return;
        }
        ActionUtils.onRegister(account, true);
    }

    // 用于获取APP内下单动作时触发该方法
    public static void onPurchase(String orderId, String productName, String productSeries, String price, int count) {
        if(!OPEN){
            return;
        }
        // The caller's price string and count are passed through next to the fixed arguments 1,
        // "CNY" and true.
        ActionUtils.onPurchase(orderId, productName, productSeries, 1, price, "CNY", count, true);
    }

    // 用于获取APP内登录动作时触发该方法
    public static void onLogin(String account) {
        if(!OPEN){
            return;
        }
        ActionUtils.onLogin(account, true);
    }

    // 用于获取APP内创建角色动作时触发该方法
    public static void onCreateRole(String account) {
        if(!OPEN){
            return;
        }
        ActionUtils.onCreateRole(account);
    }

    // 用于获取APP内点击查看内容动作时触发该方法
    public static void onViewContent(String contentType, String contentId, String contentDesc) {
        if(!OPEN){
            return;
        }
        ActionUtils.onViewContent(contentType, contentId, contentDesc);
    }

    // 用于获取APP内任务完成动作时触发该方法
    public static void onQuestFinish(String questId, String questType, String questDescription, int gear, String behavior) {
        if(!OPEN){
            return;
        }
        // gear and behavior are passed through unchanged, followed by a fixed true.
        ActionUtils.onQuestFinish(questId, questType, questDescription, gear, behavior, true);
    }

    // 用于获取APP内升级动作时触发该方法
    public static void onUpdateLevel(int level) {
        if(!OPEN){
            return;
        }
        ActionUtils.onUpdateLevel(level);
    }
}
