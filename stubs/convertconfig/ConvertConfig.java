// Stand-in for the conversion SDK's config (not served here).
package convertconfig;

import convertcallback.ConvertCallback;

public class ConvertConfig {

    private boolean enabled;
    private ConvertCallback callback;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCallback(ConvertCallback callback) {
        this.callback = callback;
    }

    public ConvertCallback getCallback() {
        return callback;
    }
}
