/*
 * Drives the answer page: a question is fetched from the server, its audio clip is played, answer
 * choices are listed and the picked answer is submitted, while a horizontal fragment list, a box
 * entry and an exchange countdown are loaded beside it. Playback is gated by shared flags (canPlay
 * from resume and pause, suppressPlay from the first-visit guide, and user visibility), and
 * comparing playUrl with currentUrl decides between resuming and restarting the clip. loadData
 * starts each round; its success path fills the question and calls refreshQuestionUi, which
 * schedules the audio and wires the answer and box clicks. Reward and error dialogs report back
 * through FragmentCallback, which reloads the question and may set awardPending so the next list
 * update scrolls to the award. EventBus messages and account changes trigger the same reloads.
 */
package com.pelvolix.king.home.answer;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cgwz.AccountManager;
import cgwz.BaseCallBack;
import cgwz.EventTracker;
import cgwz.AppConfig;
import cgwz.DialogHelper;
import cgwz.ClickGuard;
import cgwz.HtmlTagHandler;
import cgwz.HtmlParser;
import cgwz.TimeFormatUtils;
import cgwz.AudioPlayer;
import cgwz.ReportHelper;
import cgwz.ImageLoader;
import cgwz.Logger;
import cgwz.NetworkUtils;
import cgwz.SpHelper;
import cgwz.StringUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.adx.sdk.AdTool;
import com.liquid.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.BoxGuideMessage;
import com.liquid.box.message.FragmentRefreshMessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.pelvolix.king.R;
import com.pelvolix.king.customview.CustomLinearLayoutManager;
import com.pelvolix.king.customview.MusicHeaderView;
import com.pelvolix.king.home.answer.adapter.AnswerListAdapter;
import com.pelvolix.king.home.answer.adapter.HomeFragmentItemAdapter;
import com.pelvolix.king.home.answer.entity.AnswerEntity;
import com.pelvolix.king.home.answer.entity.BoxDrawEntry;
import com.pelvolix.king.home.answer.entity.HomeFragmentEntry;
import com.pelvolix.king.home.answer.entity.LuckListEntry;
import com.pelvolix.king.home.answer.entity.QuestionEntity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own top-level views and as an account listener, so a login
 * change reloads the question; it also subscribes to EventBus messages from onCreateView until
 * onDestroy.
 */
public class AnswerFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {

    private static final String TAG = "AnswerFragment";

    /**
     * Coin animation shown by the reward callbacks; the listener added in initViews hides it again
     * when the animation ends, so it does not stay over the page.
     */
    private LottieAnimationView coinAnimView;
    private View rootView;

    private View contentView; // 答题内容布局
    private LinearLayout emptyNetLayout; // 网络异常布局
    /**
     * True while the first-visit guide dialog is open; playQuestionAudio refuses to start audio
     * until the dialog's button clears it.
     */
    private boolean suppressPlay = false;

    private MusicHeaderView musicHeaderView;
    private View answerHeadView;
    private TextView titleText;

    private TextView endText;

    private RecyclerView questionRecycler;
    private AnswerListAdapter answerAdapter;
    private HomeFragmentItemAdapter itemAdapter;
    private AudioPlayer audioPlayer;
    /**
     * Question from the last successful load; it is null before that and stays unset when the
     * server answers -404, so several paths treat null as nothing to play.
     */
    private QuestionEntity question;
    /**
     * Backing list shared with answerAdapter; refreshQuestionUi clears and refills it in place, so
     * the adapter keeps the same list instance.
     */
    private List<QuestionEntity.AnswerListBean> answerList;
    private ImageView titleImage;
    private RelativeLayout boxView;
    private TextView boxNameText;
    private LottieAnimationView boxAnimView;
    private ImageView boxImage;
    private RelativeLayout popView;
    private TextView popText;
    private boolean isUpdateShareData = false;
    private RecyclerView fragmentRecycler;
    private TextView rewardText;
    private TextView progressTitleText;
    private TextView dateText;
    private View bgView;

    private LinearLayout bottomLinearLayout;//兑换入口布局
    private ImageView bottomIcon;
    private TextView bottomTimeText;
    /**
     * The exchange countdown. While it is non-null, later list responses do not start a second
     * timer; onFinish sets it back to null.
     */
    private CountDownTimer countDownTimer;
    private View progressLayout;
    private RelativeLayout bottomLayout;

    private RelativeLayout popRightLayout;
    private RelativeLayout popLeftLayout;
    private TextView popRightText;
    private TextView popLeftText;
    private long lastShowTime = 0;
    private int retryCount = 0;
    /**
     * Set by BoxGuideMessage code 2 and consumed in onResume, which then reloads the question
     * once.
     */
    private boolean pendingRefresh;

    /**
     * True only between onResume and onPause; it gates playQuestionAudio, so the delayed play
     * posted by refreshQuestionUi does nothing while the page is paused.
     */
    private boolean canPlay = false;
    /**
     * currentUrl is the clip last sent to the player; playUrl is the clip the loaded question
     * wants. When they are equal, the same clip is resumed rather than restarted.
     */
    private String currentUrl;
    private String playUrl;
    /**
     * Blocks a second answer submission while one request is in flight; it is set just before the
     * request and cleared in both callbacks.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * Guards loadFragmentList against overlapping requests; it is cleared on error and at the
     * start of success handling.
     */
    protected AtomicBoolean loadingList = new AtomicBoolean(false);
    /**
     * Sent as is_first_page with the fragment list request on each question load; submitAnswer
     * resets it to 1.
     */
    public static int fragmentPageFlag = 1;

    // 题目加载时间
    private long startTime;
    /**
     * Set by the reward callbacks and by a failed submission; the next fragment list update
     * consumes it to scroll to the award item and to pass award info to the adapter.
     */
    private boolean awardPending = false;

    // 静态弱引用回调，避免内存泄漏
    private FragmentCallback callback = new FragmentCallback(this);


