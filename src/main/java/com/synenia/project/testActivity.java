/*
 * Test screen whose single button expands or collapses the bottom sheet created through the base
 * activity.
 */
package com.synenia.project;

import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.Button;

import com.a.a.e;
import com.synenia.project.base.BaseActivity;

public class testActivity extends BaseActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_setContentView(R.layout.test);
		initBottomSheet(R.layout.component_bottomsheet);
		// The button is looked up in the layout set above, and the activity itself handles its
		// clicks.
		Button btnControl = (Button) findViewById(R.id.btn_bottom_sheet_control);
		btnControl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		// 当按钮被点击时候处理 BottomSheet 展开/收起逻辑
		if (viewId == R.id.btn_bottom_sheet_control) {
			// Logs the sheet's current state before any switch, which helps trace states that the
			// switch below ignores.
			e.c("btn_bottom_sheet_control:" + mBottomSheetBehavior.getState());
			// Only the two compared values are switched between. Any other value of getState() leaves the
			// sheet unchanged.
			if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			} else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
				mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}

		}
	}

}
