/*
 * Runs one-key login through three carrier SDKs, chosen by an operator string, and turns each
 * SDK's answer into LoginCallback calls. init stores the context, keys and SDK objects that later
 * steps read, and setCallback must come before login for any result to be seen. login queues a
 * task on a single worker thread. That task fires onLoginStart and dispatches to the CMCC, CTCC or
 * CUCC path, and each path hops to the main thread before calling its SDK. CMCC and CUCC tokens go
 * through reportToken, which signs them and calls onResult, while several failure paths also wipe
 * the stored carrier keys through clearStoredKeys.
 */
package com.chuanglan.shanyan_sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;

import com.chuanglan.shanyan_sdk.utils.AuthPageUtils;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils;
import com.chuanglan.shanyan_sdk.utils.LogUtils;
import com.chuanglan.shanyan_sdk.utils.NetworkUtils;
import com.chuanglan.shanyan_sdk.utils.ParamUtils;
import com.chuanglan.shanyan_sdk.utils.PreferenceUtils;
import com.chuanglan.shanyan_sdk.utils.SignUtils;
import com.chuanglan.shanyan_sdk.utils.StringUtils;
import com.sdk.base.api.OauthListener;
import com.sdk.base.api.OnCustomViewListener;
import com.sdk.base.framework.bean.OauthResultMode;
import com.sdk.mobile.manager.UiOauthManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that starts one-key login for the operator type it is given and reports through a
 * single LoginCallback. onLoginStart fires first, onResult only on success, and onFailure for
 * every other code.
 */
public class LoginManager {
    private static volatile LoginManager instance;
    /**
     * One worker thread, so queued login tasks start one at a time in call order. The carrier
     * calls they post to the main thread can still overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private LoginCallback callback;
    /**
     * Written only by the CTCC response and then passed to the auth page; like phoneNumber, it
     * keeps the latest value across logins.
     */
    private String accessCode;
    private String phoneNumber;
    private Context context;
    /**
     * Read when a login path runs, not when login is called; the CUCC config receives it
     * unchanged, and CTCC scales it.
     */
    private int timeout = 10;
    /**
     * Passed as-is to AuthPageUtils.openAuthPage on the CTCC path, so -1 is what the page gets for
     * any offset whose setter was never called.
     */
    private int offsetX = -1;
    private int offsetY = -1;
    private int offsetZ = -1;
    private Handler mainHandler;
    private com.cmic.sso.sdk.b.a_2 ssoAuth;
    private com.cmic.sso.sdk.b_2 ssoSetting = null;
    private String appId;
    private String appKey;