    /**
     * 在Fragment可见性发生变化时调用
     *
     * @param isVisibleToUser  当前Fragment对用户是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility drives playback: when shown, the same clip resumes or the question's clip
        // starts; when hidden, playback pauses. Audio is left untouched until both the player and
        // a question exist.
        super.setUserVisibleHint(isVisibleToUser);

        // 如果可见且未被隐藏，则更新状态栏颜色
        if (isVisibleToUser && !isPageHidden) {
            updateStatusBar();
        }

        // 如果播放器或问题对象为空，则直接返回
        if (audioPlayer == null || question == null) {
            return;
        }

        // 如果Fragment可见且未被隐藏，则根据URL判断是继续播放还是加载新数据
        if (isVisibleToUser && !isPageHidden) {
            // The two URLs match after playQuestionAudio has run, so a page shown again continues
            // where it paused instead of restarting the clip.
            if (playUrl.equals(currentUrl)) {
                resumeAudio(); // 继续播放当前音频
            } else {
                if (question == null) {
                    loadData("0", "0"); // 加载新的问题数据
                } else {
                    playQuestionAudio(); // 播放当前问题的音频
                }
            }
        } else {
            pauseAudio(); // 暂停当前的音频播放
        }
    }

    /**
     * 显示空状态或内容
     *
     * @param isEmpty 是否显示空状态
     */
    private void showEmptyState(boolean isEmpty) {
        // In the error state the error layout doubles as a retry button that reloads with empty
        // arguments rather than the "0" used elsewhere. Showing content again does not restore
        // progressLayout; showDescInfo makes it visible when a list response carries desc info.
        if (isEmpty) {
            // 如果是空状态，隐藏内容布局、进度布局和底部布局，显示空布局
            contentView.setVisibility(View.INVISIBLE);
            emptyNetLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.INVISIBLE);
            // 设置空布局的点击事件，点击时重新加载数据
            emptyNetLayout.setOnClickListener(v -> loadData("", ""));
        } else {
            // 如果不是空状态，显示内容布局和底部布局，隐藏空布局
            contentView.setVisibility(View.VISIBLE);
            emptyNetLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放问题的音频
     */
    private void playQuestionAudio() {
        // 如果不能播放、播放器为空或问题对象为空，则直接返回
        if (!getUserVisibleHint() || suppressPlay || !canPlay || audioPlayer == null || question == null) {
            // Every condition must hold: the page is visible, the guide dialog is closed, the
            // fragment is resumed (canPlay), and the player and question are present. Callers can
            // therefore ask for playback freely, and only a call made when all of these hold
            // starts audio.
            return;
        }
        // 播放当前问题的音频
        audioPlayer.play(question.getPlay_url());
        // Recording the played clip in both fields makes later visibility or resume events take
        // the resume path.
        currentUrl = question.getPlay_url();
        // 更新播放URL为当前URL
        playUrl = question.getPlay_url();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound before loadData, because its callbacks write into them. The account
        // listener and EventBus registration follow, so events arriving later find a built view.
        rootView = inflater.inflate(R.layout.fragment_answer, container, false);
        // onDestroyView drops the callback; a recreated view gets a new one.
        callback = new FragmentCallback(this);
        initViews();
        loadData("0", "");
        AccountManager.getInstance().addListener(this);
        showFirstEnterGuide();
        Logger.log("setUserVisibleHint", ">>onCreateView ");
        // A recreated view comes back here while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * 是否第一次进入首页，展示引导弹窗
     */
    private void showFirstEnterGuide() {

        // Type-1 users skip the guide, but the flag is still cleared so it reads as seen from then
        // on.
        if (AppConfig.userType == 1) {
            SpHelper.putBoolean("file_user_data", "is_first_enter_home",
                false);
            return;
        }

        // 首次进入引导
        if (SpHelper.getBoolean("file_user_data", "is_first_enter_home", true)) {
            SpHelper.putBoolean("file_user_data", "is_first_enter_home",
                false);
            suppressPlay = true;
            DialogHelper.showFirstEnterDialog(getActivity(),
                (dialog, which) -> {
                    suppressPlay = false;
                    playQuestionAudio();
                });
        }
    }

    private void initViews() {
        coinAnimView = rootView.findViewById(R.id.lottie_coin);
        rootView.findViewById(R.id.lay_all).setOnClickListener(this);
        // The coin animation is made visible only by the reward callbacks, and hiding it on end
        // returns the view to its idle state.
        coinAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coinAnimView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        bottomLayout = rootView.findViewById(R.id.lay_bottom);
        musicHeaderView = rootView.findViewById(R.id.music_header_view);
        titleText = rootView.findViewById(R.id.tv_question_title);
        answerHeadView = rootView.findViewById(R.id.layout_answer_head);
        emptyNetLayout = rootView.findViewById(R.id.layout_net_empty);
        contentView = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        questionRecycler = rootView.findViewById(R.id.recycler_question);
        // The player comes from a shared getInstance; onDestroyView releases it.
        audioPlayer = AudioPlayer.getInstance();
        titleImage = rootView.findViewById(R.id.title_view);
        boxView = rootView.findViewById(R.id.box_view);
        boxNameText = rootView.findViewById(R.id.box_view_name);
        boxAnimView = rootView.findViewById(R.id.box_img_anim);
        boxImage = rootView.findViewById(R.id.box_img_nor);
        popView = rootView.findViewById(R.id.pop_view);
        popText = rootView.findViewById(R.id.pop_tv);

        answerList = new ArrayList<>();
        // The adapter receives answerList itself, so later clear and addAll calls followed by
        // notifyDataSetChanged are enough to show a new question's answers.
        answerAdapter = new AnswerListAdapter(getActivity(), answerList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        questionRecycler.setLayoutManager(manager);
        questionRecycler.setAdapter(answerAdapter);


        fragmentRecycler = rootView.findViewById(R.id.recycler_fragment);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(
            getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fragmentRecycler.setLayoutManager(layoutManager);

        rewardText = rootView.findViewById(R.id.tv_reward);
        progressTitleText = rootView.findViewById(R.id.tv_progress_title);
        dateText = rootView.findViewById(R.id.tv_date);
        bgView = rootView.findViewById(R.id.view_bg);
        progressLayout = rootView.findViewById(R.id.layout_pro);

        popRightLayout = rootView.findViewById(R.id.lay_pop_right);
        popRightLayout.setOnClickListener(this);
        popLeftLayout = rootView.findViewById(R.id.lay_pop_left);
        popLeftLayout.setOnClickListener(this);
        popRightText = rootView.findViewById(R.id.tv_pop_right);
        popLeftText = rootView.findViewById(R.id.tv_pop_left);

        WindowManager windowManager = (WindowManager) getContext()
            .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;
        int widthPixels = dm.widthPixels;
        // The title image is sized from the screen height alone: width 28.2%, height 6%, bottom
        // margin 1%. On a 2000-pixel-tall screen that is 564 by 120 pixels with a 20-pixel margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            (int) (heightPixels * 0.282), (int) ((heightPixels * 0.06)));
        layoutParams.bottomMargin = (int) ((heightPixels * 0.01));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Decoding the title background fills options.outHeight with the drawable's decoded
        // height. When the 6% target is taller than that, the image is centered without scaling;
        // otherwise it is cropped to fill. A 120-pixel target with a 100-pixel image picks CENTER.
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeResource(getResources(),
            R.drawable.answer_title_bg, options);
        if ((heightPixels * 0.06) > options.outHeight) {
            titleImage.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            titleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        titleImage.setLayoutParams(layoutParams);
        // The music header takes 33% of the screen height, 660 pixels on a 2000-pixel screen.
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            (int) (heightPixels * 0.33));
        musicHeaderView.setLayoutParams(viewLayoutParams);
        // Called before any data arrives, so type-1 users do not see the answer progress row even
        // on first layout.
        hideProgressForNovice();

        bottomLinearLayout = rootView.findViewById(R.id.fragment_anwser_bottom_ll);
        bottomIcon = rootView.findViewById(R.id.fragment_anwser_bottom_icon);
        bottomTimeText = rootView.findViewById(R.id.fragment_anwser_bottom_time);
        bottomLinearLayout.setOnClickListener(this);
    }

    /**
     * Loads the slide-from-right layout animation, then notifies the adapter and schedules the
     * animation so the freshly bound rows animate in. The recycler must already have an adapter,
     * or getAdapter returns null here.
     */
    private void animateRecycler(RecyclerView recyclerView) {
        LayoutAnimationController animationController = AnimationUtils
            .loadLayoutAnimation(recyclerView.getContext(),
                R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(animationController);
        // 通知数据集改变
        recyclerView.getAdapter().notifyDataSetChanged();
        // 重新安排布局动画
        recyclerView.scheduleLayoutAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        // Code 1 reloads the question, and code 2 only refreshes the header; other codes are
        // ignored.
        if (event.code == 1) {
            loadData("0", "0");
        } else if (event.code == 2) {
            if (musicHeaderView != null) {
                musicHeaderView.refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            // Only code 1 adds a barrage item; the event object itself is handed to the header.
            musicHeaderView.addBarrage(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FragmentRefreshMessageEvent event) {
        // Codes 1 and 2 load with page flag 0, and code 5 loads with 1. Each load is still dropped
        // when one is in flight. Code 4 restarts the header.
        if (event.code == 1) {
            loadFragmentList(0);
        } else if (event.code == 5) {
            loadFragmentList(1);
        } else if (event.code == 2) {
            // 处理其他类型的事件
            loadFragmentList(0);
        } else if (event.code == 4) {
            // 处理其他类型的事件
            if (musicHeaderView != null) {
                musicHeaderView.stop();
                musicHeaderView.start();
            }
        }
    }

    private void loadData(String isReviveOrLogin, String questionId) {
        Logger.log("setUserVisibleHint", ">>loadData ");
        // When offline, the error layout is shown and nothing else runs: current audio keeps
        // playing and the fragment list is not reloaded.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showEmptyState(true);
            return;
        }

        // Stopping before the request keeps the old clip from playing under a new question; the
        // new clip starts only from refreshQuestionUi's delayed play.
        stopAudio();

        // The fragment list is fetched alongside the question, using the shared page flag.
        loadFragmentList(fragmentPageFlag);

        RetrofitHttpManager.post("http://api.example/game/get_question")
            .params("is_relive", isReviveOrLogin)
            .params("question_id", questionId)
            .execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                @Override
                public void onError(ApiException e) {
                    Logger.log(e);
                    Logger.log(TAG, "onError question=e " + e);
                    showEmptyState(true);
                }

                public void handleSuccess(String data) {
                    Logger.log(TAG, "question=" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        // Only code 1 carries a question; its data object is parsed into the
                        // entity.
                        if (jsonObject.optInt("code") == 1) {
                            showEmptyState(false);
                            String jsonData = jsonObject.optString("data");
                            // The question is replaced before any view is updated, so visibility
                            // and resume handlers see the new question even if a later step throws
                            // into the catch block.
                            question = GsonUtils.getGson().fromJson(jsonData, QuestionEntity.class);
                            JSONObject jsonDataObj = jsonObject.optJSONObject("data");

                            HashMap<String, String> params = new HashMap<>();
                            params.put("musicId", question.getMusic_id());
                            EventTracker.track("b_answer_show", params);
                            ReportHelper.reportQuestion(question.getTotal_game_count(), question.getQuestion_id(), question.getMusic_id());

                            // Load time of this question; it is later handed to the answer result
                            // dialog together with the server's answer.
                            startTime = System.currentTimeMillis();
                            // 评测规则首次提示
                            if (question.getEvaluation_rule() == 1
                                && SpHelper.getBoolean("file_user_data", "evaluation_guide_first", true)) {
                                SpHelper.putBoolean("file_user_data", "evaluation_guide_first", false);
                                DialogHelper.showEvaluationGuide(getContext());
                            }

                            // playUrl changes here while currentUrl still holds the previous clip,
                            // so the next visibility change plays the new clip instead of resuming
                            // the old one.
                            playUrl = question.getPlay_url();
                            musicHeaderView.setVisibility(View.VISIBLE);
                            musicHeaderView.bindQuestion(getActivity(), question);
                            titleText.setText(question.getTitle());

                            // Flag 1 stops the header and opens the exchange screen on top of this
                            // page. The rest of the question UI is still built below it.
                            if (question.getShow_sign_flag() == 1) {
                                if (musicHeaderView != null) {
                                    musicHeaderView.stop();
                                }
                                getContext().startActivity(new Intent(getContext(), ExchangeActivity.class));
                            }

                            // Question UI first, then the novice extract dialog; hiding the
                            // progress row runs after bindQuestion, so type-1 users end with the
                            // row hidden whatever the bind did.
                            refreshQuestionUi();
                            showNoviceExtract();
                            hideProgressForNovice();


                        } else {
                            // -404 is handled as the end of questions: the header and title are
                            // hidden, content stays visible, and the end text is fetched from the
                            // behavior config. Other non-1 codes leave the page as it was.
                            if (jsonObject.optInt("code") == -404) {
                                musicHeaderView.setVisibility(View.GONE);
                                titleText.setVisibility(View.GONE);
                                showEmptyState(false);
                                loadBehaviorConfig();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or view error falls back to the network-error layout with its
                        // retry click.
                        Logger.log(TAG, e);
                        showEmptyState(true);
                    }
                }
            });
    }

    private void loadFragmentList(int firstPage) {
        // A request already in flight makes this call a no-op, so the page flag of a dropped call
        // is never sent.
        if (loadingList.get()) {
            return;
        }
        loadingList.set(true);
        RetrofitHttpManager.post("http://api.example/fragment/fragment_list")
            .params("is_first_page", String.valueOf(firstPage))
            .execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                @Override
                public void onError(ApiException e) {
                    loadingList.set(false);
                }

                public void handleSuccess(String data) {
                    try {
                        loadingList.set(false);
                        Logger.log("getFragmentData", data);
                        // On code 1, the list, desc info and exchange card are updated in that
                        // order from the same data; a missing data object throws and is only
                        // logged.
                        HomeFragmentEntry fragmentEntry = new Gson().fromJson(data,
                            HomeFragmentEntry.class);
                        if (fragmentEntry.getCode() == 1) {
                            updateFragmentList(fragmentEntry.getData());
                            showDescInfo(fragmentEntry.getData().getDesc_info());
                            updateExchangeCountdown(fragmentEntry.getData().getBox_exchange_info());
                        }
                    } catch (Exception e) {
                        Logger.log("getFragmentData3", e.getMessage());
                    }
                }
            });
    }

    private void updateExchangeCountdown(HomeFragmentEntry.DataBean.BoxExchangeInfoBean boxExchangeInfo) {

        // A missing entry or an expire time of 0 hides the exchange card. A timer that is already
        // running is left alone and keeps its original duration.
        if (boxExchangeInfo == null || boxExchangeInfo.getExpire_time() == 0) {
            bottomLinearLayout.setVisibility(View.GONE);
            return;
        }


        bottomLinearLayout.setVisibility(View.VISIBLE);

        //加载图标
        if (boxExchangeInfo.getIcon() != null) {
            ImageLoader.loadRounded(bottomIcon, boxExchangeInfo.getIcon(), 10, 0);
        }

        if (countDownTimer == null) {
            // 定义时间的显示格式
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            // expire_time is taken as seconds: 90 becomes a 90000 ms timer ticking every 1000 ms,
            // and each tick rewrites the remaining time through the mm:ss pattern followed by a
            // fixed suffix.
            countDownTimer = new CountDownTimer(boxExchangeInfo.getExpire_time() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    bottomTimeText.setText(TimeFormatUtils.format(millisUntilFinished, sdf) + "后失效");
                }

                @Override
                public void onFinish() {
                    // When time runs out, the card is hidden, the list is reloaded with flag 0,
                    // and the timer is cleared so the next response can start a new one.
                    bottomLinearLayout.setVisibility(View.GONE);
                    loadFragmentList(0);
                    cancel();
                    countDownTimer = null;
                }
            };
            countDownTimer.start();

        }
    }

    /**
     * Null desc info leaves the progress layout as it is. Both texts are parsed as HTML; an empty
     * right description clears the title, but an empty desc keeps the previous reward text.
     */
    private void showDescInfo(HomeFragmentEntry.DataBean.DescInfoBean descInfo) {
        if (descInfo == null) {
            return;
        }

        progressLayout.setVisibility(View.VISIBLE);

        Logger.log("getFragmentData1", descInfo.toString() + "  " + descInfo.getRight_desc());
        if (!TextUtils.isEmpty(descInfo.getRight_desc())) {
            progressTitleText.setText(Html.fromHtml(descInfo.getRight_desc()));
        } else {
            progressTitleText.setText("");
        }

        if (!TextUtils.isEmpty(descInfo.getDesc())) {
            rewardText.setText(Html.fromHtml(descInfo.getDesc()));
        }
    }


    /**
     * The adapter is created on the first response and updated after that. A null list returns
     * early, leaving award info, toast bubbles and the win dialog untouched.
     */
    private void updateFragmentList(HomeFragmentEntry.DataBean data) {
        if (data.getFragment_list() == null) {
            return;
        }
        if (itemAdapter == null) {
            itemAdapter = new HomeFragmentItemAdapter(getContext(), data.getFragment_list());
            fragmentRecycler.setAdapter(itemAdapter);
        } else {
            itemAdapter.updateList(data.getFragment_list());
        }

        if (data.getAward_info() != null) {
            // The award is only scrolled to once per pending flag; the flag is cleared before
            // scrolling.
            if (awardPending) {
                awardPending = false;
                // award_index is 1-based, so index 5 means position 4. Positions outside the list
                // skip scrolling, but the award info is still passed on.
                int currentPos = data.getAward_info().getAward_index() - 1;
                if (currentPos >= 0 && currentPos < data.getFragment_list().size()) {
                    // The visible range comes from the layout positions of the first and last
                    // attached children.
                    int startIndex = fragmentRecycler.getChildLayoutPosition(fragmentRecycler.getChildAt(0));
                    int endIndex = fragmentRecycler.getChildLayoutPosition(fragmentRecycler.getChildAt(fragmentRecycler.getChildCount() - 1));
                    Logger.log("updateRecycler", startIndex + "  " + endIndex + "  " + currentPos);
                    // The award lies before the first visible item, so it is scrolled straight
                    // into view.
                    if (currentPos < startIndex) {
                        // 奖励位于当前视图的左侧，快速定位到该位置
                        fragmentRecycler.scrollToPosition(currentPos);
                    } else if (currentPos > endIndex) {
                        // The award lies after the last visible item. The scroll overshoots by up
                        // to three items, choosing the largest offset that still exists, so the
                        // award lands inside the view rather than at its edge. With 10 items and
                        // position 8, positions 11 and 10 do not exist, so it scrolls to 9.
                        if ((currentPos + 3) < data.getFragment_list().size()) {
                            fragmentRecycler.scrollToPosition(currentPos +  3);
                        } else if ((currentPos + 2) < data.getFragment_list().size()) {
                            fragmentRecycler.scrollToPosition(currentPos +  2);
                        } else if ((currentPos + 1) < data.getFragment_list().size()) {
                            fragmentRecycler.scrollToPosition(currentPos + 1);
                        } else {
                            fragmentRecycler.scrollToPosition(currentPos);
                        }
                    } else {
                        // 奖励位于当前可见范围内，平滑滚动到该位置
                        int distance = currentPos - startIndex;
                        View child = fragmentRecycler.getChildAt(distance);
                        int left = child.getLeft();
                        Logger.log("updateRecycler", left + "  ");
                        fragmentRecycler.smoothScrollBy(left, 0);
                    }
                }

                // The server's 1-based index is passed unchanged; the "-1" / -1 pair is what the
                // adapter gets when no award is pending or none was sent.
                itemAdapter.setAwardInfo(data.getAward_info().getAward_count(), data.getAward_info().getAward_index());
            } else {
                // 不做滚动
                itemAdapter.setAwardInfo("-1", -1);
            }

        } else {
            itemAdapter.setAwardInfo("-1", -1);
        }

        // No toast text hides both bubbles.
        if (TextUtils.isEmpty(data.getToast())) {
            popLeftLayout.setVisibility(View.GONE);
            popRightLayout.setVisibility(View.GONE);
        } else {
            // Only the exact value "left" picks the left bubble; any other position, including
            // null, shows the right one. Each shown bubble is tracked.
            if (Objects.equals(data.getPosition(), "left")) { // 左边提示
                EventTracker.track("b_show_left_pop", null);
                popLeftLayout.setVisibility(View.VISIBLE);
                popRightLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getToast())) {
                    popLeftText.setText(Html.fromHtml(data.getToast()));
                }
            } else { // 属于右边提示
                EventTracker.track("b_show_right_pop", null);
                popLeftLayout.setVisibility(View.GONE);
                popRightLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getToast())) {
                    popRightText.setText(Html.fromHtml(data.getToast()));
                }
            }
        }

        // The win dialog opens on every response whose win info has a name, including refreshes
        // triggered by events.
        if (data.getWin_desc_info() != null && !TextUtils.isEmpty(data.getWin_desc_info().getName())) {
            DialogHelper.showWinDialog(getContext(), data.getWin_desc_info());
        }
    }

