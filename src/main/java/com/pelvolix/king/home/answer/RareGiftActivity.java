/*
 * Shows the rare-gift page and handles claiming gifts, saving delivery details and requesting
 * shipment. loadGifts fetches the gift list, parses it into RareGiftEntity and passes it to
 * showData. showData builds the level-icon row, the my-gift list, the privileged rank section and
 * the rules text, then calls showGift for the anchored level to fill the detail panel. The click
 * handlers read the myGift and currentGift fields that these two methods set, so they do nothing
 * until a load has succeeded. Every successful save or claim calls loadGifts again so the page
 * shows the server's new state.
 */
package com.pelvolix.king.home.answer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cgwz.AssetUtils;
import cgwz.BaseCallBack;
import cgwz.ClickGuard;
import cgwz.DensityUtils;
import cgwz.DialogHelper;
import cgwz.EventTracker;
import cgwz.ImageLoader;
import cgwz.Logger;
import cgwz.NetworkUtils;
import cgwz.ToastUtils;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.model.CacheMode;
import com.appbox.retrofithttp.request.GetRequest;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.message.BoxGuideMessage;
import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.HideRareGiftEntity;
import com.pelvolix.king.home.answer.entity.RareGiftEntity;
import com.pelvolix.king.home.answer.entity.ShipEntity;
import com.pelvolix.king.home.answer.entity.SkinPrizeEntity;
import com.pelvolix.king.home.answer.entity.SkinSthEntity;
import com.pelvolix.king.home.answer.entity.WzChannelEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 稀有宝箱界面
 */
public class RareGiftActivity extends AppBoxBaseActivity implements View.OnClickListener {

    /**
     * Set to this in initViews and used for dialogs, toasts and dp conversion inside the network
     * callbacks; it is null until initViews runs.
     */
    private Context context;

    private ScrollView scrollView;

    private LinearLayout emptyLayout;
    private ImageView leftLastImage;
    private LinearLayout topLeftLayout;
    private ImageView innerImage;
    private TextView topRightFirstTv;
    private TextView topRightSecondTv;
    private ProgressBar topProgressBar;
    private TextView topRightProgressTv;
    private TextView goSingTv;

    private TextView innerNameTv;
    private TextView innerDetailTv;

    private TextView finishDayTv;
    private TextView finishDayStatusTv;

    private TextView todayTv;
    private TextView todayStatusTv;


    private TextView myGiftTv;

    private ImageView sthAddressImage;
    private ImageView skinAddressImage;
    /**
     * Replaced only when a response carries a my-gift block, so an older value survives a reload
     * that lacks one; the address and send click cases return early while it is null.
     */
    private RareGiftEntity.DataDTO.MyGiftDTO myGift;
    private LinearLayout myGiftLayout;
    private TextView rulesTv;

    private LinearLayout rankTopLayout;
    private RelativeLayout rankLayout;
    private ImageView rankImage;
    private TextView rankCurrentTv;
    private TextView rankContentTv;
    private ProgressBar rankProgressBar;
    private TextView rankProgressTv;
    private ImageView arrowImage;

    /**
     * Stops loadGifts from starting a second request while one is running. It is set before the
     * request and cleared on error or at the start of parsing a success.
     */
    protected AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * The gift that showGift last displayed; the main button's click case and claimGift read it,
     * and it stays null until some gift has been shown.
     */
    private RareGiftEntity.DataDTO.GiftsDTO currentGift;
    /**
     * Index sent as the clickType tracking value; it matches the shown gift's index except that
     * index 5 becomes 6 when that gift has a sign message.
     */
    private int currentIndex = 0;

