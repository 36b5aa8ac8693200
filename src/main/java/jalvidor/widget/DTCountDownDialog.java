/*
 * Counts down the seconds given in a ResultRandomSteal and dismisses the dialog when the count
 * runs out. The constructor inflates the layout through DTDialog, places the close icon from the
 * screen width and shows the raw seconds. It then starts a CountDownTimer that rewrites the text
 * as hh:mm:ss each second. The timer starts in the constructor, and show is not called here.
 */
package jalvidor.widget;

import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenia.project.R;

import jalvidor.entity.ResultRandomSteal;
import jalvidor.util.Logger;

public class DTCountDownDialog extends DTDialog {
    private ImageView ivClose;
    private FragmentActivity fragmentActivity;
    //倒计时
    private TextView showNum;
    /**
     * Created in the constructor, so the close listener and tick callback find it set.
     */
    private CountDownTimer mCountDownTimer;

    public DTCountDownDialog(final FragmentActivity fragmentActivity, ResultRandomSteal resultRandomSteal) {
        super(fragmentActivity, R.style.dt_dialog_much_black);
        // setContentView returns this, so dialog is this same object; the layout is inflated
        // through the activity held by the weak reference set in super.
        final DTDialog dialog = setContentView(R.layout.dialog_count_down);
        this.fragmentActivity = fragmentActivity;
        this.resultRandomSteal = resultRandomSteal;

        ivClose = (ImageView) dialog.getContentView().findViewById(R.id.friends_count_dialog_back);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mCountDownTimer.cancel();
            }
        });
        //提示框
        showNum = (TextView) dialog.getContentView().findViewById(R.id.dialog_count_down_text);

        //dialog大小布局
        DisplayMetrics displayMetrics = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        RelativeLayout rl = (RelativeLayout) dialog.getContentView().findViewById(R.id.rl_wealth_details);
        RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        // Example: width 1080 px at density 3 gives dip2px(295) = 885, and (1080 - 885) / 2 = 97
        // by integer division; plus 16 gives 113, and the right margin is 113 minus half the
        // icon's layout width.
        int right = (width - dip2px(295)) / 2 + 16;
        mLp.setMargins(0, mLp.topMargin + 16, right - mLp.width / 2, 0);
        ivClose.setLayoutParams(mLp);

        //时分秒
        String lastStealTime = resultRandomSteal.getData().getLastStealTime();
        showNum.setText(lastStealTime);
        //倒计时器
        startCountDown(Integer.parseInt(lastStealTime));
    }

    private ResultRandomSteal resultRandomSteal;

    public int dip2px(float dipValue) {
        float scale = fragmentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 295 dp at density 2.75
        // is 811.25, giving 811.
        return (int) (dipValue * scale + 0.5f);
    }

    private void startCountDown(int totalTime) {
        //小时 : 分 : 秒 格式；
        Long total = (long) (totalTime * 1000);
        mCountDownTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long time) {
                // Truncated to whole seconds: 1999 ms reads 1, and anything under 1000 ms reads 0,
                // so the dialog closes here before onFinish.
                time = time / 1000;
                if (time == 0) {
                    mCountDownTimer.cancel();
                    DTCountDownDialog.this.dismiss();
                } else {
                    Long minute, second, hour;
                    // Example: 3725 s gives 1 h, 2 min, 5 s, shown as 01:02:05. Like the minutes
                    // and seconds, the hour gets a leading zero only when it has one digit.
                    hour = time / 3600; //时
                    minute = time % 3600 / 60;
                    second = time % 60;
                    Logger.log("倒计时" + time);

                    String minTemp = minute + "";
                    if (minTemp.length() == 1) {
                        minTemp = "0" + minTemp;
                    }
                    String secTemp = second + "";
                    if (secTemp.length() == 1) {
                        secTemp = "0" + secTemp;
                    }
                    String hourTemp = hour + "";
                    if (hourTemp.length() == 1) {
                        hourTemp = "0" + hourTemp;
                    }
                    showNum.setText(hourTemp + ":" + minTemp + ":" + secTemp + "");
                }
            }

            @Override
            public void onFinish() {
                // Dismisses a second time after the tick at 0; DTDialog.dismiss does nothing once
                // the fragment is no longer added.
                DTCountDownDialog.this.dismiss();
            }
        };
        mCountDownTimer.start();
    }
}
