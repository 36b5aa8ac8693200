package jalvidor.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.synenia.project.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that shows text by adding a view directly to the window manager as a toast-type
 * window. A Timer removes the view afterwards, under the same lock as show.
 */
public class DTToast {
    private static Context mContext;

    public enum EnumPosition {
        Top, Middle
    }

    private static DTToast instance;
    private static WindowManager windowManager;
    private WindowManager.LayoutParams mParams;
    private View mToastView;
    private Timer mTimer;
    private Boolean mIsShow;
    private TextView mTextView;

    /**
     * Every call replaces the stored context, but the window manager is taken only from the
     * context of the first call.
     */
    public static synchronized DTToast getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new DTToast(context);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return instance;
    }

    private DTToast(Context context) {
        mToastView = View.inflate(context, R.layout.dt_toast, null);
        mTextView = (TextView) mToastView.findViewById(R.id.toast_text);
        mTimer = new Timer();
        mIsShow = false;
    }

    private void setParams(EnumPosition ep) {
        mParams = new WindowManager.LayoutParams();

        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;

        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Not touchable and not focusable, so taps reach the app underneath. The screen stays on
        // while the view is shown.
        mParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (ep == EnumPosition.Top) {
            mParams.gravity = Gravity.TOP;
            // Offset of 150px down from the top edge.
            mParams.y = 150;
        } else if (ep == EnumPosition.Middle) {
            mParams.gravity = Gravity.CENTER;
        }
    }

    /**
     * 长Toast
     *
     * @param resId 资源文件ID
     */
    public void longShow(int resId) {
        String text = mContext.getResources().getString(resId);
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * 短Toast
     *
     * @param resId 资源文件ID
     */
    public void shortShow(int resId) {
        String text = mContext.getResources().getString(resId);
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * 长Toast
     *
     * @param text 文本
     */
    public void longShow(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * 短Toast
     *
     * @param text 文本
     */
    public void shortShow(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * @param resId  资源文件ID
     * @param length 显示时长（0短 1长）
     */
    public void show(int resId, int length) {
        String text = mContext.getResources().getString(resId);
        show(text, length);
    }

    /**
     * @param text     显示文本
     * @param duration 显示时长（0短 1长）
     */
    public synchronized void show(String text, int duration) {
        // A new message first removes the one still showing and cancels its pending removal, so
        // only one view is on screen at a time.
        if (mIsShow) {
            if (windowManager != null && mToastView != null) {
                windowManager.removeView(mToastView);
            }
            if (mTimer != null) {
                mTimer.cancel();
                // A canceled Timer cannot schedule again, so it is replaced.
                mTimer = new Timer();
            }
        }
        setParams(EnumPosition.Middle);
        mTextView.setText(text);
        mIsShow = true;
        windowManager.addView(mToastView, mParams);
        // Toast.LENGTH_LONG (1) keeps the view for 2200 ms. Any other value, including
        // LENGTH_SHORT (0), keeps it for 1200 ms.
        final Timer timer = mTimer;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A show that replaced the timer has already removed this message's view.
                synchronized (DTToast.this) {
                    if (timer == mTimer) {
                        windowManager.removeView(mToastView);
                        mIsShow = false;
                    }
                }
            }
        }, duration == Toast.LENGTH_LONG ? 2200 : 1200);
    }

    /**
     * @param text     显示文本
     * @param duration 显示时长（0短 1长）
     * @param ep       显示位置（上、中）
     */
    public synchronized void show(String text, int duration, EnumPosition ep) {
        // Same as the two-argument show, except the position is chosen by ep instead of always
        // Middle.
        if (mIsShow) {
            if (windowManager != null && mToastView != null) {
                windowManager.removeView(mToastView);
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = new Timer();
            }
        }
        setParams(ep);
        mTextView.setText(text);
        mIsShow = true;
        windowManager.addView(mToastView, mParams);
        final Timer timer = mTimer;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A show that replaced the timer has already removed this message's view.
                synchronized (DTToast.this) {
                    if (timer == mTimer) {
                        windowManager.removeView(mToastView);
                        mIsShow = false;
                    }
                }
            }
        }, duration == Toast.LENGTH_LONG ? 2200 : 1200);
    }
}
