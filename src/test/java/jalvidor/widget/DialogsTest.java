/*
 * Checks the app's dialog and toast widgets inside a bare FragmentActivity, idling the main looper
 * after each show or dismiss so queued work runs first. One test confirms Robolectric runs with
 * the app's own package, application class and layouts. The others check that DTLoadingDialog
 * shows, hides and shows again as one fragment, that DTTipDialog's buttons behave, and that
 * DTToast replaces an earlier toast in one window and removes it after a wall-clock wait.
 */
package jalvidor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.synenia.project.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // A fresh host per test; its fragment manager is where the loading dialog's fragment is
        // counted.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runsWithTheAppsManifestAndResources() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("com.synenia.project", app.getPackageName());
        assertTrue(app instanceof com.synenia.project.MainApplication);
        // Inflating dialog_tip and finding its center button proves the app's layouts are on hand.
        assertTrue(View.inflate(app, R.layout.dialog_tip, null).findViewById(R.id.tv_centerOk) != null);
    }

    @Test
    public void loadingDialogShowsAndDismisses() {
        DTLoadingDialog loading = new DTLoadingDialog(activity, false);
        loading.show();
        idle();
        assertTrue(loading.isShowing());
        loading.dismiss();
        idle();
        assertFalse(loading.isShowing());
        // the same dialog shows again, and a show while it shows keeps the one dialog
        loading.show();
        // A second show before the looper runs must not add another fragment: one fragment is
        // counted below.
        loading.show();
        idle();
        assertTrue(loading.isShowing());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void tipDialogCenterButtonDismissesAndOkRunsItsListenerFirst() {
        DTTipDialog tip = new DTTipDialog(activity);
        // setTitle returns the dialog, which lets updataMessage be chained.
        tip.setTitle("标题").updataMessage("内容");
        tip.show();
        idle();
        View content = tip.getContentView();
        assertEquals("标题", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.message).getVisibility());
        // The center button closes a tip that has no positive listener.
        content.findViewById(R.id.tv_centerOk).performClick();
        idle();
        assertFalse(tip.isShowing());

        DTTipDialog confirm = new DTTipDialog(activity);
        final List<Boolean> showingWhenClicked = new ArrayList<>();
        // The listener logs whether the dialog is showing at click time; a single true proves it
        // runs before the dismiss.
        confirm.setOnPositiveClickListener((v, dialog) -> showingWhenClicked.add(dialog.isShowing()));
        confirm.show();
        idle();
        // With a positive listener set, the center button is hidden and bt_ok takes its place.
        assertEquals(View.GONE, confirm.getContentView().findViewById(R.id.tv_centerOk).getVisibility());
        confirm.getContentView().findViewById(R.id.bt_ok).performClick();
        idle();
        assertEquals(java.util.Arrays.asList(true), showingWhenClicked);
        assertFalse(confirm.isShowing());
    }

    @Test
    public void toastShowsItsTextAndASecondShowReplacesTheFirst() throws InterruptedException {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) shadowOf(wm);
        // Views already attached are counted first, so only the toast's own window is measured.
        int before = shadow.getViews().size();
        DTToast toast = DTToast.getInstance(activity);
        toast.shortShow("第一条");
        // The long show right after the short one must add only one view, and that view carries
        // the second text.
        toast.longShow("第二条");
        List<View> views = shadow.getViews();
        assertEquals(before + 1, views.size());
        assertEquals("第二条", ((TextView) views.get(views.size() - 1)).getText().toString());
        // the long toast's timer removes it after 2.2 s
        idle();
        // The timer runs on real time, so the test sleeps 0.4 s past 2.2 s and then idles, so any
        // work the timer posted runs.
        Thread.sleep(2600);
        idle();
        assertEquals(before, shadow.getViews().size());
    }
}
