/*
 * Shows a modal dialog with three tabs over one layout: a list of the user's friends, a list of
 * people the user may know with a friend request on each row, and a search box that looks up one
 * user by the entered text and can send that user a request. Tab labels, the search button and the
 * search result's add icon all route to onClick, which uses three canClick flags so the tab
 * already selected ignores repeat clicks. Each network call goes through MiningApi: the hosting
 * ActivityMining shows its progress dialog first and hides it in onFinish, and errors become
 * toasts.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenia.project.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jalvidor.activity.ActivityMining;
import jalvidor.api.JsonCallback;
import jalvidor.api.MiningApi;
import jalvidor.entity.ResultApplyForMessage;
import jalvidor.entity.ResultBase;
import jalvidor.entity.ResultFriendsStealNum;
import jalvidor.entity.ResultSearch;
import jalvidor.util.SpacingDecoration;
import jalvidor.util.StringUtils;

import okhttp3.Call;

public class DTFriendsListDialog extends DTDialog implements View.OnClickListener {

    private FragmentActivity fragmentActivity;
    private ImageView ivClose;
    private RecyclerView myFriendsRecyclerView;
    private RecyclerView mayKnowRecyclerView;
    /**
     * Read by the adapters at bind time, so rows reflect this object's contents whenever a list is
     * drawn; a null object or null data gives an empty list.
     */
    private ResultFriendsStealNum myFriendsList;
    private ResultApplyForMessage mayKnowList;
    private LinearLayout addFriendLinear;
    private ClearEditText addFriendEdit;
    private Button addFriendButton;
    private TextView searchFriendTextView;
    private ImageView searchFrinedAddImg;
    private ImageView searchFrinedAddNOImg;
    private TextView myFriends;
    private TextView mayKonw;
    private TextView addFriend;
    private ActivityMining theActivityMining;
    /**
     * Set by each successful search, and read later when the result's add icon is tapped, so the
     * request uses the ids of the latest search result.
     */
    private ResultSearch.DataBean getdata;
    /**
     * The current user's id, sent as the searcher in searchUserRelation.
     */
    private String userid;
    /**
     * Exactly one flag is false at a time, naming the selected tab. It starts false for my friends
     * because initData leaves that list showing and hides the may-know list.
     */
    private boolean canClickMyFriendsSuccess = false;
    private boolean canClickMayKnowSuccess = true;
    private boolean canClickaddFriendSuccess = true;

    public DTFriendsListDialog(ActivityMining theActivityMining, FragmentActivity fragmentActivity, ResultFriendsStealNum myFriendsList, ResultApplyForMessage mayKnowList, String userid) {
        super(fragmentActivity, R.style.dt_dialog_much_black);
        // Every child view below is looked up in the content view of the dialog returned here.
        DTDialog dialog = setContentView(R.layout.dialog_friends_list);
        this.fragmentActivity = fragmentActivity;
        this.myFriendsList = myFriendsList;
        this.mayKnowList = mayKnowList;
        this.theActivityMining = theActivityMining;
        this.userid = userid;
        //获取控件
        ivClose = (ImageView) dialog.getContentView().findViewById(R.id.friends_list_back);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTFriendsListDialog.this.dismiss();
            }
        });
        myFriendsRecyclerView = (RecyclerView)dialog.getContentView().findViewById(R.id.dialog_friends_list_myfriends_recyclerview);
        mayKnowRecyclerView = (RecyclerView)dialog.getContentView().findViewById(R.id.dialog_friends_list_mayknow_recyclerview);

        addFriendLinear = (LinearLayout)dialog.getContentView().findViewById(R.id.friends_list_add_friend_linear);
        addFriendEdit = (ClearEditText)dialog.getContentView().findViewById(R.id.friends_list_add_friend_edit);
        addFriendButton = (Button)dialog.getContentView().findViewById(R.id.friends_list_add_friend_submit);
        searchFriendTextView = (TextView)dialog.getContentView().findViewById(R.id.dialog_friends_list_item_name);
        searchFrinedAddImg = (ImageView)dialog.getContentView().findViewById(R.id.dialog_friends_list_add_friend_one);
        searchFrinedAddNOImg = (ImageView)dialog.getContentView().findViewById(R.id.dialog_friends_list_add_friend_no_one);

        myFriends = (TextView)dialog.getContentView().findViewById(R.id.friends_list_my_friends);
        mayKonw = (TextView)dialog.getContentView().findViewById(R.id.friends_list_may_know);
        addFriend = (TextView)dialog.getContentView().findViewById(R.id.friends_list_add_friend);
        myFriends.setOnClickListener(this);
        mayKonw.setOnClickListener(this);
        addFriend.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        searchFrinedAddImg.setOnClickListener(this);
        // Back and outside touches are both disabled, so the close icon is the user's way out.
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        DisplayMetrics dm=new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;
        int height=dm.heightPixels;

        RelativeLayout relativeLayout = (RelativeLayout)dialog.getContentView().findViewById(R.id.rl_wealth_details);
        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams)ivClose.getLayoutParams();
        // Places the close icon from the screen width and a 295dp-wide box. Example: a 1080 px
        // screen at density 3 gives dip2px(295) = 885, so distance = (1080 - 885) / 2 + 16 = 97 +
        // 16 = 113 with integer division; a 60 px wide icon then gets a right margin of 113 - 30 =
        // 83.
        int distance = (width - dip2px(295))/2+16;
        paramsClose.setMargins(0, paramsClose.topMargin+16, distance - paramsClose.width/2, 0);
        ivClose.setLayoutParams(paramsClose);

        // Runs after every view is found, since initData attaches adapters to the two
        // RecyclerViews.
        initData();
    }

    private void initData(){
        //my friends list
        myFriendsRecyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
        myFriendsRecyclerView.addItemDecoration(new SpacingDecoration(50));
        DialogMyFriendsListAdapter dialogMyFriendsListAdapter = new DialogMyFriendsListAdapter();
        myFriendsRecyclerView.setAdapter(dialogMyFriendsListAdapter);

        //may konw list
        DialogMayKnowListAdapter dialogMayKnowListAdapter = new DialogMayKnowListAdapter();
        mayKnowRecyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
        mayKnowRecyclerView.addItemDecoration(new SpacingDecoration(50));
        mayKnowRecyclerView.setAdapter(dialogMayKnowListAdapter);
        // Hidden so the dialog opens on the my-friends tab, matching the initial flag values.
        mayKnowRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Converts dp to px by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel for positive values. Example: 295 dp at density 2.75 gives 811.25 + 0.5 =
     * 811.75, returned as 811.
     */
    public int dip2px(float dpValue) {
        final float scale = fragmentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rows here show a grey name only, with no request action.
     */
    private class DialogMyFriendsListAdapter extends RecyclerView.Adapter<DialogFriendsListHolper> {

        @Override
        public DialogFriendsListHolper onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_friends_list_item, parent, false);
            return new DialogFriendsListHolper(view);
        }

        @Override
        public void onBindViewHolder(DialogFriendsListHolper holder, int position) {
            ResultFriendsStealNum.FriendsNum resultFriendsStealNum = myFriendsList.getData().get(position);
            holder.holderName.setTextColor(Color.parseColor("#AAAAAA"));
            holder.holderName.setText(resultFriendsStealNum.getFriendStarNickName());
            // Both icons are hidden on every bind, so a row in this list never offers a request.
            holder.holderAddFriend.setVisibility(View.GONE);
            holder.holderAddFriendNO.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // A null list or null data yields zero rows, so onBindViewHolder is never asked to
            // read them.
            if (myFriendsList != null && myFriendsList.getData() != null)
                return myFriendsList.getData().size();
            else
                return 0;
        }
    }

    /**
     * Rows here show a name and either the add icon or the "no" icon, chosen from the row's
     * isFriend value.
     */
    private class DialogMayKnowListAdapter extends RecyclerView.Adapter<DialogFriendsListHolper> {

        @Override
        public DialogFriendsListHolper onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_friends_list_item, parent, false);
            return new DialogFriendsListHolper(view);
        }

        @Override
        public void onBindViewHolder(final DialogFriendsListHolper helper, int position) {
            final ResultApplyForMessage.AppForMessage mayKnow = mayKnowList.getData().get(position);
            helper.holderName.setText(mayKnow.getStarNickName());
            // isFriend 2 marks a row already asked. Both icons are set in each branch because
            // holders are reused across rows and would otherwise keep the previous row's icons.
            if(mayKnow.getIsFriend() == 2){
                helper.holderAddFriendNO.setVisibility(View.VISIBLE);
                helper.holderAddFriend.setVisibility(View.GONE);
            }else{
                helper.holderAddFriendNO.setVisibility(View.GONE);
                helper.holderAddFriend.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind, replacing the one from the holder's previous
            // row, so the tap always requests the row now bound in it.
            helper.holderAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before the call and dismissed in onFinish.
                    theActivityMining.showProgressDialog();
                    MiningApi.requestFriend(mayKnow.getShareId(), new JsonCallback<ResultBase>() {

                        @Override
                        public void onSuccess(ResultBase result) {
                            // "0" is the success code. On success the row is marked as asked
                            // (isFriend 2) and bound again, so the add icon gives way to the "no"
                            // icon in whichever holder shows the row, and it cannot send a second
                            // request.
                            if("0".equals(result.getRetCode())){
                                mayKnow.setIsFriend(2);
                                notifyDataSetChanged();
                            }else{
                                theActivityMining.showToastShort(result.getRetMsg());
                            }
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            if(msg != null)
                                theActivityMining.showToastShort(msg);
                        }

                        @Override
                        public void onError(int responseCode) {
                            // A toast is shown only when the code is other than 200.
                            if(responseCode != 200)
                                theActivityMining.showToastShort("服务器异常");
                        }

                        @Override
                        public void onException(Call call, IOException exception) {
                            if(exception != null)
                                theActivityMining.showToastShort("网络异常");
                        }

                        @Override
                        public void onFinish() {
                            theActivityMining.dismissProgressDialog();
                        }

                        @Override
                        public void onJSONFormatError(String response) {

                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            if (mayKnowList != null && mayKnowList.getData() != null)
                return mayKnowList.getData().size();
            else
                return 0;
        }
    }

    /**
     * Shared by both adapters, which inflate the same row layout; it caches the name and the two
     * icon views of one row.
     */
    private class DialogFriendsListHolper extends RecyclerView.ViewHolder{
        public TextView holderName;
        public ImageView holderAddFriend;
        public ImageView holderAddFriendNO;

        public DialogFriendsListHolper(View itemView) {
            super(itemView);
            holderName = (TextView)itemView.findViewById(R.id.dialog_friends_list_item_name);
            holderAddFriend = (ImageView)itemView.findViewById(R.id.dialog_friends_list_add_friend);
            holderAddFriendNO = (ImageView)itemView.findViewById(R.id.dialog_friends_list_add_friend_no);
        }
    }


    /**
     * The annotation follows from setCompoundDrawablesRelativeWithIntrinsicBounds, which needs API
     * 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        // Each tab branch runs only while its flag is true: it clears its own flag, sets the other
        // two, highlights its label, puts the underline drawable below it (fourth argument,
        // bottom), clears the others' underlines and shows only its own panel.
        if (v.getId() == R.id.friends_list_my_friends) {
            if(canClickMyFriendsSuccess){
                canClickMyFriendsSuccess = false;
                canClickaddFriendSuccess = true;
                canClickMayKnowSuccess = true;
                myFriends.setTextColor(Color.parseColor("#FBE986"));
                mayKonw.setTextColor(Color.parseColor("#777777"));
                addFriend.setTextColor(Color.parseColor("#777777"));
                Drawable drawable= fragmentActivity.getResources().getDrawable(R.mipmap.friends_list_line_bg);
                myFriends.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,drawable);
                mayKonw.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,null);
                addFriend.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,null);
                myFriendsRecyclerView.setVisibility(View.VISIBLE);
                mayKnowRecyclerView.setVisibility(View.GONE);
                addFriendLinear.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.friends_list_may_know) {
            // Same steps as the my-friends branch, selecting the may-know tab and list.
            if(canClickMayKnowSuccess){
                canClickMyFriendsSuccess = true;
                canClickMayKnowSuccess = false;
                canClickaddFriendSuccess = true;
                mayKonw.setTextColor(Color.parseColor("#FBE986"));
                myFriends.setTextColor(Color.parseColor("#777777"));
                addFriend.setTextColor(Color.parseColor("#777777"));
                Drawable drawable= fragmentActivity.getResources().getDrawable(R.mipmap.friends_list_line_bg);
                mayKonw.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,drawable);
                myFriends.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,null);
                addFriend.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,null);
                myFriendsRecyclerView.setVisibility(View.GONE);
                mayKnowRecyclerView.setVisibility(View.VISIBLE);
                addFriendLinear.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.friends_list_add_friend) {
            // Same steps again, selecting the search tab and showing the search panel.
            if(canClickaddFriendSuccess){
                canClickaddFriendSuccess = false;
                canClickMyFriendsSuccess = true;
                canClickMayKnowSuccess = true;
                addFriend.setTextColor(Color.parseColor("#FBE986"));
                myFriends.setTextColor(Color.parseColor("#777777"));
                mayKonw.setTextColor(Color.parseColor("#777777"));
                Drawable drawable= fragmentActivity.getResources().getDrawable(R.mipmap.friends_list_line_bg);
                addFriend.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,drawable);
                myFriends.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,null);
                mayKonw.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,null,null);
                myFriendsRecyclerView.setVisibility(View.GONE);
                mayKnowRecyclerView.setVisibility(View.GONE);
                addFriendLinear.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.friends_list_add_friend_submit) {
            // Empty input only shows a toast; no request is sent.
            String userIdOrNickName = addFriendEdit.getText().toString();
            if(StringUtils.isEmpty(userIdOrNickName)){
                theActivityMining.showToastShort("请输入好友星球名称");
            }else{
                // The previous result is hidden before the new search so it is not shown while
                // waiting or after a failed search.
                searchFrinedAddImg.setVisibility(View.GONE);
                searchFrinedAddNOImg.setVisibility(View.GONE);
                searchFriendTextView.setVisibility(View.GONE);

                Map<String, String> params = new HashMap<>();
                params.put("userId", userid);
                params.put("targetId", userIdOrNickName);
                theActivityMining.showProgressDialog();
                MiningApi.searchUserRelation(userid, userIdOrNickName, "加密串", new JsonCallback<ResultSearch>() {

                    @Override
                    public void onSuccess(ResultSearch result) {

                        if ("0".equals(result.getRetCode())) {
                            // Stored before the branch below, so a later tap on the add icon uses
                            // this result's ids.
                            getdata = result.getData();
                            // Message codes 0, 1 and 3 each show a toast and leave the result
                            // hidden; any other value shows the found nickname with the add icon.
                            if (getdata.getMessage() == 0){
                                theActivityMining.showToastShort("该昵称的用户不存在");
                            } else if (getdata.getMessage() == 1){
                                theActivityMining.showToastShort("该昵称的用户是您的好友");
                            } else if (getdata.getMessage() == 3){
                                theActivityMining.showToastShort("客官不要那么逗，人家不能加自己好友啦！");
                            }else {
                                searchFrinedAddImg.setVisibility(View.VISIBLE);
                                searchFriendTextView.setVisibility(View.VISIBLE);
                                searchFriendTextView.setText(getdata.getStarNickName());
                            }
                        } else {
                            theActivityMining.showToastShort(result.getRetMsg());
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        if(msg != null)
                            theActivityMining.showToastShort(msg);
                    }

                    @Override
                    public void onError(int httpCode) {
                        if(httpCode != 200)
                            theActivityMining.showToastShort("服务器异常");
                    }

                    @Override
                    public void onException(Call call, IOException e) {
                        if(e != null)
                            theActivityMining.showToastShort("网络异常");
                    }

                    @Override
                    public void onFinish() {
                        theActivityMining.dismissProgressDialog();
                    }

                    @Override
                    public void onJSONFormatError(String body) {

                    }
                });

            }
        } else if(v.getId() == R.id.dialog_friends_list_add_friend_one){
            Map<String, String> params = new HashMap<>();
            params.put("userId", getdata.getUserId());
            params.put("targetId", getdata.getTargetId());
            theActivityMining.showProgressDialog();
            MiningApi.searchAddFriend(getdata.getUserId(), getdata.getTargetId(), "加密串", new JsonCallback<ResultBase>() {
                @Override
                public void onSuccess(ResultBase result) {

                    // On success the add icon gives way to the "no" icon, so the same result
                    // cannot be asked a second time.
                    if("0".equals(result.getRetCode())){
                        searchFrinedAddImg.setVisibility(View.GONE);
                        searchFrinedAddNOImg.setVisibility(View.VISIBLE);
                    } else {
                        theActivityMining.showToastShort(result.getRetMsg());
                    }
                }

                @Override
                public void onFailure(String code, String msg) {
                    if(msg != null)
                        theActivityMining.showToastShort(msg);
                }

                @Override
                public void onError(int httpCode) {
                    if(httpCode != 200)
                        theActivityMining.showToastShort("服务器异常");
                }

                @Override
                public void onException(Call call, IOException e) {
                    if(e != null)
                        theActivityMining.showToastShort("网络异常");
                }

                @Override
                public void onFinish() {
                    theActivityMining.dismissProgressDialog();
                }

                @Override
                public void onJSONFormatError(String body) {

                }
            });
        }
    }


}
