/*
 * Shows a non-cancellable dialog with two vertical lists: up to 20 ledger transactions, and the
 * history entries. Each row gets an icon chosen by kind and an amount formatted with five decimals
 * by the shared decimalFormat. The constructor inflates the layout, attaches both adapters, sets
 * the dialog flags and positions the close icon. The adapters read recordInfo and wealthInfo only
 * when the lists ask for counts or rows.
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

import jalvidor.model.Category;
import jalvidor.model.History;
import jalvidor.model.Kind;
import jalvidor.model.Ledger;

public class DTWealthDetailsDialog extends DTDialog {

    private ImageView ivClose;

    private RecyclerView detailsRecycleView;

    private RecyclerView wealthRecycleView;
    private FragmentActivity fragmentActivity;
    /**
     * usage formater
     */
    private DecimalFormat decimalFormat;

    /**
     * Source of the transaction rows; a null value gives an empty details list.
     */
    private Ledger recordInfo;

    /**
     * Source of the balance rows; a null value gives an empty wealth list.
     */
    private History wealthInfo;

    public DTWealthDetailsDialog(FragmentActivity fragmentActivity, Ledger recordInfo, History wealthInfo) {
        super(fragmentActivity, R.style.dt_dialog_much_black);
        // The returned dialog's content view is the root used for every view lookup below.
        DTDialog theDialog = setContentView(R.layout.dialog_wealth);

        this.recordInfo = recordInfo;
        this.wealthInfo = wealthInfo;
        this.fragmentActivity = fragmentActivity;

        ivClose = (ImageView) theDialog.getContentView().findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        detailsRecycleView = (RecyclerView) theDialog.getContentView().findViewById(R.id.details_recyclerView);
        detailsRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter is created before decimalFormat is assigned; formatting happens only later,
        // when rows are bound.
        detailsRecycleView.setAdapter(new DetailsAdapter());

        wealthRecycleView = (RecyclerView) theDialog.getContentView().findViewById(R.id.wealth_recyclerView);
        wealthRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        wealthRecycleView.setAdapter(new WealthAdapter());

        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // Touching outside and cancelling are both disabled, so in this code only the close icon
        // calls dismiss().
        setCancelable(false);

        // Pads to five decimals with at least one integer digit: 1.5 becomes "1.50000" and 0.2
        // becomes "0.20000".
        decimalFormat = new DecimalFormat("#0.00000");

        DisplayMetrics dm = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        RelativeLayout dialogBackground = (RelativeLayout) theDialog.getContentView().findViewById(R.id.rl_wealth_details);

        RelativeLayout.LayoutParams ivCloseParams = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();

        // place the close button over the dialog's top-right corner
        int padding = 16;
        int dialogWidth = 295;
        int backGroudLeft, closeLeft;
        // Left edge of a dialog 295 dp wide, centred on the screen; e.g. 1080 px wide at density 3
        // gives (1080 - 885) / 2 = 97.
        backGroudLeft = (screenWidth - dip2px(dialogWidth)) / 2;
        closeLeft = backGroudLeft + padding;
        // The right margin is the left inset plus 16 px, unconverted, minus half the icon's width;
        // with the numbers above and a 60 px icon it is 113 - 30 = 83.
        ivCloseParams.setMargins(0, ivCloseParams.topMargin + padding, closeLeft - ivCloseParams.width / 2, 0);

        ivClose.setLayoutParams(ivCloseParams);

    }

    /**
     * Converts dp to pixels with the app's display density, rounding half up: 295 dp at density
     * 2.75 is 811.25, plus 0.5 gives 811.
     */
    public int dip2px(float dpValue) {
        final float scale = fragmentActivity.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Binds ledger transactions to rows, in list order.
     */
    private class DetailsAdapter extends RecyclerView.Adapter<DetailsHolder> {

        @Override
        public DetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_details, parent, false);
            return new DetailsHolder(v);
        }

        @Override
        public void onBindViewHolder(DetailsHolder holder, int position) {
            // The position is always below getItemCount(), so at most the first 20 transactions
            // are read.
            Ledger.Transaction iRecord = recordInfo.getTransactions().get(position);
            Category category = iRecord.getCategory();
            // LET and any kind not listed here get the yellow icon.
            if (iRecord.getKind() == Kind.LET) {
                holder.ivCoinType.setImageResource(R.mipmap.yellow_icon);
            } else if (iRecord.getKind() == Kind.SB) {
                holder.ivCoinType.setImageResource(R.mipmap.blue_icon);
            } else if (iRecord.getKind() == Kind.SSP) {
                holder.ivCoinType.setImageResource(R.mipmap.pink_icon);
            } else {
                holder.ivCoinType.setImageResource(R.mipmap.yellow_icon);
            }
            // A category other than these three leaves the label unchanged.
            if (category == Category.EXPENSES) {
                holder.tvIncome.setText("支出" + iRecord.getKind().code);
            } else if (category == Category.INCOME) {
                holder.tvIncome.setText("收到" + iRecord.getKind().code);
            } else if (category == Category.TOSTEAL) {
                holder.tvIncome.setText("偷到" + iRecord.getKind().code);
            }
            holder.tvDate.setText(getDate(iRecord.getMemo()));

            // INCOME and TOSTEAL show a green "+" amount; every other category shows a red "-"
            // amount.
            if (category == Category.INCOME || category == Category.TOSTEAL) {
                holder.tvMoney.setText("+" + decimalFormat.format(iRecord.getAmount()));
                holder.tvMoney.setTextColor(0xFF37C112);
            } else {
                holder.tvMoney.setText("-" + decimalFormat.format(iRecord.getAmount()));
                holder.tvMoney.setTextColor(0xFFDE4415);
            }
        }

        @Override
        public int getItemCount() {
            // Caps the list at 20 rows; a ledger with 35 transactions shows only its first 20.
            if (recordInfo == null || recordInfo.getTransactions() == null)
                return 0;
            else
                return recordInfo.getTransactions().size() > 20 ? 20 : recordInfo.getTransactions().size();
        }
    }

    /**
     * Formats a 14-character timestamp as "yyyy/MM/dd HH:mm:ss" by slicing fixed positions without
     * parsing; "12345678901234" becomes "1234/56/78 90:12:34".
     */
    private String getDate(String timestamp) {
        // Any other length is shown exactly as given.
        if (timestamp.length() != 14)
            return timestamp;

        return timestamp.substring(0, 4) + "/" + timestamp.substring(4, 6) + "/" + timestamp.substring(6, 8) + " " +
                timestamp.substring(8, 10) + ":" + timestamp.substring(10, 12) + ":" + timestamp.substring(12, 14);

    }

    /**
     * Caches the row views looked up once per inflated item_details row.
     */
    private class DetailsHolder extends RecyclerView.ViewHolder {

        public TextView tvIncome, tvMoney, tvDate;
        public ImageView ivCoinType, ivCorrent;

        public DetailsHolder(View itemView) {
            super(itemView);
            ivCoinType = (ImageView) itemView.findViewById(R.id.iv_coin_type);
            tvIncome = (TextView) itemView.findViewById(R.id.tv_income);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }

    /**
     * Binds every history entry to a row showing its kind code and amount.
     */
    private class WealthAdapter extends RecyclerView.Adapter<WealthHolder> {

        @Override
        public WealthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_wealth, parent, false);
            return new WealthHolder(v);
        }

        @Override
        public void onBindViewHolder(WealthHolder holder, int position) {
            // Unlike the details list, no cap is applied, so every entry is read.
            History.HistoryEntry iRecord = wealthInfo.getEntries().get(position);
            if (iRecord.getKind() == Kind.LET) {
                holder.ivIcon.setImageResource(R.mipmap.yellow_icon);
            } else if (iRecord.getKind() == Kind.SSP) {
                holder.ivIcon.setImageResource(R.mipmap.pink_icon);
            } else if (iRecord.getKind() == Kind.SB) {
                holder.ivIcon.setImageResource(R.mipmap.blue_icon);
            } else {
                holder.ivIcon.setImageResource(R.mipmap.yellow_icon);
            }

            holder.tvIcon.setText(iRecord.getKind().code);
            holder.tvMoney.setText(decimalFormat.format(iRecord.getAmount()));
        }

        @Override
        public int getItemCount() {
            // Returns the full entry count, with zero for a null history or list.
            if (wealthInfo == null || wealthInfo.getEntries() == null)
                return 0;
            else
                return wealthInfo.getEntries().size();
        }
    }

    /**
     * Caches the icon and the two text views of an item_wealth row.
     */
    private class WealthHolder extends RecyclerView.ViewHolder {

        public TextView tvIcon, tvMoney;
        public ImageView ivIcon, ivClose;

        public WealthHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvIcon = (TextView) itemView.findViewById(R.id.tv_icon);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
