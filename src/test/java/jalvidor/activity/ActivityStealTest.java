/*
 * Tests the steal screen against a MiningServer whose Plant.getOtherSpace answer holds three
 * stealable ores (ids 5, 9 and 11, the last with supportHandle 1) and one own ore. setUp launches
 * with a token and waits for the first coin view to show. It keeps the controller so tearDown can
 * pause, stop and destroy the activity before the server closes. Tests click the coin, radar and
 * friend-radar views, then check the requests the server recorded and the texts, visibility and
 * enabled state they leave.
 */
package jalvidor.activity;

import static jalvidor.MiningServer.await;
import static jalvidor.MiningServer.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.synenia.project.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jalvidor.MiningServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityStealTest {
    /**
     * Arguments are oreId, a suffix for userId, oreAmount and supportHandle; with %s a double 0.5
     * prints "0.5" and an int 4 prints "4".
     */
    private static final String ORE = "{\"oreId\":\"%s\",\"userId\":\"u%s\",\"oreAmount\":%s,\"status\":\"1\",\"supportHandle\":\"%s\"}";
    private MiningServer server;
    private ActivityController<ActivitySteal> controller;
    private ActivitySteal activity;

    @Before
    public void setUp() throws Exception {
        // "ownlList" is spelled as the screen's parser expects; a single own ore of amount 3 goes
        // there.
        server = new MiningServer().ok("Plant.getOtherSpace", "{\"serialNumber\":\"42\",\"stealList\":["
                + String.format(ORE, 5, 1, 0.5, 2) + "," + String.format(ORE, 9, 1, 1.25, 2) + "," + String.format(ORE, 11, 1, 4, 1)
                + "],\"ownlList\":[" + String.format(ORE, 1, 0, 3, 1) + "]}");
        controller = Robolectric.buildActivity(ActivitySteal.class, new Intent().putExtra("token", "tk")).setup();
        activity = controller.get();
        // The first coin view turns visible only once the planet is shown, so every test starts
        // from a loaded screen.
        await(() -> activity.findViewById(R.id.ll_coin_1).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() throws Exception {
        // Destroyed, so its timers stop and post no bounce to a later test's main looper.
        controller.pause().stop().destroy();
        server.close();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStealableTotalAndOwnOres() {
        // Worked total: ores 5 and 9 (supportHandle 2) give 0.5 + 1.25 = 1.75, while ore 11
        // (supportHandle 1) is left out.
        assertEquals("1.75000", text(R.id.tv_coin_1)); // ore 11 cannot be stolen
        // The second coin shows the own ore's 3 with five decimals.
        assertEquals("3.00000", text(R.id.tv_coin_2));
        assertEquals("嘘...你来到了第42号星球", text(R.id.tv_index));
        assertEquals("财富星球", text(R.id.tv_mine));
        assertEquals("随机偷", text(R.id.tv_radar));
    }

    @Test
    public void stealSendsTheOreIdsAndTheCoinGoesAfterTheFirework() {
        server.ok("Plant.stolenOther", "{\"tokenNumber\":1.75}");
        View coin = activity.findViewById(R.id.ll_coin_1);
        coin.performClick();
        // All three ids travel joined in one oreId value, including 11 even though it was left out
        // of the shown total.
        assertEquals("5,9,11", server.request("Plant.stolenOther").queryParameterValues("oreId").get(0));
        // The coin is hidden only after the answer and its animation, so this is polled; the
        // waiting text is shown afterwards.
        await(() -> coin.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_waiting).getVisibility());
    }

    @Test
    public void failedStealOrRadarGivesTheButtonsBack() {
        View coin = activity.findViewById(R.id.ll_coin_1);
        View radar = activity.findViewById(R.id.tv_radar);
        coin.performClick(); // no answer: HTTP 404
        // After the failed steal the coin turns clickable again, and both radar buttons are
        // enabled too.
        await(coin::isEnabled);
        assertTrue(radar.isEnabled() && activity.findViewById(R.id.tv_friend_radar).isEnabled());
        // The radar is clicked inside the poll until the server has seen two canStolen requests; a
        // second request is only possible if the first failing one gave the button back.
        await(() -> {
            radar.performClick();
            return server.count("Plant.canStolen") >= 2;
        });
    }

    @Test
    public void loadingShownTwiceLeavesOneDialog() {
        // Two showLoading calls must leave one dialog, and it must still be showing.
        activity.showLoading();
        await(() -> MiningServer.dialogs(activity).size() == 1);
        activity.showLoading();
        await(() -> MiningServer.dialogs(activity).size() == 1 && MiningServer.dialogs(activity).get(0).isShowing());
    }

    @Test
    public void radarWithNothingToStealShowsTheCountdown() {
        // 3726 seconds is 3600 + 120 + 6, so the countdown starts at 01:02:06 and reads 01:02:05
        // once it has ticked.
        server.ok("Plant.canStolen", "{\"stealCount\":0,\"lastStealTime\":\"3726\"}");
        activity.findViewById(R.id.tv_radar).performClick();
        await(() -> dialogView(activity, R.id.dialog_count_down_text) != null);
        // the first tick comes a moment after the start, so whole seconds read one less
        assertEquals("01:02:05", ((TextView) dialogView(activity, R.id.dialog_count_down_text)).getText().toString());
    }

    @Test
    public void pickedFriendsPlanetLoads() {
        // The friend list holds one friend, f1, and that friend's planet has serial 7, name Star
        // and empty lists.
        server.ok("user/friendsInfo", "[{\"friendStarNickName\":\"Fa\",\"friendUserId\":\"f1\",\"supportHandle\":\"2\"}]")
                .ok("ore/friendsResource", "{\"serialNumber\":\"7\",\"starNickName\":\"Star\",\"stealList\":[],\"ownlList\":[]}");
        activity.findViewById(R.id.tv_friend_radar).performClick();
        await(() -> dialogView(activity, R.id.dialog_friends_steal_item_layout) != null);
        dialogView(activity, R.id.dialog_friends_steal_item_layout).performClick();
        // Picking the friend row sends that row's friendUserId as friendId.
        assertEquals("f1", server.request("ore/friendsResource").queryParameter("friendId"));
        // For a friend's planet the header uses the star nickname rather than the serial number.
        await(() -> text(R.id.tv_index).equals("嘘...你来到了Star"));
    }
}