    /**
     * Loaded on demand from a bundled asset by loadWzChannel and then reused for later dialogs.
     */
    private WzChannelEntity wzChannel;
    /**
     * Set only by a successful ship response; the dismiss handler in requestShip skips the
     * follow-up dialog while it is null.
     */
    private ShipEntity.DataDTO shipData;

    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, RareGiftActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rare_gift);
        super.onCreate(savedInstanceState);
        // initViews must run before loadGifts, because loadGifts can call showNetEmpty at once
        // when offline, and that dereferences the view fields.
        initViews();
        loadGifts();
    }

    @Override
    public String getPageName() {
        return "p_rare_gift";
    }

    @Override
    public void initStatusBar() {
        // Colours the status bar, pads the content so it clears the bar, and switches to dark
        // status-bar icons so they stay readable on that colour.
        ImmersionBar.with(this).statusBarColor(R.color.color_AC554D)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true).init();
    }

    private void initViews() {
        context = this;
        findViewById(R.id.activity_rare_back).setOnClickListener(this::onBack);

        scrollView = findViewById(R.id.activity_rare_scroll_view);
        emptyLayout = findViewById(R.id.layout_net_empty);
        leftLastImage = findViewById(R.id.rare_gift_left_last_iv);
        topLeftLayout = findViewById(R.id.rare_gift_top_left_ll);
        innerImage = findViewById(R.id.rare_gift_inner_iv);
        topRightFirstTv = findViewById(R.id.rare_gift_top_right_first_tv);
        topRightSecondTv = findViewById(R.id.rare_gift_top_right_second_tv);
        topRightProgressTv = findViewById(R.id.rare_gift_top_right_second_progress_tv);
        goSingTv = findViewById(R.id.rare_gift_top_right_go_sing);
        // This button and the other listeners that are given "this" all go through the single
        // onClick switch at the bottom.
        goSingTv.setOnClickListener(this);

        innerNameTv = findViewById(R.id.rare_gift_inner_name);
        innerDetailTv = findViewById(R.id.rare_gift_inner_detail);

        finishDayTv = findViewById(R.id.rare_gift_inner_finish_day);
        finishDayStatusTv = findViewById(R.id.rare_gift_inner_finish_day_status);

        todayTv = findViewById(R.id.rare_gift_inner_today_tv);
        todayStatusTv = findViewById(R.id.rare_gift_inner_today_tv_status);

        topProgressBar = findViewById(R.id.rare_gift_top_right_second_progress);
        myGiftTv = findViewById(R.id.rare_gift_my_gift_left_tv);
        findViewById(R.id.rare_gift_sth_address_tv).setOnClickListener(this);
        findViewById(R.id.rare_gift_skin_address_tv).setOnClickListener(this);
        sthAddressImage = findViewById(R.id.rare_gift_sth_address_iv);
        skinAddressImage = findViewById(R.id.rare_gift_skin_address_iv);
        myGiftLayout = findViewById(R.id.my_gift_item_parent);
        rulesTv = findViewById(R.id.rare_gift_rules_tv);
        findViewById(R.id.click_sure_send_sth).setOnClickListener(this);

        rankTopLayout = findViewById(R.id.rare_gift_rank_rl_top_ll);
        rankLayout = findViewById(R.id.rare_gift_rank_rl);
        rankImage = findViewById(R.id.rare_gift_rank_img);
        rankCurrentTv = findViewById(R.id.rare_gift_rank_current);
        rankContentTv = findViewById(R.id.rare_gift_rank_content);
        rankProgressBar = findViewById(R.id.rare_gift_rank_progress);
        rankProgressTv = findViewById(R.id.rare_gift_rank_progress_tv);
        findViewById(R.id.rare_gift_rank_progress_go_sing).setOnClickListener(this);
        arrowImage = findViewById(R.id.rare_gift_arrow_iv);
    }

    /**
     * Bound to the empty layout, so tapping it re-enters loadGifts, which checks the network and
     * the loading flag again.
     */
    private void retry(View view) {
        loadGifts();
    }

    /**
     * INVISIBLE keeps the scroll view's space while the retry layout covers it. The retry listener
     * is set again on every show, which is harmless because the same handler is bound each time.
     */
    private void showNetEmpty(boolean show) {
        if (show) {
            scrollView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(this::retry);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void showGift(RareGiftEntity.DataDTO.GiftsDTO gift, int index) {
        this.currentGift = gift;
        // Text fields are only overwritten when the new value is non-empty, so switching levels
        // can leave the previous level's text in place.
        if (!TextUtils.isEmpty(gift.getTitle())) {
            topRightFirstTv.setText(Html.fromHtml(gift.getTitle()));
        }
        if (!TextUtils.isEmpty(gift.getLevelDescription())) {
            topRightSecondTv.setText(Html.fromHtml(gift.getLevelDescription()));
        }
        // The raw string is shown and a separate parse drives the bar: "37.5" displays "37.5%" and
        // the cast truncates the bar value to 37. If parsing fails, the bar stays at 0.
        String progress = gift.getProgressx100();
        topRightProgressTv.setText(progress + "%");
        int barProgress = 0;
        try {
            barProgress = (int) Double.parseDouble(gift.getProgressx100());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        topProgressBar.setMax(100);
        topProgressBar.setProgress(barProgress);

        ImageLoader.load(innerImage, gift.getImg());
        innerNameTv.setText(gift.getName());

        if (!TextUtils.isEmpty(gift.getDescription())) {
            innerDetailTv.setText(Html.fromHtml(gift.getDescription()));
        }

        // Status 0 asks the user to go and guess songs, 1 offers a claim and 2 shows a claimed
        // label with the greyed background. Any other value leaves the label and background from
        // the previously shown gift.
        int btnStatus = gift.getStatus();
        if (btnStatus == 0) {
            goSingTv.setText("去猜歌");
            goSingTv.setBackgroundResource(R.drawable.my_gift_sure_send_bt);
        } else if (btnStatus == 1) {
            goSingTv.setText("领取");
            goSingTv.setBackgroundResource(R.drawable.my_gift_sure_send_bt);
        } else if (btnStatus == 2) {
            goSingTv.setText("已领取");
            goSingTv.setBackgroundResource(R.drawable.my_gift_sure_send_un_bt);
        }

        // The sign-in block is shown only when a sign message exists. Each status label is set
        // only when its Boolean is non-null, and the today row becomes visible even when its own
        // message is empty, so it can keep older text.
        if (!TextUtils.isEmpty(gift.getHtSignMsg())) {
            finishDayTv.setVisibility(View.VISIBLE);
            finishDayStatusTv.setVisibility(View.VISIBLE);
            todayTv.setVisibility(View.VISIBLE);
            todayStatusTv.setVisibility(View.VISIBLE);

            finishDayTv.setText(Html.fromHtml(gift.getHtSignMsg()));
            if (gift.getHtSignCompleted() != null) {
                if (gift.getHtSignCompleted()) {
                    finishDayStatusTv.setText("已完成");
                } else {
                    finishDayStatusTv.setText("未完成");
                }
            }
            if (!TextUtils.isEmpty(gift.getHtTodayMsg())) {
                todayTv.setText(Html.fromHtml(gift.getHtTodayMsg()));
                if (gift.getHtTodayCompleted() != null) {
                    if (gift.getHtTodayCompleted()) {
                        todayStatusTv.setText("已完成");
                    } else {
                        todayStatusTv.setText("未完成");
                    }
                }
            }
        } else {
            finishDayTv.setVisibility(View.INVISIBLE);
            finishDayStatusTv.setVisibility(View.INVISIBLE);

            todayTv.setVisibility(View.INVISIBLE);
            todayStatusTv.setVisibility(View.INVISIBLE);
        }
        // Moves the arrow beside the selected icon. The top margin is 32*(2*index+1)+16 dp, so
        // index 0 gives 48 dp and index 2 gives 176 dp. The cast assumes the arrow sits in a
        // RelativeLayout.
        RelativeLayout.LayoutParams arrowLp = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
        arrowLp.topMargin = DensityUtils.dp2px(context, 32 * (index * 2 + 1) + 16);
        arrowImage.setLayoutParams(arrowLp);
        currentIndex = index;
        // The sixth level is reported as 6 when it carries a sign message, so the tracking event
        // can tell it apart from a plain sixth level.
        if (!TextUtils.isEmpty(gift.getHtSignMsg()) && index == 5) {
            currentIndex = 6;
        }
    }

    /**
     * Only levels flagged visible can be selected; any other level shows a centred toast saying
     * the previous level's upgrade task must be finished first.
     */
    private void onGiftClick(RareGiftEntity.DataDTO.GiftsDTO gift, int index, View view) {
        if (gift.getVisible()) {
            showGift(gift, index);
        } else {
            ToastUtils.showWithGravity(RareGiftActivity.this, "请先完成上一个段位升级的任务吧！", Gravity.CENTER);
        }
    }

    private void showData(RareGiftEntity.DataDTO data) {
        List<RareGiftEntity.DataDTO.GiftsDTO> gifts = data.getGifts();
        if (gifts != null) {
            // Clearing first keeps a reload from appending a second row of icons.
            topLeftLayout.removeAllViews();
            for (int i = 0; i < gifts.size(); i++) {
                RareGiftEntity.DataDTO.GiftsDTO gift = gifts.get(i);
                // The item is inflated with no parent, so the row's layout parameters are supplied
                // explicitly when it is added below.
                View itemView = LayoutInflater.from(RareGiftActivity.this)
                        .inflate(R.layout.rare_gift_top_left_item_iv, null);
                ImageView levelIcon = itemView.findViewById(R.id.rare_gift_top_left_iv);

                // i is copied into a local so the lambda captures this iteration's index.
                int index = i;
                levelIcon.setOnClickListener(v -> onGiftClick(gift, index, v));

                // Each icon asks for 82x59 dp with weight 1, so the row shares any extra width
                // evenly.
                LinearLayout.LayoutParams lp = new LinearLayout
                        .LayoutParams(DensityUtils.dp2px(RareGiftActivity.this, 82), DensityUtils.dp2px(RareGiftActivity.this, 59));
                lp.weight = 1;
                ImageLoader.load(levelIcon, gift.getLevelImg());
                topLeftLayout.addView(itemView, lp);
                // The badge image is shown only for a badged last level. It is never hidden again
                // here, so once shown it stays visible across reloads.
                if (i == (gifts.size() - 1) && gift.getBadge()) {
                    leftLastImage.setVisibility(View.VISIBLE);
                }
                // Only the gift at the anchor index is shown. If the anchor is out of range, no
                // detail is drawn and currentGift keeps its earlier value.
                if (i == data.getAnchor()) {//默认显示项目
                    //显示稀有宝箱
                    showGift(gift, i);
                }
            }
        }

        if (data.getMyGift() != null) {
            myGift = data.getMyGift();
            if (!TextUtils.isEmpty(myGift.getMsg())) {
                myGiftTv.setText(Html.fromHtml(myGift.getMsg()));
            }
            // The address indicators are shown only while the matching physical or virtual address
            // has not been saved yet.
            if (myGift.getHasAddress()) {
                sthAddressImage.setVisibility(View.GONE);
            } else {
                sthAddressImage.setVisibility(View.VISIBLE);
            }

            if (myGift.getHasVaddress()) {
                skinAddressImage.setVisibility(View.GONE);
            } else {
                skinAddressImage.setVisibility(View.VISIBLE);
            }

            List<RareGiftEntity.DataDTO.MyGiftDTO.ListDTO> list = data.getMyGift().getList();
            if (list != null) {
                // Cleared first so that reloading, for example after saving an address, does not
                // duplicate the gift items.
                myGiftLayout.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    RareGiftEntity.DataDTO.MyGiftDTO.ListDTO gift = list.get(i);
                    View itemView = LayoutInflater.from(RareGiftActivity.this)
                            .inflate(R.layout.item_my_gift, null);
                    ImageView ivGift = itemView.findViewById(R.id.item_my_gift_iv);
                    ImageLoader.load(ivGift, gift.getImg());

                    TextView tvGift = itemView.findViewById(R.id.item_my_gift_tv);
                    tvGift.setText(gift.getName());

                    ImageView giftFlag = itemView.findViewById(R.id.item_my_gift_flag);
                    // Status 2 marks a gift with the flag; INVISIBLE keeps every item the same
                    // size whether or not it is flagged.
                    if (gift.getStatus() == 2) {
                        giftFlag.setVisibility(View.VISIBLE);
                    } else {
                        giftFlag.setVisibility(View.INVISIBLE);
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout
                            .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 1;
                    myGiftLayout.addView(itemView, lp);
                }
            }
        }

        //显示特权段位排行
        if (data.getPrivileged_task() != null) {
            // The rank section is made visible only when the task exists; nothing here hides it,
            // so it otherwise keeps whatever visibility the layout declares.
            RareGiftEntity.DataDTO.PrivilegedTaskDTO task = data.getPrivileged_task();

            rankTopLayout.setVisibility(View.VISIBLE);
            rankLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(task.getIcon())) {
                ImageLoader.load(rankImage, task.getIcon());
            }

            if (!TextUtils.isEmpty(task.getCurrentLevel())) {
                rankCurrentTv.setText(Html.fromHtml(task.getCurrentLevel()));
            }

            if (!TextUtils.isEmpty(task.getDesc())) {
                rankContentTv.setText(Html.fromHtml(task.getDesc()));
            }

            // Uses the same string and parse handling as the level progress in showGift, so a
            // value such as "80.9" shows as "80.9%" with the bar at 80.
            String progress = task.getProgressx100();
            rankProgressTv.setText(progress + "%");
            int barProgress = 0;
            try {
                barProgress = (int) Double.parseDouble(task.getProgressx100());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            rankProgressBar.setMax(100);
            rankProgressBar.setProgress(barProgress);
        }
        if (!TextUtils.isEmpty(data.getInstruction())) {
            rulesTv.setText(Html.fromHtml(data.getInstruction()));
        }
    }

    private void loadGifts() {
        // When offline, the empty view is shown and no request is made, and the loading flag is
        // not touched.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetEmpty(true);
            return;
        }
        // Drops the call while a request is running; callers such as a retry tap simply do nothing
        // in that case.
        if (loading.get()) {
            return;
        }
        loading.set(true);
        GetRequest request = RetrofitHttpManager.get("https://api.quiz-music.example/gift/list");
        // The response is cached under a fixed key using this library's cache-and-remote mode.
        request.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        request.setCacheKey("rare_gift_info");
        request.execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                loading.set(false);
                showNetEmpty(true);
            }

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    // The flag is cleared before anything that can throw, so a bad response cannot
                    // block later loads. When the code is not 1, neither view is switched and the
                    // page keeps its current state.
                    loading.set(false);
                    Logger.log("RareGiftActivity", response);
                    RareGiftEntity entity = new Gson().fromJson(response, RareGiftEntity.class);
                    if (entity.getCode() == 1) {
                        showNetEmpty(false);
                        showData(entity.getData());
                    }
                } catch (Exception ex) {
                    // Any parse failure, including the null that Gson returns for empty input,
                    // switches to the retry view.
                    Logger.log("RareGiftActivity", ex.getMessage());
                    showNetEmpty(true);
                }
            }
        });
    }

    /**
     * Posts the physical delivery name, phone and address. On code 1 it shows a saved toast and
     * reloads, so the has-address flag and its indicator update. Failures are silent.
     */
    private void saveAddress(String recipient, String phone, String address) {
        PostRequest request = RetrofitHttpManager.post("https://api.quiz-music.example/gift/address")
                .params("name", recipient)
                .params("phone", phone)
                .params("address", address);
        request.execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 1) {
                        ToastUtils.show(RareGiftActivity.this, "保存成功");
                        loadGifts();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Three-string callback shape, matching the name/phone/address lambdas passed to the dialogs
     * below.
     */
    public interface AddressCallback {
        void callBack(String name, String phone, String address);
    }

    /**
     * Fetches the saved physical address and opens the address dialog prefilled with it;
     * confirming saves through saveAddress. The dialog opens only for code 1 with non-null data.
     */
    private void fetchAddress() {
        RetrofitHttpManager.get("https://api.quiz-music.example/gift/address").execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    SkinSthEntity entity = new Gson().fromJson(response, SkinSthEntity.class);
                    if (entity.getCode() == 1 && entity.getData() != null) {
                        DialogHelper.showSthAddressDialog(RareGiftActivity.this, entity.getData(), (name, phone, address) -> {
                            saveAddress(name, phone, address);
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses the asset once and caches it. If reading or parsing throws, the field stays null,
     * callers receive null, and the next call tries again.
     */
    private WzChannelEntity loadWzChannel() {
        if (wzChannel == null) {
            try {
                String json = AssetUtils.readAsset("wz_channel.json", context);
                wzChannel = new Gson().fromJson(json, WzChannelEntity.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return wzChannel;
    }

    /**
     * Virtual-address version of fetchAddress: prefills the skin dialog with the saved channel,
     * zone and character data plus the asset channel list, and saves through saveVirtualAddress.
     */
    private void fetchVaddress() {
        RetrofitHttpManager.get("https://api.quiz-music.example/gift/vaddress").execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    SkinPrizeEntity entity = new Gson().fromJson(response, SkinPrizeEntity.class);
                    if (entity.getCode() == 1 && entity.getData() != null) {
                        DialogHelper.showSkinAddressDialog(RareGiftActivity.this, entity.getData(), loadWzChannel(), (channel, zone, account) -> {
                            saveVirtualAddress(channel, zone, account);
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server to ship the gifts. Code -1 with a message shows that message. Code 1 stores
     * the data and opens a ship dialog; its dismissal leads to an info dialog whose confirmation
     * closes the page.
     */
    private void requestShip() {
        RetrofitHttpManager.post("https://api.quiz-music.example/gift/ship").execute(new BaseCallBack() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger.log("RareGiftActivity", e.getMessage());
            }

            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                // The base callback's success handling runs first with the raw response, before
                // this class does its own parsing.
                super.onSuccess(response);
                try {
                    ShipEntity entity = new Gson().fromJson(response, ShipEntity.class);
                    if (entity.getCode() == -1 && !TextUtils.isEmpty(entity.getMessage())) {
                        ToastUtils.show(RareGiftActivity.this, entity.getMessage());
                    } else if (entity.getCode() == 1) {
                        shipData = entity.getData();
                        DialogHelper.showShipDialog(context).setOnDismissListener(dialog -> onDialogDismiss(dialog));
                    }
                    Log.e("RareGiftActivity", "onSuccess: " + response);
                } catch (Exception ex) {
                    Logger.log("RareGiftActivity", ex.getMessage());
                }
            }

            // Reloads the gift list so shipped items update, then shows the shipping details. A
            // dismissal without stored ship data does nothing.
            private void onDialogDismiss(DialogInterface dialog) {
                if (shipData == null) {
                    return;
                }
                loadGifts();//刷新我的礼物列表
                DialogHelper.showShipInfoDialog(context, shipData, (name, phone, address) -> {
                    onShipDone(name, phone, address);
                });
            }

            // The values entered in the info dialog are not used; confirming only closes the
            // activity.
            private void onShipDone(String recipient, String phone, String address) {
                finish();
            }
        });
    }

    /**
     * Runs when the user taps the send button. It needs code 1, address data, myGift and its gift
     * list, then opens the send-gift dialog with the gifts, channels and address.
     */
    private void fetchSthAddress() {
        RetrofitHttpManager.get("https://api.quiz-music.example/gift/address").execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            // The chosen values are not forwarded; the server receives only the ship request
            // itself.
            private void onAddressChosen(String recipient, String phone, String address) {
                requestShip();
            }

            public void parseResponse(String response) {
                try {
                    SkinSthEntity entity = new Gson().fromJson(response, SkinSthEntity.class);
                    if (entity.getCode() == 1 && entity.getData() != null && myGift != null) {
                        if (myGift.getList() == null) {
                            return;
                        }
                        DialogHelper.showSendGiftDialog(context, myGift.getList(), loadWzChannel(), entity.getData(), (name, phone, address) -> {
                            onAddressChosen(name, phone, address);
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the channel, zone and character name for virtual prizes. On code 1 it shows a saved
     * toast and reloads, so the virtual-address indicator updates.
     */
    private void saveVirtualAddress(String channel, String zone, String characterName) {
        PostRequest request = RetrofitHttpManager.post("https://api.quiz-music.example/gift/vaddress")
                .params("channel", channel)
                .params("zone", zone)
                .params("character_name", characterName);
        request.execute(new SimpleCallBack() {
            public void onError(ApiException e) {
            }

            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    if (code == 1) {
                        ToastUtils.show(RareGiftActivity.this, "保存成功");
                        loadGifts();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void onBack(View view) {
        RareGiftActivity.this.finish();
    }

    /**
     * Claims the gift whose id is appended to the list path. On code 1 it reloads and posts
     * BoxGuideMessage(2) on the default EventBus. The hidden-gift dialog appears only when
     * htEnable is set and the current gift has no sign message; otherwise the server message, if
     * any, is toasted.
     */
    private void claimGift(String id) {
        RetrofitHttpManager.post("https://api.quiz-music.example/gift/list/" + id).execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    HideRareGiftEntity entity = new Gson().fromJson(response, HideRareGiftEntity.class);
                    if (entity.getCode() == 1) {
                        loadGifts();
                        EventBus.getDefault().post(new BoxGuideMessage(2));
                        if (entity.getData() != null
                                && entity.getData().getHtEnable() != null && currentGift != null
                                && TextUtils.isEmpty(currentGift.getHtSignMsg())) {
                            DialogHelper.showHideGiftDialog(context, entity.getData());
                        } else {
                            if (!TextUtils.isEmpty(entity.getMessage())) {
                                ToastUtils.show(context, entity.getMessage());
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Logs the raw response whatever the outcome, including non-1 codes and parse
                // failures.
                Log.e("RareGiftActivity", "onSuccess: " + response);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every case except the rank button is throttled by ClickGuard.isFastClick, so rapid
        // repeat taps are ignored.
        switch (v.getId()) {
            case R.id.click_sure_send_sth:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (myGift == null) {
                    return;
                }
                // A server-supplied toast takes the place of the send flow, for example while
                // nothing can be shipped yet. The tracking event fires in both branches.
                if (!TextUtils.isEmpty(myGift.getToast())) {
                    ToastUtils.show(context, myGift.getToast());
                } else {
                    fetchSthAddress();
                }
                EventTracker.track("u_rare_box_click_sure_address", null);
                break;
            case R.id.rare_gift_sth_address_tv:
                if (ClickGuard.isFastClick()) {
                    return;
                }

                if (myGift == null) {
                    return;
                }

                // With a saved address, the saved copy is fetched and prefilled; otherwise an
                // empty dialog opens with null data.
                if (myGift.getHasAddress()) {  //已经保存有实物收货地址
                    fetchAddress();
                } else {
                    DialogHelper.showSthAddressDialog(this, null, (name, phone, address) -> {
                        saveAddress(name, phone, address);
                    });
                }
                break;
            case R.id.rare_gift_skin_address_tv:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (myGift == null) {
                    return;
                }
                // Same split as the physical-address case, but for the virtual skin account
                // details.
                if (myGift.getHasVaddress()) {
                    fetchVaddress();
                } else {
                    DialogHelper.showSkinAddressDialog(this, null, loadWzChannel(), (channel, zone, account) -> {
                        saveVirtualAddress(channel, zone, account);
                    });
                }
                break;
            case R.id.rare_gift_top_right_go_sing:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (currentGift == null) {
                    return;
                }
                // Status 0 closes the page so the user goes back to guessing songs. Status 1
                // tracks the click and claims the gift. Status 2, already claimed, does nothing.
                int status = currentGift.getStatus();
                if (status == 0) {
                    finish();
                    return;
                }
                if (status == 1) {
                    Map<String, String> params = new HashMap<>();
                    params.put("clickType", String.valueOf(currentIndex));
                    EventTracker.track("u_rare_box_click_inner_btn", params);
                    //领取
                    claimGift(currentGift.getId());
                }
                break;
            // The rank button closes the page without the fast-click guard.
            case R.id.rare_gift_rank_progress_go_sing:
                finish();
                break;
        }
    }
}
