/*
 * Builds a signed OkGo GET or POST request tagged with a caller object. initGet or initPost must
 * run first, then addParam any number of times, then execute, which appends platform, version,
 * build and sign before running with the set retry count.
 */
package com.synenia.project.util;

import android.net.Uri;
import android.text.TextUtils;

import com.synenia.project.BuildConfig;
import com.synenia.project.library.bean.BaseResultBean;
import com.synenia.project.library.util.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest<T> {
    private String url;
    private Request request;
    private Object tag;
    /**
     * Passed to OkGo's retryCount at execute; stays 1 unless setRetryCount is called before
     * execute.
     */
    private int retryCount = 1;

    public ApiRequest(Object tag) {
        this.tag = tag;
    }

    public void initGet(String api) {
        url = api;
        request = OkGo.get(api).tag(tag);
    }

    public void initPost(String api) {
        url = api;
        request = OkGo.post(api).tag(tag);
    }

    /**
     * Throws NullPointerException if v is null or if neither init method has run yet.
     */
    public void addParam(String k, Object v) {
        request.params(k, v.toString());
    }

    public void execute(Callback<BaseResultBean<T>> cb) {
        addCommonParams();
        request.retryCount(retryCount).execute(cb);
    }

    private void addCommonParams() {
        addParam("platform", "android");
        addParam("version", BuildConfig.VERSION_NAME);
        addParam("build", BuildConfig.VERSION_CODE);
        // Added last so the sign covers platform, version and build along with the caller's
        // params.
        addParam("sign", computeSign());
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    // MD5 over the sorted non-empty key/value pairs of the URL query and url params, followed by the secret
    private String computeSign() {
        Uri uri = Uri.parse(url);
        Map<String, String> param = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            param.put(key, uri.getQueryParameter(key));
        }
        for (String key : request.getParams().urlParamsMap.keySet()) {
            // Request params are put after URL query params, so a key present in both is signed
            // with the request value.
            param.put(key, request.getUrlParam(key));
        }

        String[] array = new String[param.size()];
        int i = 0;
        for (String key : param.keySet()) {
            array[i++] = key;
        }

        // Sorting makes the digest independent of map order; e.g. {b=2, a=1, c=""} yields "a1b2"
        // before the secret, with c skipped as empty.
        Arrays.sort(array);

        StringBuilder sb = new StringBuilder();
        for (String str : array) {
            String value = param.get(str);
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(value)) {
                param.remove(str);
            } else {
                sb.append(str).append(param.get(str));
            }
        }

        sb.append("YOUR_SIGN_SECRET");
        return StringUtil.MD5(sb.toString());
    }
}