    /**
     * Lazily creates the shared instance. All callers share its callback, context, keys and
     * settings, so a later init or setCallback replaces them for everyone.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called from the login worker thread, this always posts, so the task runs later and its
     * exceptions never reach the worker's try block. mainHandler is replaced on every call.
     */
    private void runOnMainThread(Runnable task) {
        mainHandler = new Handler(Looper.getMainLooper());
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // 如果当前在主线程，直接执行
            task.run();
        } else {
            // 如果当前不在主线程，则post到主线程执行
            mainHandler.post(task);
        }
    }

    /**
     * No range check is made; the new value applies to login paths that run after this call.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Reports through onFailure, including the 1011 cancel code. It does nothing when no callback
     * is set.
     */
    public void notifyFailure(int resultCode, String resultMsg) {
        if (callback != null) {
            callback.onFailure(resultCode, resultMsg);
        }
    }

    /**
     * The only path to onResult. resultMsg carries the signed JSON built in reportToken, and
     * token is the raw carrier token.
     */
    public void notifyResultWithData(int resultCode, String resultMsg, String token) {
        if (callback != null) {
            callback.onResult(resultCode, resultMsg, token);
        }
    }

    /**
     * Must run before login: the paths read context, CMCC reads ssoAuth and ssoSetting, and
     * reportToken signs with this appId and appKey. The handler registered under "oauth_back"
     * reports 1011 and then calls c() on the controller it is handed.
     */
    public void init(Context context, String appId, String appKey, com.cmic.sso.sdk.b.a_2 ssoAuth,
            com.cmic.sso.sdk.b_2 ssoSetting) {
        this.context = context;
        this.ssoAuth = ssoAuth;
        this.ssoSetting = ssoSetting;
        this.appId = appId;
        this.appKey = appKey;
        com.sdk.mobile.manager.d.a().a("oauth_back", (OnCustomViewListener) (view, controller) -> {
            notifyFailure(1011, "用户取消免密登录");
            controller.c();
        });
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * The appId and appKey arguments go only to the carrier SDK calls, while the reported
     * signature uses the values from init. onLoginStart fires on the worker thread before the
     * null check, so a null or unknown operator gets onLoginStart and then 1020.
     */
    public void login(String operatorType, String appId, String appKey, String cucckey) {
        // The lambda captures the arguments, so a later login call cannot change the operator or
        // keys of a task already queued.
        Runnable loginTask = () -> {
            notifyLoginStart();
            // An exception thrown while dispatching is caught and produces no callback. Work
            // already posted to the main thread runs outside this try.
            try {
                if (operatorType == null) {
                    notifyFailure(1020, "非三大运营商，无法使用一键登录");
                    return;
                }
                switch (operatorType) {
                    case "CMCC":
                        loginCmcc(appId, appKey);
                        break;
                    case "CTCC":
                        loginCtcc(appId, appKey);
                        break;
                    case "CUCC":
                        loginCucc(appId, appKey, cucckey);
                        break;
                    default:
                        notifyFailure(1020, "非三大运营商，无法使用一键登录");
                        break;
                }
            } catch (Exception e) {
            }
        };
        executor.execute(loginTask);
    }

    public void notifyLoginStart() {
        if (callback != null) {
            callback.onLoginStart();
        }
    }

    private void loginCmcc(String appId, String appKey) {
        runOnMainThread(() -> {
            // When mobile data is off, the path ends with 1008 before the SDK is touched, and the
            // stored keys are left as they are.
            boolean networkReady = NetworkUtils.isMobileDataEnabled(context, null);
            if (!networkReady) {
                notifyFailure(1008, "请打开蜂窝移动网络");
                return;
            }
            // ssoSetting is handed over again before every token request, so a value replaced by a
            // later init applies to the next login.
            ssoAuth.a(ssoSetting);
            ssoAuth.a(appId, appKey, new com.cmic.sso.sdk.b.b_2() {
                @Override
                public void a(JSONObject jsonObject) {
                    LogUtils.d("mySyTest", "mCMCCLogin----->onGetTokenComplete:" + jsonObject);
                    if (jsonObject != null) {
                        // A response carrying a token counts as success only when resultCode is
                        // 103000; any other resultCode is a failure below, token or not.
                        if (jsonObject.has("token") && jsonObject.optInt("resultCode") == 103000) {
                            String token = jsonObject.optString("token");
                            reportToken("CMCC",token,null);
                        } else if (jsonObject.has("resultCode")) {
                            // Codes 102101, 102102, 102103 and 200025 give 1007 and clear the
                            // keys. 102121 and 200020 give 1011 and keep the keys. Any other code
                            // clears the keys, is reported as a LOGIN event, and gives 1015. For
                            // example, resultCode 102121 yields onFailure(1011, json) with no
                            // event sent.
                            switch (jsonObject.optInt("resultCode")) {
                                case 102101:
                                case 102102:
                                case 102103:
                                case 200025: {
                                    clearStoredKeys();
                                    notifyFailure(1007, jsonObject.toString());
                                }
                                break;
                                case 102121:
                                case 200020: {
                                    notifyFailure(1011, jsonObject.toString());
                                }
                                break;
                                default: {
                                    clearStoredKeys();
                                    EventReporter.getInstance().report("LOGIN", "1015", jsonObject.toString());
                                    notifyFailure(1015, jsonObject.toString());
                                }
                                break;
                            }
                        } else {
                            // A JSON object that has neither a successful token nor a resultCode
                            // still ends as 1007, with the keys cleared.
                            clearStoredKeys();
                            notifyFailure(1007, jsonObject.toString());
                        }
                    } else {
                        // A null response is the only CMCC case that sends a 1003 event before
                        // failing.
                        clearStoredKeys();
                        EventReporter.getInstance().report("LOGIN", "1003", "SDK获取token失败");
                        notifyFailure(1003, "SDK获取token失败");
                    }
                }
            });
        });
    }

    private void loginCtcc(String appId, String appKey) {
        runOnMainThread(() -> {
            boolean networkReady = NetworkUtils.isMobileDataEnabled(context, null);
            if (!networkReady) {
                notifyFailure(1008, "请打开蜂窝移动网络");
                return;
            }
            // CTCC is initialised again with this call's appId and appKey on every login, not with
            // the values from init.
            CtAuth.getInstance().init(context, appId, appKey, null);
            // Example: with timeout 4 the three values are 2000, 2000 and 4000; with the default
            // 10 they are 5000, 5000 and 10000.
            CtSetting ctSetting = new CtSetting(timeout * 500, timeout * 500, timeout * 1000);
            ResultListener listener = new ResultListener() {
                @Override
                public void onResult(String s) {
                    try {
                        LogUtils.d("mySyTest", "mCTCCLogin----->" + "onResult:" + s);
                        // A null or empty response, a result other than 0, or an empty number or
                        // accessCode all give 1003 with the raw text. A missing "data" object
                        // makes getJSONObject throw, which ends as the 1003 parse message below. A
                        // valid response produces no callback here; it opens the auth page, whose
                        // button reports the access code as the token.
                        if (s != null && !s.equals("")) {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("result") == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    phoneNumber = data.optString("number");
                                    accessCode = data.optString("accessCode");
                                    if (StringUtils.isEmpty(phoneNumber) || StringUtils.isEmpty(accessCode)) {
                                        notifyFailure(1003, s);
                                        return;
                                    }
                                    // The fields, not locals, are read when the task runs, so the
                                    // page gets whatever accessCode, phoneNumber and offsets are
                                    // stored at that moment.
                                    runOnMainThread(() -> {
                                        AuthPageUtils.openAuthPage(context, accessCode, phoneNumber, offsetX, offsetY, offsetZ);
                                    });
                                } else {
                                    notifyFailure(1003, s);
                                }
                            } else {
                                notifyFailure(1003, s);
                            }
                        } else {
                            notifyFailure(1003, "电信SDK未知异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyFailure(1003, "电信本地数据解析异常");
                    }
                }
            };
            // The answer arrives in the listener above; CTCC failures there give 1003 without
            // clearing the stored keys.
            CtAuth.getInstance().requestPreCode(ctSetting, listener);
        });
    }

    private void loginCucc(String appId, String appKey, String cucckey) {
        runOnMainThread(() -> {
            // Unlike the CMCC and CTCC paths, no mobile-data check runs before the CUCC SDK is
            // called. The config gets the timeout, 0, a loading text and two true flags.
            com.sdk.mobile.manager.e preCodeConfig = new com.sdk.mobile.manager.e();
            preCodeConfig.b(timeout);
            preCodeConfig.a(0);
            preCodeConfig.a("正在登陆...");
            preCodeConfig.a(true);
            preCodeConfig.b(true);
            LogUtils.d("mySyTest", "mCUCCLogin----->initKey:" + cucckey + "       时长："
                    + com.sdk.mobile.manager.c.a(context).a(cucckey));

            // The value for cucckey is looked up twice, once for the log and once here. Above 3000
            // the pre-open call with cucckey is used; 3000 or less uses the plain open call, which
            // does not take the key.
            if (com.sdk.mobile.manager.c.a(context).a(cucckey) > 3000L) {
                UiOauthManager.getInstance(context).preOpenOauthActivityForCode(cucckey, preCodeConfig, new OauthListener() {
                    @Override
                    public void onSuccess(OauthResultMode oauthResultMode, com.sdk.mobile.c.a_2 controller) {
                        try {
                            LogUtils.d("mySyTest", "mCUCCLogin--    预取号流程--->onSuccess:" + oauthResultMode);
                            // Success needs a non-null object, a non-empty token text and code 0.
                            // Every other outcome, a thrown exception included, clears the keys,
                            // sends a 1003 event and fails with the mode's text.
                            if (oauthResultMode.getObject() != null) {
                                String token = oauthResultMode.getObject().toString();
                                int code = oauthResultMode.getCode();
                                if (!StringUtils.isEmpty(token) && code == 0) {
                                    reportToken("CUCC",token,controller);
                                } else {
                                    clearStoredKeys();
                                    EventReporter.getInstance().report("LOGIN", "1003", oauthResultMode.toString());
                                    notifyFailure(1003, oauthResultMode.toString());
                                    return;
                                }
                            } else {
                                clearStoredKeys();
                                EventReporter.getInstance().report("LOGIN", "1003", oauthResultMode.toString());
                                notifyFailure(1003, oauthResultMode.toString());
                            }
                        } catch (Exception e) {
                            clearStoredKeys();
                            EventReporter.getInstance().report("LOGIN", "1003", oauthResultMode.toString());
                            notifyFailure(1003, oauthResultMode.toString());
                        }
                    }

                    @Override
                    public void onFailed(OauthResultMode oauthResultMode, com.sdk.mobile.c.a_2 controller) {
                        // An SDK-reported failure is handled the same way as a rejected success:
                        // keys cleared, a 1003 event sent, then onFailure(1003).
                        clearStoredKeys();
                        EventReporter.getInstance().report("LOGIN", "1003", oauthResultMode.toString());
                        notifyFailure(1003, oauthResultMode.toString());
                    }
                });
            } else {
                UiOauthManager.getInstance().openOauthActivityForCode(preCodeConfig, new OauthListener() {
                    @Override
                    public void onSuccess(OauthResultMode oauthResultMode, com.sdk.mobile.c.a_2 controller) {
                        try {
                            LogUtils.d("mySyTest", "mCUCCLogin----->onSuccess:" + oauthResultMode);
                            // The success rule matches the pre-open branch. The controller goes to
                            // reportToken, which calls b() and c() on it before onResult.
                            if (oauthResultMode.getObject() != null) {
                                String token = oauthResultMode.getObject().toString();
                                int code = oauthResultMode.getCode();
                                if (!StringUtils.isEmpty(token) && code == 0) {
                                    reportToken("CUCC",token,controller);
                                } else {
                                    clearStoredKeys();
                                    EventReporter.getInstance().report("LOGIN", "1003", oauthResultMode.toString());
                                    notifyFailure(1003, oauthResultMode.toString());
                                }
                            } else {
                                clearStoredKeys();
                                EventReporter.getInstance().report("LOGIN", "1003", oauthResultMode.toString());
                                notifyFailure(1003, oauthResultMode.toString());
                            }
                        } catch (Exception e) {
                            clearStoredKeys();
                            EventReporter.getInstance().report("LOGIN", "1003", oauthResultMode.toString());
                            notifyFailure(1003, oauthResultMode.toString());
                        }
                    }

                    @Override
                    public void onFailed(OauthResultMode oauthResultMode, com.sdk.mobile.c.a_2 controller) {
                        // As in the other branch, the keys are cleared before the event and the
                        // failure callback.
                        LogUtils.d("mySyTest", "mCUCCLogin----->onFailed:" + oauthResultMode);
                        clearStoredKeys();
                        EventReporter.getInstance().report("LOGIN", "1003", oauthResultMode.toString());
                        notifyFailure(1003, oauthResultMode.toString());
                    }
                });
            }
        });
    }

    /**
     * Builds the same seven fields twice: in a map for SignUtils.sign with appKey, and as JSON
     * with the signature added as an eighth field. The timestamp, random value and device info are
     * read once and shared by both, so they match. appId and appKey come from init, not from
     * login's arguments.
     */
    public void reportToken(String productType, String token, com.sdk.mobile.c.a_2 controller) {
        String time = ParamUtils.getTimestamp();
        String randoms = ParamUtils.getRandoms();
        String device = DeviceUtils.getDeviceInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        params.put("accessToken", token);
        params.put("telecom", productType);
        params.put("timestamp", time);
        params.put("randoms", randoms);
        params.put("version", "2.0.6");
        params.put("device", device);
        String sign = SignUtils.sign(params, appKey);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("accessToken", token);
            jsonObject.put("telecom", productType);
            jsonObject.put("timestamp", time);
            jsonObject.put("randoms", randoms);
            jsonObject.put("device", device);
            jsonObject.put("version", "2.0.6");
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String resultMsg = jsonObject.toString();
        // CUCC needs a non-null controller here, because b() and c() are called before success is
        // reported. CMCC and CTCC pass null and skip this branch.
        if (productType.equals("CUCC")){
            controller.b();
            controller.c();
        }
        // 1000 is the only code passed to onResult.
        notifyResultWithData(1000, resultMsg, token);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetZ(int offsetZ) {
        this.offsetZ = offsetZ;
    }

    /**
     * Overwrites all eight stored id and key entries with empty strings rather than removing them;
     * it needs the context from init.
     */
    private void clearStoredKeys() {
        PreferenceUtils.putString(context, "cmccAppid", "");
        PreferenceUtils.putString(context, "cmccAppkey", "");
        PreferenceUtils.putString(context, "ctccAppid", "");
        PreferenceUtils.putString(context, "ctccAppkey", "");
        PreferenceUtils.putString(context, "cuccAppid", "");
        PreferenceUtils.putString(context, "cuccAppkey", "");
        PreferenceUtils.putString(context, "ctccGeneralAppId", "");
        PreferenceUtils.putString(context, "ctccGeneralAppKey", "");
    }

    /**
     * onLoginStart and the 1020 failure come from the worker thread. Other calls come from
     * whatever thread their login path or SDK callback runs on.
     */
    public interface LoginCallback {
        void onLoginStart();

        void onFailure(int code, String description);

        /**
         * resultMsg is the signed JSON string built in reportToken.
         */
        void onResult(int code, String resultMsg, String token);
    }
}
