/*
 * Wraps JPush's alias-and-tags call so callers implement LibTagAliasCallback instead of the JPush
 * type; the code, alias and tags JPush reports are passed through unchanged.
 */
package com.synenia.project.library.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class PushUtil {

    public interface LibTagAliasCallback {
        void onResult(int code, String alias, Set<String> tags);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, final LibTagAliasCallback callback) {
        JPushInterface.setAliasAndTags(context, alias, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                callback.onResult(code, alias, tags);
            }
        });
    }
}
