/*
 * Drives CommentActivity under Robolectric against ShellServer: text is typed into the comment
 * field and submitted through the toolbar's action_search menu item. The tests cover the
 * 200-character counter and the ten-character minimum, and closing from the back arrow without a
 * request. They also cover a full round trip from MainActivity: the comment is posted to the
 * endpoint chosen by pagetype, the reward toast is shown, RESULT_OK goes back, and MainActivity's
 * web page is told to update.
 */
package com.synenia.project.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import com.synenia.project.MainActivity;
import com.synenia.project.R;
import com.synenia.project.Settle;
import com.synenia.project.ShellServer;
import com.synenia.project.base.Constants;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    @Rule
    public ShellServer api = new ShellServer();

    /**
     * Submitting goes through the action_search menu item, so this fires that item directly rather
     * than clicking a view.
     */
    private static void submit(Activity comment, String text) {
        ((EditText) comment.findViewById(R.id.comment)).setText(text);
        ((Toolbar) comment.findViewById(R.id.tb_toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
    }

    @Test
    public void countsUpTo200AndRefusesUnderTenChars() throws Exception {
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
        TextView count = comment.findViewById(R.id.count);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) comment.findViewById(R.id.comment)).getInputType() & InputType.TYPE_MASK_CLASS);
        ((EditText) comment.findViewById(R.id.comment)).setText(new String(new char[250]).replace('\0', 'x'));
        // 250 characters were typed, but the counter stops at 200.
        assertEquals("200/200", count.getText().toString());
        // The counter includes the surrounding spaces (11 characters), yet the minimum check
        // rejects the text, since without them it has only 9 characters.
        submit(comment, " 123456789 ");
        assertEquals("11/200", count.getText().toString());
        assertEquals("至少输入10个字", ShadowToast.getTextOfLatestToast());
        // Settled before counting, so a request still in flight would show up in the count.
        Settle.requests();
        assertEquals(0, api.server.getRequestCount());
        assertFalse(comment.isFinishing());
    }

    @Test
    public void backArrowClosesCanceledAndSendsNothing() throws Exception {
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
        ((EditText) comment.findViewById(R.id.comment)).setText("这条评论写得足够长了");
        Toolbar toolbar = comment.findViewById(R.id.tb_toolbar);
        // The toolbar's navigation arrow is one of its ImageButton children, so clicking every
        // ImageButton presses it without needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(comment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(comment).getResultCode());
        Settle.requests();
        assertEquals(0, api.server.getRequestCount());
    }

    @Test
    public void postsSignedCommentByPagetypeToastsPriseReturnsOkAndMainActivityUpdatesThePage() throws Exception {
        api.answer("market.addComment", "{\"data\":{\"prise\":5}}").answer("news.addComment", "{\"data\":{\"prise\":0}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Settles the requests MainActivity made while starting, before the comment screens run.
        Settle.requests();
        // Pagetype 1 posts to market.addComment, whose prise of 5 gives the toast 获取 +5HAB;
        // pagetype 2 posts to news.addComment, whose prise of 0 gives the plain 发布成功.
        String[][] cases = {{"1", "获取 +5HAB"}, {"2", "发布成功"}};
        for (String[] c : cases) {
            main.startActivityForResult(new Intent(main, CommentActivity.class).putExtra("pagetype", c[0])
                    .putExtra("token", "t1").putExtra("id", "42").putExtra("parent_id", "").putExtra("parent_uid", "7"),
                    Constants.CommentCode);
            // Under Robolectric, startActivityForResult only records the intent, so the comment
            // screen is built from that recorded intent.
            Intent sent = shadowOf(main).getNextStartedActivity();
            CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, sent).setup().get();
            submit(comment, "  这条评论写得足够长了 ");
            Settle.requests();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
            assertTrue(comment.isFinishing());
            // Feeding RESULT_OK back to MainActivity is what makes it call its page; the last
            // script it evaluated is checked after the loop.
            shadowOf(main).receiveResult(sent, Activity.RESULT_OK, null);
        }
        String js = shadowOf((WebView) main.findViewById(R.id.webview)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"method\":\"updateComment\""));

        // The comment is sent with the spaces typed around it trimmed away.
        Map<String, String> market = api.params("market.addComment");
        assertEquals("这条评论写得足够长了", market.get("comment"));
        // sign: MD5 of the sorted non-empty pairs of URL query and params, then the secret
        assertEquals(ShellServer.md5("build31comment这条评论写得足够长了id42methodmarket.addCommentparent_uid7"
                + "platformandroidtokent1v1.1version1.5.10YOUR_SIGN_SECRET"), market.get("sign"));
        // The news call carries the same token extra as the market call.
        assertEquals("t1", api.params("news.addComment").get("token"));
    }
}
