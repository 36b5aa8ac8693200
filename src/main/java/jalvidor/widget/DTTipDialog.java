/*
 * Builds a confirmation dialog with an optional title and message and either a pair of OK and
 * cancel buttons or a single centre button, configured through chained setters that return the
 * dialog. Registering a positive or negative listener hides the centre button, while registering a
 * centre listener hides the two-button row, so the layout follows whichever listeners were set.
 * Clicks go through onClick to the matching OnClickListener, which receives both the button and
 * the dialog.
 */
package jalvidor.widget;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenia.project.R;

public class DTTipDialog extends DTDialog implements    View.OnClickListener {

    private FragmentActivity fragmentActivity;

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        final float scale = fragmentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Callback shared by all three buttons; the dialog is passed so the handler can act on it, for
     * example dismiss it.
     */
    public interface OnClickListener {
        public void onClick(View v, DTDialog dialog);
    }

    private TextView tv_title;
    private TextView tv_message;
    private Button bt_ok;
    private Button bt_cancel;
    private Button bt_centerOk;
    private LinearLayout ll_chooseBtn;

    public DTTipDialog(FragmentActivity fragmentActivity) {
        super(fragmentActivity, R.style.dt_dialog);
        // Assigned before setWidth(dip2px(270)) at the end, since dip2px reads the activity's
        // resources; at density 3 the width is 270 × 3 + 0.5 = 810.5, truncated to 810 px.
        this.fragmentActivity=fragmentActivity;
        setContentView(R.layout.dialog_tip);
        View contentView = getContentView();
        tv_title = (TextView) contentView.findViewById(R.id.title);
        tv_message = (TextView) contentView.findViewById(R.id.message);
        bt_ok = (Button) contentView.findViewById(R.id.bt_ok);
        bt_cancel = (Button) contentView.findViewById(R.id.bt_cancel);
        bt_centerOk = (Button) contentView.findViewById(R.id.tv_centerOk);
        ll_chooseBtn=(LinearLayout)contentView.findViewById(R.id.ll_chooseBtn);
        bt_ok.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        bt_centerOk.setOnClickListener(this);
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setWidth(dip2px(270));
    }

    OnClickListener okListener;
    OnClickListener cancelListener;
    OnClickListener centerOkListener;

    public void setTextGravity(int gravity) {
        tv_title.setGravity(gravity);
        tv_message.setGravity(gravity);
    }

    /**
     * Each click helper tolerates a missing listener; OK and cancel then simply do nothing before
     * onClick dismisses.
     */
    void clickBtOK() {
        if (null != okListener)
            okListener.onClick(bt_ok, this);

    }

    void clickBtCancel() {
        if (null != cancelListener)
            cancelListener.onClick(bt_cancel, this);
    }

    /**
     * Without a centre listener the dialog dismisses itself; with one, dismissing is left to the
     * listener, because onClick does not dismiss after this call.
     */
    void clickCenterOK() {
        if (null != centerOkListener)
            centerOkListener.onClick(bt_centerOk, this);
        else
            dismiss();
    }

    public void setCenterButtonText(String string) {
        bt_centerOk.setText(string);
    }

    public void setCenterButtonText(int stringId) {
        bt_centerOk.setText(stringId);
    }

    public void setPositiveButtonText(int id) {
        bt_ok.setText(id);
    }

    public void setNegativeButtonText(int id) {
        bt_cancel.setText(id);
    }

    /**
     * The title and message views are made visible when text is set through these methods.
     */
    public DTTipDialog updataMessage(String msg) {
        tv_message.setText(msg);
        tv_message.setVisibility(View.VISIBLE);
        return this;
    }

    public DTTipDialog updataMessage(int msg) {
        tv_message.setText(msg);
        tv_message.setVisibility(View.VISIBLE);
        return this;
    }

    public DTTipDialog setTitle(int title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public DTTipDialog setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public DTTipDialog setOnPositiveClickListener(OnClickListener listener) {
        bt_centerOk.setVisibility(View.GONE);
        this.okListener = listener;
        return this;
    }

    public DTTipDialog setOnNegativeClickListener(OnClickListener listener) {
        bt_centerOk.setVisibility(View.GONE);
        this.cancelListener = listener;
        return this;
    }
    public DTTipDialog setOnCenterButtonOkClicklistener(OnClickListener listener) {
        ll_chooseBtn.setVisibility(View.GONE);
        this.centerOkListener = listener;
        return this;
    }


    @Override
    public void onClick(View v) {
        // OK and cancel always dismiss after their listener runs, even when none is set.
        if (v.getId() == R.id.bt_ok) {
            clickBtOK();
            dismiss();
        } else if (v.getId() == R.id.bt_cancel) {
            clickBtCancel();
            dismiss();
        } else if (v.getId() == R.id.tv_centerOk) {
            clickCenterOK();
        }
    }
}
