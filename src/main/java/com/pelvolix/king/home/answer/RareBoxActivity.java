/*
 * Shows a pool of prize items, fetched by a POST request, in a three-column grid. The user can
 * narrow the grid by name, pick items, submit the picks, or draw a reward. The text on
 * insertButton acts as the page's state: updateTexts sets it from the launch extras, the make-wish
 * button and a successful submit change it, and onClick chooses to submit, finish or draw by
 * comparing it with fixed labels. loadBoxInfo feeds showPage, which rebuilds rareList and
 * selectedIds and passes the list to showList. filter and onTextChanged reuse showList for search
 * results.
 */
package com.pelvolix.king.home.answer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cgwz.BaseCallBack;
import cgwz.ClickGuard;
import cgwz.DialogHelper;
import cgwz.Logger;
import cgwz.NetworkUtils;
import cgwz.ToastUtils;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.model.CacheMode;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.message.BoxGuideMessage;
import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.adapter.RareBoxAdapter;
import com.pelvolix.king.home.answer.entity.RareBoxEntity;
import com.pelvolix.king.home.answer.entity.SkinUpdateEntity;
import com.pelvolix.king.home.answer.entity.WishRareEntity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RareBoxActivity extends AppBoxBaseActivity implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {

    private TextView topTipText;
    private View haveDataLayout;

    private View emptyLayout;

    /**
     * Set before a load request starts and cleared on error or when the response is handled, so
     * loadBoxInfo drops any call made while a request is in flight.
     */
    protected AtomicBoolean loading = new AtomicBoolean(false);

    private TextView rankText;
    private TextView makeWishButton;

    private RecyclerView recyclerView;

    private ArrayList<RareBoxEntity.RareBoxData.RareBoxItem> rareList;

    private RareBoxAdapter adapter;

    /**
     * Both come from the launch extras and default to 0; together they choose one of three label
     * sets in updateTexts.
     */
    private int status, isWish;

    private TextView insertButton, noticeText;

    /**
     * Holds the ids of items whose selectStatus was 1 in the last loaded pool; showPage clears and
     * refills it on each load, and submitWish sends it as it stands.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();

    private TextView noSearchText;
    /**
     * Reused buffer for name matches; filter clears it before each search.
     */
    private ArrayList<RareBoxEntity.RareBoxData.RareBoxItem> searchResults = new ArrayList<>();
    private EditText inputEdit;
    /**
     * The label updateTexts gave insertButton at start; submitWish uses it to choose the toast
     * text and the label to restore.
     */
    private String buttonText = "";
    /**
     * When false, the next onTextChanged call only resets it to true and returns, so a
     * programmatic clear of inputEdit does not rerun the search.
     */
    private boolean handleTextChange = true;

    /**
     * The extra keys "status" and "iswish" must match the ones initViews reads back.
     */
    public static void launch(Context context, int status, int isWish) {
        Intent intent = new Intent(context, RareBoxActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("iswish", isWish);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "p_rare_box";
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.setting_title_bg).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    /**
     * A null token means there is no focused view, so nothing is hidden; HIDE_NOT_ALWAYS leaves up
     * a keyboard the user opened explicitly.
     */
    private void hideKeyboard(IBinder binder) {
        if (binder != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void onRetryClicked(View view) {
        loadBoxInfo();
    }

    /**
     * Last draw result, kept in a field, so the dismiss listener in drawReward reads whatever the
     * field holds when the dialog closes.
     */
    private WishRareEntity wishRare;

    /**
     * Null data leaves the page as it was. Each item with selectStatus 1 adds its id, so a pool of
     * five with two selected leaves two ids. The pool is cast to ArrayList, so the entity must
     * return one.
     */
    private void showPage(RareBoxEntity.RareBoxData data) {
        if (null != data) {
            rankText.setText(data.getLevelName());
            boolean infoStatus = data.getInfoStatus();
            rareList = (ArrayList<RareBoxEntity.RareBoxData.RareBoxItem>) data.getBlindPool();
            selectedIds.clear();
            for (int i = 0; i < rareList.size(); i++) {
                final RareBoxEntity.RareBoxData.RareBoxItem item = rareList.get(i);
                if (1 == item.getSelectStatus()) {
                    // 选中的id列表
                    selectedIds.add(item.getId());
                }
            }
            showList(rareList, infoStatus);
        }
    }

    /**
     * Case-sensitive substring match on item names; with no loaded pool the shown list stays
     * untouched. Example: "ab" matches "Crab" but not "AB".
     */
    private void filter(String text) {
        if (null != rareList && 0 != rareList.size()) {
            searchResults.clear();
            for (int i = 0; i < rareList.size(); i++) {
                final RareBoxEntity.RareBoxData.RareBoxItem item = rareList.get(i);
                if (item.getName().contains(text)) {
                    searchResults.add(item);
                }
            }
            showList(searchResults, null);
        }
    }

    /**
     * A null or empty list hides the grid and shows the no-match text. The first non-empty list
     * creates the adapter with status as its mode. After that, a null status only swaps the items
     * and keeps the adapter's current mode, while a non-null status sets both.
     */
    private void showList(ArrayList<RareBoxEntity.RareBoxData.RareBoxItem> skinList, Boolean status) {
        if (null == skinList || 0 == skinList.size()) {
            recyclerView.setVisibility(View.GONE);
            noSearchText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noSearchText.setVisibility(View.GONE);
            if (null == adapter) {
                adapter = new RareBoxAdapter(this, skinList, status);
                recyclerView.setAdapter(adapter);
            } else if (null == status) {
                adapter.setItems(skinList);
            } else {
                adapter.setItemsAndMode(skinList, status);
            }
        }
    }

    /**
     * The data layout goes INVISIBLE rather than GONE, so it keeps its space; the empty layout
     * becomes a retry target that reruns loadBoxInfo.
     */
    private void showEmpty(boolean show) {
        if (show) {
            haveDataLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(view -> onRetryClicked(view));
        } else {
            haveDataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Compares raw event coordinates with the view's window location, using strict bounds.
     * Example: an input at left 40, top 200, width 300, height 80 spans x 40..340 and y 200..280;
     * a touch at (100, 250) is inside, while (100, 280) counts as outside. A view that is not an
     * EditText never counts as outside.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-down outside the focused input hides the keyboard; the event is always
        // passed on, so the tap still reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rare_box);
        initViews();
        // The views must exist before the load starts, since its callbacks update them.
        loadBoxInfo();
    }

    private void initViews() {
        // Both are 0 when the page is started without these extras.
        status = getIntent().getIntExtra("status", 0);
        isWish = getIntent().getIntExtra("iswish", 0);

        findViewById(R.id.activity_rare_back).setOnClickListener(this);

        topTipText = findViewById(R.id.lay_l_top_tv);
        haveDataLayout = findViewById(R.id.activity_rare_box_have_data_rl);
        emptyLayout = findViewById(R.id.layout_net_empty);

        rankText = findViewById(R.id.rare_box_rank_tv_second);
        makeWishButton = findViewById(R.id.rare_box_rank_make_wish);
        makeWishButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rare_box_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        insertButton = findViewById(R.id.tv_insert);
        insertButton.setOnClickListener(this);

        noticeText = findViewById(R.id.rare_box_notice_tv);
        // Sets insertButton, topTipText and noticeText, so it must run after all three are found.
        updateTexts();

        inputEdit = findViewById(R.id.rare_box_input_et);
        // The activity itself is the text watcher and focus listener; its onFocusChange does
        // nothing.
        inputEdit.addTextChangedListener(this);

        inputEdit.setOnFocusChangeListener(this);

        noSearchText = findViewById(R.id.rare_box_no_search_tv);

    }

    private void updateTexts() {
        // status 0 with isWish 0 is the pick mode, status 0 with isWish 1 means picks are already
        // made, and any other status is the claim mode.
        if (status == 0 && isWish == 0) {
            insertButton.setText("添加领取奖品");
            topTipText.setText(Html.fromHtml("<font color = '#FC6B00'>100%赠送</font>" +
                    "稀有奖品，今日选择奖品，明天100%必领一个奖品。" +
                    "今日段位越高，明日获得某个奖品的概率越大，" +
                    "获得的<font color = '#FC6B00'>稀有奖品直接兑换</font>。"));
            noticeText.setText("请选择奖品：");
        } else if (status == 0 && isWish == 1) {
            insertButton.setText("明天来领奖品");
            topTipText.setText(Html.fromHtml("<font color = '#FC6B00'>100%赠送</font>" +
                    "稀有奖品，今日选择奖品，明天100%必领一个奖品。" +
                    "今日段位越高，明日获得某个奖品的概率越大，" +
                    "获得的<font color = '#FC6B00'>稀有奖品直接兑换</font>。"));
            noticeText.setText("请选择奖品：");
        } else {
            insertButton.setText("领取奖品");
            topTipText.setText(Html.fromHtml("恭喜你，你已获得领取奖品的资格，请领取！" +
                    "<font color = '#FC6B00'>100%赠送</font>" +
                    "稀有奖品，段位越高，获得某个奖品的概率越大，" +
                    "获得的<font color = '#FC6B00'>稀有奖品直接兑换</font>。"));
            noticeText.setText("请领取奖品：");
        }
        // Captures the starting label before a click or submit changes it.
        buttonText = insertButton.getText().toString();
    }

    private void loadBoxInfo() {
        // Without a network the empty layout is shown at once and no request is made.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showEmpty(true);
            return;
        }
        if (loading.get()) {
            return;
        }
        loading.set(true);
        PostRequest postRequest = RetrofitHttpManager.post("https://server.example/blind/blind_info")
                .params("type", "crystal");
        postRequest.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        postRequest.setCacheKey("rare_box_info");
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                loading.set(false);
                showEmpty(true);
            }

            private void handleResponse(String response) {
                try {
                    // The flag is cleared before parsing, so a bad response cannot leave later
                    // loads blocked. A code other than 1 changes nothing on screen, and a parse
                    // failure shows the empty layout.
                    loading.set(false);
                    Logger.log("BlindBoxActivity", response);
                    final RareBoxEntity resp = new Gson().fromJson(response, RareBoxEntity.class);
                    if (1 == resp.getCode()) {
                        showEmpty(false);
                        showPage(resp.getData());
                    }
                } catch (Exception e) {
                    Logger.log("BlindBoxActivity", e.getMessage());
                    showEmpty(true);
                }
            }
        });
    }

    /**
     * Posts selectedIds with type "crystal" as a JSON body. In both handlers BaseCallBack's own
     * handling runs first, through the super calls, before the reply is read.
     */
    private void submitWish() {
        final SkinUpdateEntity dto = new SkinUpdateEntity();
        dto.setIds(selectedIds);
        dto.setType("crystal");
        String postJson = new Gson().toJson(dto, SkinUpdateEntity.class);
        PostRequest postRequest = RetrofitHttpManager.post("https://server.example/blind/blind_update")
                .upJson(postJson);
        postRequest.execute(new BaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            private void handleResponse(String response) {
                super.onSuccess(response);
                Logger.log("makeWish", response);
                try {
                    JSONObject object = new JSONObject(response);
                    final int code = object.optInt("code");
                    if (1 == code) {
                        ToastUtils.show(RareBoxActivity.this, "领取奖品".equals(buttonText) ?
                                        "添加奖品成功" : "添加奖品成功，明天记得来领取哦～");
                        // Clearing the flag makes the watcher skip the change caused by the next
                        // line; the reload below then refreshes the grid.
                        handleTextChange = false;
                        inputEdit.setText("");

                        // Example: if the page started as "添加领取奖品" the label becomes "明天来领奖品". In
                        // claim mode, where the make-wish button had switched it to "添加领取奖品", it
                        // returns to "领取奖品".
                        if ("添加领取奖品".equals(buttonText)) {
                            insertButton.setText("明天来领奖品");
                        } else {
                            insertButton.setText(buttonText);
                        }

                        // The reload rebuilds the grid and selectedIds from the server, and the
                        // grid scrolls back to its first item.
                        loadBoxInfo();

                        recyclerView.scrollToPosition(0);

                        EventBus.getDefault().post(new BoxGuideMessage(2));
                    }
                } catch (Exception e) {
                    Logger.log("getLuckData", e.getMessage());
                }
            }
        });
    }

    private void drawReward() {
        PostRequest postRequest = RetrofitHttpManager.post("https://server.example/blind/blind_draw")
                .params("type", "crystal");
        postRequest.execute(new BaseCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtils.show(RareBoxActivity.this, "网络连接失败，请重试");
            }

            private void handleResponse(String response) {
                super.onSuccess(response);
                Logger.log("getRareBoxReward", response);
                try {
                    wishRare = new Gson().fromJson(response, WishRareEntity.class);
                    // Only a code of 1 with data opens the box dialog; the guide message and the
                    // reward dialog wait until that dialog is dismissed. Any other reply shows the
                    // same toast as a network error, while a parse exception is only logged.
                    if (null != wishRare && 1 == wishRare.getCode() &&
                            wishRare.getData() != null) {
                        DialogHelper.showBoxDialog(
                                RareBoxActivity.this, 2).setOnDismissListener(dialogInterface -> {
                            EventBus.getDefault().post(new BoxGuideMessage(2));
                            DialogHelper.showRewardDialog(RareBoxActivity.this,
                                    wishRare.getData());
                        });
                    } else {
                        ToastUtils.show(RareBoxActivity.this, "网络连接失败，请重试");
                    }
                } catch (Exception e) {
                    Logger.log("getLuckData", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.activity_rare_back) {
            finish();
        } else if (id == R.id.rare_box_rank_make_wish) {
            // The adapter is null until a non-empty pool has been shown. The adapter is put into
            // selection mode, and the pick label makes the next insert tap submit.
            if (null != adapter) {
                adapter.setItemsAndMode(null, true);
            }
            insertButton.setText("添加领取奖品");
        } else if (id == R.id.tv_insert) {
            // Repeated taps inside ClickGuard's window are dropped, keyed by the view id.
            if (ClickGuard.isFastClick(view.getId())) {
                return;
            }
            String text = insertButton.getText().toString();
            // The action follows the current label. The pick label submits and needs at least one
            // selected id, the come-tomorrow label closes the page, and any other label draws.
            if ("添加领取奖品".equals(text)) {
                if (0 == selectedIds.size()) {
                    ToastUtils.show(this, "请选择要领取的奖品");
                    return;
                }
                submitWish();
            } else if ("明天来领奖品".equals(text)) {
                finish();
            } else {
                drawReward();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips exactly one call for each programmatic clear.
        if (!handleTextChange) {
            handleTextChange = true;
            return;
        }
        // Reads inputEdit rather than s and strips plain spaces only, so "  ab " searches for
        // "ab". Input made only of spaces restores the full pool and keeps the adapter's mode.
        String input = inputEdit.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(input)) {
            showList(rareList, null);
            return;
        }
        filter(input);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
