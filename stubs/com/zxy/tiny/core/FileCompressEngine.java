// Replacement for Tiny's FileCompressEngine (com.zxy.tiny.core): decodes the source image and
// writes it as a JPEG at the options' quality into a new file under the app's cache, off the main
// thread; the callback gets the new file's path, or false and null when the image can't be read.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.common.callback.ResultCallback;
import com.zxy.threading.MainThreadPoster;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileCompressEngine {
    private final String path;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(String path) {
        this.path = path;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        this.options = options;
        return this;
    }

    public void compress(final FileCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainThreadPoster.post(compress(), new ResultCallback<String>() {
                    @Override
                    public void onResult(String outfile) {
                        callback.callback(outfile != null, outfile);
                    }
                });
            }
        }).start();
    }

    private String compress() {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Tiny.getInstance().getApplication().getCacheDir(), "tiny");
        dir.mkdirs();
        try {
            File outfile = File.createTempFile("tiny", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(outfile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
            }
            return outfile.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
