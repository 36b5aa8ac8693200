/*
 * Runs a carrier-specific pre-fetch before login and reports through PreLoginCallback. init
 * supplies the context and CMCC SDK object that the CMCC and CUCC branches read, and setCallback
 * must come first for any result to be seen. preLogin fires onStart and then either starts a
 * carrier SDK call whose callback reports later, or, for CTCC, reports at once.
 */
package com.chuanglan.shanyan_sdk.auth;

import android.content.Context;

import com.chuanglan.shanyan_sdk.utils.LogUtils;
import com.sdk.base.api.CallBack;

import org.json.JSONObject;

/**
 * Singleton pre-fetch step run before login. Success reaches onResult with code 1022; failures
 * reach onFailure with 1023, or 1020 for a null or unknown operator.
 */
public class PreLoginManager {
    private static volatile PreLoginManager instance;
    private int status = 0;
    private Context context;
    private PreLoginCallback callback;
    private com.cmic.sso.sdk.b.a_2 ssoAuth;

    public static PreLoginManager getInstance() {
        if (instance == null) {
            synchronized (PreLoginManager.class) {
                if (instance == null) {
                    instance = new PreLoginManager();
                }
            }
        }
        return instance;
    }

    private void notifyFailure(int resultCode, String resultMsg) {
        if (callback != null) {
            callback.onFailure(resultCode, resultMsg);
        }
    }

    /**
     * With no callback set, the result is dropped; it is not kept for a callback set later.
     */
    private void notifyResultWithData(int resultCode, String resultMsg, String cucckey, String telecom) {
        if (callback != null) {
            callback.onResult(resultCode, resultMsg, cucckey, telecom);
        }
    }

    private void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    public void init(Context context, com.cmic.sso.sdk.b.a_2 ssoAuth) {
        this.context = context;
        this.ssoAuth = ssoAuth;
    }

    public void setCallback(PreLoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs on the caller's thread, and onStart fires before the null check; a null or unknown
     * operator gets 1020. The CTCC case calls no SDK and succeeds at once with an empty third
     * argument.
     */
    public void preLogin(String telecom, String appId, String appKey) {
        notifyStart();
        if (telecom == null) {
            notifyFailure(1020, "非三大运营商，无法使用一键登录");
            return;
        }
        if (telecom.equals("CMCC")) {
            LogUtils.d("mySyTest", "mCMCCLogin--    预取号流程--->开始");
            // Only resultCode 103000 counts as success. A null response gives 1023 with the text
            // "null" from String.valueOf.
            ssoAuth.a(appId, appKey, 3000L, new com.cmic.sso.sdk.b.b_2() {
                @Override
                public void a(JSONObject jsonObject) {
                    LogUtils.d("mySyTest", "mCMCCLogin--   预取号结束------》" + jsonObject);
                    if (jsonObject != null && jsonObject.has("resultCode") && jsonObject.optInt("resultCode") == 103000) {
                        notifyResultWithData(1022, "移动预初始化完成", "", telecom);
                    } else {
                        notifyFailure(1023, String.valueOf(jsonObject));
                    }
                }
            });
        } else if (telecom.equals("CUCC")) {
            LogUtils.d("mySyTest", "mCUCCLogin--    预取号流程--->开始");
            // The result object, as text, becomes the third onResult argument. A null object fails
            // with 1023 and the SDK's message.
            com.sdk.mobile.manager.c.a(context).a(0, 5000, new CallBack<Object>() {
                @Override
                public void onSuccess(int code, String msg, int status, Object obj, String seq) {
                    if (obj != null) {
                        String initKey=obj.toString();
                        LogUtils.d("mySyTest", "mCUCCLogin--    预取号流程--->成功     initKey："+initKey);
                        notifyResultWithData(1022, "联通预初始化完成",initKey, telecom);
                    } else {
                        notifyFailure(1023,msg);
                    }

                }

                @Override
                public void onFailed(int code, int status, String msg) {
                    LogUtils.d("mySyTest", "mCUCCLogin--    预取号流程--->失败");
                    // Only the message is forwarded; the SDK's code and status are dropped.
                    notifyFailure(1023, msg);
                }
            });
        } else if (telecom.equals("CTCC")) {
            notifyResultWithData(1022, "电信预初始化完成", "", telecom);
        } else {
            notifyFailure(1020, "非三大运营商，无法使用一键登录");
        }
    }

    public interface PreLoginCallback {

        void onStart();

        void onFailure(int code, String description);

        /**
         * accessToken carries the CUCC text value and is empty for CMCC and CTCC.
         */
        void onResult(int code, String description, String accessToken, String telecom);
    }
}
