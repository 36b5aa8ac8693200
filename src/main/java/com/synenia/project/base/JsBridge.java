/*
 * Exposes native functions to web pages in a DSBridge WebView: each @JavascriptInterface method
 * takes the page's argument as msg and answers through the CompletionHandler, which carries a
 * string back to JavaScript. The calls cover closing and opening pages, app version data, push
 * registration, picking and compressing a photo, forwarding HTTP POSTs, sharing, and phone-number
 * login. screenShot and share both lead into toShare, which builds a single share action from a
 * ShareBean. sendRequest relies on addParams to turn JSON objects into form fields and multipart
 * files. Every call works on the host activity and WebView given to the constructor.
 */
package com.synenia.project.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.synenia.project.BuildConfig;
import com.synenia.project.R;
import com.synenia.project.act.CommentActivity;
import com.synenia.project.act.WebActivity;
import com.synenia.project.act.WebLandscapeActivity;
import com.synenia.project.library.base.BaseLibActivity;
import com.synenia.project.library.bean.PageBean;
import com.synenia.project.library.bean.ShareBean;
import com.synenia.project.library.bean.ShareResultBean;
import com.synenia.project.library.util.PushUtil;
import com.synenia.project.library.util.WebViewScreenShotUtils;
import com.synenia.project.library.view.BaseEnhanceWebView;
import com.logging.printer.LogPrinter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jalvidor.activity.ActivityMining;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import wendu.dsbridge.CompletionHandler;

public class JsBridge {

    public static final String NAME = "native";
    private BaseLibActivity activity;
    private BaseEnhanceWebView webView;
    /**
     * Created with the bridge, so it posts to the Looper of the thread that built the bridge;
     * WebView calls its JavaScript interface methods on a background thread, which is why
     * screenShot hands its work to this handler.
     */
    private Handler _handler = new Handler();

    public JsBridge(BaseLibActivity activity, BaseEnhanceWebView webView) {
        this.webView = webView;
        this.activity = activity;
    }

    @JavascriptInterface
    public void closePage(Object msg, CompletionHandler<String> handler) {
        // The activity is finished first and the page is answered with an empty completion
        // afterwards.
        activity.finish();
        handler.complete();
    }

    @JavascriptInterface
    public void getVersion(Object msg, CompletionHandler<String> handler) {
        handler.complete(BuildConfig.VERSION_NAME);
    }

    @JavascriptInterface
    public void getBuild(Object msg, CompletionHandler<String> handler) {
        handler.complete(String.valueOf(BuildConfig.VERSION_CODE));
    }

