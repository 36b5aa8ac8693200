/*
 * Runs the planet screen: initViews reads the intent, wires six views to onClick and starts three
 * requests (ore list, message count, stolen amount) whose answers arrive in any order. Tapping a
 * coin collects that ore and reloads the list. Each dialog chains two MiningApi requests, storing
 * results in fields, and opens in the second request's onFinish. Failures from every request go
 * through showFailure, which picks one toast by priority, and navigation passes the token and
 * texts on as extras.
 */
package jalvidor.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenia.project.R;

import java.io.IOException;
import java.text.DecimalFormat;

import jalvidor.api.DetailCallback;
import jalvidor.api.HistoryCallback;
import jalvidor.api.ItemCallback;
import jalvidor.api.JsonCallback;
import jalvidor.api.MiningApi;
import jalvidor.entity.ResultApplyForMessage;
import jalvidor.entity.ResultAssets;
import jalvidor.entity.ResultBase;
import jalvidor.entity.ResultFriendsStealNum;
import jalvidor.entity.ResultMessageNum;
import jalvidor.entity.ResultStolenLetNum;
import jalvidor.model.Group;
import jalvidor.model.History;
import jalvidor.model.Item;
import jalvidor.model.Kind;
import jalvidor.model.Ledger;
import jalvidor.util.StringUtils;
import jalvidor.widget.DTFriendsListDialog;
import jalvidor.widget.DTMessageDialog;
import jalvidor.widget.DTStolenDialog;
import jalvidor.widget.DTWealthDetailsDialog;

import okhttp3.Call;

/**
 * 我的星球: the player's own ores and score, and the way to the rest of the game (wealth, messages,
 * friends, the steal screen and the lottery). The page that opens it passes the token, the user id
 * and the texts below as string extras.
 */
public class ActivityMining extends ActivityWithToolbar implements View.OnClickListener {

    /**
     * Extra names read here and written again under the same names when opening ActivitySteal and
     * ActivityLottery.
     */
    public static final String SELF_ORE_TITLE = "selfOreTitle";
    public static final String SELF_SCORE_STR = "selfScoreStr";
    public static final String SELF_ASSETS_STR = "selfAssetsStr";
    /** Address of the game's guide page, opened in the activity RAIDERS_CLASS_NAME names. */
    public static final String SELF_RAIDERS = "selfRaiders";
    /**
     * Fully qualified class name of the activity the guide button starts; when it is missing the
     * button does nothing.
     */
    public static final String RAIDERS_CLASS_NAME = "raidersClassName";
    public static final String STEAL_ORE_TITLE = "stealOreTitle";
    public static final String STEAL_SEARCH_MINE = "stealSearchMine";
    public static final String PICK_STAR_TITLE = "pickStarTitle";
    public static final String PICK_STAR_URL = "pickStarUrl";

    /**
     * Extra names the opening page must use for the token and the user id.
     */
    private static final String tokenKey = "token";
    private static final String userIdKey = "userId";
    /**
     * Every text key copied on to ActivitySteal; a key missing from this array is not passed to
     * that screen.
     */
    private static final String[] forwardedKeys = {SELF_ORE_TITLE, SELF_SCORE_STR, SELF_ASSETS_STR, SELF_RAIDERS,
            RAIDERS_CLASS_NAME, STEAL_ORE_TITLE, STEAL_SEARCH_MINE, PICK_STAR_TITLE, PICK_STAR_URL};

    private String token;
    private String scoreTitle;
    private TextView scoreText, messageText;
    private LinearLayout oreLayout;
    /**
     * Always five decimals and at least one integer digit: 3.2 shows as 3.20000, 0.5 as 0.50000.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.00000");

    /* Results gathered for the dialog being opened. */
    private Ledger ledger;
    private History history;
    /**
     * mayKnowList shares the message result type but belongs to the friends dialog.
     */
    private ResultApplyForMessage applyForMessages, otherMessages, mayKnowList;
    private ResultFriendsStealNum friendsList;

