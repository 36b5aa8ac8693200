/*
 * Shows a modal notice that some number of LET were taken, with the number rendered in white by
 * Html.fromHtml inside the sentence. The dialog cannot be cancelled by back or outside touch, so
 * it closes only through its two image buttons.
 */
package jalvidor.widget;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synenia.project.R;

import jalvidor.activity.ActivityMining;

public class DTStolenDialog extends DTDialog {

    private FragmentActivity fragmentActivity;
    private TextView showNum;
    private String theStolenNum;
    private ImageView ivClose, ivCommit;
    private ActivityMining theActivityMining;

    public DTStolenDialog(ActivityMining theActivityMining,FragmentActivity fragmentActivity, String theStolenNum) {
        super(fragmentActivity, R.style.dt_dialog_much_black);
        DTDialog stolenDialog = setContentView(R.layout.dialog_stolen);
        this.fragmentActivity = fragmentActivity;
        this.theStolenNum = theStolenNum;
        this.theActivityMining=theActivityMining;
        this.ivClose = (ImageView) stolenDialog.getContentView().findViewById(R.id.friends_steal_back);
        this.ivCommit = (ImageView) stolenDialog.getContentView().findViewById(R.id.friends_steal_commit);
        // This button asks the ActivityMining to open the steal screen before dismissing, whereas
        // the commit button below only dismisses.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTStolenDialog.this.theActivityMining.toActivitySteal();
                DTStolenDialog.this.dismiss();
            }
        });
        ivCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTStolenDialog.this.dismiss();
            }
        });
        this.showNum = (TextView) stolenDialog.getContentView().findViewById(R.id.stolen_show_num);
        // Only the number sits inside the font tag, so only it is white; the rest of the sentence
        // keeps the view's own colour.
        String htmlnum = "<font color=\"#FFFFFF\">" + this.theStolenNum + "</font>";
        showNum.setText(Html.fromHtml("您有" + htmlnum + "个LET被偷走了"));
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
