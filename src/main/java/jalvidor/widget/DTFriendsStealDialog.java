/*
 * Shows a modal list of friends, one row per entry of the given ResultFriendsStealNum. A row whose
 * supportHandle is "2" shows a go icon and, when tapped, asks the hosting ActivitySteal to open
 * that friend through startFriendsSteal and then dismisses the dialog; other rows show the name
 * only and ignore taps. Back and outside touches are disabled, so the close icon is the other way
 * out.
 */
package jalvidor.widget;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenia.project.R;

import java.text.DecimalFormat;

import jalvidor.activity.ActivitySteal;
import jalvidor.entity.ResultFriendsStealNum;
import jalvidor.util.SpacingDecoration;

public class DTFriendsStealDialog extends DTDialog {
    private FragmentActivity fragmentActivity;
    private ResultFriendsStealNum resultFriendsStealNum;
    private ActivitySteal theActivitySteal;
    private ImageView ivClose;
    private RecyclerView friendsRecyclerView;
    private DecimalFormat decimalFormat;

    public DTFriendsStealDialog(ActivitySteal theActivitySteal, FragmentActivity fragmentActivity, ResultFriendsStealNum resultFriendsStealNum) {
        super(fragmentActivity, R.style.dt_dialog_much_black);
        DTDialog dialog = setContentView(R.layout.dialog_friends_steal);
        this.fragmentActivity = fragmentActivity;
        this.resultFriendsStealNum = resultFriendsStealNum;
        this.theActivitySteal = theActivitySteal;
        //获取控件
        ivClose = (ImageView) dialog.getContentView().findViewById(R.id.friends_steal_back);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DTFriendsStealDialog.this.dismiss();
            }
        });
        friendsRecyclerView = (RecyclerView)dialog.getContentView().findViewById(R.id.dialog_friends_steal_recyclerview);
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);


        decimalFormat = new DecimalFormat("#0.00000");

        DisplayMetrics dm=new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;

        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams)ivClose.getLayoutParams();
        // Same placement as in the friends list dialog: on a 1080 px screen at density 3, (1080 -
        // 885) / 2 + 16 = 113, minus half the icon's layout width.
        int distance = (width - dip2px(295))/2+16;
        paramsClose.setMargins(0, paramsClose.topMargin+16, distance - paramsClose.width/2, 0);
        ivClose.setLayoutParams(paramsClose);

        initData();
    }

    private void initData(){
        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity));
        friendsRecyclerView.addItemDecoration(new SpacingDecoration(50));
        DialogFriendsStealListAdapter dialogFriendsStealListAdapter = new DialogFriendsStealListAdapter();
        friendsRecyclerView.setAdapter(dialogFriendsStealListAdapter);
    }

    /**
     * Rounds dp times density to the nearest pixel by adding 0.5 before truncating; 295 dp at
     * density 3 gives 885.
     */
    public int dip2px(float dpValue) {
        final float scale = fragmentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private class DialogFriendsStealListAdapter extends RecyclerView.Adapter<DialogFriendsStealListHolper> {

        @Override
        public DialogFriendsStealListHolper onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_friends_steal_item, parent, false);
            return new DialogFriendsStealListHolper(view);
        }

        @Override
        public void onBindViewHolder(DialogFriendsStealListHolper holder, final int position) {
            final ResultFriendsStealNum.FriendsNum friendsNum = resultFriendsStealNum.getData().get(position);
            holder.holderName.setText(friendsNum.getFriendStarNickName());
            final String supportHandle = friendsNum.getSupportHandle();
            // INVISIBLE rather than GONE keeps the icon's space, so rows with and without it keep
            // the same layout.
            if (supportHandle.equals("2")){
                holder.holderGo.setVisibility(View.VISIBLE);
            }else {
                holder.holderGo.setVisibility(View.INVISIBLE);
            }
            // The whole row takes the tap, and the captured supportHandle is checked again so rows
            // without the go icon do nothing.
            holder.holderBoby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (supportHandle.equals("2")){
                        //弹出该星球界面
                        theActivitySteal.startFriendsSteal(friendsNum.getFriendUserId());
                        DTFriendsStealDialog.this.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null object or null data yields zero rows.
            if (resultFriendsStealNum != null && resultFriendsStealNum.getData() != null)
                return resultFriendsStealNum.getData().size();
            else
                return 0;
        }
    }

    private class DialogFriendsStealListHolper extends RecyclerView.ViewHolder{
        public TextView holderName;
        public RelativeLayout holderBoby;
        public ImageView holderGo;

        public DialogFriendsStealListHolper(View itemView) {
            super(itemView);
            holderName = (TextView) itemView.findViewById(R.id.dialog_friends_steal_item_name);
            holderGo = (ImageView)itemView.findViewById(R.id.dialog_friends_steal_item_go);
            holderBoby = (RelativeLayout)itemView.findViewById(R.id.dialog_friends_steal_item_layout);
        }
    }
}
