package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.auth.LoginManager;
import com.chuanglan.shanyan_sdk.auth.PreLoginManager;
import com.chuanglan.shanyan_sdk.auth.TelephonyInfo;
import com.chuanglan.shanyan_sdk.d.b_2;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils;
import com.chuanglan.shanyan_sdk.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Facade of the one-key login: a(context, appId, appKey) sets it up, b() pre-logs in, a(timeout,
 * listener) sets where the result goes, d() logs in. The operator comes from the SIM operator
 * code, grouped as TelephonyInfo groups them.
 */
public class a_2 {
    private static final a_2 instance = new a_2();
    private static final List<String> CMCC = Arrays.asList("46000", "46002", "46004", "46007");
    private static final List<String> CUCC = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CTCC = Arrays.asList("46003", "46005", "46011");
    private Context context;
    private String appId;
    private String appKey;
    /** The key the last successful pre-login returned (non-empty only for CUCC). */
    private String preLoginKey;
    private com.cmic.sso.sdk.b_2 ssoSetting;

    public static a_2 a() {
        return instance;
    }

    public void a(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        TelephonyInfo.getInstance().init(context);
        com.cmic.sso.sdk.b.a_2 ssoAuth = new com.cmic.sso.sdk.b.a_2(context);
        ssoSetting = new com.cmic.sso.sdk.b_2();
        PreLoginManager.getInstance().init(context, ssoAuth);
        LoginManager.getInstance().init(context, appId, appKey, ssoAuth, ssoSetting);
        com.sdk.mobile.manager.c.a(context).a(appId, appKey);
    }

    /**
     * Pre-login for the SIM's operator; a success keeps its key for d().
     */
    public void b() {
        PreLoginManager.getInstance().setCallback(new PreLoginManager.PreLoginCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int code, String description) {
                LogUtils.d("OneKeyLogin", "preLogin " + code + " " + description);
            }

            @Override
            public void onResult(int code, String description, String accessToken, String telecom) {
                preLoginKey = accessToken;
            }
        });
        PreLoginManager.getInstance().preLogin(operator(), appId, appKey);
    }

    /**
     * Login timeout in seconds, and the listener: 1000 with the signed JSON, else the failure code.
     */
    public void a(int timeout, final b_2 listener) {
        LoginManager.getInstance().setTimeout(timeout);
        LoginManager.getInstance().setCallback(new LoginManager.LoginCallback() {
            @Override
            public void onLoginStart() {
            }

            @Override
            public void onFailure(int code, String description) {
                listener.getPhoneCode(code, description);
            }

            @Override
            public void onResult(int code, String resultMsg, String token) {
                listener.getPhoneCode(code, resultMsg);
            }
        });
    }

    /** The auth page's logo, as a drawable id. */
    public void a(int logo) {
        ssoSetting.a(logo);
    }

    /** The auth page's logo, by drawable name. */
    public void a(String logo) {
        ssoSetting.a(logo);
    }

    public void d() {
        LoginManager.getInstance().login(operator(), appId, appKey, preLoginKey);
    }

    private String operator() {
        String code = DeviceUtils.getSimOperator(context);
        return CMCC.contains(code) ? "CMCC" : CUCC.contains(code) ? "CUCC" : CTCC.contains(code) ? "CTCC" : null;
    }
}
