/*
 * Checks the URLs MiningApi sends and how each JSON reply reaches its callback, against an okhttp
 * MockWebServer whose root URL becomes the base URL before each test. Rec implements the four
 * callback interfaces and logs every call it gets, in order. run() starts one API call with a
 * fresh Rec, idles the main looper until "finish" is logged (for at most 5 s), and asserts exactly
 * one outcome followed by one onFinish on the main thread. ok() enqueues one reply before each
 * call, so replies and recorded requests pair up in order, and it compares the path and query of
 * each request. The last test walks the failure shapes for typed and wrapped callbacks.
 */
package jalvidor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import jalvidor.entity.*;
import jalvidor.model.*;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiningApiTest {

    /**
     * Deliberately left open: callers close it with ",\"data\":...}" or with a bare "}".
     */
    private static final String OK = "{\"code\":\"0\",\"message\":\"ok\"";
    /**
     * One ore (id s1, owner u2, 1.5 LET) reused across replies; the steal call later sends its
     * owner and amount from here.
     */
    private static final String ORE = "{\"oreId\":\"s1\",\"userId\":\"u2\",\"oreType\":\"LET\",\"oreAmount\":1.5,"
            + "\"status\":\"1\",\"supportHandle\":\"2\",\"createTime\":\"20200102030405\"}";
    /**
     * JUnit builds a new test instance per test, so every test gets its own server and reply
     * queue.
     */
    private final MockWebServer server = new MockWebServer();

    /** Stands for every callback type and writes down what reaches it, in order (onFinish: on which thread). */
    @SuppressWarnings("rawtypes")
    static class Rec implements JsonCallback, ItemCallback, DetailCallback, HistoryCallback {
        /**
         * Outcomes are logged as objects or tagged strings, and the tags are what the tests
         * compare.
         */
        final List<Object> ev = new ArrayList<>();
        public void onSuccess(ResultBase r) { ev.add(r); }
        public void onSuccess(Group g) { ev.add(g); }
        public void onSuccess(Ledger l) { ev.add(l); }
        public void onSuccess(History h) { ev.add(h); }
        public void onFailure(String c, String m) { ev.add("failure " + c + " " + m); }
        public void onJSONFormatError(String body) { ev.add("format " + body); }
        public void onError(int code) { ev.add("error " + code); }
        /**
         * Only whether both the call and the exception arrived is logged, so the expected text
         * stays fixed.
         */
        public void onException(Call call, IOException e) { ev.add("exception " + (call != null && e != null)); }
        /**
         * The wrapped form logs code, message, HTTP status, raw body and whether an exception
         * came; absent values print as "null".
         */
        public void onFailure(String c, String m, int http, String body, IOException e) {
            ev.add("failure " + c + " " + m + " " + http + " " + body + " " + (e != null));
        }
        /**
         * The thread is encoded in the tag, so run() fails when onFinish runs off the main looper,
         * since it expects the exact text "finish".
         */
        public void onFinish() { ev.add(Looper.myLooper() == Looper.getMainLooper() ? "finish" : "finish off the main thread"); }
    }

    @Before
    public void setUp() throws IOException {
        server.start();
        // Every expected path in ok() is relative to this root.
        MiningApi.setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /** Runs one call, waits for onFinish on the main looper; asserts one outcome then one onFinish. */
    private Object run(Consumer<Rec> call) throws InterruptedException {
        Rec rec = new Rec();
        call.accept(rec);
        // Callbacks posted to the main looper run only when the test idles it, so the loop idles
        // and sleeps 5 ms until "finish" is logged or 5 s pass; a timeout falls through to the
        // size check, which prints the log.
        for (long end = System.currentTimeMillis() + 5000; !rec.ev.contains("finish") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A short wait and one more idle catch a stray callback after onFinish; it would make the
        // size 3 and fail.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // The log itself is the failure message, so a wrong outcome shows exactly what arrived.
        assertEquals(String.valueOf(rec.ev), 2, rec.ev.size());
        assertEquals("finish", rec.ev.get(1));
        return rec.ev.get(0);
    }

    /** Answers with body, runs the call, checks the request it sent and returns what reached onSuccess. */
    @SuppressWarnings("unchecked")
    private <T> T ok(String request, String body, Consumer<Rec> call) throws InterruptedException {
        // Queued before the call, so the reply is waiting when the request reaches the server.
        server.enqueue(new MockResponse().setBody(body));
        Object outcome = run(call);
        // takeRequest returns requests in arrival order; one reply and one call per ok() keep them
        // paired with their expectation.
        HttpUrl url = server.takeRequest().getRequestUrl();
        // Path plus raw query is compared as text, so parameter order and spelling matter:
        // "/?v=1.0&method=plant.getMySpace&token=t".
        assertEquals(request, url.encodedPath() + "?" + url.query());
        // Unchecked cast: a wrong expected type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) outcome;
    }

    @Test
    public void planetCalls() throws Exception {
        // The ore list becomes a Group named by the token passed in, with the score as its total.
        Group group = ok("/?v=1.0&method=plant.getMySpace&token=t",
                OK + ",\"data\":{\"score\":7.5,\"oreList\":[" + ORE + "]}}", r -> MiningApi.fetchOreList("t", r));
        assertEquals("t", group.getName());
        assertEquals(7.5, group.getTotal(), 0);
        Item item = group.getItems().get(0);
        // Per this check, oreId, oreType, oreAmount, status "1", supportHandle "2" and createTime
        // become title, unit, amount, HAVE, OTHERS and note.
        assertEquals(Arrays.asList("s1", "LET", 1.5, Ownership.HAVE, Target.OTHERS, "20200102030405"),
                Arrays.asList(item.getTitle(), item.getUnit(), item.getAmount(), item.getOwnership(), item.getTarget(), item.getNote()));

        ResultAssets assets = ok("/?v=1.0&method=plant.getMyCoin&token=t&oreId=o1",
                OK + ",\"data\":{\"tokenNumber\":2.5}}", r -> MiningApi.fetchAssets("t", "o1", r));
        assertEquals(2.5, assets.getData().getTokenNumber(), 0);

        // Method names differ in case ("Plant" and "plant"), and the exact case is part of each
        // compared URL.
        ResultOtherResource other = ok("/?v=1.0&method=Plant.getOtherSpace&token=t",
                OK + ",\"data\":{\"serialNumber\":\"42\",\"score\":3,\"ownlList\":[],\"stealList\":[" + ORE + "]}}",
                r -> MiningApi.fetchOtherResource("t", r));
        assertEquals("42", other.getData().getSerialNumber());
        ResultOtherResource.DataBean.StealListBean bean = other.getData().getStealList().get(0);
        assertEquals("u2", bean.getUserId());

        // Friend calls use their own path without the v and method parameters.
        ResultOtherResource friend = ok("/ore/friendsResource?token=t&friendId=f1",
                OK + ",\"data\":{\"starNickName\":\"Vega\",\"ownlList\":[" + ORE + "]}}",
                r -> MiningApi.fetchFriendResource("t", "f1", r));
        assertEquals("Vega", friend.getData().getStarNickName());
        assertEquals(1.5, friend.getData().getOwnlList().get(0).getOreAmount(), 0);

        // Without a stolen user the chosen ore's own id, owner and amount go along.
        ok("/?v=1.0&method=Plant.stolenOther&token=t&oreId=s1,s2&oreId=s1&userId=u2&oreAmount=1.5",
                OK + ",\"data\":{\"tokenNumber\":1}}", r -> MiningApi.stealOre("t", "s1,s2", "", bean, r));
        // With a stolen user and no bean, only oreId and stolenUserId follow the token.
        ResultAssets stolen = ok("/?v=1.0&method=Plant.stolenOther&token=t&oreId=s1&stolenUserId=u9",
                OK + ",\"data\":{\"tokenNumber\":1}}", r -> MiningApi.stealOre("t", "s1", "u9", null, r));
        assertEquals(1, stolen.getData().getTokenNumber(), 0);

        ResultRandomSteal random = ok("/?v=1.0&method=Plant.canStolen&token=t",
                OK + ",\"data\":{\"stealCount\":0,\"lastStealTime\":\"60\"}}", r -> MiningApi.fetchRandomSteal("t", r));
        // stealCount arrives as an int and lastStealTime as a string.
        assertEquals(Arrays.asList(0, "60"), Arrays.asList(random.getData().getStealCount(), random.getData().getLastStealTime()));

        assertEquals(2.5, this.<ResultStolenLetNum>ok("/?v=1.0&method=plant.stolenLog&token=t", OK + ",\"data\":{\"stolenLetNum\":2.5}}",
                r -> MiningApi.fetchStolenLetNum("t", r)).getData().getStolenLetNum(), 0);
        // A reply with no data at all still succeeds, as a ResultLucky.
        assertTrue(ok("/luckyBox/getLuck?token=t&tokenType=LET&costTokenNum=10", OK + "}",
                r -> MiningApi.openLuckyBox("t", "LET", "10", r)) instanceof ResultLucky);
        // The retCode read back is the reply's "code".
        assertEquals("0", this.<ResultBase>ok("/ore/logOut?token=t", OK + "}", r -> MiningApi.logOut("t", r)).getRetCode());
    }

    @Test
    public void otherPlanetWithNumbersForListsStillSucceeds() throws Exception {
        // The lists arrive as numbers instead of arrays, and the call must still succeed.
        String body = OK + ",\"data\":{\"score\":3,\"ownlList\":0,\"stealList\":0}}";
        ResultOtherResource other = ok("/?v=1.0&method=Plant.getOtherSpace&token=t", body, r -> MiningApi.fetchOtherResource("t", r));
        ResultOtherResource friend = ok("/ore/friendsResource?token=t&friendId=f", body, r -> MiningApi.fetchFriendResource("t", "f", r));
        for (ResultOtherResource result : Arrays.asList(other, friend)) {
            assertEquals(3, result.getData().getScore(), 0);
            // Lists that are not arrays come back null while the score is still parsed.
            assertNull(result.getData().getOwnlList());
            assertNull(result.getData().getStealList());
        }
    }

    @Test
    public void friendCalls() throws Exception {
        ResultFriendsStealNum friends = ok("/user/friendsInfo?token=t",
                OK + ",\"data\":[{\"friendStarNickName\":\"Vega\",\"friendUserId\":\"f1\",\"supportHandle\":\"2\"}]}",
                r -> MiningApi.fetchFriendsStealNum("t", r));
        assertEquals("f1", friends.getData().get(0).getFriendUserId());

        // One body serves three endpoints, since all of them parse into ResultApplyForMessage.
        String people = OK + ",\"data\":[{\"starNickName\":\"Vega\",\"isFriend\":2,\"shareId\":\"s\",\"targetId\":\"g\","
                + "\"userId\":\"u\",\"modifyTime\":\"m\"}]}";
        String[] paths = {"/userShare/getRequestFriendList?token=t", "/userShare/getOtherMsgs?token=t", "/userShare/getMaybeKnowList?token=t"};
        List<Consumer<Rec>> calls = Arrays.asList(r -> MiningApi.fetchRequestFriendList("t", r),
                r -> MiningApi.fetchOtherMessages("t", r), r -> MiningApi.fetchMaybeKnowList("t", r));
        for (int i = 0; i < paths.length; i++) {
            ResultApplyForMessage.AppForMessage m = this.<ResultApplyForMessage>ok(paths[i], people, calls.get(i)).getData().get(0);
            assertEquals(Arrays.asList("Vega", 2, "s", "g", "u", "m"),
                    Arrays.asList(m.getStarNickName(), m.getIsFriend(), m.getShareId(), m.getTargetId(), m.getUserId(), m.getModifyTime()));
        }

        // The search sends userId, nickname and sign with no token.
        ResultSearch search = ok("/userShare/searchUserRelation?userId=u&starNickName=Vega&sign=sig",
                OK + ",\"data\":{\"message\":2,\"starNickName\":\"Vega\",\"userId\":\"u\",\"targetId\":\"g\"}}",
                r -> MiningApi.searchUserRelation("u", "Vega", "sig", r));
        assertEquals(Arrays.asList(2, "Vega", "u", "g"), Arrays.asList(search.getData().getMessage(),
                search.getData().getStarNickName(), search.getData().getUserId(), search.getData().getTargetId()));

        assertEquals(3, this.<ResultMessageNum>ok("/userShare/getMsgCount?token=t", OK + ",\"data\":{\"msgCount\":3}}",
                r -> MiningApi.fetchMessageCount("t", r)).getData().getMsgCount());
        ok("/userShare/searchAddFriend?userId=u&targetId=g&sign=sig", OK + "}", r -> MiningApi.searchAddFriend("u", "g", "sig", r));
        // The second argument travels as the token parameter: ("g", "m1", "pass") gives
        // targetId=g&token=m1&type=pass.
        ok("/userShare/respondFriend?targetId=g&token=m1&type=pass", OK + "}", r -> MiningApi.respondFriend("g", "m1", "pass", r));
        // Only the URL is checked for these three calls.
        ok("/userShare/requestFriend?shareId=s", OK + "}", r -> MiningApi.requestFriend("s", r));
    }

    @Test
    public void tokenRecordsAndWealthBuildLedgerAndHistory() throws Exception {
        // Kind.SB is sent as tokenType=SB.
        Ledger ledger = ok("/?v=1.0&method=Plant.getMyAction&token=t&tokenType=SB", OK + ",\"data\":{\"tokenList\":[{\"recordId\":\"r1\","
                + "\"userId\":\"u\",\"operationType\":\"3\",\"tokenType\":\"SSP\",\"tokenNumber\":2,\"createTime\":\"c\"}]}}",
                r -> MiningApi.fetchTokenRecords("t", Kind.SB, r));
        Ledger.Transaction tr = ledger.getTransactions().get(0);
        // operationType "3" becomes TOSTEAL and tokenType SSP becomes Kind.SSP; recordId, userId
        // and createTime go to title, remark and memo, and the int 2 becomes 2.0.
        assertEquals(Arrays.asList("r1", "u", Category.TOSTEAL, Kind.SSP, 2.0, "c"),
                Arrays.asList(tr.getTitle(), tr.getRemark(), tr.getCategory(), tr.getKind(), tr.getAmount(), tr.getMemo()));

        History history = ok("/?v=1.0&method=Plant.getMyAsset&token=t&tokenType=LET", OK + ",\"data\":{\"tokenDetailList\":[{"
                + "\"tokenId\":\"k1\",\"userId\":\"u\",\"tokenType\":\"LET\",\"tokenNumber\":4,\"createTime\":\"c\"}]}}",
                r -> MiningApi.fetchTokenWealth("t", Kind.LET, r));
        History.HistoryEntry entry = history.getEntries().get(0);
        // For wealth, tokenId, userId and createTime go to title, note and memo.
        assertEquals(Arrays.asList("k1", "u", Kind.LET, 4.0, "c"),
                Arrays.asList(entry.getTitle(), entry.getNote(), entry.getKind(), entry.getAmount(), entry.getMemo()));

        // Empty or missing lists give empty, not null, transactions and entries.
        assertEquals(Collections.emptyList(), this.<Ledger>ok("/?v=1.0&method=Plant.getMyAction&token=t&tokenType=LET",
                OK + ",\"data\":{\"tokenList\":[]}}", r -> MiningApi.fetchTokenRecords("t", Kind.LET, r)).getTransactions());
        // Even a reply with no data key yields empty entries.
        assertEquals(Collections.emptyList(), this.<History>ok("/?v=1.0&method=Plant.getMyAsset&token=t&tokenType=SSP",
                OK + "}", r -> MiningApi.fetchTokenWealth("t", Kind.SSP, r)).getEntries());
    }

    @Test
    public void oreItemsMapOneForOne() {
        // Null maps to null, and an empty list maps to an empty list.
        assertNull(MiningApi.toOreItems(null));
        assertEquals(Collections.emptyList(), MiningApi.toOreItems(new ArrayList<>()));
    }

    /** Shared rules, through a typed call and a wrapped one: each outcome is followed by one onFinish. */
    @Test
    public void failuresReachTheCallback() throws Exception {
        // Six replies are used in order by the next six run() calls: code 7, truncated JSON, 503,
        // code 7, text that is not JSON, and 500.
        server.enqueue(new MockResponse().setBody("{\"code\":\"7\",\"message\":\"busy\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\""));
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("{\"code\":\"7\",\"message\":\"busy\"}"));
        server.enqueue(new MockResponse().setBody("oops"));
        server.enqueue(new MockResponse().setResponseCode(500));
        // Typed callbacks split the outcomes: code and message on failure, raw body on a format
        // error, status on onError.
        assertEquals("failure 7 busy", run(r -> MiningApi.fetchAssets("t", "o", r)));
        assertEquals("format {\"code\":\"0\"", run(r -> MiningApi.fetchAssets("t", "o", r)));
        assertEquals("error 503", run(r -> MiningApi.fetchAssets("t", "o", r)));
        // Wrapped callbacks send all three shapes to the five-value onFailure: code and message
        // with 200; the unparsable body with 200; status 500 with nothing else.
        assertEquals("failure 7 busy 200 null false", run(r -> MiningApi.fetchOreList("t", r)));
        assertEquals("failure null null 200 oops false", run(r -> MiningApi.fetchTokenRecords("t", Kind.LET, r)));
        assertEquals("failure null null 500 null false", run(r -> MiningApi.fetchTokenWealth("t", Kind.LET, r)));
        // With the server down the calls get an IOException: the typed one reaches onException,
        // and the wrapped one reaches onFailure with an exception and a status of 200.
        server.shutdown();
        assertEquals("exception true", run(r -> MiningApi.fetchAssets("t", "o", r)));
        assertEquals("failure null null 200 null true", run(r -> MiningApi.fetchOreList("t", r)));
    }
}
