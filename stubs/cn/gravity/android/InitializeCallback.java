// Stand-in for Gravity Engine's initialize callback (not served here).
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {
    void onSuccess(JSONObject point, JSONObject config);

    void onFailed(String message, JSONObject data);
}