    /**
     * Called only after a -404 question response. On code 1 the end text goes into the shared
     * config and refreshQuestionUi runs again, showing the end state when the text is non-empty;
     * errors and other codes show the network-error layout.
     */
    private void loadBehaviorConfig() {
        RetrofitHttpManager.post("http://api.example/behaviors/config").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onError(ApiException e) {
                showEmptyState(true);
            }

            public void handleSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (code == 1) {
                        // A response without a data object throws here and lands in the catch,
                        // which shows the error layout.
                        AppConfig.endText = dataJson.optString("end_text");
                        refreshQuestionUi();
                    } else {
                        showEmptyState(true);
                    }
                } catch (Exception e) {
                    Logger.log(TAG, e);
                    showEmptyState(true);
                }
            }
        });
    }

    private void showNoviceExtract() {
        // The dialog is shown only when the page is visible; a load that finishes while hidden
        // does not show it later.
        if (!getUserVisibleHint()) {
            return;
        }
        if (question != null && question.getShow_novice_extract() == 1) {
            DialogHelper.showNoviceExtractDialog(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing canPlay before pausing stops any delayed play posted earlier from starting
        // audio while paused.
        canPlay = false;
        pauseAudio();
        if (musicHeaderView != null) {
            musicHeaderView.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy ");

        // The countdown is cancelled only here, not in onDestroyView, so it keeps ticking while
        // the view is recreated.
        if (countDownTimer != null) {

            countDownTimer.cancel();
        }

        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoxGuideMessage event) {
        // Code 1 reloads now, code 2 defers the reload to the next onResume, and code 3 refreshes
        // the list together with the box state.
        switch (event.code) {
            case 1://重新刷新页面
                loadData("", "");
                break;
            case 2://下次恢复时重新加载页面
                pendingRefresh = true;
                break;
            case 3://刷新碎片列表
                Logger.log(TAG, "BOX_INFO onMessageEvent REFRESH_RECYCLER_LIST ");
                refreshFragmentList();
                break;
        }
    }

    /**
     * Always requests first page "1" and skips the loadingList check, although it clears the flag
     * on completion. Besides the list updates it shares with loadFragmentList, it refreshes the
     * box view from box_info.
     */
    private void refreshFragmentList() {
        RetrofitHttpManager.post("http://api.example/fragment/fragment_list")
            .params("is_first_page", "1")
            .execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                @Override
                public void onError(ApiException e) {
                    loadingList.set(false);
                }

                public void handleSuccess(String data) {
                    try {
                        loadingList.set(false);
                        Logger.log("getFragmentData", data);
                        HomeFragmentEntry fragmentEntry = new Gson().fromJson(data,
                            HomeFragmentEntry.class);
                        if (fragmentEntry.getCode() == 1) {
                            updateFragmentList(fragmentEntry.getData());
                            showDescInfo(fragmentEntry.getData().getDesc_info());
                            updateExchangeCountdown(fragmentEntry.getData().getBox_exchange_info());

                            if (fragmentEntry.getData() != null && fragmentEntry.getData().getBox_info() != null) {
                                HomeFragmentEntry.DataBean.BoxInfo boxInfo = fragmentEntry.getData().getBox_info();
                                // Status 1 shows the animated box and hides the still image; any
                                // other status does the reverse.
                                if (boxInfo.getStatus() == 1) {
                                    boxAnimView.setVisibility(View.VISIBLE);
                                    boxImage.setVisibility(View.INVISIBLE);
                                } else {
                                    boxAnimView.setVisibility(View.GONE);
                                    boxImage.setVisibility(View.VISIBLE);
                                }
                                setBoxResource(boxInfo.isIs_gte_100());
                                boxNameText.setText(Html.fromHtml(boxInfo.getName()));
                            }
                        }
                    } catch (Exception e) {
                        Logger.log("getFragmentData2", e.getMessage());
                    }
                }
            });
    }


    private void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

    }

    private void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    private void resumeAudio() {
        // Resuming is skipped while the page is not visible to the user.
        if (!getUserVisibleHint()) {
            return;
        }
        if (audioPlayer != null) {
            audioPlayer.resume();
        }
    }


    private void refreshQuestionUi() {
        // A non-empty end text wins over any question: the end text is shown as HTML, and the
        // answers and progress row are hidden.
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            //内容按照html解析
            endText.setText(Html.fromHtml(AppConfig.endText));
            questionRecycler.setVisibility(View.GONE);
            musicHeaderView.showEndState();
            musicHeaderView.findViewById(R.id.layout_progress_answer)
                .setVisibility(View.GONE);
            return;
        } else {
            // Without end text or a question there is nothing to draw, so the previous UI stays.
            if (question == null) {
                return;
            }
            musicHeaderView.showQuestionState();
            questionRecycler.setVisibility(View.VISIBLE);

            // The list is refilled in place and animated; the correct answer is then handed to the
            // adapter for the new rows.
            answerList.clear();
            answerList.addAll(question.getAnswer_list());
            animateRecycler(questionRecycler);
            setRightAnswer();
            // The listener is replaced on each refresh. A click from a logged-out user opens the
            // login dialog instead of submitting.
            answerAdapter.setOnItemClickListener(new AnswerListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (!AccountManager.getInstance().isLogin()) {
                        DialogHelper.showLoginDialog(getActivity());
                    } else {
                        submitAnswer(position);
                    }
                }
            });
            // 如果问题对象中指示需要显示答案标志并且答案提示文本不为空且长度大于0时，展示提示对话框。
            if (question.getShow_answer_flag() == 1 && AppConfig.answerTipText != null
                && AppConfig.answerTipText.length() > 0) {
                DialogHelper.showTipDialog(getContext(),
                    AppConfig.answerTipText);
            }
            // The preference defaults to false and is set before the dialog opens, so the desc
            // dialog appears once for the stored preferences.
            if (question.getDesc_info() != null && !SpHelper.getBoolean("file_user_data", "key_show_fragment_hint", false)) {
                SpHelper.putBoolean("file_user_data", "key_show_fragment_hint", true);
                DialogHelper.showDescDialog(getContext(),question.getDesc_info());
            }
            answerHeadView.setVisibility(View.VISIBLE);
            // Playback is attempted 500 ms later and still passes through playQuestionAudio's
            // checks, so a page paused or hidden in the meantime stays silent.
            answerHeadView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playQuestionAudio();
                }
            }, 500);

            // Without box info, both the box and its toast bubble are hidden.
            if (question.getBox_info() != null) {
                boxView.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(question.getBox_info().getToast())) {
                    popView.setVisibility(View.VISIBLE);
                    popView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popView.setVisibility(View.GONE);
                        }
                    });
                    // The toast bubble hides itself after 3000 ms, or sooner when tapped.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popView.setVisibility(View.GONE);
                        }
                    }, 3000);
                    // This toast goes through HtmlParser with a custom tag handler, unlike the
                    // Html.fromHtml used for the other texts.
                    popText.setText(HtmlParser.parse(question.getBox_info().getToast(), new HtmlTagHandler()));
                } else {
                    popView.setVisibility(View.GONE);
                }
                Logger.log(TAG, "BOX_INFO questionEntity.getBox_info().getStatus() == 1:" + (question.getBox_info().getStatus() == 1));
                if (question.getBox_info().getStatus() == 1) {
                    boxAnimView.setVisibility(View.VISIBLE);
                    boxImage.setVisibility(View.INVISIBLE);
                } else {
                    boxAnimView.setVisibility(View.GONE);
                    boxImage.setVisibility(View.VISIBLE);
                }
                setBoxResource(question.getBox_info().isIs_gte_100());
                boxNameText.setText(Html.fromHtml(question.getBox_info().getName()));
                boxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popView.setVisibility(View.GONE);
                        // The global fast-click guard drops repeated taps; the pop bubble is
                        // hidden before that check, so even a dropped tap closes it.
                        if (ClickGuard.isFastClick()) {
                            return;
                        } else {
                            EventTracker.track("b_click_box", null);
                            Logger.log(TAG, "BOX_INFO onClick:");
                            // On code 1 the box dialog opens with a refresh callback that reloads
                            // the list and box state; a missing data object throws and is only
                            // logged.
                            RetrofitHttpManager.post("http://api.example/box/" + "box_info")
                                .execute(new SimpleCallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        handleSuccess((String) o);
                                    }

                                    @Override
                                    public void onError(ApiException e) {
                                        Logger.log(TAG, "BOX_INFO onError:" + e.getMessage());
                                    }

                                    public void handleSuccess(String data) {
                                        Logger.log(TAG, "BOX_INFO=" + data);
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            if (jsonObject.optInt("code") == 1) {

                                                BoxDrawEntry boxInfoEntry = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), BoxDrawEntry.class);
                                                DialogHelper.showBoxDialog(getContext(), boxInfoEntry, new DialogHelper.RefreshCallback() {
                                                    @Override
                                                    public void onRefresh() {
                                                        refreshFragmentList();
                                                    }
                                                });


                                            }
                                        } catch (Exception e) {
                                            Logger.log(TAG, "BOX_INFO error:" + e.getMessage());
                                        }
                                    }
                                });
                        }
                    }
                });
            } else {
                boxView.setVisibility(View.GONE);
                popView.setVisibility(View.GONE);
            }
        }
    }

    private void setBoxResource(boolean isGte100) {
        Logger.log("setBoxResource：" + isGte100);

        // The flag selects both the still image and the Lottie image folder, so the still and
        // animated boxes always show the same variant.
        if (isGte100) {
            boxImage.setImageResource(R.drawable.box_open_chance);
            boxAnimView.setImageAssetsFolder("images_box_open_more_chance");
        } else {
            boxImage.setImageResource(R.drawable.box_open_fragment);
            boxAnimView.setImageAssetsFolder("images_box_open_more_fragment");
        }
    }

    private void setRightAnswer() {
        if (answerAdapter != null) {
            // The adapter needs the correct answer to mark rows; nothing is set before a question
            // is loaded.
            if (question != null) {
                answerAdapter.setRightAnswer(question.getRight_answer());
            }
        }

    }

    @Override
    public void accountStateChange() {
        Logger.log(TAG, "accountStateChange");
        // Any login change reloads with "0" for both arguments, as the reward callbacks do.
        loadData( "0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.log(TAG, "updateAccountInfo");
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.lay_all:
                // The guard is keyed by view id, so taps on different views do not block each
                // other.
                if (ClickGuard.isFastClick(view.getId())) {
                    return;
                }

                // Opening the exchange screen requires login; otherwise the login dialog is shown.
                if (!AccountManager.getInstance().isLogin()){
                    DialogHelper.showLoginDialog(getContext());
                } else {
                    getContext().startActivity(new Intent(getContext(), ExchangeActivity.class));
                    popView.setVisibility(View.GONE);
                }
                break;
            case R.id.fragment_anwser_bottom_ll:
                if (ClickGuard.isFastClick(view.getId())) {
                    return;
                }
                //点击兑换卡片按钮点击时埋点
                HashMap<String, String> params = new HashMap<>();
                params.put("clickType", "2");
                EventTracker.track("b_click_exchange_card", params);
                //跳转到兑换页
                Intent intent = new Intent(getContext(), ExchangeActivity.class);
                intent.putExtra("from", 1);
                getContext().startActivity(intent);
                popView.setVisibility(View.GONE);
                break;
            case R.id.lay_pop_right:
                // Tapping either bubble hides that bubble and the box toast, without any request.
                popRightLayout.setVisibility(View.GONE);
                popView.setVisibility(View.GONE);
                break;
            case R.id.lay_pop_left:
                popLeftLayout.setVisibility(View.GONE);
                popView.setVisibility(View.GONE);
                break;
        }

    }

    private void submitAnswer(int position) {

        // Checks run in this order: a missing question, a fast click, then a submission already in
        // flight; any of them drops the tap silently.
        if (question == null) {
            return;
        } else if (ClickGuard.isFastClick()) {
            return;
        }
        // 检查是否正在提交，避免重复提交
        if (submitting.get()) {
            return;
        }
        // local_used_time holds a stored timestamp. useTime is the time elapsed since it, and
        // agreementUsedTime is the gap from it to the stored agreement time. Both stay 0 when
        // nothing is stored.
        SharedPreferencesHelper spHelper = SharedPreferencesHelper.getInstance(
            AdTool.getAdTool().getContext());
        // 获取局部使用时间，并计算使用时间
        long localUsedTime = spHelper.getLong("local_used_time", 0L);
        // 获取同意时间
        long agreementUsedTime = 0;
        long useTime = 0L;
        // 如果使用时间大于0，计算使用时间和同意时间
        if (localUsedTime > 0) {
            long agreementTime = SharedPreferencesHelper.getInstance(
                AdTool.getAdTool().getContext()).getLong("agreement_time", 0L);
            // With a stored 1,000,000 and now 1,045,500, the difference is 45,500 ms; an agreement
            // time of 1,012,000 gives 12,000 ms.
            useTime = System.currentTimeMillis() - localUsedTime;
            if (agreementTime > 0) {
                agreementUsedTime = agreementTime - localUsedTime;
            }
        }
        // 将使用时间转换为秒
        useTime = useTime / 1000;
        Logger.log("AnswerFragment", "loadData  local_used_time>>" + useTime);
        // 将同意时间转换为秒
        agreementUsedTime = agreementUsedTime / 1000;
        Logger.log("AnswerFragment", "loadData  agreement_time>>" + agreementUsedTime);

        // The next question load will request the list with flag 1.
        fragmentPageFlag = 1;

        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", question.getQuestion_id());
        // position indexes the question's own answer list, which has the same order as answerList
        // because refreshQuestionUi copied it.
        params.put("answer_id",
            question.getAnswer_list().get(position).getAnswer_id() + "");
        params.put("local_used_time", useTime + "");
        params.put("agreement_time", agreementUsedTime + "");

        Logger.log(TAG,
            "question_id=" + question.getQuestion_id() + "answer=" + position);

        // 设置提交状态为true
        submitting.set(true);

        RetrofitHttpManager
            .post("http://api.example/game/submit_answer")
            .params(params)
            .execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleSuccess((String) o);
                }

                @Override
                public void onError(ApiException e) {
                    // 当发生错误时，设置提交状态为false，停止音频播放，显示错误对话框
                    submitting.set(false);

                    stopAudio();
                    // A failed request still marks the award as pending, so the list update after
                    // the error dialog's reload scrolls to it.
                    awardPending = true;

                    if (getActivity() != null) {
                        DialogHelper.showErrorDialog(getActivity(), "网络异常", callback);
                    }
                }

                public void handleSuccess(String data) {
                    // 记录提交答案的日志
                    Logger.log(TAG, "submitAnswer=" + data);

                    // 设置提交状态为false
                    submitting.set(false);

                    try {
                        // 解析返回的JSON数据
                        JSONObject jsonObject = new JSONObject(data);
                        // 如果API返回码为1，表示提交成功
                        if (jsonObject.optInt("code") == 1) {

                            // 将返回的数据转换为AnswerEntity对象
                            AnswerEntity answerEntity = new Gson().fromJson(
                                jsonObject.optJSONObject("data").toString(),
                                AnswerEntity.class);

                            // 如果奖励模式为0，并且答题类型为0或1，停止音频播放
                            if (AppConfig.awardMode == 0 && (AppConfig.answerType == 0 || AppConfig.answerType == 1)) {
                                stopAudio();
                            }
                            // 显示答题结果对话框
                            DialogHelper.showAnswerResult(getActivity(), question,
                                answerEntity, startTime, callback);
                        } else {

                            // 如果奖励模式为0，并且答题类型为0或1，停止音频播放
                            if (AppConfig.awardMode == 0 && (AppConfig.answerType == 0 || AppConfig.answerType == 1)) {
                                stopAudio();
                            }

                            // 如果API返回码不为1，显示错误信息
                            DialogHelper.showErrorDialog(getActivity(), jsonObject
                                    .optString("message"),
                                callback);
                        }
                    } catch (Exception e) {
                        // 处理解析数据时发生的异常
                        Logger.log(TAG, "submitAnswer error:" + e.getMessage());

                        // 如果奖励模式为0，并且答题类型为0或1，停止音频播放
                        if (AppConfig.awardMode == 0 && (AppConfig.answerType == 0 || AppConfig.answerType == 1)) {
                            stopAudio();
                        }
                        // 显示数据异常错误对话框
                        DialogHelper.showErrorDialog(getActivity(), "数据异常", callback);
                    }
                }
            });
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.log("setUserVisibleHint", "onResume updateShareData>>isUpdateShareData " + isUpdateShareData);
        updateStatusBar();
        // canPlay must be set before the playback attempt, or playQuestionAudio would reject it.
        canPlay = true;
        // An empty playUrl means no clip has been chosen yet, so the resume path is skipped.
        if (!TextUtils.isEmpty(playUrl) && playUrl.equals(currentUrl)) {
            resumeAudio();
        } else {
            if (question != null) {
                playQuestionAudio();
            }
        }

        // A reload deferred by BoxGuideMessage code 2 runs once here.
        if (pendingRefresh) {
            pendingRefresh = false;
            loadData("", "");
        }

        // The barrage preference defaults to on; the header starts only when a question is loaded.
        boolean isOpen = SpHelper.getBoolean("file_user_data", "key_barrage_status", true);

        // 处理弹幕状态
        if (musicHeaderView != null) {
            if (question != null && isOpen) {
                musicHeaderView.start();
            }
        }
    }

    @Override
    public void updateStatusBar() {
        // Only the visible page sets the status bar, so a hidden page does not override another
        // page's colors.
        if (getUserVisibleHint()) {
            ImmersionBar.with(this)
                .statusBarColor(R.color.task_title_bg)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared player is released with the view; onCreateView obtains it again through
        // getInstance.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (musicHeaderView != null && musicHeaderView.handler != null) {
            // Pending messages on the header's handler are dropped so none of them run against a
            // destroyed view.
            musicHeaderView.handler.removeCallbacksAndMessages(null);
        }

        // Dialogs opened after this get a null callback until onCreateView creates a new one;
        // dialogs already open still hold the old weak reference.
        callback = null;
        AccountManager.getInstance().removeListener(this);
    }

    private void hideProgressForNovice() {

        // For type-1 users the header is reset and the answer progress row hidden.
        if (AppConfig.userType == 1) {
            musicHeaderView.resetView();
            rootView.findViewById(R.id.layout_progress_answer)
                .setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        switch (event.code) {

            case 7:

                // Code 7 reloads and passes the current question id, or "" when none is loaded.
                loadData("0", question == null ? "" : question.getQuestion_id());
                break;
            case 8:
                // Code 8 fetches luck data only while DialogHelper's current dialog is showing;
                // code 9 fetches it unconditionally.
                if (!DialogHelper.currentDialog.isShowing()) {
                    return;
                }
                loadLuckData();
                break;
            case 9:
                loadLuckData();
                break;
        }
    }


    private void loadLuckData() {
        // Uses BaseCallBack rather than SimpleCallBack; success first runs the base onSuccess,
        // then parses the luck list and opens its dialog, logging parse errors only.
        RetrofitHttpManager.post("http://api.example/reward/lucky_day_info").execute(new BaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void handleSuccess(String data) {
                super.onSuccess(data);
                Logger.log("getLuckData", data);
                try {
                    LuckListEntry luckListEntry = new Gson().fromJson(data,
                        LuckListEntry.class);
                    DialogHelper.showLuckDialog(getContext(), luckListEntry);
                } catch (Exception e) {
                    Logger.log("getLuckData", e.getMessage());
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "p_answer";
    }


    /**
     * Static nested class holding the fragment weakly, so dialogs that keep the callback do not
     * keep a destroyed fragment alive. Each method returns at once when the fragment is gone.
     */
    static class FragmentCallback implements DialogHelper.RewardCallback {
        WeakReference<AnswerFragment> fragmentRef;

        public FragmentCallback(AnswerFragment answerFragment) {
            this.fragmentRef = new WeakReference<>(answerFragment);
        }

        @Override
        public void onWatchAd() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.log(TAG, "onWatchAd");
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().loadData("0", "0");
            }
        }

        @Override
        public void onReward() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.log(TAG, "onReward");
            fragmentRef.get().awardPending = true;
            fragmentRef.get().loadData("0", "0");

            AudioPlayer.getSoundPlayer().playSound(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().coinAnimView.setVisibility(View.VISIBLE);
            fragmentRef.get().coinAnimView.playAnimation();
        }

        @Override
        public void onRewardDouble() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.log(TAG, "onRewardDouble");
            fragmentRef.get().awardPending = true;
            fragmentRef.get().loadData("0", "0");

            AudioPlayer.getSoundPlayer().playSound(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().coinAnimView.setVisibility(View.VISIBLE);
            fragmentRef.get().coinAnimView.playAnimation();
        }

        @Override
        public void onJump() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.log(TAG, "onJump");
            fragmentRef.get().loadData("0", "0");
        }
    }

}
