/*
 * Builds testActivity, takes the bottom sheet to be the last child of the control button's parent,
 * and checks that each click on the button toggles the sheet between collapsed and expanded.
 */
package com.synenia.project;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetTest {
    @Test
    public void testActivityButtonExpandsThenCollapsesTheSheet() {
        testActivity activity = Robolectric.buildActivity(testActivity.class).setup().get();
        View button = activity.findViewById(R.id.btn_bottom_sheet_control);
        ViewGroup coordinator = (ViewGroup) button.getParent();
        // BottomSheetBehavior.from throws if that view is not in a CoordinatorLayout or has no
        // BottomSheetBehavior.
        BottomSheetBehavior sheet = BottomSheetBehavior.from(coordinator.getChildAt(coordinator.getChildCount() - 1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        button.performClick();
        // A second of looper time lets the sheet's settling finish before its state is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // The second click must move the sheet back to collapsed.
        button.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
    }
}