    @JavascriptInterface
    public void screenShot(final Object msg, final CompletionHandler<String> handler) {
        // Capturing the WebView and showing the share UI both need the thread this handler posts
        // to, not the JavaScript binder thread.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                String imgPath = WebViewScreenShotUtils.ActionScreenshot(activity, webView);
                ShareBean bean = new ShareBean();
                bean.imgPath = imgPath;
                // Only imgPath is set, so toShare takes its local-file image branch and answers
                // with a ShareResultBean JSON string.
                toShare(bean, handler);
            }
        });
    }

    @JavascriptInterface
    public void openWebPage(Object msg, CompletionHandler<String> handler) {
        Intent intent = new Intent();
        intent.setClass(activity, WebActivity.class);
        // The whole argument, turned into a string, becomes the "url" extra that the new
        // WebActivity receives.
        intent.putExtra("url", msg.toString());
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void openLandscapePage(Object msg, CompletionHandler<String> handler) {
        Intent intent = new Intent();
        intent.setClass(activity, WebLandscapeActivity.class);
        intent.putExtra("url", msg.toString());
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void openNativePage(Object msg, CompletionHandler<String> handler) {
        // msg must be a JSON object: name selects the screen and values lists the extras.
        PageBean bean = new Gson().fromJson(msg.toString(), PageBean.class);

        Intent intent = new Intent();
        // A negative request code makes startActivityForResult behave like startActivity, so only
        // the Comment screen reports a result back.
        int code = -1;
        switch (bean.name) {
            case "Mining":
                intent.setClass(activity, ActivityMining.class);
                break;
            case "Comment":
                intent.setClass(activity, CommentActivity.class);
                // With Constants.CommentCode as the request code, the Comment screen's result
                // comes back to the host activity's onActivityResult.
                code = Constants.CommentCode;
                break;
            case "Web":
                intent.setClass(activity, WebActivity.class);
                break;
            case "WebLandscape":
                intent.setClass(activity, WebLandscapeActivity.class);
                break;
            default:
                // An unknown name clears the intent, so nothing is started and the page gets
                // "false".
                intent = null;
                break;
        }

        if (intent != null) {
            // each value is a "key&value" pair passed on as an intent extra
            String[] arrays;
            for (String item : bean.values) {
                // For example "id&42" adds extra id = "42", "a&b&c" adds a = "b" and drops c, and
                // an item with no '&' is skipped.
                arrays = item.split("&");
                if (arrays.length >= 2) {
                    intent.putExtra(arrays[0], arrays[1]);
                }
            }
            activity.startActivityForResult(intent, code);

            handler.complete("true");
            return;
        }

        handler.complete("false");
    }

    @JavascriptInterface
    public void getDeviceID(Object msg, CompletionHandler<String> handler) {
        // The JPush registration ID for this install is returned to the page as is.
        String deviceID = JPushInterface.getRegistrationID(activity);
        handler.complete(deviceID);
    }

    @JavascriptInterface
    public void setJpushAlias(Object msg, CompletionHandler<String> handler) {
        // msg becomes the alias, with no tags, and the callback's result code goes back as text,
        // e.g. 0 becomes "0".
        PushUtil.setAliasAndTags(activity, msg.toString(), null, new PushUtil.LibTagAliasCallback() {
            @Override
            public void onResult(int code, String alias, Set<String> tags) {
                handler.complete("" + code);
            }
        });
    }

    @JavascriptInterface
    public void seletcAlbum(final Object msg, final CompletionHandler<String> handler) {
        String[] cameraPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // Permission is only checked here, never requested; when it is missing the user sees a
        // toast and the page receives no answer.
        if (EasyPermissions.hasPermissions(activity, cameraPermissions)) {
            Album.image(activity).singleChoice()
                    .columnCount(3)
                    .camera(true)
                    .filterMimeType(new Filter<String>() {
                        @Override
                        public boolean filter(String attributes) {
                            // Entries whose MIME type contains "video" are filtered, and
                            // afterFilterVisibility(false) hides them, so only pictures are
                            // offered.
                            return attributes.contains("video");
                        }
                    })
                    .afterFilterVisibility(false)
                    .onResult(new Action<ArrayList<AlbumFile>>() {
                        @Override
                        public void onAction(@NonNull ArrayList<AlbumFile> result) {
                            // singleChoice means the first entry is the picked file; Tiny
                            // compresses it to a new file instead of sending the original.
                            Tiny.getInstance().source(result.get(0).getPath())
                                    .b()
                                    .withOptions(new Tiny.FileCompressOptions())
                                    .compress(new FileCallback() {
                                        @Override
                                        public void callback(boolean isSuccess, String outfile) {
                                            // The page receives the compressed file's path, or
                                            // null when compression fails; sendRequest can later
                                            // upload that path as a file.
                                            handler.complete(isSuccess ? outfile : null);
                                        }
                                    });
                        }
                    })
                    .start();
        } else {
            activity.showToast("Nuvela没有权限访问您的相册");
        }
    }

    @JavascriptInterface
    public void share(Object msg, CompletionHandler<String> handler) {
        // The page's JSON is mapped onto ShareBean fields such as url, title, content, imgCover,
        // base64, imgPath and platform.
        ShareBean bean = new Gson().fromJson(msg.toString(), ShareBean.class);
        toShare(bean, handler);
    }

    @JavascriptInterface
    public void getWXInfo(Object msg, final CompletionHandler<String> handler) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // Asks the share SDK for the user's WeChat profile, which may bring up WeChat
        // authorization.
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The profile map is returned as a JSON object string of the same keys and values.
                String info = new Gson().toJson(map);
                handler.complete(info);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancellation both end with an empty completion, which the page has to
                // tell apart from a result string.
                handler.complete();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                handler.complete();
            }
        });
    }

    @JavascriptInterface
    public void sendRequest(Object msg, final CompletionHandler<String> handler) {
        try {
            // Expects a JSON object whose "values" and "files" fields are themselves JSON object
            // strings; getString throws when any of the three keys is missing, and that lands in
            // the catch below.
            JSONObject json = new JSONObject(msg.toString());
            String url = json.getString("url");
            String params = json.getString("values");
            String files = json.getString("files");

            // Tagging with the activity groups the request under that object, so OkGo can cancel
            // it by the same tag.
            PostRequest request = OkGo.<String>post(url).tag(activity);
            // Form fields are added first with index 0; index 1 then adds the files and switches
            // the request to multipart.
            addParams(request, params, 0);
            addParams(request, files, 1);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // The raw response body text is handed straight to the page.
                    handler.complete(response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    handler.complete();
                }

                @Override
                public void uploadProgress(Progress progress) {
                    super.uploadProgress(progress);
                }
            });
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            handler.complete();
        }
    }

    @JavascriptInterface
    public void onekeyLogin(Object msg, final CompletionHandler<String> handler) {

        // Requests READ_PHONE_STATE at runtime; when a rationale is needed, a dialog lets the user
        // continue the request or cancel it.
        AndPermission.with(activity).runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                        new MaterialDialog.Builder(context).title("提示")
                                .content("Nuvela一键登录，需授权获取您的手机号")
                                .positiveText("授权").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // execute resumes the pending permission request, while cancel on
                                // the other button ends it as denied.
                                executor.execute();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                executor.cancel();
                            }
                        }).negativeText("取消").show();
                    }
                }).onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                com.chuanglan.shanyan_sdk.a_2.a().b();
                LogPrinter.print("权限已获得");
            }
        }).onDenied(new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                LogPrinter.print("权限未获得");
            }
        }).start();
        // The result callback is registered right after the permission flow starts, without
        // waiting for the grant to come back.
        com.chuanglan.shanyan_sdk.a_2.a().a(10, new com.chuanglan.shanyan_sdk.d.b_2() {
            @Override
            public void getPhoneCode(int id, String result) {
                LogPrinter.printFormat(id + "--" + result);
                // Code 1000 sends the result string to the page; any other code is returned
                // negated as text, e.g. 1022 gives "-1022".
                if (id == 1000) {
                    handler.complete(result);
                } else {
                    handler.complete("-" + id);
                }
            }
        });

        com.chuanglan.shanyan_sdk.a_2.a().a(R.drawable.oauth_logo);
        com.chuanglan.shanyan_sdk.a_2.a().a("oauth_logo");
        com.chuanglan.shanyan_sdk.a_2.a().d();
    }

    /**
     * Adds each key of a JSON object string to the POST: index 0 adds text fields, index 1 adds
     * files; null or empty params adds nothing.
     */
    private void addParams(PostRequest request, String params, int index) throws JSONException, IOException {
        if (!TextUtils.isEmpty(params)) {
            JSONObject json = new JSONObject(params);
            String key;
            String value;
            Iterator<String> it = json.keys();
            String cacheDir = null;
            // Multipart mode and the cache prefix are only set when there is at least one file
            // key.
            if (index == 1 && it.hasNext()) {
                request.isMultipart(true);
                // The trailing separator keeps a sibling folder such as ".../cache2/x.jpg" from
                // matching the prefix ".../cache/".
                cacheDir = activity.getCacheDir().getCanonicalPath() + File.separator;
            }

            while (it.hasNext()) {
                key = it.next();
                value = json.getString(key);
                if (index == 1) {
                    // only files in the app's cache, where seletcAlbum's pictures are written, are sent
                    File file = new File(value.replace("file://", "")).getCanonicalFile();
                    if (!file.getPath().startsWith(cacheDir)) {
                        // One bad path aborts the whole call; sendRequest catches the exception,
                        // so no part of the request is sent.
                        throw new FileNotFoundException(value + " is not in the app's cache");
                    }
                    request.params(key, file);
                } else {
                    request.params(key, value);
                }
            }
        }
    }

    /**
     * Builds one share action limited to WeChat and WeChat Moments, and reports every outcome to
     * the page as ShareResultBean JSON: code 1 success, 2 failure, 3 cancel.
     */
    private void toShare(ShareBean bean, final CompletionHandler<String> handler) {
        UMWeb web;
        ShareAction action = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ShareResultBean bean = new ShareResultBean(1, "分享成功");
                        handler.complete(new Gson().toJson(bean));
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ShareResultBean bean = new ShareResultBean(2, "分享失败");
                        handler.complete(new Gson().toJson(bean));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ShareResultBean bean = new ShareResultBean(3, "取消分享");
                        handler.complete(new Gson().toJson(bean));
                    }
                });

        // Media has a fixed priority: base64 image data first, then a local image path, and
        // otherwise a web link.
        if (!TextUtils.isEmpty(bean.base64)) {
            byte[] decodedString = Base64.decode(bean.base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            UMImage image = new UMImage(activity, bitmap);
            // The image also serves as its own thumbnail.
            image.setThumb(image);
            action.withMedia(image);
        } else if (!TextUtils.isEmpty(bean.imgPath)) {
            LogPrinter.printFormat(bean.imgPath);
            UMImage image = new UMImage(activity, new File(bean.imgPath));
            image.setThumb(image);
            action.withMedia(image);
        } else {
            // The link branch uses url, title and content from the bean, so those fields matter
            // only when no image was given.
            web = new UMWeb(bean.url);
            web.setTitle(bean.title);
            // Without a cover address the app icon becomes the link thumbnail.
            if (!TextUtils.isEmpty(bean.imgCover)) {
                web.setThumb(new UMImage(activity, bean.imgCover));
            } else {
                web.setThumb(new UMImage(activity, R.drawable.app_icon));
            }

            web.setDescription(bean.content);
            action.withMedia(web);
        }
        // With no platform the share panel opens for the user to pick a target; with one the share
        // goes straight out without the panel.
        if (TextUtils.isEmpty(bean.platform)) {
            action.open();
        } else {
            // "wx" means a WeChat chat and "wx_c" means WeChat Moments.
            if ("wx".equals(bean.platform)) {
                action.setPlatform(SHARE_MEDIA.WEIXIN);
            } else if ("wx_c".equals(bean.platform)) {
                action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            action.share();
        }
    }
}
