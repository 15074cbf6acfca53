// Stand-in for the conversion SDK's callback (not served here).
package convertcallback;

public interface ConvertCallback {
    void onInitSuccess();

    void onInitFailure(int errorCode, Throwable throwable);

    void onOtherError(int errorCode, Throwable throwable);

    void onEventSendFailure(String type, int errorCode, String message, Throwable throwable);

    void onEventSendSuccess(String type, String message);
}
