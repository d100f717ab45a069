/*
 * Runs the exchange page: it fetches the page data from one endpoint and fills the award carousel,
 * the sign-in strip, the novice and fragment task lists, the other-reward grid and the description
 * panels. The data path is loadHomeData, then parseResponse, then bindHomeData. Tapping an award
 * goes through bindAwardLevel, which fills the detail panel and sets exchangeState, toastMessage
 * and awardId; onClick reads these when the user tries to exchange. Two countdowns trigger
 * reloads: a level countdown built from an award's expire_time (measured from levelStartTime by
 * getRemainTime) and a 120-second video cooldown. While the level countdown runs, exchange taps
 * open a dialog instead of exchanging.
 */
package com.pelvolix.king.home.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cgwz.BaseCallBack;
import cgwz.EventTracker;
import cgwz.AppConfig;
import cgwz.DialogHelper;
import cgwz.DensityUtils;
import cgwz.ClickGuard;
import cgwz.ToastUtils;
import cgwz.ColorTextUtils;
import cgwz.TimeFormatUtils;
import cgwz.AdVideoManager;
import cgwz.AdRewardHelper;
import cgwz.TimeTextUtils;
import cgwz.ImageLoader;
import cgwz.Logger;
import cgwz.NetworkUtils;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.model.CacheMode;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.BaseApplication;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.message.FragmentRefreshMessageEvent;
import com.liquid.box.x5Webview.X5WebViewActivity;
import com.pelvolix.king.R;
import com.pelvolix.king.customview.CenterLayoutManager;
import com.pelvolix.king.customview.CustomLinearLayoutManager;
import com.pelvolix.king.customview.HIndicators;
import com.pelvolix.king.home.answer.adapter.ExchangeNewTaskAdapter;
import com.pelvolix.king.home.answer.adapter.ExchangeOtherRewardAdapter;
import com.pelvolix.king.home.answer.adapter.ExchangeRewardItemAdapter;
import com.pelvolix.king.home.answer.adapter.ExchangeSignAdapter;
import com.pelvolix.king.home.answer.adapter.ExchangeTaskAdapter;
import com.pelvolix.king.home.answer.adapter.LevelDescAdapter;
import com.pelvolix.king.home.answer.entity.ExchangeDataEntry;
import com.pelvolix.king.home.answer.entity.ExchangeEntry;
import com.pelvolix.king.home.me.setting.PersonalSettingsActivity;
import com.pelvolix.king.home.me.setting.PersonalSettingsReviewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All clickable views register this activity as their listener, so onClick tells them apart by
 * view id. Timers, animators and the EventBus registration live for the whole activity and are
 * released in onDestroy.
 */
public class ExchangeActivity extends AppBoxBaseActivity implements View.OnClickListener{
    private RecyclerView taskRecycler,rewardRecycler;

    /**
     * Guards loadHomeData so that only one page request is in flight. It is set before the post
     * and cleared in both onError and parseResponse, so a failed or finished request lets the next
     * call through.
     */
    protected AtomicBoolean requesting = new AtomicBoolean(false);
    private LinearLayout netEmptyLayout;
    private View contentLayout;
    private HIndicators rewardIndicators,signIndicators;
    private TextView signDateText;
    private RecyclerView signRecycler,newTaskRecycler;

    private RelativeLayout newTaskLayout,answerLayout,taskLayout,progressLayout,progressTestLayout,answerLevelLayout;
    private View lineLeft,lineRight,viewLine,rootView,topBgView,exchangeBtn,levelLine,exchangeLevelBtn,levelDescLayout;
    private TextView universalCountText,universalDescText,taskDescText,answerNumberText,answerBtnText,dateText1,taskTimeText,descTopText,descMiddleText,descBottomText,descBtnText,statusText,levelDescText,answerLevelBtnText,levelDescText1,showLevelText,levelProgressText,levelTimeText,answerTimeText;
    private View answerBtnBg;
    private ProgressBar levelProgressBar;
    private ExchangeTaskAdapter taskAdapter;
    private ExchangeRewardItemAdapter rewardAdapter;
    private ExchangeNewTaskAdapter newTaskAdapter;
    private ExchangeSignAdapter signAdapter;
    /**
     * Set from wn_fragment.can_watch_video == 1 on each bind. It decides whether the
     * universal-fragment button plays a video or closes the page, and whether that button pulses.
     */
    private boolean canWatchVideo = false;
    /**
     * Balance string from wn_fragment. It stays "0" until data arrives and is passed as-is to the
     * exchange-mall dialog.
     */
    private String wnBalance = "0";
    private String adType;
    /**
     * Comes from wn_award_list, and is only replaced when award_list is present. It starts as an
     * empty list, so the exchange-mall dialog still gets a list before any data loads.
     */
    private List<ExchangeEntry.DataBean.AwardListBean> wnAwardList;
    private RecyclerView otherRewardRecycler;
    private ExchangeOtherRewardAdapter otherRewardAdapter;
    private AnimatorSet bgAnimatorSet,btnAnimatorSet;
    /**
     * One-second ticker for the video cooldown. It is cancelled in onPause and rebuilt from the
     * server timestamp on the next bind, so pausing does not lose time.
     */
    private CountDownTimer taskCountDownTimer;
    private CountDownTimer levelCountDownTimer;
    /**
     * Seconds left of the 120-second video cooldown. bindHomeData derives it and the cooldown
     * ticker counts it down. The reward-click handler reads it to refuse videos while 0 < value <
     * 120.
     */
    private long taskCountdownSeconds = 0;
    private boolean firstResume = true; // 标记是否为第一次进入

    private ExchangeDataEntry exchangeDataEntry;
    /**
     * is_exchange of the award last passed to bindAwardLevel. It stays -1 until an award is
     * tapped, so before that both exchange buttons fall through to finish() (-1 is neither 0, 1
     * nor 2).
     */
    private int exchangeState = -1;
    /**
     * Id sent to the exchange endpoint. Only bindAwardLevel writes it, so it stays empty until an
     * award has been tapped.
     */
    private String awardId = "";
    /**
     * Toast text of the last bound award. It is shown when exchange is refused and passed to the
     * level dialog while a countdown runs.
     */
    private String toastMessage="";
    private int lastSelectedIndex = -1; // -1表示未选中任何项
    /**
     * Index of the award to select and scroll to: the expiring award of the last loaded list, or 0
     * when it has none.
     */
    private int expiringIndex=0;

