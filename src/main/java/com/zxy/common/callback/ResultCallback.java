package com.zxy.common.callback;

/**
 * Receives a result delivered by {@link com.zxy.threading.MainThreadPoster#post}.
 */
public interface ResultCallback<T> {
    void onResult(T t);
}