    @Override
    public View getViewContent(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // attachToRoot is ignored; the layout is inflated unattached and returned.
        return inflater.inflate(R.layout.activity_mining, container, false);
    }

    @Override
    protected boolean isTitleShown() {
        return true;
    }

    @Override
    protected boolean isBackShown() {
        return true;
    }

    @Override
    public void initViews() {
        // Passed unchanged to every request and forwarded screen; it is null when the extra is
        // missing.
        token = getIntent().getStringExtra(tokenKey);
        setTitle(extraText(SELF_ORE_TITLE, "财富星球"));
        scoreTitle = extraText(SELF_SCORE_STR, "积分");
        scoreText = (TextView) findViewById(R.id.tv_score);
        messageText = (TextView) findViewById(R.id.tv_message);
        oreLayout = (LinearLayout) findViewById(R.id.ll_ores);
        ((TextView) findViewById(R.id.tv_assets)).setText(extraText(SELF_ASSETS_STR, "我的资产"));
        ((TextView) findViewById(R.id.tv_steal)).setText(extraText(STEAL_ORE_TITLE, "偷宝石"));
        ((TextView) findViewById(R.id.tv_lottery)).setText(extraText(PICK_STAR_TITLE, "摘星星"));
        ((TextView) findViewById(R.id.tv_raiders)).setText("攻略");
        // Plain label until the message count arrives.
        messageText.setText("消息");
        // All six views share this activity's onClick, which branches on id; tv_friends gets no
        // text here, so its label comes from the layout.
        for (int id : new int[]{R.id.tv_assets, R.id.tv_message, R.id.tv_friends, R.id.tv_steal, R.id.tv_lottery, R.id.tv_raiders}) {
            findViewById(id).setOnClickListener(this);
        }

        loadOres();
        MiningApi.fetchMessageCount(token, new ToastingCallback<ResultMessageNum>() {
            @Override
            public void onSuccess(ResultMessageNum result) {
                // Missing data counts as zero: a count of 3 shows "消息(3)", 0 keeps the plain
                // label.
                int count = result.getData() == null ? 0 : result.getData().getMsgCount();
                messageText.setText(count > 0 ? "消息(" + count + ")" : "消息");
            }
        });
        MiningApi.fetchStolenLetNum(token, new ToastingCallback<ResultStolenLetNum>() {
            @Override
            public void onSuccess(ResultStolenLetNum result) {
                // The dialog opens only for a positive amount, shown with five decimals, so 1.5
                // appears as 1.50000.
                if (result.getData() != null && result.getData().getStolenLetNum() > 0) {
                    new DTStolenDialog(ActivityMining.this, ActivityMining.this,
                            decimalFormat.format(result.getData().getStolenLetNum())).show();
                }
            }
        });
    }

    /**
     * Null and empty extras both fall back to the default text.
     */
    private String extraText(String key, String defaultText) {
        String text = getIntent().getStringExtra(key);
        return StringUtils.isEmpty(text) ? defaultText : text;
    }