    /**
     * While true, startBlocked stops both exchange buttons. startLevelTimer sets it when a
     * countdown starts and clears it when the countdown ends; updateLevelMargin sets it to match
     * the tapped award.
     */
    private boolean levelTimerRunning = false;
    private ImageView levelIcon,showStatusIcon;
    private RecyclerView levelRecycler;
    private LevelDescAdapter levelDescAdapter;

    /**
     * Read from the "from" intent extra. A value of 1 adds is_exchange_card=1 to the page request.
     */
    private int fromType;
    private LinearLayout levelTimeLayout,answerTimeLayout;
    /**
     * Static, so once the sign-in dialog has been shown it stays true for the rest of the process
     * and later instances of this page skip it.
     */
    private static boolean dialogShown = false;

    /**
     * Last millisUntilFinished reported by the running level timer, or 0 after it finishes.
     * startBlocked passes it to the level dialog.
     */
    private long remainingMillis = 0;

    /**
     * Registers for EventBus before any data loads, so refresh and close messages are received
     * from the start. The first data request is sent only after initViews has found every view it
     * writes to.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_exchange);
        initViews();
        wnAwardList = new ArrayList<>();
        detailsList = new ArrayList<>();
        loadHomeData();
    }

    /**
     * Looks up and caches every view that the bind methods later write to, attaches layout
     * managers, and reads the "from" extra. It must run before the first bind, or the bind methods
     * would dereference null fields.
     */
    private void initViews(){
        findViewById(R.id.img_setting).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_rule).setOnClickListener(this);
        findViewById(R.id.layout_answer_btn).setOnClickListener(this);
        findViewById(R.id.layout_exchange).setOnClickListener(this);
        findViewById(R.id.tv_answer).setOnClickListener(this);
        findViewById(R.id.lay_record).setOnClickListener(this);
        findViewById(R.id.tv_other_reward_title).setOnClickListener(this);
        findViewById(R.id.layout_answer).setOnClickListener(this);
        answerLevelLayout=findViewById(R.id.layout_answer_level);
        answerLevelLayout.setOnClickListener(this);
        findViewById(R.id.lay_show_level).setOnClickListener(this);
        answerLayout = findViewById(R.id.layout_answer);
        viewLine = findViewById(R.id.view_line);
        rootView = findViewById(R.id.rootview);
        topBgView = findViewById(R.id.view_top_bg);
        // Review mode swaps in a different page background and header image; initStatusBar makes
        // the matching status bar choice.
        if(AppConfig.reviewMode == 1){
            rootView.setBackgroundColor(Color.parseColor("#A4DDDF"));
            topBgView.setBackgroundResource(R.drawable.exchange_review_top_bg);
        }
        netEmptyLayout = findViewById(R.id.layout_net_empty);
        contentLayout = findViewById(R.id.layout_content);

        rewardRecycler = findViewById(R.id.recycler_reward);
        // The award list is a horizontal carousel with a page indicator. onItemSelected later asks
        // this manager to smooth-scroll the selected award into place.
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rewardRecycler.setLayoutManager(centerLayoutManager);
        rewardIndicators = findViewById(R.id.item_indicators);
        rewardIndicators.bindRecyclerView(rewardRecycler);


        signRecycler = findViewById(R.id.recycler_sign);
        CustomLinearLayoutManager signLayoutManager = new CustomLinearLayoutManager(this);
        signLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        signRecycler.setLayoutManager(signLayoutManager);
        signIndicators = findViewById(R.id.sign_indicators);
        signIndicators.bindRecyclerView(signRecycler);
        signDateText = findViewById(R.id.tv_sign_date);

        newTaskRecycler = findViewById(R.id.recycler_new_task);
        CustomLinearLayoutManager newTaskLayoutManager = new CustomLinearLayoutManager(this);
        newTaskLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        newTaskRecycler.setLayoutManager(newTaskLayoutManager);
        newTaskLayout = findViewById(R.id.lay_new_task);
        lineLeft = findViewById(R.id.line_left);
        lineRight = findViewById(R.id.line_right);
        universalCountText = findViewById(R.id.tv_universal_count);
        universalDescText = findViewById(R.id.tv_universal_desc);
        answerBtnText = findViewById(R.id.tv_answer_btn);
        answerBtnBg = findViewById(R.id.tv_answer_btn_bg);
        answerNumberText = findViewById(R.id.tv_answer_number);
        exchangeBtn = findViewById(R.id.exchange_btn);
        dateText1=findViewById(R.id.tv_date1);
        taskRecycler = findViewById(R.id.recycler_task);
        CustomLinearLayoutManager taskLayoutManager = new CustomLinearLayoutManager(this);
        taskLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        taskRecycler.setLayoutManager(taskLayoutManager);
        taskLayout = findViewById(R.id.lay_task);
        taskTimeText = findViewById(R.id.tv_task_time);
        taskDescText = findViewById(R.id.tv_desc);
        otherRewardRecycler = findViewById(R.id.recycler_other_reward);
        // The other rewards show as a two-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        otherRewardRecycler.setLayoutManager(gridLayoutManager);
        descTopText=findViewById(R.id.tv_title);
        descMiddleText=findViewById(R.id.tv_date);
        descBottomText=findViewById(R.id.tv_progress);
        descBtnText=findViewById(R.id.tv_answer_btn1);
        progressLayout=findViewById(R.id.lay_progress);
        progressTestLayout=findViewById(R.id.lay_progress_test);
        levelIcon=findViewById(R.id.img_level);
        statusText=findViewById(R.id.tv_status);
        levelDescText=findViewById(R.id.tv_level_desc);
        answerLevelBtnText=findViewById(R.id.tv_answer_level_btn1);
        levelDescText1=findViewById(R.id.tv_level_desc1);
        exchangeLevelBtn = findViewById(R.id.exchange_level_btn);
        showLevelText = findViewById(R.id.tv_show_level);
        levelLine = findViewById(R.id.level_line);
        levelDescLayout = findViewById(R.id.lay_level_desc);
        showStatusIcon=findViewById(R.id.img_show_status);
        levelRecycler = findViewById(R.id.recyvlerview_level);
        levelProgressText = findViewById(R.id.tv_level_progress);
        levelProgressBar = findViewById(R.id.progress_level);
        CustomLinearLayoutManager levelLayoutManager = new CustomLinearLayoutManager(this);
        levelLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        levelRecycler.setLayoutManager(levelLayoutManager);
        levelDescAdapter=new LevelDescAdapter(this,detailsList);
        levelRecycler.setAdapter(levelDescAdapter);

        fromType = getIntent().getIntExtra("from", 0);

