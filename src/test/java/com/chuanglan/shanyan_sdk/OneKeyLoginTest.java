/*
 * Robolectric tests of one-tap login through the LoginManager and PreLoginManager singletons and
 * the a_2 entry. Each answer is collected as a "code text" string by a registered callback. The
 * helpers clear the collected list, start a flow, then poll the main looper until an answer comes
 * or 5 s pass. Success answers carry JSON, and its sign field must equal SignUtils.sign over the
 * other seven fields with the app key. The shadow telephony manager sets the SIM operator code,
 * device id, subscriber id, network type and signal strength that each test needs.
 */
package com.chuanglan.shanyan_sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Button;

import com.chuanglan.shanyan_sdk.auth.EventReporter;
import com.chuanglan.shanyan_sdk.auth.LoginManager;
import com.chuanglan.shanyan_sdk.auth.PreLoginManager;
import com.chuanglan.shanyan_sdk.auth.TelephonyInfo;
import com.chuanglan.shanyan_sdk.utils.AuthPageActivity;
import com.chuanglan.shanyan_sdk.utils.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** The stand-ins answer by app id (see stubs/): CMCC its resultCode, CTCC "0" ok, CUCC "0" ok. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    /**
     * Copy-on-write, so the callback can add an answer from another thread while await's check
     * reads the list.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();

    private void await(BooleanSupplier done) throws InterruptedException {
        // Each round checks done, idles the main looper, then sleeps 5 ms. The loop ends when done
        // holds or 5000 ms have passed. A timeout does not fail here, so callers must check what
        // arrived.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String login(String operator, String appId, String appKey, String cucckey) throws InterruptedException {
        // By default, waiting stops at the first answer.
        return login(operator, appId, appKey, cucckey, () -> !got.isEmpty());
    }

    private String login(String operator, String appId, String appKey, String cucckey, BooleanSupplier done) throws InterruptedException {
        // Cleared first so that an earlier run's answer can't be returned as this one's.
        got.clear();
        a_2.a().a(app, appId, appKey);
        a_2.a().a(10, (code, result) -> got.add(code + " " + result));
        LoginManager.getInstance().login(operator, appId, appKey, cucckey);
        await(done);
        // Returns null when nothing arrived in time, so a caller's startsWith then fails with a
        // NullPointerException instead of an assertion message.
        return got.isEmpty() ? null : got.get(0);
    }

    /** Sets the facade up with the stand-ins' app id "0", pre-logs in and collects the answers. */
    private void startFacade() {
        got.clear();
        a_2.a().a(app, "0", "key");
        a_2.a().b();
        a_2.a().a(10, (code, result) -> got.add(code + " " + result));
    }

    /** Checks the signed JSON of a 1000 answer and returns its accessToken. */
    private String signedToken(String answer, String operator, String appKey) throws Exception {
        // Answers read "code text"; "1000 " is 5 characters long, so substring(5) is the JSON
        // body.
        assertTrue(answer, answer.startsWith("1000 "));
        JSONObject json = new JSONObject(answer.substring(5));
        assertEquals(operator, json.getString("telecom"));
        Map<String, Object> fields = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("sign")) fields.put(k, json.get(k));
        }
        // Exactly seven fields besides sign: an added or missing field fails here, before the
        // signature comparison.
        assertEquals(7, fields.size());
        // The signature is recomputed over the map without sign, using the same app key that the
        // flow was set up with.
        assertEquals(SignUtils.sign(fields, appKey), json.getString("sign"));
        return json.getString("accessToken");
    }

    @Test
    public void facadeFlowUsesPreLoginKeyAndReachesGetPhoneCode() throws Exception {
        // With this SIM operator code, the answer must carry telecom CUCC and a token beginning
        // pre_cucc, which marks the token as coming from pre-login.
        tm.setSimOperator("46001");
        startFacade();
        a_2.a().a(1);
        a_2.a().a("oauth_logo");
        a_2.a().d();
        await(() -> !got.isEmpty());
        assertTrue(signedToken(got.get(0), "CUCC", "key").startsWith("pre_cucc"));
    }

    @Test
    public void preLoginPerOperator() {
        List<String> res = new ArrayList<>();
        PreLoginManager pre = PreLoginManager.getInstance();
        pre.init(app, new com.cmic.sso.sdk.b.a_2(app));
        // Failures are recorded as the code alone and results as code, telecom and key joined
        // together. So the exact match "1022CMCC" means code 1022, telecom CMCC and an empty key.
        pre.setCallback(new PreLoginManager.PreLoginCallback() {
            public void onStart() {}
            public void onFailure(int code, String d) { res.add("" + code); }
            public void onResult(int code, String d, String key, String telecom) { res.add(code + telecom + key); }
        });
        // Each call reports exactly once and in order; the seven calls are checked as seven
        // entries.
        pre.preLogin("CMCC", "103000", "k");
        pre.preLogin("CMCC", "200020", "k");
        pre.preLogin("CMCC", "", "k");
        com.sdk.mobile.manager.c.a(app).a("0", "k");
        // The two CUCC pre-logins differ only in the value passed on the line before each. The
        // first must succeed with a key beginning cucc; the second must fail with 1023.
        pre.preLogin("CUCC", null, null);
        com.sdk.mobile.manager.c.a(app).a("5", "k");
        pre.preLogin("CUCC", null, null);
        pre.preLogin("CTCC", "x", "k");
        // A null operator fails with 1020 instead of being tried.
        pre.preLogin(null, "x", "k");
        assertEquals(7, res.size());
        assertEquals("1022CMCC", res.get(0));
        assertEquals("1023", res.get(1));
        assertEquals("1023", res.get(2));
        assertTrue(res.get(3).startsWith("1022CUCCcucc"));
        assertEquals("1023", res.get(4));
        assertEquals("1022CTCC", res.get(5));
        assertEquals("1020", res.get(6));
    }

    @Test
    public void cmccLoginBranches() throws Exception {
        // A successful CMCC login is signed with the app key given here, "secret", and its token
        // begins with cmcc.
        assertTrue(signedToken(login("CMCC", "103000", "secret", ""), "CMCC", "secret").startsWith("cmcc"));
        assertTrue(login("CMCC", "102101", "k", "").startsWith("1007 "));
        assertTrue(login("CMCC", "x", "k", "").startsWith("1007 "));
        assertTrue(login("CMCC", "200020", "k", "").startsWith("1011 "));
        assertTrue(login("CMCC", "1", "k", "").startsWith("1015 "));
        // The 1015 failure is also kept by EventReporter as a LOGIN report that holds the raw
        // result JSON.
        assertTrue(EventReporter.getInstance().getReports().contains("LOGIN,1015,{\"resultCode\":1}"));
        assertEquals("1003 SDK获取token失败", login("CMCC", "", "k", ""));
        // A null operator fails with 1020 at login too, as it does at pre-login.
        assertEquals("1020 非三大运营商，无法使用一键登录", login(null, "103000", "k", ""));
        // a token that comes with a failing resultCode is that failure
        LoginManager.getInstance().init(app, "200020", "k", new com.cmic.sso.sdk.b.a_2(app) {
            @Override
            public void a(String appId, String appKey, com.cmic.sso.sdk.b.b_2 listener) {
                try {
                    listener.a(new JSONObject().put("resultCode", 200020).put("token", "t"));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }, null);
        // Cleared here because this login is called directly instead of through the login helper.
        got.clear();
        LoginManager.getInstance().login("CMCC", "200020", "k", "");
        await(() -> !got.isEmpty());
        assertEquals("1011 {\"resultCode\":200020,\"token\":\"t\"}", got.isEmpty() ? null : got.get(0));
        // Set last because the setting stays off for the rest of this method. The app id that
        // succeeded first now fails with 1008.
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 0);
        assertEquals("1008 请打开蜂窝移动网络", login("CMCC", "103000", "k", ""));
    }

    @Test
    public void ctccFacadeLoginCompletesFromTheAuthPageButtonBackCancels() throws Exception {
        tm.setSimOperator("46011");
        // Both rounds use the same setup: the first confirms on the auth page, the second backs
        // out.
        for (boolean confirm : new boolean[] {true, false}) {
            startFacade();
            a_2.a().d();
            // Waits for an activity start instead of an answer, because no answer may come until
            // the page is acted on; the empty list is checked below.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals("189****0000", sent.getStringExtra("number"));
            AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class, sent).setup().get();
            assertTrue(got.isEmpty());
            if (confirm) {
                ViewGroup root = (ViewGroup) page.findViewById(android.R.id.content);
                // The button is taken by position, as the second child of the content root's first
                // child. The text check fails if the layout order no longer puts the login button
                // there.
                Button button = (Button) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
                assertEquals("本机号码一键登录", button.getText().toString());
                button.performClick();
            } else {
                page.onBackPressed();
            }
            await(() -> !got.isEmpty());
            // Both outcomes must finish the page.
            assertTrue(page.isFinishing());
            if (confirm) {
                String code = sent.getStringExtra("accessCode");
                assertTrue(code.startsWith("ctcc"));
                // On confirm, the signed token must equal the accessCode extra that the page was
                // started with.
                assertEquals(code, signedToken(got.get(0), "CTCC", "key"));
            } else {
                assertEquals("1011 用户取消免密登录", got.get(0));
            }
        }
    }

    @Test
    public void ctccBadAnswersFail() throws Exception {
        // An empty key and app id "7" both fail with 1003 and a JSON body, while app ids "" and
        // "x" fail with fixed texts.
        assertTrue(login("CTCC", "0", "", null).startsWith("1003 {"));
        assertTrue(login("CTCC", "7", "k", null).startsWith("1003 {"));
        assertEquals("1003 电信SDK未知异常", login("CTCC", "", "k", null));
        assertEquals("1003 电信本地数据解析异常", login("CTCC", "x", "k", null));
    }

    @Test
    public void cuccLoginWithoutPreFetchedKey() throws Exception {
        assertEquals("open_k", signedToken(login("CUCC", "0", "k", null), "CUCC", "k"));
        // A supplied cucckey does not rescue a failing app id; the failing result's text follows
        // 1003.
        assertTrue(login("CUCC", "5", "k", "stale").startsWith("1003 OauthResultMode{code=5"));
        // the token can't be signed with an empty key: a failure, not silence
        assertTrue(login("CUCC", "0", "", null).startsWith("1003 OauthResultMode{code=0"));
    }

    @Test
    public void telephonyInfoDeviceIdSubscriberIdAndSignal() throws Exception {
        // Clearing the static instance makes getInstance build a fresh object for init.
        ReflectionHelpers.setStaticField(TelephonyInfo.class, "instance", null);
        TelephonyInfo info = TelephonyInfo.getInstance();
        info.init(app);
        assertNull(info.getDeviceId()); // no id: asked again, still none
        assertNull(info.getDeviceId());
        // Reset again before the device id is set, so nothing the first instance kept carries
        // over.
        ReflectionHelpers.setStaticField(TelephonyInfo.class, "instance", null);
        info = TelephonyInfo.getInstance();
        info.init(app);
        tm.setDeviceId("860000000000001");
        assertEquals("860000000000001", info.getDeviceId());
        tm.setSimOperator("46000");
        tm.setSubscriberId("460001234567890");
        assertEquals("460001234567890", info.getSubscriberId());
        // An empty subscriber id falls back to the SIM operator code, and so does a missing
        // phone-state permission below.
        tm.setSubscriberId("");
        assertEquals("46000", info.getSubscriberId());
        tm.setReadPhoneStatePermission(false);
        assertEquals("46000", info.getSubscriberId());
        tm.setReadPhoneStatePermission(true);
        // "-1" comes back before a network type and signal strength are set.
        assertEquals("-1", info.getSignalInfo());
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // A default SignalStrength is built by reflection. The label prefix follows network type
        // and operator code: LTE with 46000 gives the 4G label, and GPRS with 46003 gives the 2G
        // label.
        tm.setSignalStrength(ReflectionHelpers.callConstructor(SignalStrength.class));
        assertTrue(info.getSignalInfo(), info.getSignalInfo().startsWith("移动4G_信号强度："));
        tm.setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
        tm.setSimOperator("46003");
        tm.setSignalStrength(ReflectionHelpers.callConstructor(SignalStrength.class));
        assertTrue(info.getSignalInfo(), info.getSignalInfo().startsWith("电信2G_信号强度："));
    }
}
