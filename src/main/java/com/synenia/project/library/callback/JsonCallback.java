package com.synenia.project.library.callback;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the JSON body into T, the type argument the subclass gives. Made with an activity, a
 * success goes to handleResponse and a failure is toasted in that activity.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private Activity activity;

    public JsonCallback() {
    }

    public JsonCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().charStream(), type);
    }

    @Override
    public void onSuccess(Response<T> response) {
        handleResponse(response);
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        if (activity != null) {
            Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void handleResponse(Response<T> response) {
    }
}
