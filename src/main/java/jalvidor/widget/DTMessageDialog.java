/*
 * Shows a modal dialog with two tabbed lists built from two ResultApplyForMessage results. One
 * list holds incoming friend requests, each of which can be accepted or refused; the other holds
 * messages reporting how the user's own requests were answered. The constructor inflates the
 * layout, wires the close button and the two tab labels, and positions the close button from the
 * screen width; initData then attaches one adapter to each RecyclerView. onClick swaps which list
 * is visible using two complementary flags. Accepting or refusing calls MiningApi.respondFriend
 * and, on return code "0", updates that row in place, while the owning ActivityMining supplies the
 * progress dialog and toasts.
 */
package jalvidor.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenia.project.R;

import java.io.IOException;

import jalvidor.activity.ActivityMining;
import jalvidor.api.JsonCallback;
import jalvidor.api.MiningApi;
import jalvidor.util.SpacingDecoration;
import jalvidor.entity.ResultApplyForMessage;
import jalvidor.entity.ResultBase;

import okhttp3.Call;

public class DTMessageDialog extends DTDialog implements View.OnClickListener {

    private FragmentActivity fragmentActivity;
    private TextView applyFor;
    private TextView otherMessage;
    private RecyclerView appForMessageRecyclerView;
    private RecyclerView otherMessageRecyclerView;
    /**
     * Tab flags: each is true when clicking that tab would switch to it. They start with the
     * request list showing, and onClick always sets them to opposite values, so exactly one is
     * true at a time.
     */
    private boolean canClickApplyForSuccess = false;
    private boolean canClickOtherMessageSuccess =true;
    /**
     * Data for the two lists; each adapter reads its own field, and a null result or null data
     * list yields zero rows.
     */
    private ResultApplyForMessage applyForMessageStr, otherMessageStr;
    private ImageView ivClose;
    private ActivityMining theActivityMining;

