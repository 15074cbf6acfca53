// Stand-in for the conversion SDK (not served here): it logs under the tag "ConvertSdk", and init
// answers onInitSuccess on the main looper to the callback the config holds by then.
package convertsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import convertconfig.ConvertConfig;

public class ConvertSdk {

    public static final ConvertSdk INSTANCE = new ConvertSdk();
    public static final String TAG = "ConvertSdk";

    public void init(Context context, ConvertConfig config, Activity activity) {
        Log.d(TAG, "init enabled:" + config.isEnabled());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.getCallback() != null) {
                config.getCallback().onInitSuccess();
            }
        });
    }
}
