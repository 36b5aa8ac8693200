/*
 * Shows a planet's ore slots, lets the user collect the summed stealable amount, and searches for
 * random or friend targets, all through MiningApi calls that carry the token from the launching
 * intent. onCreate calls initViews, which reads the intent extras, binds a main and a copy layer
 * of eight slots each, and calls loadData. loadData (random target) and startFriendsSteal (chosen
 * friend) fetch a resource response and render it, optionally after an animation that swaps the
 * two layers. Rendering puts the sum of stealable ores in slot index 0, owned ores in the
 * remaining slots, and the ore ids into oreIdsBuffer, which onClick sends with friendId to
 * stealOre. Two java.util.Timer fields drive repeating bounce animations and are stopped before
 * reloads and when the screen closes, while radarReady lets only one random search run at a time.
 */
package jalvidor.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synenia.project.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jalvidor.anim.AnimationEffect;
import jalvidor.api.JsonCallback;
import jalvidor.api.MiningApi;
import jalvidor.entity.ResultAssets;
import jalvidor.entity.ResultFriendsStealNum;
import jalvidor.entity.ResultOtherResource;
import jalvidor.entity.ResultRandomSteal;
import jalvidor.model.Ownership;
import jalvidor.model.Target;
import jalvidor.util.Logger;
import jalvidor.util.StringUtils;
import jalvidor.widget.DTCountDownDialog;
import jalvidor.widget.DTFriendsStealDialog;
import jalvidor.widget.DTLoadingDialog;
import jalvidor.widget.firework.Firework;
import jalvidor.widget.firework.FireworkView;

import okhttp3.Call;

/**
 * 偷取宝石
 */
public class ActivitySteal extends FragmentActivity implements View.OnClickListener {

    /**
     * These nine values arrive as intent extras keyed by ActivityMining constants; three of them
     * become button labels, and all nine are passed on unchanged, with the token, when the lottery
     * screen is opened.
     */
    private String selfOreTitle;
    private String selfScoreStr;
    private String selfAssetsStr;
    private String selfRaiders;
    private String raidersClassName;
    private String stealOreTitle;
    private String stealSearchMine;
    private String pickStarTitle;
    private String pickStarUrl;

    /**
     * Extra key used both to read the token here and to pass it to the lottery screen, so both
     * ends share one name.
     */
    private static final String tokenKey = "token";

    private ImageView backImage; // 返回键

    /**
     * Session token read once in initViews and sent with every MiningApi request; it stays null if
     * the launching intent carried no such extra.
     */
    private String token = null;

    /**
     * Slot views of the main layer; only coinLayout1 gets a click listener, because index 0 holds
     * the collectable steal total while the other slots only display owned amounts.
     */
    private LinearLayout coinLayout1, coinLayout2, coinLayout3, coinLayout4, coinLayout5, coinLayout6,
            coinLayout7, coinLayout8;
    /**
     * Eight slots in all; when index 0 shows the steal total, seven remain for owned ores, which
     * is why showOwnedOres caps at maxVisibleCoins in that case and at coinSlotCount otherwise.
     */
    private static final int coinSlotCount = 8, maxVisibleCoins = 7; // 卡槽计数常量
    /**
     * mineText and lotteryText leave or open other screens, radarText starts a random search and
     * friendRadarText opens the friend picker; the two radar buttons are disabled while a steal
     * request is pending.
     */
    private TextView mineText, lotteryText, radarText, friendRadarText; // "我的星球","摘星星"，右下角按钮
    /**
     * Main layer of the slot area; it is the layer that slides into place during the refresh
     * animation.
     */
    private RelativeLayout stealLayout; // 整个钻石掉落游戏的布局
    /**
     * Made visible and moved by the refresh animation; its final position is above the parent, out
     * of sight.
     */
    private ImageView refreshImage; // 中间刷新按钮

    private TextView coinText1; // 第一个宝石数量(可偷总数)
    /**
     * Set true only after a positive steal total is placed at index 0, and cleared by hideAllCoins
     * and after a successful steal; showOwnedOres reads it to decide whether owned ores start at
     * index 0 or index 1.
     */
    private boolean coinsReady = false; // 宝石是否可摘取
    /**
     * Replaced from each fetched response and rendered by showOwnedOres; hideAllCoins does not
     * clear it, so the last list stays available.
     */
    private List<ResultOtherResource.DataBean.OwnlListBean> ownedOres; // 自己的宝石
    /**
     * Replaced from each fetched response; null makes the waiting hint appear, and its first entry
     * is sent with the steal request.
     */
    private List<ResultOtherResource.DataBean.StealListBean> stealOres; // 我可偷(别人的钻石)

    /**
     * bounceAnimation is the one used by both blink timers; each animate call here passes a 1500
     * ms duration.
     */
    private AnimationEffect bounceAnimation, pulseAnimation, flipInYAnimation, flipInYEndAnimation; // 动画效果

    /**
     * The three id arrays are index-aligned: entry i of each names the layout, text and image of
     * the same slot, so a loop over i reaches one slot's three views.
     */
    private int[] coinLayoutIds = new int[]{
            R.id.ll_coin_1, R.id.ll_coin_2, R.id.ll_coin_3, R.id.ll_coin_4,
            R.id.ll_coin_5, R.id.ll_coin_6, R.id.ll_coin_7, R.id.ll_coin_8
    };

    private int[] coinTextIds = new int[]{
            R.id.tv_coin_1, R.id.tv_coin_2, R.id.tv_coin_3, R.id.tv_coin_4,
            R.id.tv_coin_5, R.id.tv_coin_6, R.id.tv_coin_7, R.id.tv_coin_8
    };