        levelTimeLayout = findViewById(R.id.layout_answer_level_time_ll);
        levelTimeText = findViewById(R.id.layout_answer_level_time_tv);
        answerTimeLayout = findViewById(R.id.layout_answer_time_ll);
        answerTimeText = findViewById(R.id.layout_answer_time_tv);
    }

    /**
     * Sets the timer row and top margin for the tapped award without starting a timer. Style 1
     * targets levelTimeLayout and style 2 targets answerTimeLayout. levelTimerRunning then follows
     * the tapped award, while remainingMillis keeps whatever the running level timer last wrote.
     */
    private void updateLevelMargin(int style,boolean isOn,long time){
        long remainTime = getRemainTime(time,isOn);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) answerLevelLayout.getLayoutParams();
        // A countdown pulls the panel up by 20 dp to make room for the visible timer row; with no
        // countdown the row is hidden and the panel gets a 13 dp (style 1) or 14 dp (style 2) top
        // margin.
        if (style == 1){
            if (remainTime != -1){
                params.topMargin = DensityUtils.dp2px(this,-20);
                levelTimeLayout.setVisibility(View.VISIBLE);
                levelTimerRunning = true;
            }else {
                params.topMargin = DensityUtils.dp2px(this,13);
                levelTimeLayout.setVisibility(View.GONE);
                levelTimerRunning = false;
            }
        } else {
            if (remainTime != -1){
                params.topMargin = DensityUtils.dp2px(this,-20);
                answerTimeLayout.setVisibility(View.VISIBLE);
                levelTimerRunning = true;
            }else {
                params.topMargin = DensityUtils.dp2px(this,14);
                answerTimeLayout.setVisibility(View.GONE);
                levelTimerRunning = false;
            }
        }
    }

    /**
     * Starts the level countdown for the award chosen in bindHomeData. Style 1 writes
     * levelTimeText and style 2 writes answerTimeText. When the countdown ends it zeroes
     * remainingMillis, clears the running flag and reloads the page. When getRemainTime returns
     * -1, no timer is created and the row is hidden.
     */
    private void startLevelTimer(int style,boolean isOn,long time){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) answerLevelLayout.getLayoutParams();
        // Cancels the previous countdown so that each bind leaves only one level timer ticking.
        if(levelCountDownTimer != null){
            levelCountDownTimer.cancel();
            levelCountDownTimer = null;
        }
        long remainTime = getRemainTime(time,isOn);
        if (style ==1){
            if (remainTime != -1){
                params.topMargin = DensityUtils.dp2px(this,-20);
                levelTimeLayout.setVisibility(View.VISIBLE);
                // Minutes:seconds pattern handed to TimeFormatUtils for each tick's text.
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                levelCountDownTimer = new CountDownTimer(remainTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each one-second tick stores the time left so the level dialog can show
                        // it if an exchange is attempted now.
                        remainingMillis = millisUntilFinished;
                        String sec = TimeFormatUtils.format(millisUntilFinished,format);
                        levelTimeText.setText(sec);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends the award state changes, so the page is fetched
                        // again to get the new state.
                        remainingMillis = 0;
                        levelTimeText.setText("00:00");
                        cancel();
                        levelTimerRunning = false;
                        loadHomeData();
                    }
                };
                levelCountDownTimer.start();
                levelTimerRunning = true;
            }else {
                params.topMargin = DensityUtils.dp2px(this,13);
                levelTimeLayout.setVisibility(View.GONE);
                levelTimerRunning = false;
            }
        } else {
            // Style 2 uses a 12 dp top margin while counting down, where updateLevelMargin uses
            // -20 dp for the same case.
            if (remainTime != -1){
                params.topMargin = DensityUtils.dp2px(this,12);
                answerTimeLayout.setVisibility(View.VISIBLE);
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                levelCountDownTimer = new CountDownTimer(remainTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        remainingMillis = millisUntilFinished;
                        String sec = TimeFormatUtils.format(millisUntilFinished,format);
                        answerTimeText.setText(sec);
                    }

                    @Override
                    public void onFinish() {
                        remainingMillis = 0;
                        answerTimeText.setText("00:00");
                        cancel();
                        levelTimerRunning = false;
                        loadHomeData();
                    }
                };
                levelCountDownTimer.start();
                levelTimerRunning = true;
            }else {
                params.topMargin = DensityUtils.dp2px(this,14);
                answerTimeLayout.setVisibility(View.GONE);
                levelTimerRunning = false;
            }
        }
    }

    /**
     * Wall-clock reference point for getRemainTime: when the page data last arrived (set in
     * bindHomeData); -1 before that.
     */
    private long levelStartTime = -1;
    /**
     * Returns how much of the given duration is left, or -1 when there is no countdown. The
     * durations are the expire_time values of the page data, so the time elapsed since it arrived
     * is subtracted. Example: time 60000, 10 s after the data arrived, returns 50000.
     */
    private long getRemainTime(long time,boolean isOn){
        if( isOn){
            // Without a reference point, the first call starts counting from now and returns the
            // full duration.
            if (levelStartTime == -1){
                levelStartTime = System.currentTimeMillis();
                return time;
            }
            // A result of zero or less means the countdown has already run out, so it falls
            // through to -1. Example: time 60000 queried 70 s after the data arrived gives -10000,
            // so -1.
            long remain = time - (System.currentTimeMillis() - levelStartTime);
            if (remain > 0){
                return remain;
            }
        }
        return -1;
    }

    //加载交换首页数据
    private void loadHomeData() {
        // Without a network connection the error view replaces the content and nothing is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetEmpty(true);
            return;
        }
        // A request is already in flight; its callback will bind fresh data, so this call is
        // dropped.
        if (requesting.get()) {
            return;
        }
        requesting.set(true);
        PostRequest postRequest = RetrofitHttpManager.post("http://api.example/fragment/fragment_info");
        // The is_exchange_card flag is sent only when the page was opened with from == 1.
        if(fromType == 1){
            postRequest.params("is_exchange_card", "1");
        }
        // The response is stored under the exchange_home_data key using the library's
        // cache-and-remote mode.
        postRequest.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        postRequest.setCacheKey("exchange_home_data");
        postRequest.execute(new SimpleCallBack() {

            @Override
            public void onError(ApiException e) {
                requesting.set(false);
                showNetEmpty(true);
            }

            @Override
            public void onSuccess(Object json) {
                parseResponse((String) json);
            }

            public void parseResponse(String json){
                try {
                    // The flag is cleared before parsing, so a reload started from inside
                    // bindHomeData (the sign-in dialog path) is not dropped.
                    requesting.set(false);
                    Logger.log("ExchangeTag",json);
                    ExchangeEntry homeDataEntry = new Gson().fromJson(json, ExchangeEntry.class);
                    // Only code 1 binds data. Any other code leaves the current views as they are,
                    // and an exception during parsing or binding shows the error view.
                    if (homeDataEntry.getCode() == 1){
                        showNetEmpty(false);
                        bindHomeData(homeDataEntry.getData());
                    }
                } catch (Exception e) {
                    Logger.log("ExchangeTag",e.getMessage());
                    showNetEmpty(true);
                }
            }
        });
    }

    /**
     * Level detail rows of the last tapped award; bindAwardLevel replaces it and pushes it into
     * levelDescAdapter.
     */
    private List<ExchangeEntry.DataBean.DetailsListBean> detailsList;

    /**
     * Binds each section of the page data in turn, creating each adapter on first use and only
     * updating its data after that. Each section is skipped or hidden when its part of the data is
     * null. Finally it picks the expiring award and starts its level countdown.
     */
    private void bindHomeData(ExchangeEntry.DataBean data) {
        if (data == null) {
            return;
        }

        // Responses that arrive after the page is no longer active (the base class's isActive
        // flag) are ignored.
        if (!isActive) return;
        // The expire_time values of this data count from now.
        levelStartTime = System.currentTimeMillis();

        if (data.getAward_list() != null) {
            // The mall list is refreshed only together with award_list, so a response without
            // award_list keeps the previous mall list.
            wnAwardList = data.getWn_award_list();
            if (rewardAdapter == null) {
                rewardAdapter = new ExchangeRewardItemAdapter(this, data.getAward_list(),0);
                rewardAdapter.setOnItemClickListener(new ExchangeRewardItemAdapter.OnItemClickListener() {
                    // Tapping an award card fills the detail panel for that award; this is the
                    // only place bindAwardLevel is called.
                    @Override
                    public void onItemClick(View view, ExchangeEntry.DataBean.AwardListBean award) {
                        Logger.log("ExchangeTag","onItemClick"+award.getDesc_info().getExpire_time());
                        bindAwardLevel(award);
                    }
                });
                rewardRecycler.setAdapter(rewardAdapter);
                // Smooth-scrolls only when the selection moves to a new position. The stored index
                // starts at -1, so the first selection always scrolls.
                rewardAdapter.setOnItemSelectedListener(new ExchangeRewardItemAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(ExchangeEntry.DataBean.AwardListBean item, int position) {
                        if(position != lastSelectedIndex){
                            CenterLayoutManager layoutManager = (CenterLayoutManager) rewardRecycler.getLayoutManager();
                            if (layoutManager != null) {
                                layoutManager.smoothScrollToPosition(rewardRecycler, new RecyclerView.State(), position);
                            }
                        }
                        lastSelectedIndex = position;
                    }
                });
            } else {
                rewardAdapter.updateData(data.getAward_list());
            }

            // Picks the first award that has desc_info, is_exchange == 3 and a positive
            // expire_time. Example: awards with (is_exchange 1), (3, expire 0), (3, expire 600)
            // give index 2; if none match, the index stays 0.
            expiringIndex = 0;
            for (int i = 0; i < data.getAward_list().size(); i++) {
                if (data.getAward_list().get(i).getDesc_info()!=null&&data.getAward_list().get(i).getDesc_info().getIs_exchange()==3&&data.getAward_list().get(i).getDesc_info().getExpire_time()>0){
                    expiringIndex = i;
                    break;
                }
            }
            // Jumps without animation to the chosen award and marks it as selected, so the
            // carousel opens on the expiring award.
            rewardRecycler.scrollToPosition(expiringIndex);
            if(rewardAdapter != null){
                rewardAdapter.setSelectedIndex(expiringIndex);
            }
        }
        // The sign-in adapter gets both the day list and the signed-day count, and both are
        // refreshed on later binds.
        if (data.getSign_in_task() != null) {
            if (signAdapter == null) {
                signAdapter = new ExchangeSignAdapter(this, data.getSign_in_task().getSign_list(),data.getSign_in_task().getSigned_day());
                signRecycler.setAdapter(signAdapter);
            } else {
                signAdapter.setSignedDay(data.getSign_in_task().getSigned_day());
                signAdapter.updateSignList(data.getSign_in_task().getSign_list());
            }
            // Scrolls so the latest signed day stays in view. Example: signed_day 5 scrolls to
            // position 2; for 3 or fewer no scroll is done.
            if (data.getSign_in_task().getSigned_day()>3){
                signRecycler.scrollToPosition(data.getSign_in_task().getSigned_day()-3);
            }
            // The signed-day count is shown inside an HTML font tag so that only the number is
            // coloured.
            String text ="您已签到 <font color = '#FF752E'>" + data.getSign_in_task().getSigned_day() + "</font> 天";
            signDateText.setText(Html.fromHtml(text));
        }

        // Without a novice task, the section and both divider lines are hidden together.
        if (data.getNovice_task() != null) {
            newTaskLayout.setVisibility(View.VISIBLE);
            lineLeft.setVisibility(View.VISIBLE);
            lineRight.setVisibility(View.VISIBLE);
            if (newTaskAdapter == null) {
                newTaskAdapter = new ExchangeNewTaskAdapter(this, data.getNovice_task());
                newTaskRecycler.setAdapter(newTaskAdapter);
            } else {
                newTaskAdapter.updateData(data.getNovice_task());
            }
        } else {
            newTaskLayout.setVisibility(View.GONE);
            lineLeft.setVisibility(View.GONE);
            lineRight.setVisibility(View.GONE);
        }
        // Fills the universal-fragment card. The guessed-fragment count is read from
        // guess_fragment inside this branch, so it is written only when wn_fragment is present.
        if (data.getWn_fragment() != null) {
            universalDescText.setText(data.getWn_fragment().getDesc());
            answerBtnText.setText(data.getWn_fragment().getLeft_btn());
            universalCountText.setText(data.getWn_fragment().getWn_fragment_balance()+"");
            wnBalance = data.getWn_fragment().getWn_fragment_balance();
            String count = "当前猜歌获得碎片数：<font color='#C13F13'>"+data.getGuess_fragment().getAward_count() +"</font>";
            answerNumberText.setText(Html.fromHtml(count));
            // Decides whether the pulse animations below start and what the button does when
            // tapped.
            canWatchVideo = data.getWn_fragment().getCan_watch_video() == 1;
            // Both the background and the text pulse 1.0 → 1.1 → 1.0 every 500 ms and repeat
            // without end while a video can be watched. Each load cancels the previous ones first,
            // so they stop when it no longer can, and again in onDestroy.
            if (null != bgAnimatorSet) {
                bgAnimatorSet.cancel();
            }
            if (null != btnAnimatorSet) {
                btnAnimatorSet.cancel();
            }
            if(canWatchVideo){
                bgAnimatorSet = new AnimatorSet();
                ObjectAnimator animX = ObjectAnimator.ofFloat(answerBtnBg, "scaleX", 1.0f, 1.1f, 1.0f);
                ObjectAnimator animY = ObjectAnimator.ofFloat(answerBtnBg, "scaleY", 1.0f, 1.1f, 1.0f);
                animX.setRepeatCount(ObjectAnimator.INFINITE);
                animY.setRepeatCount(ObjectAnimator.INFINITE);
                bgAnimatorSet.setDuration(500);
                bgAnimatorSet.setInterpolator(new DecelerateInterpolator());
                bgAnimatorSet.play(animX).with(animY);
                bgAnimatorSet.start();
                //再创建一个按钮的缩放动画
                    btnAnimatorSet = new AnimatorSet();
                    ObjectAnimator btnAnimX = ObjectAnimator.ofFloat(answerBtnText, "scaleX", 1.0f, 1.1f, 1.0f);
                    ObjectAnimator btnAnimY = ObjectAnimator.ofFloat(answerBtnText, "scaleY", 1.0f, 1.1f, 1.0f);
                    btnAnimX.setRepeatCount(ObjectAnimator.INFINITE);
                    btnAnimY.setRepeatCount(ObjectAnimator.INFINITE);
                    btnAnimatorSet.setDuration(500);
                    btnAnimatorSet.setInterpolator(new DecelerateInterpolator());
                    btnAnimatorSet.play(btnAnimX).with(btnAnimY);
                    btnAnimatorSet.start();

            }
            // Ad type used by showRewardVideoAd when the universal button is tapped.
            adType=data.getWn_fragment().getAd_type();
        }
        // Fragment task block: a single task shown through a list adapter, its reward-click rules,
        // and the 120-second video cooldown derived from count_down.
        if (data.getFragment_task() != null){
            taskLayout.setVisibility(View.VISIBLE);
            // The adapter takes a list, so the single task is wrapped in a one-element list.
            List<ExchangeEntry.DataBean.FragmentTaskBean> fragmentTaskBeanList = new ArrayList<>();
            fragmentTaskBeanList.add(data.getFragment_task());
            if (taskAdapter == null) {
                taskAdapter = new ExchangeTaskAdapter(this, fragmentTaskBeanList);
                taskRecycler.setAdapter(taskAdapter);
            } else {
                taskAdapter.updateData(fragmentTaskBeanList);
            }
            // The listener is replaced on every bind, so it always reads the latest task data
            // captured in this call.
            taskAdapter.setOnRewardClickListener(new ExchangeTaskAdapter.OnRewardClickListener() {
                @Override
                public void onRewardClick() {
                    // A task at its daily limit refuses the video with a toast before any cooldown
                    // check.
                    if(data.getFragment_task().isIs_limit()){
                        ToastUtils.show(BaseApplication.getContext(),"已达上限，快去猜歌赢碎片",Toast.LENGTH_LONG);
                        return;
                    }

                    // Refuses while the cooldown is strictly between 0 and 120 seconds; outside
                    // that range the video request goes ahead.
                    if(taskCountdownSeconds > 0 && taskCountdownSeconds<120){
                        ToastUtils.show(BaseApplication.getContext(),"倒计时结束可看视频",Toast.LENGTH_LONG);
                        return;
                    }

                    Toast.makeText(BaseApplication.getContext(),"观看视频即可获得碎片奖励",Toast.LENGTH_LONG).show();
                    Map<String,String> trackData = new HashMap<>();
                    EventTracker.track("b_click_task_reward",trackData);
                    AdVideoManager.getInstance().loadAd(new AdVideoManager.Callback() {
                        @Override
                        public void onShow(String adName) {
                            Map<String,String> trackData = new HashMap<>();
                            trackData.put("dialogType","oldDialog");
                            EventTracker.track("b_show_video",trackData);
                        }

                        @Override
                        public void onClose(String adName) {

                        }

                        @Override
                        public void onReward(String adName, boolean rewardValid) {
                            // Only a valid reward triggers the reward display for the task's ad
                            // type; a skipped video shows a failure toast.
                            if (!rewardValid) {
                                ToastUtils.show(BaseApplication.getContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                            } else {
                                AdRewardHelper.showRewardAd(data.getFragment_task().getAd_type(), "", null);
                            }
                        }

                        @Override
                        public void onSkip(String adName) {

                        }
                    }, AdVideoManager.getPlacement(), null);
                }
            });

            // A positive count_down is a millisecond timestamp of the last video, and the cooldown
            // is measured from it.
            if(data.getFragment_task().getCount_down() > 0){
                if (taskCountDownTimer != null) {
                    taskCountDownTimer.cancel();
                }
                // Cooldown left = 120 − seconds since count_down. Example: count_down 30 000 ms
                // ago gives 120 − 30 = 90; 200 s ago gives −80.
                taskCountdownSeconds = 120 - (int) ((System.currentTimeMillis() - data.getFragment_task().getCount_down()) / 1000);
                Logger.log("ExchangeTag",taskCountdownSeconds+"   "+data.getFragment_task().getCount_down());
                // The timer row shows only for values from 2 to 120; otherwise (for example −80)
                // the cooldown texts are cleared.
                if(taskCountdownSeconds <= 120 && taskCountdownSeconds > 1){
                    String timeText = TimeTextUtils.format(taskCountdownSeconds);
                    taskTimeText.setText(timeText);
                    taskDescText.setText("后可再次看视频");
                    // Integer.MAX_VALUE only makes the timer open-ended. It is stopped by its own
                    // counter, not by onFinish.
                    taskCountDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Counts down its own seconds field; on reaching zero the ticker
                            // cancels itself and reloads the page to get the next state.
                            taskCountdownSeconds --;
                            String text = TimeTextUtils.format(taskCountdownSeconds);
                            taskTimeText.setText(text);
                            if (taskCountdownSeconds <=0){
                                cancel();
                                loadHomeData();
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    taskCountDownTimer.start();
                }else {
                    taskTimeText.setText("");
                    taskDescText.setText("");
                }
            }else {
                // With no cooldown, a task at its limit only shows the limit text.
                if(data.getFragment_task().isIs_limit()){
                    taskTimeText.setText("");
                    taskDescText.setText("今日已看10次，快去猜歌赢碎片吧");
                }else {
                    // With no cooldown and no limit, the video is requested right after the bind,
                    // without a tap.
                    taskTimeText.setText("");
                    taskDescText.setText("");
                    String ad_type = data.getFragment_task().getAd_type();
                    showRewardVideoAd(ad_type);
                }
            }
        }else {
            taskLayout.setVisibility(View.GONE);
        }

        // The other-reward grid is created once and refreshed with the post_exchange list on later
        // binds.
        if (data.getPost_exchange() != null) {
            if (otherRewardAdapter == null) {
                otherRewardAdapter = new ExchangeOtherRewardAdapter(this, data.getPost_exchange());
                otherRewardRecycler.setAdapter(otherRewardAdapter);
            } else {
                otherRewardAdapter.updateData(data.getPost_exchange());
            }
        }

        // Shows the sign-in dialog at most once per process, and only when the sign-in data
        // carries a description.
        if (data.getSign_in_data() != null && !dialogShown && !TextUtils.isEmpty(data.getSign_in_data().getDesc())) {
            dialogShown = true;
            // requesting was cleared in parseResponse, so this sends a fresh request while the
            // dialog opens.
            loadHomeData();
            // For a novice, closing the dialog closes this page; otherwise the dialog has no close
            // callback.
            if(data.getSign_in_data().isIs_novice()){
                DialogHelper.show(this, data.getSign_in_data(), new DialogHelper.OnCloseListener() {
                    @Override
                    public void onClose() {
                        ExchangeActivity.this.finish();
                    }
                });
            } else {
                DialogHelper.show(this, data.getSign_in_data());
            }
        }

        // Page-level description: a nonzero layoutStyle shows the alternate progress layout
        // without setting its texts here; style 0 fills the four HTML texts.
        if(data.getDesc_info()!=null&&!TextUtils.isEmpty(data.getDesc_info().getDesc_top())){
            if (AppConfig.layoutStyle!= 0){
                progressLayout.setVisibility(View.GONE);
                progressTestLayout.setVisibility(View.VISIBLE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
                progressTestLayout.setVisibility(View.GONE);
                descTopText.setText(Html.fromHtml(data.getDesc_info().getDesc_top()));
                descMiddleText.setText(Html.fromHtml(data.getDesc_info().getDesc_middle()));
                descBottomText.setText(Html.fromHtml(data.getDesc_info().getDesc_bottom()));
                descBtnText.setText(Html.fromHtml(data.getDesc_info().getDesc_btn()));
            }
        }
        // Starts the level countdown for the award picked above. levelStartTime was just set, so
        // the remaining time is about the full expire_time.
        if(expiringIndex>=0&&data.getAward_list()!=null){
            ExchangeEntry.DataBean.AwardListBean listBean = data.getAward_list().get(expiringIndex);
            if(listBean!=null&&listBean.getDesc_info()!=null&&!TextUtils.isEmpty(listBean.getDesc_info().getDesc_top())){
                if(AppConfig.layoutStyle != 0){
                    // expire_time is multiplied by 1000 for the millisecond timer. Example: 90
                    // becomes 90 000 ms, ticking each second. Layout style nonzero maps to timer
                    // style 1, style 0 to style 2.
                    startLevelTimer(1,listBean.getDesc_info().getIs_exchange()==3,listBean.getDesc_info().getExpire_time()*1000);
                } else {
                    startLevelTimer(2,listBean.getDesc_info().getIs_exchange()==3,listBean.getDesc_info().getExpire_time()*1000);
                }
            }
        }
    }

    /**
     * Fills the detail panel for one tapped award and records exchangeState, toastMessage and
     * awardId for the exchange buttons. With no desc_info or an empty desc_top, every detail view
     * is hidden and the stored state is left unchanged; only awardId is updated.
     */
    private void bindAwardLevel(ExchangeEntry.DataBean.AwardListBean award){
        if(award==null){
            return;
        }
        // Hides both the classic and the alternate progress layouts along with all description
        // texts.
        if(award.getDesc_info()==null||TextUtils.isEmpty(award.getDesc_info().getDesc_top())){
            descTopText.setVisibility(View.GONE);
            descMiddleText.setVisibility(View.GONE);
            descBottomText.setVisibility(View.GONE);
            dateText1.setVisibility(View.GONE);
            answerLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            progressTestLayout.setVisibility(View.GONE);
        } else {
            // Alternate layout: each text is set only when its field is non-empty, so an empty
            // field keeps the previous award's text.
            if (AppConfig.layoutStyle != 0) {
                progressLayout.setVisibility(View.GONE);
                progressTestLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(award.getDesc_info().getDesc_top())){
                    statusText.setText(Html.fromHtml(award.getDesc_info().getDesc_top()));
                }
                if(!TextUtils.isEmpty(award.getDesc_info().getDesc_middle())){
                    levelDescText.setText(ColorTextUtils.colorize(award.getDesc_info().getDesc_middle(), Color.parseColor("#FF6210")));
                }
                if(!TextUtils.isEmpty(award.getDesc_info().getDesc_btn())){
                    answerLevelBtnText.setText(Html.fromHtml(award.getDesc_info().getDesc_btn()));
                }
                // The time left counts from when the page data arrived (getRemainTime).
                updateLevelMargin(1,award.getDesc_info().getIs_exchange()==3,award.getDesc_info().getExpire_time()*1000);
                // The two stored values decide what the level exchange button does in onClick.
                exchangeState = award.getDesc_info().getIs_exchange();
                toastMessage = award.getDesc_info().getToast();
                // Ratio becomes a whole percentage by truncation. Example: 0.456 becomes 45.6,
                // then 45, shown as "45%".
                int level = (int) (award.getDesc_info().getRatio() * 100.0);
                levelProgressBar.setProgress(level);
                levelProgressText.setText(level+"%");
                if(!TextUtils.isEmpty(award.getDesc_info().getIcon())){
                    ImageLoader.load(levelIcon,award.getDesc_info().getIcon(),R.drawable.level_def);
                }
                // is_exchange 0 gets one button background and every other state gets the second
                // one.
                if (award.getDesc_info().getIs_exchange() == 0) {
                    exchangeLevelBtn.setBackgroundResource(R.drawable.level_exchange_btn);
                } else {
                    exchangeLevelBtn.setBackgroundResource(R.drawable.level_exchange_btn1);
                }
                // Exchange details are shown with their divider only when desc_exchange is
                // non-empty. The details list is refreshed only when level_info_detail exists.
                if(award.getLevel_info_detail()!=null){
                    if(!TextUtils.isEmpty(award.getLevel_info_detail().getDesc_exchange())){
                        levelDescText1.setVisibility(View.VISIBLE);
                        levelLine.setVisibility(View.VISIBLE);
                        levelDescText1.setText(Html.fromHtml(award.getLevel_info_detail().getDesc_exchange()));
                    } else {
                        levelDescText1.setVisibility(View.GONE);
                        levelLine.setVisibility(View.GONE);
                    }
                    detailsList = award.getLevel_info_detail().getDetails_list();
                    levelDescAdapter.updateData(detailsList);
                } else {

                    levelDescText1.setVisibility(View.GONE);
                    levelLine.setVisibility(View.GONE);
                }


            } else {
                // Classic layout: all description views are made visible first, then one pair is
                // hidden below depending on desc_bottom.
                progressLayout.setVisibility(View.VISIBLE);
                progressTestLayout.setVisibility(View.GONE);
                descTopText.setVisibility(View.VISIBLE);
                descMiddleText.setVisibility(View.VISIBLE);
                descBottomText.setVisibility(View.VISIBLE);
                dateText1.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                // Same countdown check as the alternate layout, using the style 2 timer row.
                updateLevelMargin(2,award.getDesc_info().getIs_exchange()==3,award.getDesc_info().getExpire_time()*1000);
                descTopText.setText(Html.fromHtml(award.getDesc_info().getDesc_top()));
                descMiddleText.setText(Html.fromHtml(award.getDesc_info().getDesc_middle()));
                descBtnText.setText(Html.fromHtml(award.getDesc_info().getDesc_btn()));
                exchangeState = award.getDesc_info().getIs_exchange();
                toastMessage = award.getDesc_info().getToast();
                // States 1 and 3 share one button background and clear the button text; 2 has its
                // own background; any other value uses the default one.
                if (award.getDesc_info().getIs_exchange() == 1 || award.getDesc_info().getIs_exchange() == 3) {
                    exchangeBtn.setBackgroundResource(R.drawable.exchange_btn_3);
                    descBtnText.setText("");
                } else {
                    if (award.getDesc_info().getIs_exchange() == 2) {
                        exchangeBtn.setBackgroundResource(R.drawable.exchange_not_btn);
                    } else {
                        exchangeBtn.setBackgroundResource(R.drawable.exchange_btn_1);
                    }
                }
                if(!TextUtils.isEmpty(award.getDesc_info().getDesc_bottom())){
                    descBottomText.setText(Html.fromHtml(award.getDesc_info().getDesc_bottom()));
                }
                dateText1.setText(Html.fromHtml(award.getDesc_info().getDesc_middle()));
                // With no bottom text, the middle text moves to dateText1 and the middle/bottom
                // pair is hidden; otherwise the pair shows and dateText1 hides.
                if (TextUtils.isEmpty(award.getDesc_info().getDesc_bottom())) {
                    descMiddleText.setVisibility(View.GONE);
                    descBottomText.setVisibility(View.GONE);
                    dateText1.setVisibility(View.VISIBLE);
                } else {
                    dateText1.setVisibility(View.GONE);
                    descMiddleText.setVisibility(View.VISIBLE);
                    descBottomText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Recorded even when the detail views were hidden, so the next exchange request targets
        // this award.
        awardId = award.getId();
    }

    /**
     * onCreate already loads the data, so the first resume skips the request; later resumes reload
     * to pick up changes made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 仅在从后台返回时（非第一次进入）重新加载数据
        if (!firstResume) {
            loadHomeData();
        }
        firstResume = false;
    }

    /**
     * Only the video cooldown ticker stops here. The level timer keeps running, and the next bind
     * rebuilds the cooldown from its timestamp.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (taskCountDownTimer != null) {
            taskCountDownTimer.cancel();
        }
    }

    /**
     * Swaps between the content and the error view; tapping the error view retries the load.
     */
    private void showNetEmpty(boolean show) {
        if (show) {
            // INVISIBLE rather than GONE, so the content keeps its layout space while hidden.
            contentLayout.setVisibility(View.INVISIBLE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadHomeData();
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The status bar colour follows review mode, in step with the background chosen in initViews.
     */
    @Override
    public void initStatusBar() {
        if(AppConfig.reviewMode == 1){
            ImmersionBar.with(this)
                    .statusBarColor(R.color.color_4995B8)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true).init();
        }else {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.color_B86449)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true).init();
        }

    }

    /**
     * Each navigation or exchange action, except back, answer and the detail toggle, is debounced
     * per view id through ClickGuard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_setting:
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                if(AppConfig.reviewMode == 1){
                    startActivity(new Intent(this, PersonalSettingsReviewActivity.class));
                }else {
                    startActivity(new Intent(this, PersonalSettingsActivity.class));
                }
                break;
            case R.id.img_rule:
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                X5WebViewActivity.startWebViewActivity(this, AppConfig.RULE_URL, new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent activityIntent) {
                        activityIntent.putExtra("titleBg", R.drawable.icon_rule);
                    }
                });
                break;
            case R.id.lay_record:
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                X5WebViewActivity.startWebViewActivity(this, AppConfig.RECORD_URL, new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent activityIntent) {
                        activityIntent.putExtra("titleBg", R.drawable.icon_record);
                        activityIntent.putExtra("show_rule_icon",true);
                    }
                });
                break;
            // Universal-fragment button: it plays a video when one can be watched, otherwise it
            // closes the page. Both paths log the click with isFull set to 1 or 2.
            case R.id.layout_answer_btn://通用碎片
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                if (canWatchVideo) {
                    HashMap<String,String> args = new HashMap<>();
                    args.put("isFull",String.valueOf(1));
                    EventTracker.track("b_click_universal_reward",args);
                    showRewardVideoAd(adType);
                } else {
                    HashMap<String,String> args = new HashMap<>();
                    args.put("isFull",String.valueOf(2));
                    EventTracker.track("b_click_universal_reward",args);
                    finish();
                }
                break;
            // Opens the exchange-mall dialog with the cached mall list and balance.
            case R.id.layout_exchange://兑换商城
                if (ClickGuard.isFastClick(v.getId())) {
                     return;
                }
                DialogHelper.showExchangeDialog(this, wnAwardList, wnBalance);
                break;
            case R.id.tv_answer:
                EventTracker.track("b_click_answer", null);
                finish();
                break;
            case R.id.tv_other_reward_title: 
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }

                X5WebViewActivity.startWebViewActivity(this, AppConfig.OTHER_REWARD_URL);
                break;
            // Classic exchange button: state 1 exchanges, state 2 shows the refusal toast, any
            // other state closes the page.
            case R.id.layout_answer://下方立即兑换
                // A running level countdown shows the level dialog instead.
                if(startBlocked(levelTimerRunning)){return;}
                if (exchangeState == 1) {
                    requestExchangeSkin();
                    // The request runs while the dialog is open, and the result is read when the
                    // dialog is dismissed. If no response has arrived by then, exchangeDataEntry
                    // is still null and nothing is shown.
                    DialogHelper.createExchangeDialog(this).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (exchangeDataEntry != null && exchangeDataEntry.getData() != null) {
                                if (exchangeDataEntry.getCode() == 1) {
                                    DialogHelper.showExchangeResultDialog(ExchangeActivity.this, exchangeDataEntry.getData());
                                } else {
                                    ToastUtils.show(BaseApplication.getContext(), exchangeDataEntry.getMessage(), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    });
                } else if (exchangeState == 2) {
                    // Without a server toast, a fixed refusal message is shown.
                    if (TextUtils.isEmpty(toastMessage)) {
                        ToastUtils.show(BaseApplication.getContext(), "当前5天80首任务未完成，不可领取", Toast.LENGTH_LONG);
                        return;
                    }
                    ToastUtils.show(BaseApplication.getContext(), toastMessage, Toast.LENGTH_LONG);
                } else {
                    finish();
                }
                break;
            // Level exchange button: same flow as the classic one, except that state 0 (not 2)
            // gets the refusal toast.
            case R.id.layout_answer_level:
                if(startBlocked(levelTimerRunning)){return;}
                if (exchangeState == 1) {
                    requestExchangeSkin();
                    DialogHelper.createExchangeDialog(this).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (exchangeDataEntry != null && exchangeDataEntry.getData() != null) {
                                if (exchangeDataEntry.getCode() == 1) {
                                    DialogHelper.showExchangeResultDialog(ExchangeActivity.this, exchangeDataEntry.getData());
                                } else {
                                    ToastUtils.show(BaseApplication.getContext(), exchangeDataEntry.getMessage(), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    });
                } else if (exchangeState == 0) {
                    if (TextUtils.isEmpty(toastMessage)) {
                        ToastUtils.show(BaseApplication.getContext(), "当前5天80首任务未完成，不可领取", Toast.LENGTH_LONG);
                        return;
                    }
                    ToastUtils.show(BaseApplication.getContext(), toastMessage, Toast.LENGTH_LONG);
                } else {
                    finish();
                }
                break;
            // Toggles the level details panel and switches the arrow icon and label to match.
            case R.id.lay_show_level:
                if (levelDescLayout != null){
                    if (levelDescLayout.getVisibility() == View.VISIBLE){
                        levelDescLayout.setVisibility(View.GONE);
                        showStatusIcon.setImageResource(R.drawable.level_up);
                        showLevelText.setText("查看兑换详情");
                    } else {
                        levelDescLayout.setVisibility(View.VISIBLE);
                        showStatusIcon.setImageResource(R.drawable.level_down);
                        showLevelText.setText("收起详情");
                    }
                }
                break;
        }
    }

    /**
     * Returns true, after showing the level dialog with the award's toast and the time left, when
     * a countdown is running; returns false otherwise.
     */
    private boolean startBlocked(boolean timerRunning){
        if(timerRunning){
            DialogHelper.showLevelDialog(this,toastMessage, remainingMillis);
            return true;
        }
        return false;
    }

    //请求兑换
    private void requestExchangeSkin() {
        // The dialog must not show an earlier exchange's result.
        exchangeDataEntry = null;
        // Exchanges the award recorded by bindAwardLevel. Before any award is tapped, the id sent
        // is the empty initial value.
        PostRequest postRequest = RetrofitHttpManager.post("http://api.example/behaviors/exchange_skin");
        postRequest.params("id", awardId);
        postRequest.execute(new BaseCallBack() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger.log("ExchangeTag",e.getMessage());
            }

            @Override
            public void onSuccess(Object json) {
                parseResponse((String) json);
            }

            // The parsed result, even with a non-1 code, is kept for the dismiss handler; parse
            // errors are only logged and leave it null.
            public void parseResponse(String json){
                super.onSuccess(json);
                try {
                    exchangeDataEntry = new Gson().fromJson(json, ExchangeDataEntry.class);
                } catch (Exception e) {
                    Logger.log("ExchangeTag",e.getMessage());
                }
            }
        });
    }

    /**
     * Shows a hint toast, loads a rewarded video, and on a valid reward shows the reward for the
     * given ad type. Both the universal button and the automatic play after a bind use this path.
     */
    private void showRewardVideoAd(String ad_type){
        Toast.makeText(BaseApplication.getContext(),"观看视频即可获得碎片奖励",Toast.LENGTH_LONG).show();
        AdVideoManager.getInstance().loadAd(new AdVideoManager.Callback() {
            @Override
            public void onShow(String adName) {

            }

            @Override
            public void onClose(String adName) {

            }

            @Override
            public void onReward(String adName, boolean rewardValid) {
                if (!rewardValid) {
                    ToastUtils.show(BaseApplication.getContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                } else {
                    AdRewardHelper.showRewardAd(ad_type, "", null);
                }
            }

            @Override
            public void onSkip(String adName) {

            }
        }, AdVideoManager.getPlacement(), null);
    }

    /**
     * Runs on the main thread because it touches views: code 1 reloads the page, code 3 closes it,
     * and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //订阅 
    public void onMessageEvent(FragmentRefreshMessageEvent event) {
        if (event.code == 1) {
            // 刷新api数据
            loadHomeData();
        }else if (event.code == 3) {
            finish();
        }
    }

    /**
     * Stops every timer and both pulse animations so that none of them reach views or reload data
     * after the page is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(taskCountDownTimer != null){
            taskCountDownTimer.cancel();
        }
        if (null!= bgAnimatorSet){
            bgAnimatorSet.cancel();
        }
        if (null!= btnAnimatorSet){
            btnAnimatorSet.cancel();
        }
        if (levelCountDownTimer!= null){
            levelCountDownTimer.cancel();
            levelCountDownTimer = null;
        }
        // Pairs with the registration in onCreate, so the destroyed page gets no further events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Page name reported to the base activity.
     */
    @Override
    public String getPageName() {
        return "p_exchange";
    }

}
