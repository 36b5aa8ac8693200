/*
 * Implements the update library's HttpManager on OkGo: asyncPost sends form fields and hands back
 * the body text or the exception as text, while download streams the response into path/fileName
 * and hands back that file.
 */
package com.synenia.project.library.util;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

// the update library's network calls, over OkGo
public class OkGoUpdateHttpUtil implements HttpManager {

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        PostRequest<String> request = OkGo.post(url);
        // Each map entry becomes one form field of the POST.
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.params(param.getKey(), param.getValue());
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callBack.onResponse(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // String.valueOf turns a missing exception into the text "null" rather than
                // throwing.
                callBack.onError(String.valueOf(response.getException()));
            }
        });
    }

    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        // The file is written inside convertResponse, so it is complete before onSuccess runs, and
        // the File returned there is what response.body() gives.
        OkGo.<File>get(url).execute(new AbsCallback<File>() {
            @Override
            public File convertResponse(okhttp3.Response response) throws Throwable {
                File file = new File(path, fileName);
                // Creates any missing folders; an existing file of that name is truncated and
                // overwritten by FileOutputStream.
                file.getParentFile().mkdirs();
                // try-with-resources closes both streams even when the copy throws partway.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the body.
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            }

            @Override
            public void onSuccess(Response<File> response) {
                callback.onResponse(response.body());
            }

            @Override
            public void onError(Response<File> response) {
                callback.onError(String.valueOf(response.getException()));
            }
        });
    }
}
