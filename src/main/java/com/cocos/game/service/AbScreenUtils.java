package com.cocos.game.service;

import android.content.Context;
import android.widget.Toast;

/**
 * Screen size conversions and toasts for the one-key login page.
 */
public class AbScreenUtils {

    private static Toast lastToast;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The screen width in px, or in dp when inDp is true.
     */
    public static int getScreenWidth(Context context, boolean inDp) {
        int px = context.getResources().getDisplayMetrics().widthPixels;
        return inDp ? (int) (px / context.getResources().getDisplayMetrics().density) : px;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the toast it showed before, so repeated taps do not queue toasts.
     */
    public static void showToastPlus(Context context, String msg) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        lastToast.show();
    }
}