    /**
     * ActivityMining provides the progress dialog and toasts, while fragmentActivity provides
     * resources, screen metrics and the layout managers.
     */
    public DTMessageDialog(ActivityMining theActivityMining,FragmentActivity fragmentActivity, ResultApplyForMessage applyForMessageStr, ResultApplyForMessage otherMessageStr) {
        super(fragmentActivity, R.style.dt_dialog_much_black);
        // setContentView returns the dialog itself, and its content view is the root used for
        // every findViewById below.
        DTDialog dialogMessage = setContentView(R.layout.dialog_message);
        this.fragmentActivity = fragmentActivity;
        this.applyForMessageStr = applyForMessageStr;
        this.otherMessageStr = otherMessageStr;
        this.theActivityMining=theActivityMining;
        this.ivClose = (ImageView) dialogMessage.getContentView().findViewById(R.id.message_back);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTMessageDialog.this.dismiss();
            }
        });
        this.applyFor = (TextView) dialogMessage.getContentView().findViewById(R.id.dialog_message_apply_for);
        this.otherMessage = (TextView) dialogMessage.getContentView().findViewById(R.id.dialog_message_other);
        this.appForMessageRecyclerView = (RecyclerView) dialogMessage.getContentView().findViewById(R.id.dialog_message_apply_for_recyclerview);
        this.otherMessageRecyclerView = (RecyclerView) dialogMessage.getContentView().findViewById(R.id.dialog_message_other_message_recyclerview);
        applyFor.setOnClickListener(this);
        otherMessage.setOnClickListener(this);
        setGravity(Gravity.CENTER);
        // With both outside-touch and back cancellation off, the close button is the only control
        // here that dismisses the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Reads the full display size from the activity window; only the width is used below.
        DisplayMetrics dm = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        RelativeLayout dialog_ll = (RelativeLayout) dialogMessage.getContentView().findViewById(R.id.rl_wealth_details);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.ivClose.getLayoutParams();
        // Raw pixel offset, not converted from dp, added both to the top margin and to the right
        // margin.
        int paddingTB=16;
        // place the close button around the right edge of the 295dp-wide dialog
        int marginRight = (screenWidth - dip2px(295)) /2+paddingTB;
        // Subtracting half the button's params width puts the button's centre paddingTB pixels
        // inside the dialog's right edge. Example: width 1080 px at density 3 gives dip2px(295) =
        // 885, (1080 - 885) / 2 = 97 by integer division, plus 16 = 113; with a 60 px wide button
        // the right margin is 113 - 30 = 83.
        lp.setMargins(0,lp.topMargin+paddingTB,marginRight-lp.width/2,0);
        this.ivClose.setLayoutParams(lp);
        // Must run after the RecyclerView fields are assigned above, since it configures both of
        // them.
        initData();
    }

    /**
     * Both lists use vertical linear layouts; only the request list gets the spacing decoration,
     * and the other-message list starts hidden to match the initial tab flags.
     */
    private void initData() {
        appForMessageRecyclerView.setLayoutManager(new LinearLayoutManager(this.fragmentActivity));
        //添加分割线，50为分割线的高度
        SpacingDecoration divider = new SpacingDecoration(50);
        appForMessageRecyclerView.addItemDecoration(divider);
        DialogApplyForListAdapter applyForListAdapter = new DialogApplyForListAdapter();
        appForMessageRecyclerView.setAdapter(applyForListAdapter);


        DialogOtherMessageListAdapter otherMessageListAdapter = new DialogOtherMessageListAdapter();
        otherMessageRecyclerView.setLayoutManager(new LinearLayoutManager(this.fragmentActivity));
        otherMessageRecyclerView.setAdapter(otherMessageListAdapter);
        otherMessageRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Rows for incoming friend requests, read from applyForMessageStr by position.
     */
    private class DialogApplyForListAdapter extends RecyclerView.Adapter<DialogApplyforListHolder> {

        @Override
        public DialogApplyforListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_apply_for_list_item, parent, false);
            return new DialogApplyforListHolder(view);
        }

        @Override
        public void onBindViewHolder(final DialogApplyforListHolder holder, int position) {
            // RecyclerView only binds positions below getItemCount, which is zero when the result
            // or its data is null, so this index is in range.
            final ResultApplyForMessage.AppForMessage  appForMessage = applyForMessageStr.getData().get(position);
            holder.holderName.setText(appForMessage.getStarNickName());
            // isFriend selects the row state: 4 shows the accepted label in green, 3 the refused
            // label in red, and 2 shows the refuse and accept buttons; other values leave the
            // views as they are.
            final int isFrident=appForMessage.getIsFriend();
            if (isFrident==4){
                //已接受
                holder.holderRefusedTo.setVisibility(View.GONE);
                holder.holderAccept.setVisibility(View.GONE);
                holder.holderShowState.setVisibility(View.VISIBLE);
                holder.holderShowState.setTextColor(Color.parseColor("#4D890D"));
                holder.holderShowState.setText("已接受");
            }else if (isFrident==3){
                //已拒绝
                holder.holderRefusedTo.setVisibility(View.GONE);
                holder.holderAccept.setVisibility(View.GONE);
                holder.holderShowState.setVisibility(View.VISIBLE);
                holder.holderShowState.setTextColor(Color.parseColor("#B22816"));
                holder.holderShowState.setText("已拒绝");
            }else if (isFrident==2){
                //好友申请中
                holder.holderRefusedTo.setVisibility(View.VISIBLE);
                holder.holderAccept.setVisibility(View.VISIBLE);
                holder.holderShowState.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind so that the captured appForMessage and holder
            // belong to the row bound at this position.
            holder.holderRefusedTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog shown here is hidden in onFinish of the callback below.
                    theActivityMining.showProgressDialog();
                    // Sends the request's targetId and userId with the action "refuse"; the
                    // response arrives through the JsonCallback methods below.
                    MiningApi.respondFriend(appForMessage.getTargetId(), appForMessage.getUserId(), "refuse", new JsonCallback<ResultBase>() {
                        @Override
                        public void onSuccess(ResultBase response) {
                            // Only return code "0" counts as success. The row is then switched
                            // to the refused state in place, without reloading the list. Any other
                            // code shows the server's message.
                            if ("0".equals(response.getRetCode())) {
                                //已拒绝
                                holder.holderRefusedTo.setVisibility(View.GONE);
                                holder.holderAccept.setVisibility(View.GONE);
                                holder.holderShowState.setVisibility(View.VISIBLE);
                                holder.holderShowState.setTextColor(Color.parseColor("#B22816"));
                                holder.holderShowState.setText("已拒绝");

                            } else {
                                theActivityMining.showToastShort(response.getRetMsg());
                            }
                        }

                        @Override
                        public void onJSONFormatError(String response) {
                        }

                        // Network failures show a generic network-error toast, but only when an
                        // exception object is passed.
                        @Override
                        public void onException(Call call, IOException e) {
                            if (e != null) {
                                theActivityMining.showToastShort("网络异常");
                            }
                        }

                        // Failures that carry a message toast that message; a null message shows
                        // nothing.
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            if (errorMsg != null) {
                                theActivityMining.showToastShort(errorMsg);
                            }
                        }

                        // An HTTP error code toasts a server-error message unless the code is 200.
                        @Override
                        public void onError(int httpcode) {
                            if (httpcode != 200) {
                                theActivityMining.showToastShort("服务器异常");
                            }
                        }

                        // Hides the progress dialog shown by the click handler.
                        @Override
                        public void onFinish() {
                            theActivityMining.dismissProgressDialog();

                        }
                    });
                }
            });
            holder.holderAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                    theActivityMining.showProgressDialog();
                    // Same flow as refusing, but it sends "pass" and on "0" switches the row to
                    // the accepted state.
                    MiningApi.respondFriend(appForMessage.getTargetId(), appForMessage.getUserId(), "pass", new JsonCallback<ResultBase>() {
                        @Override
                        public void onSuccess(ResultBase response) {
                            if ("0".equals(response.getRetCode())) {
                                //已接受
                                holder.holderRefusedTo.setVisibility(View.GONE);
                                holder.holderAccept.setVisibility(View.GONE);
                                holder.holderShowState.setVisibility(View.VISIBLE);
                                holder.holderShowState.setTextColor(Color.parseColor("#4D890D"));
                                holder.holderShowState.setText("已接受");
                            } else {
                                theActivityMining.showToastShort(response.getRetMsg());
                            }
                        }

                        @Override
                        public void onJSONFormatError(String response) {

                        }

                        @Override
                        public void onException(Call call, IOException e) {
                            if (e != null) {
                                theActivityMining.showToastShort("网络异常");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            if (errorMsg != null) {
                                theActivityMining.showToastShort(errorMsg);
                            }
                        }

                        @Override
                        public void onError(int httpcode) {
                            if (httpcode != 200) {
                                theActivityMining.showToastShort("服务器异常");
                            }
                        }

                        @Override
                        public void onFinish() {
                            theActivityMining.dismissProgressDialog();

                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null result or a null data list gives an empty list rather than an exception.
            if (applyForMessageStr != null && applyForMessageStr.getData() != null) {
                return applyForMessageStr.getData().size();
            }
            return 0;
        }
    }

    /**
     * Caches one request row's name, state label and the refuse and accept buttons, so binding
     * does not search the view tree again.
     */
    private class DialogApplyforListHolder extends RecyclerView.ViewHolder {

        public TextView holderName;
        public TextView holderShowState;
        public Button holderRefusedTo, holderAccept;


        public DialogApplyforListHolder(View itemView) {
            super(itemView);
            this.holderName = (TextView) itemView.findViewById(R.id.dialog_apply_for_list_item_name);
            this.holderRefusedTo = (Button) itemView.findViewById(R.id.dialog_apply_for_list_item_refusedto);
            this.holderAccept = (Button) itemView.findViewById(R.id.dialog_apply_for_list_item_accept);
            this.holderShowState = (TextView) itemView.findViewById(R.id.dialog_apply_for_list_item_show_state);
        }
    }

    /**
     * Read-only rows for the other-message tab; they have no buttons and show the modify time plus
     * a sentence built from the nickname.
     */
    private class DialogOtherMessageListAdapter extends RecyclerView.Adapter<DialogOtherMessageListHolder> {

        @Override
        public DialogOtherMessageListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_other_message_list_item, parent, false);
            return new DialogOtherMessageListHolder(view);
        }

        @Override
        public void onBindViewHolder(DialogOtherMessageListHolder holder, int position) {
            ResultApplyForMessage.AppForMessage data = otherMessageStr.getData().get(position);

            // Only 4 (accepted) and 3 (refused) set the state text; any other isFriend value
            // leaves the state text unchanged.
            int isfirend = data.getIsFriend();
            holder.holdertime.setText(data.getModifyTime());
            if (isfirend == 4) {
                //已同意
                holder.holderstate.setText(data.getStarNickName() + "已接受您的好友请求");
            } else if (isfirend == 3) {
                //已拒绝
                holder.holderstate.setText(data.getStarNickName() + "已拒绝您的好友请求");
            }
        }

        @Override
        public int getItemCount() {
            // Same null-safe count as the request list, over otherMessageStr.
            if (otherMessageStr != null && otherMessageStr.getData() != null) {
                return otherMessageStr.getData().size();
            }
            return 0;
        }
    }

    private class DialogOtherMessageListHolder extends RecyclerView.ViewHolder {
        public TextView holderstate;
        public TextView holdertime;

        public DialogOtherMessageListHolder(View itemView) {
            super(itemView);
            this.holderstate = (TextView) itemView.findViewById(R.id.dialog_other_message_list_item_state);
            this.holdertime = (TextView) itemView.findViewById(R.id.dialog_other_message_list_item_time);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        // Converts dp to pixels with the application display density, rounding to nearest by
        // adding 0.5 before truncation: 295 dp at density 2.625 is 774.375 + 0.5 = 774.875, giving
        // 774.
        final float scale = fragmentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The annotation covers the relative compound drawable calls below, which need API 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        // A tab is only switched when its flag allows it, so tapping the tab already shown does
        // nothing. Switching recolours both labels, moves the underline drawable to the selected
        // label and swaps list visibility.
        if (v.getId() == R.id.dialog_message_apply_for) {

            if (canClickApplyForSuccess) {
                canClickApplyForSuccess = false;
                canClickOtherMessageSuccess = true;
                applyFor.setTextColor(Color.parseColor("#FF8A7A"));
                otherMessage.setTextColor(Color.parseColor("#777777"));
                Drawable navDrawable = fragmentActivity.getResources().getDrawable(R.mipmap.message_up_line_bg);
                applyFor.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, navDrawable);
                otherMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                appForMessageRecyclerView.setVisibility(View.VISIBLE);
                otherMessageRecyclerView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.dialog_message_other) {
            // Mirror of the branch above: selects the other-message tab and re-enables the request
            // tab.
            if (canClickOtherMessageSuccess) {
                canClickApplyForSuccess = true;
                canClickOtherMessageSuccess = false;
                otherMessage.setTextColor(Color.parseColor("#FF8A7A"));
                applyFor.setTextColor(Color.parseColor("#777777"));
                Drawable navDrawable = fragmentActivity.getResources().getDrawable(R.mipmap.message_up_line_bg);
                otherMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, navDrawable);
                applyFor.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);

                appForMessageRecyclerView.setVisibility(View.GONE);
                otherMessageRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
