/*
 * Exercises the mining home screen against a local MiningServer that answers each method with
 * canned JSON. setUp registers the two answers every launch needs, the own planet space and the
 * message count. Each test adds any further answers before launch(), so they are in place when the
 * screen asks. launch() passes the token, title, lottery URL and radar label extras, then waits
 * until the one canned ore has been drawn. Assertions read views, open dialogs, started intents
 * and the requests the server recorded, and tearDown closes the server.
 */
package jalvidor.activity;

import static jalvidor.MiningServer.await;
import static jalvidor.MiningServer.dialogView;
import static jalvidor.MiningServer.dialogs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenia.project.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jalvidor.MiningServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMiningTest {
    /**
     * A new server per test, so answers and recorded requests never carry over.
     */
    private MiningServer server;

    @Before
    public void setUp() throws Exception {
        // The space answer holds a single ore (id 7, 1.5 LET); launch() relies on it by waiting
        // for exactly one child in the ore row.
        server = new MiningServer()
                .ok("plant.getMySpace", "{\"score\":12.5,\"oreList\":[{\"oreId\":\"7\",\"oreType\":\"LET\",\"oreAmount\":1.5,\"status\":\"1\",\"supportHandle\":\"2\"}]}")
                .ok("userShare/getMsgCount", "{\"msgCount\":3}");
    }

    @After
    public void tearDown() throws Exception {
        // Closed after every test so the next one starts with a fresh server.
        server.close();
    }

    private ActivityMining launch() {
        // These extras are read back later from the intents the screen starts, so their values
        // double as expected results.
        Intent intent = new Intent().putExtra("token", "tk").putExtra(ActivityMining.SELF_ORE_TITLE, "My planet")
                .putExtra(ActivityMining.PICK_STAR_URL, "http://lottery.test/").putExtra(ActivityMining.STEAL_SEARCH_MINE, "Radar");
        ActivityMining activity = Robolectric.buildActivity(ActivityMining.class, intent).setup().get();
        LinearLayout ores = activity.findViewById(R.id.ll_ores);
        // The space answer arrives asynchronously, so launch polls rather than returning at once;
        // returning earlier would race every later assertion.
        await(() -> ores.getChildCount() == 1);
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOwnOresAndCollectsOne() {
        // The collect answer only has to exist before the ore is clicked.
        server.ok("plant.getMyCoin", "{\"tokenNumber\":1.5}");
        ActivityMining activity = launch();
        assertEquals("My planet", text(activity, R.id.tv_title));
        // The score 12.5 from the space answer is shown with five decimals after the label.
        assertEquals("积分：12.50000", text(activity, R.id.tv_score));
        await(() -> text(activity, R.id.tv_message).equals("消息(3)")); // its own request, answered apart
        LinearLayout ores = activity.findViewById(R.id.ll_ores);
        // An ore button reads its amount with five decimals, a line break, then its type: 1.5 and
        // LET give "1.50000\nLET".
        assertEquals("1.50000\nLET", ((TextView) ores.getChildAt(0)).getText().toString());

        // Clicking the ore sends plant.getMyCoin carrying the launch token and that ore's oreId,
        // both read back from the recorded request.
        ores.getChildAt(0).performClick();
        assertEquals("tk", server.request("plant.getMyCoin").queryParameter("token"));
        assertEquals("7", server.request("plant.getMyCoin").queryParameter("oreId"));
        // Two calls means the launch load plus the reload after collecting.
        await(() -> server.count("plant.getMySpace") == 2); // the score and ores come again
    }

    @Test
    public void aSecondTipReplacesTheFirst() {
        ActivityMining activity = launch();
        // Two tips are shown one after the other with the main looper idled between them; only one
        // tip dialog may remain showing, and it carries the second text.
        activity.showTipDialog("first");
        shadowOf(Looper.getMainLooper()).idle();
        activity.showTipDialog("second");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", ((TextView) dialogView(activity, R.id.title)).getText().toString());
        int tips = 0;
        for (Dialog dialog : dialogs(activity)) {
            // A dialog counts as a tip only if it is showing and contains the tip's title view.
            tips += dialog.isShowing() && dialog.findViewById(R.id.title) != null ? 1 : 0;
        }
        assertEquals(1, tips);
    }

    @Test
    public void opensStolenNoticeWhenLetWasStolen() {
        // A stolenLog answer with a positive amount makes the launched screen open the stolen
        // notice, which shows 2 with five decimals.
        server.ok("plant.stolenLog", "{\"stolenLetNum\":2}");
        ActivityMining activity = launch();
        await(() -> dialogView(activity, R.id.stolen_show_num) != null);
        assertEquals("您有2.00000个LET被偷走了", ((TextView) dialogView(activity, R.id.stolen_show_num)).getText().toString());
        // The notice's steal-back button must start ActivitySteal.
        dialogView(activity, R.id.friends_steal_back).performClick();
        assertEquals(ActivitySteal.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensEachDialogWithItsLists() {
        // Each answer fills one list in a dialog; every expected count below equals the number of
        // entries in its canned list.
        server.ok("Plant.getMyAction", "{\"tokenList\":[{\"operationType\":\"2\",\"tokenType\":\"LET\",\"tokenNumber\":1,\"createTime\":\"20190102030405\"}]}")
                .ok("Plant.getMyAsset", "{\"tokenDetailList\":[{\"tokenType\":\"SB\",\"tokenNumber\":2},{\"tokenType\":\"LET\",\"tokenNumber\":3}]}")
                .ok("userShare/getRequestFriendList", "[{\"starNickName\":\"A\",\"isFriend\":2}]")
                .ok("userShare/getOtherMsgs", "[{\"starNickName\":\"B\",\"isFriend\":4},{\"starNickName\":\"C\",\"isFriend\":3}]")
                .ok("user/friendsInfo", "[{\"friendStarNickName\":\"F\",\"supportHandle\":\"2\"}]")
                .ok("userShare/getMaybeKnowList", "[{\"starNickName\":\"M\",\"isFriend\":1},{\"starNickName\":\"N\",\"isFriend\":2}]");
        ActivityMining activity = launch();
        // Each row holds the button to click, the recycler view inside the dialog it opens, and
        // the item count expected there.
        int[][] cases = {{R.id.tv_assets, R.id.details_recyclerView, 1}, {R.id.tv_assets, R.id.wealth_recyclerView, 2},
                {R.id.tv_message, R.id.dialog_message_apply_for_recyclerview, 1},
                {R.id.tv_message, R.id.dialog_message_other_message_recyclerview, 2},
                {R.id.tv_friends, R.id.dialog_friends_list_myfriends_recyclerview, 1},
                {R.id.tv_friends, R.id.dialog_friends_list_mayknow_recyclerview, 2}};
        for (int[] c : cases) {
            activity.findViewById(c[0]).performClick();
            // The lists fill only after their answers arrive, so each dialog view is awaited
            // before its adapter is read.
            await(() -> dialogView(activity, c[1]) != null);
            assertEquals(c[2], ((RecyclerView) dialogView(activity, c[1])).getAdapter().getItemCount());
        }
        // The wealth request asks for LET.
        assertEquals("LET", server.request("Plant.getMyAsset").queryParameter("tokenType"));
    }

    @Test
    public void opensStealScreenAndLotteryWithTheExtras() {
        ActivityMining activity = launch();
        // The steal button must forward the token, the radar label and the title to ActivitySteal.
        activity.findViewById(R.id.tv_steal).performClick();
        Intent steal = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySteal.class.getName(), steal.getComponent().getClassName());
        assertEquals("tk", steal.getStringExtra("token"));
        assertEquals("Radar", steal.getStringExtra(ActivityMining.STEAL_SEARCH_MINE));
        assertEquals("My planet", steal.getStringExtra(ActivityMining.SELF_ORE_TITLE));
        // The lottery button must forward the page URL to ActivityLottery unchanged.
        activity.findViewById(R.id.tv_lottery).performClick();
        Intent lottery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityLottery.class.getName(), lottery.getComponent().getClassName());
        assertEquals("http://lottery.test/", lottery.getStringExtra(ActivityMining.PICK_STAR_URL));
    }
}