    private int[] coinImageIds = new int[]{
            R.id.iv_coin_1, R.id.iv_coin_2, R.id.iv_coin_3, R.id.iv_coin_4,
            R.id.iv_coin_5, R.id.iv_coin_6, R.id.iv_coin_7, R.id.iv_coin_8
    };

    /**
     * Drives the repeating bounce on slot index 0 while a steal total is waiting to be collected.
     */
    private Timer coinTimer = null;
    private TimerTask coinTimerTask = null;

    /**
     * Comma-separated ids of every entry in stealOres, built by sumStealOres and sent with the
     * steal request; it is emptied before each fetch because sumStealOres only appends.
     */
    private StringBuffer oreIdsBuffer = new StringBuffer(); // 宝石Id

    /**
     * Empty for a target found by the radar; startFriendsSteal sets it to the chosen friend, and
     * the steal request sends whatever value is current.
     */
    private String friendId = ""; // 好友ID
    /**
     * indexText shows the planet headline inside indexLayout; waitingText and pointText form the
     * blinking hint shown when no steal list came back or after a steal.
     */
    private TextView indexText, waitingText, pointText; // 编号、等待、箭头
    private LinearLayout indexLayout; // 编号布局

    /**
     * Pattern "#0.00000" gives at least one integer digit and exactly five decimals, e.g. 0.5
     * becomes "0.50000" and 12.3456789 becomes "12.34568".
     */
    private DecimalFormat decimalFormat;

    /**
     * Drives the bounce of the waiting hint; startHintBlink creates it only when both this and
     * hintTimerTask are null, so stopHintTimer must clear both before the hint can start again.
     */
    private Timer hintTimer = null;
    private TimerTask hintTimerTask = null;

    /**
     * Gate for the radar button: onClick clears it when a random search starts, and each failure
     * of randomSteal, an empty search result and every reporting path of the follow-up loadData
     * set it back to true.
     */
    private boolean radarReady = true; // 是否点击侦测(随机偷矿)
    /**
     * Last successful response of fetchFriendsStealNum; handed to the friend dialog each time it
     * opens and kept between openings.
     */
    private ResultFriendsStealNum friendsStealNum = null; // 好友偷数量

    /* copy 备用 */
    private LinearLayout coinLayout1Copy, coinLayout2Copy, coinLayout3Copy, coinLayout4Copy, coinLayout5Copy, coinLayout6Copy,
            coinLayout7Copy, coinLayout8Copy;
    private TextView coinText1Copy;
    /**
     * Copy of the slot area; during the refresh animation it slides up out of view while
     * stealLayout slides in from below, so every render writes both layers with the same values.
     */
    private RelativeLayout stealLayoutCopy; // 整个钻石掉落游戏的布局(备用)
    private TextView radarTextCopy, mineTextCopy, lotteryTextCopy; // "我的星球","摘星星"
    /*-------------属性分割线 -----------*/

    private int[] coinLayoutCopyIds = new int[]{
            R.id.ll_coin_1_copy, R.id.ll_coin_2_copy, R.id.ll_coin_3_copy, R.id.ll_coin_4_copy,
            R.id.ll_coin_5_copy, R.id.ll_coin_6_copy, R.id.ll_coin_7_copy, R.id.ll_coin_8_copy
    };

    private int[] coinTextCopyIds = new int[]{
            R.id.tv_coin_1_copy, R.id.tv_coin_2_copy, R.id.tv_coin_3_copy, R.id.tv_coin_4_copy,
            R.id.tv_coin_5_copy, R.id.tv_coin_6_copy, R.id.tv_coin_7_copy, R.id.tv_coin_8_copy
    };

    private int[] coinImageCopyIds = new int[]{
            R.id.iv_coin_1_copy, R.id.iv_coin_2_copy, R.id.iv_coin_3_copy, R.id.iv_coin_4_copy,
            R.id.iv_coin_5_copy, R.id.iv_coin_6_copy, R.id.iv_coin_7_copy, R.id.iv_coin_8_copy
    };
    /**
     * Plays the particle burst centred on slot index 0 after a successful steal.
     */
    private FireworkView fireworkView; // 星星粒子动画

    /* 实例化方法 */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, since every findViewById there reads from
        // it.
        setContentView(R.layout.activity_steal);

