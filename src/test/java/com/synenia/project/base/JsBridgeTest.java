/*
 * Exercises under Robolectric each native.* method that MainActivity's web page can call through
 * the _dsbridge interface. setUp points OkGo's redirect property at a MockWebServer that answers
 * paths under /up with "saved" and everything else with 404, then starts MainActivity. send()
 * invokes the bridge with a fresh callback name, and answer() polls the web view's last evaluated
 * script for that callback's result; call() chains the two. The tests then check returned data,
 * started activities, toasts, ShareAction log lines, files written and the requests the server
 * received.
 */
package com.synenia.project.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.WebView;

import com.synenia.project.MainActivity;
import com.synenia.project.R;
import com.synenia.project.act.CommentActivity;
import com.synenia.project.act.WebActivity;
import com.synenia.project.act.WebLandscapeActivity;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jalvidor.activity.ActivityMining;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.DWebView;

/** Each JsBridge call as the page makes it: _dsbridge.call("native.x", {data, _dscbstub}). */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private WebView webView;
    /**
     * Counts bridge calls so each one gets its own callback name: cb1, cb2, and so on.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/up") ? new MockResponse().setBody("saved") : new MockResponse().setResponseCode(404);
            }
        });
        // Set before MainActivity is built, so its requests arrive at this server whatever host
        // they name.
        System.setProperty("okgo.redirect", server.url("/").toString());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
    }

    @After
    public void tearDown() throws Exception {
        // Settle.requests() runs while the redirect still points at this server, before the
        // redirect is cleared and the server stopped.
        com.synenia.project.Settle.requests();
        System.clearProperty("okgo.redirect");
        server.shutdown();
    }

    /** Calls native.method with data; returns the value the page's callback gets (null: none within 5 s). */
    private String call(String method, Object data) throws Exception {
        return answer(send(method, data));
    }

    /** Calls native.method with data; returns the callback's name. */
    private String send(String method, Object data) throws Exception {
        String cb = "cb" + ++calls;
        DWebView.PageInterface page = (DWebView.PageInterface) shadowOf(webView).getJavascriptInterface("_dsbridge");
        // A synchronous {"code":0} means the bridge accepted the call; the page's callback is
        // answered separately, by script.
        assertEquals("{\"code\":0}", page.call("native." + method, new JSONObject().put("data", data).put("_dscbstub", cb).toString()));
        shadowOf(Looper.getMainLooper()).idle();
        return cb;
    }

    /**
     * Waits up to 5 s, idling the main looper every 5 ms, for a script that begins by calling
     * window.cbN. It then takes the JSON between that call's opening parenthesis and ".data);" and
     * returns its data field, or null if there is none. For window.cb1 &&
     * window.cb1({"code":0,"data":"1.5.10"}.data); delete window.cb1; it returns 1.5.10. Only the
     * last evaluated script is seen, so a later script for another callback hides this one.
     */
    private String answer(String cb) throws Exception {
        String js = "", head = "window." + cb + " && window." + cb + "(";
        for (long end = System.currentTimeMillis() + 5000; !js.startsWith(head) && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            js = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        }
        return js.startsWith(head) ? new JSONObject(js.substring(head.length(), js.indexOf(".data);"))).optString("data", null) : null;
    }

    private IntentForResult started() {
        // Null when nothing has been started since the last call; a plain startActivity launch
        // shows request code -1.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void versionBuildDeviceIdAliasAndClose() throws Exception {
        assertEquals("1.5.10", call("getVersion", null));
        assertEquals("31", call("getBuild", null));
        String id = call("getDeviceID", null);
        assertFalse(id.isEmpty());
        // The device ID is JPush's registration ID.
        assertEquals(cn.jpush.android.api.JPushInterface.getRegistrationID(app), id);
        assertEquals("0", call("setJpushAlias", "user7"));
        assertFalse(activity.isFinishing());
        // The page gets no data back from closePage, and the activity finishes.
        assertNull(call("closePage", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensWebAndNativePagesWithExtras() throws Exception {
        send("openWebPage", "http://h/a");
        IntentForResult web = started();
        assertEquals(WebActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals("http://h/a", web.intent.getStringExtra("url"));
        send("openLandscapePage", "http://h/b");
        assertEquals(WebLandscapeActivity.class.getName(), started().intent.getComponent().getClassName());

        Class<?>[] pages = {ActivityMining.class, CommentActivity.class, WebActivity.class, WebLandscapeActivity.class};
        String[] names = {"Mining", "Comment", "Web", "WebLandscape"};
        for (int i = 0; i < names.length; i++) {
            // "id&i" becomes the extra id = i, while "bare" has no '&' and adds no extra, so the
            // intent holds exactly one.
            JSONObject bean = new JSONObject().put("name", names[i]).put("values", new JSONArray().put("id&" + i).put("bare"));
            assertEquals("true", call("openNativePage", bean));
            IntentForResult next = started();
            assertEquals(pages[i].getName(), next.intent.getComponent().getClassName());
            assertEquals("" + i, next.intent.getStringExtra("id"));
            assertEquals(1, next.intent.getExtras().size());
            // Only the Comment page is started with request code 99; the others are plain starts.
            assertEquals(i == 1 ? 99 : -1, next.requestCode);
        }
        // An unknown page name answers false and starts nothing.
        assertEquals("false", call("openNativePage", new JSONObject().put("name", "Other").put("values", new JSONArray())));
        assertNull(started());
    }

    @Test
    public void seletcAlbumNeedsPermissionThenCompressesThePick() throws Exception {
        send("seletcAlbum", null);
        // Without the storage permission, the call only shows a toast and opens no album.
        assertEquals("Nuvela没有权限访问您的相册", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40x30 PNG is the file the album hands back.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String cb = send("seletcAlbum", null);
        Intent album = started().intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        AlbumFile file = new AlbumFile();
        file.setPath(picked.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(file);
        // the album screen hands the user's pick to the Action JsBridge gave it
        Robolectric.buildActivity(AlbumActivity.class, album).get().onThumbnailCallback(result);
        // The answer is the path of a compressed copy under the cache's tiny folder.
        String out = answer(cb);
        assertTrue(out, out.startsWith(new File(app.getCacheDir(), "tiny").getPath()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out, size);
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(out).toPath());
        // The first two bytes 0xFFD8 mark a JPEG, so the PNG was re-encoded, and its 40-pixel
        // width was kept.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        assertEquals(40, size.outWidth);
    }

    @Test
    public void shareToChosenPlatformOrBoardAndWeChatInfo() throws Exception {
        String ok = "{\"code\":1,\"msg\":\"分享成功\"}";
        ShadowLog.clear();
        // Platform wx_c shares to WEIXIN_CIRCLE and wx to WEIXIN; a share with no platform also
        // ends up on WEIXIN, as the ShareAction log lines below show.
        assertEquals(ok, call("share", new JSONObject().put("url", "http://h/s").put("title", "t").put("platform", "wx_c")));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The image can be given as base64 PNG data instead of a url.
        assertEquals(ok, call("share", new JSONObject().put("base64", Base64.encodeToString(png.toByteArray(), 0)).put("platform", "wx")));
        assertEquals(ok, call("share", new JSONObject().put("url", "http://h/s").put("imgCover", "http://h/c.png")));
        assertEquals("[share to WEIXIN_CIRCLE, share to WEIXIN, share to WEIXIN]", ShadowLog.getLogsForTag("ShareAction").stream().map(l -> l.msg).toList().toString());
        assertEquals("{}", call("getWXInfo", null));
    }

    @Test
    public void screenShotIsSharedFromTheBoard() throws Exception {
        ShadowLog.clear();
        assertEquals("{\"code\":1,\"msg\":\"分享成功\"}", call("screenShot", null));
        assertEquals("share to WEIXIN", ShadowLog.getLogsForTag("ShareAction").get(0).msg);
        // The screenshot is written as exactly one screenshot_*.jpg file in the external cache
        // directory.
        String[] shots = app.getExternalCacheDir().list((dir, name) -> name.startsWith("screenshot_") && name.endsWith(".jpg"));
        assertEquals(1, shots.length);
    }

    @Test
    public void sendRequestPostsValuesAndFileAsMultipartOnlyFromTheAppsCache() throws Exception {
        File file = new File(app.getCacheDir(), "doc.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("file-body".getBytes());
        }
        JSONObject req = new JSONObject().put("url", "https://api.example/upload?x=1")
                .put("values", new JSONObject().put("name", "ann").toString())
                .put("files", new JSONObject().put("doc", "file://" + file.getPath()).toString());
        // The host in url is not the server's, yet through the redirect the request arrives here
        // with its path and query kept.
        assertEquals("saved", call("sendRequest", req));
        // Requests not under /up, such as those from MainActivity's start-up, are skipped until
        // the upload arrives.
        RecordedRequest got = server.takeRequest(1, TimeUnit.SECONDS);
        while (!got.getPath().startsWith("/up")) got = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", got.getMethod());
        assertEquals("/upload?x=1", got.getPath());
        assertTrue(got.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = got.getBody().readUtf8();
        assertTrue(body, body.contains("name=\"name\"") && body.contains("ann"));
        // The file goes up as a multipart part named by its key, with the file's own name as the
        // filename.
        assertTrue(body, body.contains("name=\"doc\"; filename=\"doc.txt\"") && body.contains("file-body"));

        // a file outside the cache is not sent, and the page's call ends without data
        File other = new File(app.getFilesDir(), "doc.txt");
        java.nio.file.Files.write(other.toPath(), "private".getBytes());
        // req is changed in place: url and values stay, but files now names a file under files/
        // instead of the cache.
        String cb = send("sendRequest", req.put("files", new JSONObject().put("doc", "file://" + other.getPath()).toString()));
        // The callback fires at once with {"code":0}.data, which carries no data field.
        assertEquals("window." + cb + " && window." + cb + "({\"code\":0}.data); delete window." + cb + ";", shadowOf(webView).getLastEvaluatedJavascript());
        com.synenia.project.Settle.requests();
        // Drains whatever has arrived, waiting 100 ms for each request, and fails on any upload.
        for (RecordedRequest r; (r = server.takeRequest(100, TimeUnit.MILLISECONDS)) != null; ) {
            assertFalse(r.getPath().startsWith("/up"));
        }
    }

    @Test
    public void onekeyLoginWithPermissionPreLogsInAndAnswersThePhoneCode() throws Exception {
        // The phone-state permission and a SIM operator are set so the one-key login can pre-log
        // in.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        // the stand-ins' app id "0" is the CUCC sign-in that succeeds
        com.chuanglan.shanyan_sdk.a_2.a().a(app, "0", "key");
        // The answer is a JSON string holding the carrier and an access token from the pre-login.
        JSONObject token = new JSONObject(call("onekeyLogin", null));
        assertEquals("CUCC", token.getString("telecom"));
        assertTrue(token.toString(), token.getString("accessToken").startsWith("pre_cucc"));
    }
}
