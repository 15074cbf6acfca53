// Stand-in for the conversion SDK's event tracker (not served here): it logs each event with its
// values under the tag "ConvertSdk".
package converttrack;

import android.util.Log;

import convertsdk.ConvertSdk;

public class ConvertTracker {

    public static void trackPay(String orderId, String transactionId, String desc, int count, String payChannel,
                                String currency, boolean success, int amount) {
        Log.d(ConvertSdk.TAG, "trackPay " + orderId + " " + transactionId + " " + desc + " " + count + " "
                + payChannel + " " + currency + " " + success + " " + amount);
    }

    public static void trackRegister(String method, boolean success) {
        Log.d(ConvertSdk.TAG, "trackRegister " + method + " " + success);
    }
}
