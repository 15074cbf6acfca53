/*
 * Decides whether to show the system READ_PHONE_STATE dialog and reports the outcome through a
 * PermissionCallback. request can answer at once; otherwise it raises the dialog with
 * REQUEST_CODE, and the answer arrives later through onResult, which uses the callback request
 * saved in the static sCallback. A denial writes its time into private SharedPreferences, and
 * request reads that time back to hold off the dialog.
 */
package com.cocos.game.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * READ_PHONE_STATE 权限申请。
 * <ul>
 *   <li>TapTap 渠道：{@link #request(Activity, PermissionCallback)} 直接回调已授权。</li>
 *   <li>被拒后 48 小时内不再弹窗，直接回调未授权。</li>
 * </ul>
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 1024;

    private static final String PREF_NAME = "PermissionHelper";
    private static final String KEY_LAST_DENY_TIME = "last_deny_time";
    /**
     * Computed as a long: 48 × 3,600,000 = 172,800,000 ms.
     */
    private static final long DENY_COOLDOWN_MS = 48L * 60 * 60 * 1000; // 48 小时

    /**
     * 判断是否为 TapTap 渠道。
     */
    public static boolean isTapTapFlavor(Context context) {
        if (context == null) return false;
        try {
            // A missing package_flavor string gives id 0 and counts as not the flavor; any
            // exception does too, and a null context returns false first, so the check never
            // throws.
            int id = context.getResources().getIdentifier(
                    "package_flavor", "string", context.getPackageName());
            if (id == 0) return false;
            return "taptap".equals(context.getString(id));
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * 处理权限申请结果。
     */
    public static void onResult(int requestCode, int[] grantResults, Activity activity) {
        // Results for other request codes are ignored and leave sCallback untouched.
        if (requestCode != REQUEST_CODE) return;

        // An empty grantResults array means the request was interrupted: not granted, and no
        // denial to remember.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        // Only a real answer with at least one denied entry starts the cooldown; with a null
        // activity the time is not stored, but false is still reported.
        if (!granted && grantResults.length > 0 && activity != null) {
            // 被拒时记录时间
            activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putLong(KEY_LAST_DENY_TIME, System.currentTimeMillis())
                    .apply();
        }
        if (sCallback != null) {
            sCallback.onResult(granted);
        }
    }

    private static PermissionCallback sCallback;

    /**
     * 申请 READ_PHONE_STATE 权限。
     * <ul>
     *   <li>TapTap 渠道：直接回调 true</li>
     *   <li>已授权：直接回调 true</li>
     *   <li>48 小时内被拒过：直接回调 false，不弹窗</li>
     *   <li>其他：调起系统权限弹窗</li>
     * </ul>
     */
    public static void request(Activity activity, PermissionCallback callback) {
        // The callback is saved before every branch, so a later onResult reaches the most recent
        // caller even when this call answered immediately.
        sCallback = callback;

        String perm = Manifest.permission.READ_PHONE_STATE;

        if (isTapTapFlavor(activity)) {
            if (callback != null) callback.onResult(true);
            return;
        }

        // 已经有权限
        if (activity.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) callback.onResult(true);
            return;
        }

        // 48 小时内被拒过 → 不弹窗
        long lastDenyTime = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_LAST_DENY_TIME, 0L);
        // With no stored denial the default 0 makes the difference far larger than the cooldown,
        // so the dialog is shown; a denial 47 hours ago gives 169,200,000 ms, below 172,800,000,
        // so false is returned and no dialog appears.
        if (System.currentTimeMillis() - lastDenyTime < DENY_COOLDOWN_MS) {
            if (callback != null) callback.onResult(false);
            return;
        }

        // 弹出系统权限弹窗
        activity.requestPermissions(new String[]{perm}, REQUEST_CODE);
    }
}
