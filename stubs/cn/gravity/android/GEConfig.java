// Stand-in for Gravity Engine's config (not served here): it keeps the settings it is given.
package cn.gravity.android;

import android.content.Context;

import java.util.List;

public class GEConfig {

    public enum ClientIdType {
        CLIENTID_OAID,
        CLIENTID_ANDROID_ID
    }

    boolean androidId;
    boolean oaid;
    boolean imei;
    boolean mac;
    List<ClientIdType> clientIdOrder;

    public static GEConfig getInstance(Context context, String accessToken) {
        return new GEConfig();
    }

    public void enableAndroidId(boolean enable) {
        androidId = enable;
    }

    public void enableOAID(boolean enable) {
        oaid = enable;
    }

    public void enableIMEI(boolean enable) {
        imei = enable;
    }

    public void enableMAC(boolean enable) {
        mac = enable;
    }

    public void setClientIdPriorityOrder(List<ClientIdType> order) {
        clientIdOrder = order;
    }

    @Override
    public String toString() {
        return "androidId:" + androidId + " oaid:" + oaid + " imei:" + imei + " mac:" + mac + " clientIdOrder:" + clientIdOrder;
    }
}
