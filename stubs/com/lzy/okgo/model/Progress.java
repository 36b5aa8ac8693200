// Replacement for OkGo's Progress (com.lzy.okgo.model): the type of Callback.uploadProgress;
// this replacement reports no upload progress.
package com.lzy.okgo.model;

public class Progress {
}
