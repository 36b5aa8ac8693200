/*
 * Wraps a DialogFragment so callers configure a dialog with chained setters on DTDialog and then
 * call show. Most setters only store a value in the inner DTDialogFragment. The fragment reads
 * style in onCreate, contentView in onCreateView, and gravity, size, bottom offset and
 * outside-touch cancelling in onActivityCreated, so these settings must be made before show to
 * take effect. The activity is held through a WeakReference. show and dismiss add and remove the
 * fragment with transactions on that activity and do nothing once it is gone or finishing.
 */
package jalvidor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.synenia.project.R;

import java.lang.ref.WeakReference;

/**
 * 重新定义对话框
 */
public abstract class DTDialog {
    protected static final String TAG = "DTDialog";
    /**
     * Set by show and cleared by dismiss; isShowing() also needs the fragment's dialog to exist,
     * so a show that added nothing still reads false.
     */
    private boolean isShowing = false;

    private final DTDialogFragment dtDialogFragment;

    public DTDialog(FragmentActivity fragmentActivity, int style) {
        dtDialogFragment = new DTDialogFragment();
        // A weak reference lets the activity be collected while this object lives; getContext and
        // the fragment's show then see null.
        dtDialogFragment.activityWeakReference = new WeakReference<>(fragmentActivity);
        dtDialogFragment.style = style;
    }

    public DTDialog(FragmentActivity fragmentActivity) {
        this(fragmentActivity, 0);
    }

    /**
     * 设置布局的view
     *
     * @param view
     */
    public DTDialog setContentView(View view) {
        dtDialogFragment.contentView = view;
        return this;
    }

    /**
     * 设置布局的id
     *
     * @param layoutId
     */
    public DTDialog setContentView(int layoutId) {
        // With no live activity the inflate is skipped and contentView stays as before, yet this
        // is still returned, so the failure is silent.
        if (null != this.getContext())
            dtDialogFragment.contentView = View.inflate(this.getContext(), layoutId, null);

        return this;
    }

    protected View getContentView() {
        return dtDialogFragment.contentView;
    }

    /**
     * 设置窗口显示效果
     *
     * @param style 样式
     * @return
     */
    private DTDialog setStyle(int style) {
        dtDialogFragment.style = style;
        return this;
    }

    /**
     * 设置对话框显示位置
     *
     * @param gravity 方位
     * @return
     */
    public DTDialog setGravity(int gravity) {
        dtDialogFragment.mGravity = gravity;
        return this;
    }

    /**
     * 对话框关闭监听
     *
     * @param onDismissListener 监听
     * @return
     */
    public DTDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dtDialogFragment.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * 对话框取消监听
     *
     * @param onCancelListener 监听.
     * @return
     */
    public DTDialog setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        dtDialogFragment.onCancelListener = onCancelListener;
        return this;
    }

    /**
     * 设置点击外部是否取消对话框
     *
     * @param isCanceledOnTouchOutside 标识是否取消
     * @return
     */
    public DTDialog setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        dtDialogFragment.canceledOnTouchOutside = isCanceledOnTouchOutside;
        return this;
    }

    /**
     * 设置点击back键是否取消对话框
     *
     * @param isCancelable 标识是否取消
     * @return
     */
    public DTDialog setCancelable(boolean isCancelable) {
        // Unlike the other setters, this acts on the fragment at once rather than storing a field
        // for later.
        dtDialogFragment.setCancelable(isCancelable);
        return this;
    }

    public void show() {
        if (null != dtDialogFragment) {
            isShowing = true;
            dtDialogFragment.show();
        }
    }

    public void dismiss() {
        // isAdded skips a dialog never shown or already removed; the removal itself is left to
        // DTDialogFragment.dismiss.
        if (null != dtDialogFragment && dtDialogFragment.isAdded()) {
            isShowing = false;
            dtDialogFragment.dismiss();
        }
    }

    protected Context getContext() {
        // Null when the activity has been collected, in which case setContentView(int) inflates
        // nothing.
        return null == dtDialogFragment ? null : dtDialogFragment.activityWeakReference.get();
    }

    protected Dialog getDialog() {
        return dtDialogFragment.getDialog();
    }

    /**
     * 设置宽度
     *
     * @param width
     * @return
     */
    protected DTDialog setWidth(int width) {
        dtDialogFragment.width = width;
        return this;
    }

    /**
     * 设置高度
     *
     * @param height
     * @return
     */
    protected DTDialog setHeight(int height) {
        dtDialogFragment.height = height;
        return this;
    }

    /**
     * 设置bottom位置
     *
     * @param bottom
     * @return
     */
    protected DTDialog setBottom(int bottom) {
        dtDialogFragment.bottom = bottom;
        return this;
    }

    public boolean isShowing() {
        return dtDialogFragment.getDialog() != null && isShowing;
    }

    public static class DTDialogFragment extends DialogFragment {
        private static final String TAG_DIALOG = "dialog_event";

        private WeakReference<FragmentActivity> activityWeakReference;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnCancelListener onCancelListener;
        private View contentView;

        private int style = 0;

        /**
         * Defaults: centered, not cancelled by an outside touch, full width, and height fitting
         * the content.
         */
        private int mGravity = Gravity.CENTER;
        private boolean canceledOnTouchOutside = false;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // -1 means no bottom offset
        private int bottom = -1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // A style of 0 means none was given, so the frameless dt_dialog style applies.
            if (style != 0) {
                setStyle(STYLE_NO_FRAME, style);
            } else {
                setStyle(STYLE_NO_FRAME, R.style.dt_dialog);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Window features must be requested before the window's content is set, so this runs
            // before contentView is returned.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Shown again after a dismiss, the view still sits in the old dialog's window.
            if (contentView != null && contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }

            return contentView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            //点击外部是否可以取消
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
            //设置宽高和位置
            Window dialogWindow = getDialog().getWindow();
            // The dialog's window exists by this point, so its size, gravity and offset can be
            // applied here.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = mGravity;
            lp.width = width;
            lp.height = height;
            // Example: setGravity(Gravity.BOTTOM) and setBottom(40) set lp.y to 40, raising the
            // window 40 px from the bottom edge; with any other gravity, bottom is ignored.
            if (mGravity == Gravity.BOTTOM && bottom != -1) {
                lp.y = bottom;
            }
            dialogWindow.setAttributes(lp);
        }

        @Override
        public void dismiss() {
            // Replaces DialogFragment's own dismiss: the fragment is removed with an ordinary
            // commit, which runs later, and nothing happens if the activity is gone or finishing.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (!activity.isFinishing()) {
                    ft.remove(this);
                    ft.commit();
                }
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The caller's listener runs after the superclass has handled the dismiss.
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog);
            }

            onDestroyView();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);

            // Runs when the dialog is cancelled by the back key or an outside touch, if enabled;
            // the listener runs after the superclass.
            if (onCancelListener != null) {
                onCancelListener.onCancel(dialog);
            }
        }

        public void show() {
            // If the activity was collected or is finishing, nothing is shown, even though
            // DTDialog.show has already set isShowing. A dialog already added stays as it is.
            FragmentActivity activity = activityWeakReference.get();

            if (activity != null) {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (!activity.isFinishing() && !isAdded()) {
                    // Every DTDialog is added under the same tag, so a lookup by tag finds only
                    // one of several open dialogs. The add runs at once, so a dismiss or show
                    // right after it finds the fragment added.
                    ft.add(this, TAG_DIALOG);
                    ft.commitNow();
                }
            }
        }
    }
}
