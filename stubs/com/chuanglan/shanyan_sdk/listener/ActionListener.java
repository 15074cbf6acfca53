// Stand-in for the one-key login SDK's callback interface (the SDK is not served here).
package com.chuanglan.shanyan_sdk.listener;

public interface ActionListener {
    void ActionListner(int eventType, int code, String message);
}
