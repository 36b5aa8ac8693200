// Replacement for OkGo's HttpParams (com.lzy.okgo.model): a request's string parameters.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
}
