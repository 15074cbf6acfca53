package com.cocos.game.service;

/**
 * Receives the outcome of PermissionHelper.request, either immediately or after the system dialog.
 */
public interface PermissionCallback {
    /**
     * @param allGranted 是否已获得全部所需权限
     */
    void onResult(boolean allGranted);
}
