// Stand-in for the ThinkingData analytics SDK (not served here): it logs every call under the tag
// "ThinkingAnalytics". enableAutoTrack reports APP_START at once, when listed, to the listener
// with a properties object, and logs what the listener returns.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ThinkingAnalyticsSDK {

    private static final String TAG = "ThinkingAnalytics";

    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END,
        APP_VIEW_SCREEN,
        APP_CLICK,
        APP_CRASH
    }

    public interface AutoTrackEventListener {
        JSONObject eventCallback(AutoTrackEventType eventType, JSONObject properties);
    }

    private final Context context;
    private final String appId;

    private ThinkingAnalyticsSDK(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        Log.d(TAG, "sharedInstance appId:" + appId);
        return new ThinkingAnalyticsSDK(context, appId);
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes, AutoTrackEventListener listener) {
        Log.d(TAG, "enableAutoTrack " + eventTypes);
        if (!eventTypes.contains(AutoTrackEventType.APP_START)) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("#app_id", appId);
            properties.put("#bundle_id", context.getPackageName());
            properties.put("#resume_from_background", false);
        } catch (JSONException ignored) {
        }
        JSONObject returned = listener.eventCallback(AutoTrackEventType.APP_START, properties);
        Log.d(TAG, "track ta_app_start " + returned);
    }
}
