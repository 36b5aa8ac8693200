/*
 * Shows a centred, full-height loading dialog with a transparent style; outside touches never
 * close it, and the cancelable argument goes to setCancelable.
 */
package jalvidor.widget;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.synenia.project.R;

public class DTLoadingDialog extends DTDialog {
	
	public DTLoadingDialog(FragmentActivity activity, boolean cancelable) {
        super(activity, R.style.dt_dialog_transparent_noanim);
        setContentView(R.layout.dialog_loading);

        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