    /** Shows the score and one coin per ore; tapping a coin collects it. */
    private void loadOres() {
        MiningApi.fetchOreList(token, new ItemCallback() {
            @Override
            public void onSuccess(Group data) {
                // Cleared first so a reload replaces the coins instead of adding to them; with
                // null data the area stays empty and the score is left as it was.
                oreLayout.removeAllViews();
                if (data == null) {
                    return;
                }
                // With the default title a total of 12.5 shows as "积分：12.50000".
                scoreText.setText(scoreTitle + "：" + decimalFormat.format(data.getTotal()));
                if (data.getItems() != null) {
                    for (final Item item : data.getItems()) {
                        // Inflated with the parent for layout params but unattached, so addView
                        // below adds it exactly once.
                        TextView oreView = (TextView) getLayoutInflater().inflate(R.layout.item_ore, oreLayout, false);
                        oreView.setText(decimalFormat.format(item.getAmount()) + "\n" + item.getUnit());
                        oreView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each listener holds its own item, so a tap collects that coin's
                                // ore.
                                collectOre(item);
                            }
                        });
                        oreLayout.addView(oreView);
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg, int httpCode, String body, IOException exception) {
                // Unlike success, failure leaves the previous coins on screen.
                showFailure(msg, httpCode, exception);
            }

            // No progress dialog is shown for this request, so there is nothing to close.
            @Override
            public void onFinish() {
            }
        });
    }

    private void collectOre(final Item item) {
        // The loading dialog stays up until this request's onFinish.
        showProgressDialog();
        MiningApi.fetchAssets(token, item.getTitle(), new ToastingCallback<ResultAssets>() {
            @Override
            public void onSuccess(ResultAssets result) {
                // Shows the collected amount with its unit, e.g. "+0.50000" followed by the unit,
                // before the list reloads.
                showToastShort("+" + decimalFormat.format(result.getData().getTokenNumber()) + " " + item.getUnit());
                // The score and the remaining ores come from the server again.
                loadOres();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_assets) {
            showWealthDialog();
        } else if (view.getId() == R.id.tv_message) {
            showMessageDialog();
        } else if (view.getId() == R.id.tv_friends) {
            showFriendsDialog();
        } else if (view.getId() == R.id.tv_steal) {
            toActivitySteal();
        } else if (view.getId() == R.id.tv_lottery) {
            // The lottery screen gets only the token and its two texts.
            Intent intent = new Intent(this, ActivityLottery.class);
            intent.putExtra(tokenKey, token);
            intent.putExtra(PICK_STAR_TITLE, getIntent().getStringExtra(PICK_STAR_TITLE));
            intent.putExtra(PICK_STAR_URL, getIntent().getStringExtra(PICK_STAR_URL));
            startActivity(intent);
        } else if (view.getId() == R.id.tv_raiders) {
            String className = getIntent().getStringExtra(RAIDERS_CLASS_NAME);
            if (!StringUtils.isEmpty(className)) {
                // setClassName uses this context's package, so the named class must belong to this
                // app; the url comes from SELF_RAIDERS and may be null.
                startActivity(new Intent().setClassName(this, className).putExtra("url", getIntent().getStringExtra(SELF_RAIDERS)));
            }
        }
    }

    /** Opens the steal screen with the token and every text this screen was given. */
    public void toActivitySteal() {
        Intent intent = new Intent(this, ActivitySteal.class);
        intent.putExtra(tokenKey, token);
        // Copies every key, including ones the intent lacks, which arrive as null.
        for (String key : forwardedKeys) {
            intent.putExtra(key, getIntent().getStringExtra(key));
        }
        startActivity(intent);
    }

    /*
     * Each dialog below needs two lists. The second request starts when the first finishes, and the
     * dialog opens when the second finishes, with whatever arrived (a failed list shows as empty).
     */

    private void showWealthDialog() {
        // The loading dialog stays up across both requests and closes in the second onFinish.
        showProgressDialog();
        // Cleared so a failed request shows as empty instead of the previous dialog's data.
        ledger = null;
        history = null;
        MiningApi.fetchTokenRecords(token, Kind.LET, new DetailCallback() {
            @Override
            public void onSuccess(Ledger data) {
                ledger = data;
            }

            @Override
            public void onFailure(String code, String msg, int httpCode, String body, IOException exception) {
                // Failure only toasts; onFinish still starts the second request.
                showFailure(msg, httpCode, exception);
            }

            @Override
            public void onFinish() {
                // Started from the first request's onFinish, so the two never overlap and both
                // fields are settled when the dialog opens.
                MiningApi.fetchTokenWealth(token, Kind.LET, new HistoryCallback() {
                    @Override
                    public void onSuccess(History data) {
                        history = data;
                    }

                    @Override
                    public void onFailure(String code, String msg, int httpCode, String body, IOException exception) {
                        showFailure(msg, httpCode, exception);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        // Opens even when both requests failed, with ledger and history then null.
                        new DTWealthDetailsDialog(ActivityMining.this, ledger, history).show();
                    }
                });
            }
        });
    }

    private void showMessageDialog() {
        showProgressDialog();
        // Reset so a failed request shows as empty, not as the previous opening's messages.
        applyForMessages = null;
        otherMessages = null;
        MiningApi.fetchRequestFriendList(token, new ToastingCallback<ResultApplyForMessage>() {
            @Override
            public void onSuccess(ResultApplyForMessage result) {
                applyForMessages = result;
            }

            @Override
            public void onFinish() {
                // Started only after the friend requests finish, in either outcome.
                MiningApi.fetchOtherMessages(token, new ToastingCallback<ResultApplyForMessage>() {
                    @Override
                    public void onSuccess(ResultApplyForMessage result) {
                        otherMessages = result;
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        // Both lists reach the dialog as they stand, null for a request that
                        // failed.
                        new DTMessageDialog(ActivityMining.this, ActivityMining.this, applyForMessages, otherMessages).show();
                    }
                });
            }
        });
    }

    private void showFriendsDialog() {
        showProgressDialog();
        // Reset so a failed request shows as empty, not as the previous opening's list.
        friendsList = null;
        mayKnowList = null;
        MiningApi.fetchFriendsStealNum(token, new ToastingCallback<ResultFriendsStealNum>() {
            @Override
            public void onSuccess(ResultFriendsStealNum result) {
                friendsList = result;
            }

            @Override
            public void onFinish() {
                // Started only after the friends list finishes, in either outcome.
                MiningApi.fetchMaybeKnowList(token, new ToastingCallback<ResultApplyForMessage>() {
                    @Override
                    public void onSuccess(ResultApplyForMessage result) {
                        mayKnowList = result;
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                        // The user id comes straight from this screen's extras and may be null.
                        new DTFriendsListDialog(ActivityMining.this, ActivityMining.this, friendsList, mayKnowList,
                                getIntent().getStringExtra(userIdKey)).show();
                    }
                });
            }
        });
    }

    /**
     * Public names over the base class's loading dialog and short toast.
     */
    public void showProgressDialog() {
        showLoadingDialog();
    }

    public void dismissProgressDialog() {
        dismissLoadingDialog();
    }

    public void showToastShort(String text) {
        showShortToast(text);
    }

    /** A dead network, then an HTTP error, then the server's own message. */
    private void showFailure(String msg, int httpCode, IOException exception) {
        // The first matching case wins: an exception with HTTP 500 shows only the network toast.
        if (exception != null) {
            showToastShort("网络异常");
        } else if (httpCode != 200) {
            showToastShort("服务器异常");
        } else if (msg != null) {
            // With HTTP 200, no exception and a null message, no toast appears.
            showToastShort(msg);
        }
    }

    /** Failure handling shared by the requests of this screen; onFinish does nothing unless overridden. */
    private abstract class ToastingCallback<T extends ResultBase> implements JsonCallback<T> {
        /**
         * The server's code is ignored; 200 and no exception route the message to the last case of
         * showFailure.
         */
        @Override
        public void onFailure(String code, String msg) {
            showFailure(msg, 200, null);
        }

        /**
         * A body that is not valid JSON produces no toast.
         */
        @Override
        public void onJSONFormatError(String body) {
        }

        @Override
        public void onError(int httpCode) {
            // A 404, for example, shows the server-error toast.
            showFailure(null, httpCode, null);
        }

        @Override
        public void onException(Call call, IOException exception) {
            // Any IOException shows the network toast.
            showFailure(null, 200, exception);
        }

        /**
         * No-op by default; collectOre and the dialog chains override it to continue or close the
         * loading dialog.
         */
        @Override
        public void onFinish() {
        }
    }
}