        //设置window flag，全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //初始化试图
        initViews();

    }

    /* 设置监听 */
    public void initViews() {

        //获取mining activity 上个页面传过来的数据
        selfOreTitle = getIntent().getStringExtra(ActivityMining.SELF_ORE_TITLE);
        selfScoreStr = getIntent().getStringExtra(ActivityMining.SELF_SCORE_STR);
        selfAssetsStr = getIntent().getStringExtra(ActivityMining.SELF_ASSETS_STR);
        selfRaiders = getIntent().getStringExtra(ActivityMining.SELF_RAIDERS);
        raidersClassName = getIntent().getStringExtra(ActivityMining.RAIDERS_CLASS_NAME);
        stealOreTitle = getIntent().getStringExtra(ActivityMining.STEAL_ORE_TITLE);
        stealSearchMine = getIntent().getStringExtra(ActivityMining.STEAL_SEARCH_MINE);
        pickStarTitle = getIntent().getStringExtra(ActivityMining.PICK_STAR_TITLE);
        pickStarUrl = getIntent().getStringExtra(ActivityMining.PICK_STAR_URL);

        backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);

        // 获取令牌
        token = getIntent().getStringExtra(tokenKey);

        // 宝石掉落界面
        coinLayout1 = (LinearLayout) findViewById(R.id.ll_coin_1);
        coinLayout2 = (LinearLayout) findViewById(R.id.ll_coin_2);
        coinLayout3 = (LinearLayout) findViewById(R.id.ll_coin_3);
        coinLayout4 = (LinearLayout) findViewById(R.id.ll_coin_4);
        coinLayout5 = (LinearLayout) findViewById(R.id.ll_coin_5);
        coinLayout6 = (LinearLayout) findViewById(R.id.ll_coin_6);
        coinLayout7 = (LinearLayout) findViewById(R.id.ll_coin_7);
        coinLayout8 = (LinearLayout) findViewById(R.id.ll_coin_8);

        coinText1 = (TextView) findViewById(R.id.tv_coin_1);
        mineText = (TextView) findViewById(R.id.tv_mine);
        lotteryText = (TextView) findViewById(R.id.tv_lottery);
        radarText = (TextView) findViewById(R.id.tv_radar);
        friendRadarText = (TextView) findViewById(R.id.tv_friend_radar);
        stealLayout = (RelativeLayout) findViewById(R.id.rl_steal);
        stealLayoutCopy = (RelativeLayout) findViewById(R.id.rl_steal_copy);

        refreshImage = (ImageView) findViewById(R.id.iv_refresh);

        /*-------------备用 copy UI -----------*/
        // 宝石掉落界面
        coinLayout1Copy = (LinearLayout) findViewById(R.id.ll_coin_1_copy);
        coinLayout2Copy = (LinearLayout) findViewById(R.id.ll_coin_2_copy);
        coinLayout3Copy = (LinearLayout) findViewById(R.id.ll_coin_3_copy);
        coinLayout4Copy = (LinearLayout) findViewById(R.id.ll_coin_4_copy);
        coinLayout5Copy = (LinearLayout) findViewById(R.id.ll_coin_5_copy);
        coinLayout6Copy = (LinearLayout) findViewById(R.id.ll_coin_6_copy);
        coinLayout7Copy = (LinearLayout) findViewById(R.id.ll_coin_7_copy);
        coinLayout8Copy = (LinearLayout) findViewById(R.id.ll_coin_8_copy);

        coinText1Copy = (TextView) findViewById(R.id.tv_coin_1_copy);
        mineTextCopy = (TextView) findViewById(R.id.tv_mine_copy);
        lotteryTextCopy = (TextView) findViewById(R.id.tv_lottery_copy);
        radarTextCopy = (TextView) findViewById(R.id.tv_radar_copy);
        stealLayout = (RelativeLayout) findViewById(R.id.rl_steal);
        stealLayoutCopy = (RelativeLayout) findViewById(R.id.rl_steal_copy);

        refreshImage = (ImageView) findViewById(R.id.iv_refresh);
        /*-------------属性分割 end -----------*/

        indexLayout = (LinearLayout) findViewById(R.id.rl_index);
        indexText = (TextView) findViewById(R.id.tv_index);
        waitingText = (TextView) findViewById(R.id.tv_waiting);
        pointText = (TextView) findViewById(R.id.tv_point);

        // 设置文案
        mineText.setText((StringUtils.isEmpty(selfOreTitle)) ? "财富星球" : selfOreTitle);
        // Each label falls back to a fixed default when its extra is empty, and the copy layer
        // gets the same text so the two layers match while they swap.
        lotteryText.setText((StringUtils.isEmpty(pickStarTitle)) ? "摘星星" : pickStarTitle);
        radarText.setText((StringUtils.isEmpty(stealSearchMine)) ? "随机偷" : stealSearchMine);

        mineTextCopy.setText((StringUtils.isEmpty(selfOreTitle)) ? "财富星球" : selfOreTitle);
        lotteryTextCopy.setText((StringUtils.isEmpty(pickStarTitle)) ? "摘星星" : pickStarTitle);
        radarTextCopy.setText((StringUtils.isEmpty(stealSearchMine)) ? "随机偷" : stealSearchMine);

        fireworkView = (FireworkView) findViewById(R.id.fire_work);

        decimalFormat = new DecimalFormat("#0.00000");

        //设置监听
        coinLayout1.setOnClickListener(this);
        // Only these views, the back image and coinLayout1 get this activity as listener; onClick
        // tells them apart by id, and the other seven slots get no listener here.
        mineText.setOnClickListener(this);
        lotteryText.setOnClickListener(this);
        radarText.setOnClickListener(this);
        friendRadarText.setOnClickListener(this);

        // Only bounceAnimation is used by the timers in this class; the others are stored
        // alongside it.
        bounceAnimation = AnimationEffect.BOUNCE; // 弹起
        pulseAnimation = AnimationEffect.PULSE; // 脉搏
        flipInYAnimation = AnimationEffect.FLIP_IN_Y_0_90; // 翻转Y
        flipInYEndAnimation = AnimationEffect.FLIP_IN_Y_270_360; // 翻转Y-End
        // 初始化数字格式
        decimalFormat = new DecimalFormat("#0.00000");
        // 设置宝石随机旋转角度
        randomizeCoinRotations();
        // 加载数据
        loadData(false);
    }

    /**
     * Builds a fresh toast from the dt_toast layout on each call, centres it and shows it for the
     * long duration.
     */
    protected void showToast(String message) {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = getLayoutInflater().inflate(R.layout.dt_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Non-null only inside showShortToast: it is set back to null right after show, so the null
     * check there passes on every call and each message gets its own short toast.
     */
    Toast toast;

    protected void showShortToast(String message) {
        if (toast == null) {
            toast = new Toast(this);
            toast.setGravity(Gravity.CENTER, 0, 0);
            View view = getLayoutInflater().inflate(R.layout.dt_toast, null);
            TextView textView = (TextView) view.findViewById(R.id.toast_text);
            textView.setText(message);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            toast = null;
        }
    }

    protected DTLoadingDialog loadingDialog;

    /**
     * dismissLoading first closes and drops any dialog that is showing, so a new one is made; a
     * dialog that exists but is not showing is reused.
     */
    protected void showLoading() {
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new DTLoadingDialog(this, false);
        }
        loadingDialog.show();
    }

    /**
     * The field is dropped only when the dialog was showing; a hidden dialog stays referenced and
     * is reused by the next showLoading.
     */
    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 随机设置所有宝石动画的旋转角度
    private void randomizeCoinRotations() {
        // Math.random() * 360 lies in [0, 360), so the cast gives 0 to 359 and the modulo leaves
        // it unchanged; the same angle goes to the main and copy image so the two layers look
        // alike.
        for (int i = 0; i < coinSlotCount; i++) {
            int rotation = (int) (Math.random() * 360) % 360;
            findViewById(coinImageIds[i]).setRotation(rotation);
            findViewById(coinImageCopyIds[i]).setRotation(rotation);
        }
    }

    // 随机化单个硬币的旋转
    private void randomizeCoinRotation(int index) {
        // Rotates only the main-layer image of one slot; index must be in 0..7 to fit the id
        // arrays.
        int rotation = (int) (Math.random() * 360) % 360;
        findViewById(coinImageIds[index]).setRotation(rotation);
    }

    /**
     * hasAnim selects the layer-swap animation before new data appears; initViews passes false and
     * a radar search that finds a target passes true. The blink timer is stopped and the id buffer
     * emptied first, and the fetch is posted 500 ms later on the main looper after the loading
     * dialog appears.
     */
    private void loadData(final boolean hasAnim) {
        showLoading();
        stopCoinTimer();
        oreIdsBuffer.delete(0, oreIdsBuffer.length());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fetches the resources of a random target; the handler below renders them and
                // re-arms the radar.
                MiningApi.fetchOtherResource(token, new JsonCallback<ResultOtherResource>() {
                    @Override
                    public void onFinish() {
                        // Closes the loading dialog opened by showLoading at the start of
                        // loadData.
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(ResultOtherResource result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String returnCode, String returnMsg) {
                        // Each failure path re-enables the radar so the user can search again; the
                        // slots keep what they showed before.
                        radarReady = true;
                        if (returnMsg != null) {
                            showShortToast(returnMsg);
                        }
                    }

                    @Override
                    public void onException(Call call, IOException exception) {
                        radarReady = true;
                        if (exception != null) {
                            showShortToast("网络异常");
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        radarReady = true;
                        // A 200 status gets no toast here; any other status shows the server error
                        // message.
                        if (statusCode != 200) {
                            showShortToast("服务器异常");
                        }
                    }

                    @Override
                    public void onJSONFormatError(String json) {
                        radarReady = true;
                    }

                    // 处理返回的数据
                    public void handleResult(final ResultOtherResource result) {
                        // Re-armed before rendering, since this fetch is what a radar search waits
                        // on.
                        radarReady = true;

                        // 设置编号
                        if (result != null && result.getData() != null && result.getData().getSerialNumber() != null && !result.getData().getSerialNumber().isEmpty()) {
                            indexLayout.setVisibility(View.VISIBLE);
                            // The serial number is wrapped in a font tag and rendered through
                            // Html.fromHtml so only the number is coloured; a missing or empty
                            // number shows the desert text instead, and indexLayout is made
                            // visible either way.
                            String text = "<font color=\"#e565e0\">" + result.getData().getSerialNumber() + "</font>";
                            indexText.setText(Html.fromHtml("嘘...你来到了第" + text + "号星球"));
                        } else {
                            indexLayout.setVisibility(View.VISIBLE);
                            indexText.setText("你来到了一片荒漠");
                        }

                        if (hasAnim) {
                            // Animated path: the refresh image rises from below, then the two
                            // layers swap, and the new data is written only when the refresh image
                            // has left the screen.
                            refreshImage.setVisibility(View.VISIBLE);
                            final ViewGroup parent = (ViewGroup) refreshImage.getParent();
                            // Distance from the image's top to the parent's bottom, used as the
                            // start offset so the image begins just below the parent. Example:
                            // parent height 1000 and image top 600 give 400, and the first move
                            // goes from 400 to 400 * 43 / 100 = 172 in integer math.
                            final int top = parent.getHeight() - refreshImage.getTop();
                            Animator animator = ObjectAnimator.ofFloat(refreshImage, "translationY", top, top * 43 / 100);
                            animator.addListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    Logger.log("onAnimationEnd");
                                    // All three animations start together and last 1000 ms: the
                                    // copy layer moves up by one parent height, the main layer
                                    // rises from one parent height below to its place, and the
                                    // refresh image flies above the top.
                                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(stealLayoutCopy, "translationY", 0, -parent.getHeight());
                                    animator1.setDuration(1000);
                                    animator1.start();
                                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(stealLayout, "translationY", parent.getHeight(), 0);
                                    animator2.setDuration(1000);
                                    animator2.start();
                                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(refreshImage, "translationY", top * 43 / 100, -parent.getHeight());
                                    animator3.addListener(new Animator.AnimatorListener() {

                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Data is applied only here, at the end of the last
                                            // animation; the hint check sits inside the data
                                            // check, so a response without data leaves the hint as
                                            // it was.
                                            hideAllCoins();
                                            if (result != null && result.getData() != null) {
                                                ownedOres = result.getData().getOwnlList();
                                                stealOres = result.getData().getStealList();
                                                // 统计可盗取的宝石数量
                                                double total = sumStealOres();
                                                // sumStealOres also fills oreIdsBuffer, emptied in
                                                // loadData, so the ids sent later match this
                                                // response. Only a positive total shows index 0 in
                                                // both layers and starts its bounce; with zero,
                                                // coinsReady stays false from hideAllCoins.
                                                if (total > 0) {
                                                    coinText1.setText(decimalFormat.format(total));
                                                    coinLayout1.setVisibility(View.VISIBLE);
                                                    coinText1Copy.setText(decimalFormat.format(total));
                                                    coinLayout1Copy.setVisibility(View.VISIBLE);
                                                    // 启动闪烁
                                                    startCoinBlink();
                                                    // Must be set before showOwnedOres below, which
                                                    // moves owned ores to start at index 1 when it is
                                                    // true.
                                                    coinsReady = true;
                                                    coinLayout1.setEnabled(coinsReady);
                                                }

                                                // 如果没有可盗的宝石，可根据情况来设置"叹号"和"Waiting"文本
                                                if (stealOres == null) {
                                                    // A null steal list shows the blinking waiting hint;
                                                    // a non-null list, even an empty one, stops and
                                                    // hides it.
                                                    pointText.setVisibility(View.VISIBLE);
                                                    waitingText.setVisibility(View.VISIBLE);
                                                    startHintBlink();
                                                } else {
                                                    stopHintTimer();
                                                    pointText.setVisibility(View.GONE);
                                                    waitingText.setVisibility(View.GONE);
                                                }
                                            }
                                            // Runs even when the response had no data, in which
                                            // case it shows the owned ores kept from the previous
                                            // response.
                                            showOwnedOres();
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {
                                        }
                                    });
                                    animator3.setDuration(1000);
                                    animator3.start();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            });
                            // The rise takes 300 ms; the swap and exit that follow it run in
                            // parallel for 1000 ms.
                            animator.setDuration(300);
                            animator.start();
                        } else {
                            // Without animation the slots are reset and filled at once; unlike the
                            // animated path, the hint check below also runs when the response had
                            // no data, using whatever stealOres already held.
                            hideAllCoins();

                            if (result != null && result.getData() != null) {
                                ownedOres = result.getData().getOwnlList();
                                stealOres = result.getData().getStealList();
                                // 统计可盗取的宝石数量
                                double total = sumStealOres();
                                if (total > 0) {
                                    coinText1.setText(decimalFormat.format(total));
                                    coinLayout1.setVisibility(View.VISIBLE);
                                    coinText1Copy.setText(decimalFormat.format(total));
                                    coinLayout1Copy.setVisibility(View.VISIBLE);
                                    // 启动闪烁
                                    startCoinBlink();
                                    coinsReady = true;
                                    coinLayout1.setEnabled(coinsReady);
                                }
                            }

                            showOwnedOres();

                            // 如果没有可盗的宝石，可根据情况来设置"叹号"和"Waiting"文本
                            if (stealOres == null) {
                                pointText.setVisibility(View.VISIBLE);
                                waitingText.setVisibility(View.VISIBLE);
                                startHintBlink();
                            } else {
                                stopHintTimer();
                                pointText.setVisibility(View.GONE);
                                waitingText.setVisibility(View.GONE);
                            }
                        }

                    }
                });
            }
        }, 500);

    }

    // 统计可偷宝石数量，并记录宝石Id
    private double sumStealOres() {
        // Only entries whose supportHandle equals Target.OTHERS.code and whose status equals
        // Ownership.HAVE.code add to the total, both compared as strings, but every entry's id is
        // appended. Example: id 11 with 0.5 matching and id 12 with 0.25 not matching give total
        // 0.5 and buffer "11,12". A null list returns 0 and appends nothing.
        double total = 0;
        if (stealOres != null) {
            for (ResultOtherResource.DataBean.StealListBean ore : stealOres) {
                if (ore.getSupportHandle().equals(String.valueOf(Target.OTHERS.code)) && ore.getStatus().equals(String.valueOf(Ownership.HAVE.code))) {
                    total += ore.getOreAmount();
                }
                // Adds the separator before each id except the one at list index 0.
                if (stealOres.indexOf(ore) != 0) {
                    oreIdsBuffer.append(",");
                }
                oreIdsBuffer.append(ore.getOreId());
            }
        }
        Logger.log("偷矿 ordID :" + oreIdsBuffer.toString());
        return total;
    }

    // 显示自拥有宝石数量
    private void showOwnedOres() {
        // When coinsReady is true, index 0 holds the steal total, so owned amounts go to indices
        // 1..7 and at most seven are shown; otherwise they fill 0..7, at most eight. Example: ten
        // owned ores with coinsReady show the first seven at indices 1..7; three without it show
        // at 0..2. Ores past the limit are not shown.
        if (ownedOres != null) {
            if (coinsReady) { // 1位
                // size is the smaller of maxVisibleCoins and the list size, so i is at most 6 and
                // i + 1 stays inside the eight-entry id arrays.
                for (int i = 0, size = maxVisibleCoins > ownedOres.size() ? ownedOres.size() : maxVisibleCoins; i < size; i++) {
                    ((TextView) findViewById(coinTextIds[i + 1])).setText(decimalFormat.format(ownedOres.get(i).getOreAmount()));
                    findViewById(coinLayoutIds[i + 1]).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(coinTextCopyIds[i + 1])).setText(decimalFormat.format(ownedOres.get(i).getOreAmount()));
                    findViewById(coinLayoutCopyIds[i + 1]).setVisibility(View.VISIBLE);
                }
            } else {  //8位
                for (int i = 0, size = coinSlotCount > ownedOres.size() ? ownedOres.size() : coinSlotCount; i < size; i++) {
                    ((TextView) findViewById(coinTextIds[i])).setText(decimalFormat.format(ownedOres.get(i).getOreAmount()));
                    findViewById(coinLayoutIds[i]).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(coinTextCopyIds[i])).setText(decimalFormat.format(ownedOres.get(i).getOreAmount()));
                    findViewById(coinLayoutCopyIds[i]).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 管理闪烁宝石的Timer
    private void startCoinBlink() {
        // Timer runs its task on a background thread, so the animation is posted to the UI thread.
        // schedule(task, 0, 1500) runs at once and then every 1500 ms, matching the bounce length
        // so the bounces follow each other without a pause.
        coinTimer = new Timer();
        coinTimerTask = new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bounceAnimation.animate(coinLayout1, 1500, 0);
                    }
                });
            }
        };
        coinTimer.schedule(coinTimerTask, 0, 1500);
    }

    // 取消宝石闪烁动画计时器
    private void stopCoinTimer() {
        // Timer.cancel also drops the timer's scheduled task; this is called before each reload
        // and after a successful steal so the bounce on index 0 stops.
        if (coinTimer != null) {
            coinTimer.cancel();
            coinTimerTask = null;
        }
        if (coinTimerTask != null) {
            coinTimerTask.cancel();
            coinTimerTask = null;
        }
    }

    private void startHintBlink() {
        // The guard keeps a single hint timer even though several paths call this method.
        if (hintTimer == null && hintTimerTask == null) {
            hintTimer = new Timer();
            hintTimerTask = new TimerTask() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bounceAnimation.animate(waitingText, 1500, 0);
                            bounceAnimation.animate(pointText, 1500, 0);
                        }
                    });
                }
            };
            // Every 3000 ms both hint views bounce for 1500 ms, leaving a 1500 ms pause between
            // bounces.
            hintTimer.schedule(hintTimerTask, 0, 3000);
        }
    }

    private void stopHintTimer() {
        // Both fields are nulled so the guard in startHintBlink lets a later call create a new
        // timer.
        if (hintTimer != null) {
            hintTimer.cancel();
            hintTimer = null;
        }
        if (hintTimerTask != null) {
            hintTimerTask.cancel();
            hintTimerTask = null;
        }
    }

    /**
     * Both layers are hidden and coinsReady is cleared so that showOwnedOres and the total can
     * fill the slots again from a blank state.
     */
    private void hideAllCoins() {
        coinsReady = false;
        coinLayout1.setVisibility(View.GONE);
        coinLayout2.setVisibility(View.GONE);
        coinLayout3.setVisibility(View.GONE);
        coinLayout4.setVisibility(View.GONE);
        coinLayout5.setVisibility(View.GONE);
        coinLayout6.setVisibility(View.GONE);
        coinLayout7.setVisibility(View.GONE);
        coinLayout8.setVisibility(View.GONE);

        coinLayout1Copy.setVisibility(View.GONE);
        coinLayout2Copy.setVisibility(View.GONE);
        coinLayout3Copy.setVisibility(View.GONE);
        coinLayout4Copy.setVisibility(View.GONE);
        coinLayout5Copy.setVisibility(View.GONE);
        coinLayout6Copy.setVisibility(View.GONE);
        coinLayout7Copy.setVisibility(View.GONE);
        coinLayout8Copy.setVisibility(View.GONE);
    }

    /*----------------------CallBack----------------------*/
    @Override
    public void onBackPressed() {
        // Both timers are stopped on leaving so their tasks stop posting animations to views of a
        // finished activity.
        super.onBackPressed();
        stopCoinTimer();
        stopHintTimer();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the timers here as well, for any way of closing that does not pass through
        // onBackPressed or the two exit buttons.
        super.onDestroy();
        stopCoinTimer();
        stopHintTimer();
    }


    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.ll_coin_1) { // 偷宝石
            // The coin and both radar buttons are disabled while the steal request is pending, so
            // the same ores cannot be requested twice. Each failure path below turns the coin and
            // both radar buttons back on.
            view.setEnabled(false);
            // 禁用右下角 两个button
            radarText.setEnabled(false);
            friendRadarText.setEnabled(false);

            showLoading();
            // The id list from the last sumStealOres, the current friendId ("" for a radar target)
            // and the first steal entry are sent together.
            MiningApi.stealOre(token, oreIdsBuffer.toString(), friendId, stealOres.get(0), new JsonCallback<ResultAssets>() {
                @Override
                public void onFinish() {
                    dismissLoading();
                }

                @Override
                public void onSuccess(ResultAssets result) {
                    handleAssets(result);
                }

                @Override
                public void onFailure(String returnCode, String returnMsg) {
                    Logger.log("偷矿失败 :" + returnCode + "," + returnMsg);
                    if (returnMsg != null) {
                        showShortToast(returnMsg);
                    }
                    // view is slot index 0, the clicked view; it is re-enabled here with the two
                    // radar buttons, as on every failure path.
                    view.setEnabled(true);
                    // 开启右下角 两个button
                    radarText.setEnabled(true);
                    friendRadarText.setEnabled(true);
                }

                @Override
                public void onException(Call call, IOException exception) {
                    if (exception != null) {
                        showShortToast("网络异常");
                    }
                    view.setEnabled(true);
                    radarText.setEnabled(true);
                    friendRadarText.setEnabled(true);
                }

                @Override
                public void onError(int statusCode) {
                    if (statusCode != 200) {
                        showShortToast("服务器异常");
                    }
                    view.setEnabled(true);
                    radarText.setEnabled(true);
                    friendRadarText.setEnabled(true);
                }

                @Override
                public void onJSONFormatError(String json) {
                    view.setEnabled(true);
                    radarText.setEnabled(true);
                    friendRadarText.setEnabled(true);
                }

                public void handleAssets(ResultAssets assets) {
                    Logger.log("偷矿成功 :" + assets.getData().getTokenNumber());
                    // The bounce stops first so it does not run during the burst; the burst is
                    // centred on index 0 with a radius of half its width, and only when it ends is
                    // the slot hidden and its view re-enabled.
                    stopCoinTimer();
                    // Centre x is getX() plus half the width, e.g. x 100 and width 80 give 140; y
                    // is found the same way from getY() and the height.
                    fireworkView.launch(coinLayout1.getX() + coinLayout1.getWidth() / 2, coinLayout1.getY() + coinLayout1.getHeight() / 2, 0, coinLayout1.getWidth() / 2, new Firework.AnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            coinLayout1.setVisibility(View.GONE);
                            view.setEnabled(true);
                        }
                    });
                    // Cleared at once so the slot cannot start a second steal while the burst
                    // plays.
                    coinsReady = false;
                    coinLayout1.setEnabled(coinsReady);

                    // After 500 ms all slots of both layers are hidden and the waiting hint
                    // starts, since the collected ores are gone until a new search; only then are
                    // the radar buttons enabled again.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideAllCoins();
                            pointText.setVisibility(View.VISIBLE);
                            waitingText.setVisibility(View.VISIBLE);
                            startHintBlink();
                            // 开启右下角 两个button
                            radarText.setEnabled(true);
                            friendRadarText.setEnabled(true);
                        }
                    }, 500);
                }
            });
        } else if (view.getId() == R.id.tv_radar) { // 侦测
            // randomSteal runs only when no search is in progress; the flag stays false until
            // randomSteal or the follow-up loadData sets it back.
            if (radarReady) {
                randomSteal();
                radarReady = false;
            }
        } else if (view.getId() == R.id.tv_friend_radar) { // 侦测好友
            // friendId is cleared before the friend dialog opens; startFriendsSteal sets it again
            // when it is given an id.
            friendId = "";
            showFriendsDialog();
        } else if (view.getId() == R.id.tv_mine) { // 我的星球(返回)
            // Stops both timers before finishing, as the back image does.
            stopCoinTimer();
            stopHintTimer();
            finish();
        } else if (view.getId() == R.id.tv_lottery) { // 摘星星(抽奖)
            // Forwards the token and all nine extras this screen received, under the same keys.
            Intent intent = new Intent(this, ActivityLottery.class);
            intent.putExtra(tokenKey, token);
            intent.putExtra(ActivityMining.SELF_ORE_TITLE, selfOreTitle);
            intent.putExtra(ActivityMining.SELF_SCORE_STR, selfScoreStr);
            intent.putExtra(ActivityMining.SELF_ASSETS_STR, selfAssetsStr);
            intent.putExtra(ActivityMining.SELF_RAIDERS, selfRaiders);
            intent.putExtra(ActivityMining.RAIDERS_CLASS_NAME, raidersClassName);
            intent.putExtra(ActivityMining.STEAL_ORE_TITLE, stealOreTitle);
            intent.putExtra(ActivityMining.STEAL_SEARCH_MINE, stealSearchMine);
            intent.putExtra(ActivityMining.PICK_STAR_TITLE, pickStarTitle);
            intent.putExtra(ActivityMining.PICK_STAR_URL, pickStarUrl);
            startActivity(intent);
        } else if (view.getId() == R.id.iv_back) { // 返回键
            stopCoinTimer();
            stopHintTimer();
            finish();
        }
    }
    /*----------------------CallBack end----------------------*/

    /**
     * 显示好友偷矿dialog
     */

    private void showFriendsDialog() {
        // Shows the loading dialog, fetches friend steal counts, then opens DTFriendsStealDialog
        // from onFinish with the friendsStealNum field; handleFriendsNum fills that field on
        // success, and on failure it keeps any earlier value, or null if none came before.
        showLoading();
        MiningApi.fetchFriendsStealNum(token, new JsonCallback<ResultFriendsStealNum>() {
            @Override
            public void onFinish() {
                dismissLoading();
                new DTFriendsStealDialog(ActivitySteal.this, ActivitySteal.this, friendsStealNum).show();
            }

            @Override
            public void onSuccess(ResultFriendsStealNum result) {
                handleFriendsNum(result);
            }

            @Override
            public void onFailure(String returnCode, String returnMsg) {
                if (returnMsg != null) {
                    showShortToast(returnMsg);
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (exception != null) {
                    showShortToast("网络异常");
                }
            }

            @Override
            public void onJSONFormatError(String json) {

            }

            @Override
            public void onError(int statusCode) {
                if (statusCode != 200) {
                    showShortToast("服务器异常");
                }
            }

            public void handleFriendsNum(final ResultFriendsStealNum friendsStealNum) {
                // Stored on the activity rather than the callback so the dialog opened in onFinish
                // can read it.
                ActivitySteal.this.friendsStealNum = friendsStealNum;
            }
        });
    }

    /**
     * Loads a chosen friend's planet into the slots, always with the layer-swap animation. Like
     * loadData it stops the blink timer, empties the id buffer and posts the fetch 500 ms later,
     * but it does not touch radarReady, and friendId stays set so the next steal targets this
     * friend. It is public so it can be called from outside the activity.
     */
    public void startFriendsSteal(final String id) {
        Logger.log("选择的好友 id" + id);
        friendId = id;
        showLoading();
        stopCoinTimer();
        oreIdsBuffer.delete(0, oreIdsBuffer.length());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests the friend's resources with the same response type as a random target,
                // so the same rendering steps apply.
                MiningApi.fetchFriendResource(token, id, new JsonCallback<ResultOtherResource>() {
                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }

                    @Override
                    public void onException(Call call, IOException exception) {
                        if (exception != null) {
                            showShortToast("网络异常");
                        }
                    }

                    @Override
                    public void onSuccess(ResultOtherResource result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(String returnCode, String returnMsg) {
                        if (returnMsg != null) {
                            showShortToast(returnMsg);
                        }
                    }

                    @Override
                    public void onJSONFormatError(String json) {

                    }

                    @Override
                    public void onError(int statusCode) {
                        if (statusCode != 200) {
                            showShortToast("服务器异常");
                        }
                    }

                    // 处理返回的数据
                    public void handleResult(final ResultOtherResource result) {
                        // 设置编号
                        if (result != null && result.getData() != null && result.getData().getSerialNumber() != null && !result.getData().getSerialNumber().isEmpty()) {
                            indexLayout.setVisibility(View.VISIBLE);
                            // A non-empty star nickname takes priority over the serial number in
                            // the headline; it is checked only when the serial number is present.
                            if (result.getData().getStarNickName() != null && !result.getData().getStarNickName().equals("")) {
                                String text = "<font color=\"#e565e0\">" + result.getData().getStarNickName() + "</font>";
                                indexText.setText(Html.fromHtml("嘘...你来到了" + text));
                            } else {
                                String text = "<font color=\"#e565e0\">" + result.getData().getSerialNumber() + "</font>";
                                indexText.setText(Html.fromHtml("嘘...你来到了第" + text + "号星球"));
                            }
                        } else {
                            indexLayout.setVisibility(View.VISIBLE);
                            indexText.setText("你来到了一片荒漠");
                        }

                        // Unlike loadData there is no path without animation here; the data is
                        // applied at the end of animator3, as in the animated branch there.
                        refreshImage.setVisibility(View.VISIBLE);
                        final ViewGroup parent = (ViewGroup) refreshImage.getParent();
                        final int top = parent.getHeight() - refreshImage.getTop();
                        Animator animator = ObjectAnimator.ofFloat(refreshImage, "translationY", top, top * 43 / 100);
                        animator.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                Logger.log("onAnimationEnd");
                                ObjectAnimator animator1 = ObjectAnimator.ofFloat(stealLayoutCopy, "translationY", 0, -parent.getHeight());
                                animator1.setDuration(1000);
                                animator1.start();
                                ObjectAnimator animator2 = ObjectAnimator.ofFloat(stealLayout, "translationY", parent.getHeight(), 0);
                                animator2.setDuration(1000);
                                animator2.start();
                                ObjectAnimator animator3 = ObjectAnimator.ofFloat(refreshImage, "translationY", top * 43 / 100, -parent.getHeight());
                                animator3.addListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        hideAllCoins();
                                        if (result != null && result.getData() != null) {
                                            ownedOres = result.getData().getOwnlList();
                                            stealOres = result.getData().getStealList();
                                            // 统计可盗取的宝石数量
                                            double total = sumStealOres();
                                            if (total > 0) {
                                                coinText1.setText(decimalFormat.format(total));
                                                coinLayout1.setVisibility(View.VISIBLE);
                                                coinText1Copy.setText(decimalFormat.format(total));
                                                coinLayout1Copy.setVisibility(View.VISIBLE);
                                                // 启动闪烁
                                                startCoinBlink();
                                                coinsReady = true;
                                                coinLayout1.setEnabled(coinsReady);
                                            }

                                            // 如果没有可盗的宝石，可根据情况来设置"叹号"和"Waiting"文本
                                            if (stealOres == null) {
                                                pointText.setVisibility(View.VISIBLE);
                                                waitingText.setVisibility(View.VISIBLE);
                                                startHintBlink();
                                            } else {
                                                stopHintTimer();
                                                pointText.setVisibility(View.GONE);
                                                waitingText.setVisibility(View.GONE);
                                            }
                                        }
                                        showOwnedOres();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }
                                });
                                animator3.setDuration(1000);
                                animator3.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        });
                        animator.setDuration(300);
                        animator.start();
                    }
                });
            }
        }, 500);

    }

    /**
     * 随机偷矿
     */

    private void randomSteal() {
        // Asks for a random target; onFinish does nothing, so no loading dialog is involved and
        // only radarReady tracks the search.
        MiningApi.fetchRandomSteal(token, new JsonCallback<ResultRandomSteal>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(ResultRandomSteal result) {
                handleRandomSteal(result);
            }

            @Override
            public void onFailure(String returnCode, String returnMsg) {
                radarReady = true;
                if (returnMsg != null) {
                    showShortToast(returnMsg);
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                radarReady = true;
                if (exception != null) {
                    showShortToast("网络异常");
                }
            }

            @Override
            public void onJSONFormatError(String json) {
                radarReady = true;
            }

            @Override
            public void onError(int statusCode) {
                radarReady = true;
                if (statusCode != 200) {
                    showShortToast("服务器异常");
                }
            }

            public void handleRandomSteal(final ResultRandomSteal steal) {
                // A positive steal count means a target was found: friendId is cleared so the next
                // steal goes to that random target, the hint is hidden, and loadData(true) shows
                // the new planet, leaving radarReady false until that load reports.
                if (steal.getData().getStealCount() > 0) {
                    friendId = "";
                    pointText.setVisibility(View.GONE);
                    waitingText.setVisibility(View.GONE);
                    loadData(true);
                } else {
                    radarReady = true;
                    // A count of zero or less re-arms the radar and shows DTCountDownDialog built
                    // from the same response.
                    new DTCountDownDialog(ActivitySteal.this, steal).show();
                }
            }
        });
    }
}
