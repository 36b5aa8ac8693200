package cn.com.chinatelecom.account.api;

import android.content.Context;

/**
 * Plain stand-in for the CTCC (China Telecom) sign-in SDK; no carrier is reached. requestPreCode
 * answers at once, steered by the app id given to init: a numeric app id is the "result" answered,
 * and result 0 comes with data {number, accessCode} where the access code is made from the app key
 * (an empty key gives an empty access code); an empty app id answers ""; any other app id answers
 * text that is not JSON.
 */
public class CtAuth {
    private static final CtAuth instance = new CtAuth();
    private String appId;
    private String appKey;

    public static CtAuth getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appKey, Object logger) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void requestPreCode(CtSetting setting, ResultListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onResult("");
        } else if (!appId.matches("\\d+")) {
            listener.onResult("appid not registered");
        } else if (appId.equals("0")) {
            String code = appKey == null || appKey.isEmpty() ? "" : "ctcc" + Integer.toHexString(appKey.hashCode());
            listener.onResult("{\"result\":0,\"data\":{\"number\":\"189****0000\",\"accessCode\":\"" + code + "\"}}");
        } else {
            listener.onResult("{\"result\":" + appId + ",\"msg\":\"failed\"}");
        }
    }
}
