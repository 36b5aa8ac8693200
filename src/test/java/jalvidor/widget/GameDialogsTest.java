/*
 * Robolectric tests that drive three dialogs of a freshly built ActivityMining through their
 * views: a wealth-detail list, a message dialog with apply and other tabs, and a friends-list
 * dialog with may-know and add-friend tabs. Each test gets its own MiningServer, closed after the
 * test. Answers are set per path with server.ok, and the query parameters a click sent are read
 * back with server.request. Row views are fetched through row(), which idles the main looper
 * first. Results that depend on a network answer are polled with await rather than asserted at
 * once.
 */
package jalvidor.widget;

import static jalvidor.MiningServer.await;
import static jalvidor.MiningServer.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synenia.project.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jalvidor.MiningServer;
import jalvidor.activity.ActivityMining;
import jalvidor.entity.ResultApplyForMessage;
import jalvidor.model.Category;
import jalvidor.model.Kind;
import jalvidor.model.Ledger;

import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class GameDialogsTest {
    private MiningServer server;
    private ActivityMining activity;

    @Before
    public void setUp() throws Exception {
        server = new MiningServer();
        // setup() takes the activity through create, start and resume, so it can host the dialogs
        // each test shows.
        activity = Robolectric.buildActivity(ActivityMining.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, so only pass ids of text views.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Idling the main looper runs pending layout and binding first; without it
     * findViewHolderForAdapterPosition can return null for a row not yet laid out, and the chained
     * call then throws NullPointerException.
     */
    private static View row(DTDialog dialog, int list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) dialog.getContentView().findViewById(list)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Wraps a bare JSON array in a data field to fit ResultApplyForMessage, e.g. "[{...}]" becomes
     * {"data":[{...}]}.
     */
    private static ResultApplyForMessage messages(String json) {
        return new Gson().fromJson("{\"data\":" + json + "}", ResultApplyForMessage.class);
    }

    @Test
    public void wealthDetailsShowAtMostTwentyRowsWithFormattedDates() {
        // Builds 25 rows; only row 0 is TOSTEAL with the 14-digit memo, and rows 1 to 24 are
        // EXPENSES with memo "2019".
        List<Ledger.Transaction> transactions = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            Ledger.Transaction t = new Ledger.Transaction();
            t.setCategory(i == 0 ? Category.TOSTEAL : Category.EXPENSES);
            t.setKind(Kind.SB);
            t.setAmount(1.5);
            t.setMemo(i == 0 ? "20190102030405" : "2019");
            transactions.add(t);
        }
        Ledger ledger = new Ledger();
        ledger.setTransactions(transactions);
        DTWealthDetailsDialog dialog = new DTWealthDetailsDialog(activity, ledger, null);
        dialog.show();
        // The 14-digit memo 20190102030405 is expected to appear split as date and time, while the
        // short memo "2019" on row 1 is expected unchanged.
        assertEquals("2019/01/02 03:04:05", text(row(dialog, R.id.details_recyclerView, 0, R.id.tv_date)));
        assertEquals("偷到SB", text(row(dialog, R.id.details_recyclerView, 0, R.id.tv_income)));
        // Amount 1.5 is expected with five decimals, signed + for the TOSTEAL row and - for the
        // EXPENSES row.
        assertEquals("+1.50000", text(row(dialog, R.id.details_recyclerView, 0, R.id.tv_money)));
        assertEquals("2019", text(row(dialog, R.id.details_recyclerView, 1, R.id.tv_date)));
        assertEquals("-1.50000", text(row(dialog, R.id.details_recyclerView, 1, R.id.tv_money)));
        // 25 transactions were given but 20 are expected in the adapter.
        assertEquals(20, ((RecyclerView) dialog.getContentView().findViewById(R.id.details_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void messageTabsSwitchAndAcceptOrRefuseChangesTheRow() {
        // The answer is set before the click, because the accept click sends the request.
        server.ok("userShare/respondFriend", "[]");
        // Row A carries targetId t1 and userId u1 and row B carries no ids; the other-messages
        // list holds C with isFriend 3.
        DTMessageDialog dialog = new DTMessageDialog(activity, activity,
                messages("[{\"starNickName\":\"A\",\"isFriend\":2,\"targetId\":\"t1\",\"userId\":\"u1\"},{\"starNickName\":\"B\",\"isFriend\":2}]"),
                messages("[{\"starNickName\":\"C\",\"isFriend\":3,\"modifyTime\":\"09:00\"}]"));
        dialog.show();
        View applyList = dialog.getContentView().findViewById(R.id.dialog_message_apply_for_recyclerview);
        View otherList = dialog.getContentView().findViewById(R.id.dialog_message_other_message_recyclerview);

        row(dialog, R.id.dialog_message_apply_for_recyclerview, 0, R.id.dialog_apply_for_list_item_accept).performClick();
        // The accept click is expected to send type=pass with row A's targetId.
        assertEquals("pass", server.request("userShare/respondFriend").queryParameter("type"));
        assertEquals("t1", server.request("userShare/respondFriend").queryParameter("targetId"));
        View state = row(dialog, R.id.dialog_message_apply_for_recyclerview, 0, R.id.dialog_apply_for_list_item_show_state);
        // The state view changes only after the answer arrives, so it is polled rather than
        // asserted at once.
        await(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("已接受", text(state));
        // Refusing row B is checked only through its state text, not through its request.
        row(dialog, R.id.dialog_message_apply_for_recyclerview, 1, R.id.dialog_apply_for_list_item_refusedto).performClick();
        View state2 = row(dialog, R.id.dialog_message_apply_for_recyclerview, 1, R.id.dialog_apply_for_list_item_show_state);
        await(() -> "已拒绝".equals(text(state2)));

        // Tapping a tab header must hide one list and show the other; both directions are checked.
        dialog.getContentView().findViewById(R.id.dialog_message_other).performClick();
        assertEquals(View.GONE, applyList.getVisibility());
        assertEquals(View.VISIBLE, otherList.getVisibility());
        // The expected text is built from C's nickname for the isFriend 3 entry.
        assertEquals("C已拒绝您的好友请求", text(row(dialog, R.id.dialog_message_other_message_recyclerview, 0, R.id.dialog_other_message_list_item_state)));
        dialog.getContentView().findViewById(R.id.dialog_message_apply_for).performClick();
        assertEquals(View.VISIBLE, applyList.getVisibility());
        assertEquals(View.GONE, otherList.getVisibility());
    }

    @Test
    public void friendsListTabsSearchAndAdd() {
        DTFriendsListDialog dialog = new DTFriendsListDialog(activity, activity, null,
                messages("[{\"starNickName\":\"M\",\"isFriend\":1,\"shareId\":\"s1\"}]"), "me");
        dialog.show();
        View content = dialog.getContentView();
        content.findViewById(R.id.friends_list_may_know).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.dialog_friends_list_mayknow_recyclerview).getVisibility());
        // Set just before the add click that sends requestFriend with the row's shareId.
        server.ok("userShare/requestFriend", "[]");
        row(dialog, R.id.dialog_friends_list_mayknow_recyclerview, 0, R.id.dialog_friends_list_add_friend).performClick();
        assertEquals("s1", server.request("userShare/requestFriend").queryParameter("shareId"));
        View sent = row(dialog, R.id.dialog_friends_list_mayknow_recyclerview, 0, R.id.dialog_friends_list_add_friend_no);
        await(() -> sent.getVisibility() == View.VISIBLE);
        // bound again, the row keeps the "no" icon
        ((RecyclerView) content.findViewById(R.id.dialog_friends_list_mayknow_recyclerview)).getAdapter().notifyItemChanged(0);
        assertEquals(View.GONE, row(dialog, R.id.dialog_friends_list_mayknow_recyclerview, 0, R.id.dialog_friends_list_add_friend).getVisibility());

        // The add-friend tab must show the input row and hide the may-know list.
        content.findViewById(R.id.friends_list_add_friend).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.friends_list_add_friend_linear).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.dialog_friends_list_mayknow_recyclerview).getVisibility());
        View submit = content.findViewById(R.id.friends_list_add_friend_submit);
        // With the input still empty, a toast is expected.
        submit.performClick();
        assertEquals("请输入好友星球名称", toast(activity));
        ((TextView) content.findViewById(R.id.friends_list_add_friend_edit)).setText("Star");
        // Each pair is a searchUserRelation message code and the toast it must produce; code 2 is
        // tested after the loop because it shows a result row instead.
        String[][] answers = {{"0", "该昵称的用户不存在"}, {"1", "该昵称的用户是您的好友"}, {"3", "客官不要那么逗，人家不能加自己好友啦！"}};
        for (String[] answer : answers) {
            // A new answer is set before each click, so each round sees its own code.
            server.ok("userShare/searchUserRelation", "{\"message\":" + answer[0] + "}");
            submit.performClick();
            // The toast comes after the answer, so it is polled; answer is effectively final per
            // round, which the lambda needs.
            await(() -> answer[1].equals(toast(activity)));
        }
        // ok returns the server, so both paths are answered in one chain; message 2 with targetId
        // t9 should bring up the add button.
        server.ok("userShare/searchUserRelation", "{\"message\":2,\"starNickName\":\"Star\",\"userId\":\"me\",\"targetId\":\"t9\"}")
                .ok("userShare/searchAddFriend", "{}");
        submit.performClick();
        View add = content.findViewById(R.id.dialog_friends_list_add_friend_one);
        await(() -> add.getVisibility() == View.VISIBLE);
        // The found nickname is expected as the first child of the add button's parent row.
        assertEquals("Star", text(((ViewGroup) add.getParent()).getChildAt(0)));
        add.performClick();
        // The add click must send the targetId from the search answer, and its icon then switches
        // to the sent one.
        assertEquals("t9", server.request("userShare/searchAddFriend").queryParameter("targetId"));
        await(() -> content.findViewById(R.id.dialog_friends_list_add_friend_no_one).getVisibility() == View.VISIBLE);
    }
}
