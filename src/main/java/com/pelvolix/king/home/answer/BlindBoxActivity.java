/*
 * Shows a server-supplied grid of wish skins, lets the user search it by name, pick skins for a
 * wish list, and later draw a reward skin. onCreate calls initViews, which reads the launch extras
 * and sets the insert button's label, then loadData, whose response goes through showData into
 * refreshList. Typing in the search box filters allItems into filteredItems. The insert button's
 * current label text is the page state: onClick compares it to choose between submitWish, finish
 * and drawReward, and submitWish changes that label after a successful submit. Touches outside a
 * focused EditText hide the soft keyboard.
 */
package com.pelvolix.king.home.answer;

import android.content.Context;
import android.content.DialogInterface;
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
import com.pelvolix.king.home.answer.adapter.BlindBoxAdapter;
import com.pelvolix.king.home.answer.entity.BlindBoxEntity;
import com.pelvolix.king.home.answer.entity.WishSkinEntity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BlindBoxActivity extends AppBoxBaseActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private TextView noSearchText;
    private TextView rankText;
    private RecyclerView recyclerView;
    private TextView insertButton;
    private EditText inputEdit;
    private TextView makeWishButton;
    private TextView topTipText;
    private View haveDataLayout;
    private View emptyLayout;
    /**
     * Stops a second info request from starting while one is in flight; it is cleared on every
     * error path and at the start of response handling.
     */
    protected AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Ids of items whose selectStatus is 1, rebuilt on each successful load and sent as the JSON
     * body of submitWish.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Full list from the last successful load; it stays null until then, so searching or clearing
     * the box before any data arrives shows the no-results text.
     */
    private ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> allItems;
    /**
     * Reused buffer for search results, cleared and refilled on each filter pass.
     */
    private ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> filteredItems = new ArrayList<>();

    private BlindBoxAdapter adapter;
    private WishSkinEntity rewardEntity;

    /**
     * Both come from the launch extras (default 0) and only select the insert button's starting
     * label in updateInsertButton.
     */
    private int status;
    private int isWish;

    /**
     * Label chosen at startup; submitWish uses it to pick the toast and the next label even after
     * the button text has changed.
     */
    private String buttonText = "";

    // set to false to ignore the next text change (the one caused by clearing the input)
    private boolean handleTextChange = true;

    /**
     * The extra keys here must match the ones read in initViews, "status" and "iswish".
     */
    public static void launch(Context context, int status, int isWish) {
        Intent intent = new Intent(context, BlindBoxActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("iswish", isWish);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "p_blind_box";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blind_box);

        initViews();
        loadData();
    }

    private void initViews() {
        status = getIntent().getIntExtra("status", 0);
        isWish = getIntent().getIntExtra("iswish", 0);
        findViewById(R.id.activity_blind_back).setOnClickListener(this);
        topTipText = findViewById(R.id.lay_l_top_tv);
        topTipText.setText(Html.fromHtml("<font color = '#FC6B00'>100%赠送</font>心愿皮肤，选择皮肤加入心愿单，明天可来领取心愿皮肤。段位越高，显示获得的概率越大。获得的<font color = '#FC6B00'>心愿皮肤一键兑换</font>。"));

        haveDataLayout = findViewById(R.id.activity_blind_box_have_data_rl);
        emptyLayout = findViewById(R.id.layout_net_empty);

        rankText = findViewById(R.id.blind_box_rank_tv_second);

        makeWishButton = findViewById(R.id.blind_box_rank_make_wish);
        makeWishButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.blind_box_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        insertButton = findViewById(R.id.tv_insert);
        insertButton.setOnClickListener(this);
        updateInsertButton();

        inputEdit = findViewById(R.id.blind_box_input_et);
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnFocusChangeListener(this);

        noSearchText = findViewById(R.id.blind_box_no_search_tv);
    }

    private void updateInsertButton() {
        // Mapping: status 0 with isWish 0 gives the join-wishlist label, status 0 with isWish 1
        // gives the come-back-tomorrow label, and any other status gives the claim label. For
        // example, status 2 with isWish 0 shows the claim label.
        if (status == 0 && isWish == 0) {
            insertButton.setText("加入心愿单");
        } else if (status == 0 && isWish == 1) {
            insertButton.setText("明日来领心愿皮肤");
        } else {
            insertButton.setText("领取心愿皮肤");
        }
        buttonText = insertButton.getText().toString();
    }

    private void loadData() {
        // With no network the empty layout appears at once, and tapping it retries through
        // retryLoad.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showEmptyState(true);
            return;
        }

        if (requesting.get()) {
            return;
        }

        requesting.set(true);

        PostRequest postRequest = RetrofitHttpManager.post("https://api.app.example/blind/blind_info");
        postRequest.setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        postRequest.setCacheKey("blind_box_info");
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                requesting.set(false);
                showEmptyState(true);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                try {
                    // The flag is reset before parsing, so a parse failure still allows a later
                    // retry.
                    requesting.set(false);
                    Logger.log("BlindBoxActivity", response);
                    Gson gson = new Gson();
                    BlindBoxEntity boxEntity = gson.fromJson(response, BlindBoxEntity.class);
                    // A code other than 1 leaves both layouts as they were and shows nothing new.
                    if (boxEntity.getCode().intValue() == 1) {
                        showEmptyState(false);
                        showData(boxEntity.getData());
                    }
                } catch (Exception e) {
                    Logger.log("BlindBoxActivity", e.getMessage());
                    showEmptyState(true);
                }
            }
        });
    }

    private void submitWish() {
        Gson gson = new Gson();
        // The list is sent as a plain JSON string array, for example ["12","40"].
        String array = gson.toJson(selectedIds, ArrayList.class);

        PostRequest postRequest = RetrofitHttpManager.post("https://api.app.example/blind/blind_update");
        postRequest.upJson(array);
        postRequest.execute(new BaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleWishResult((String) data);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void handleWishResult(String res) {
                super.onSuccess(res);
                Logger.log("makeWish", res);
                try {
                    JSONObject object = new JSONObject(res);
                    int code = object.optInt("code");
                    // Order matters on success: the watcher flag is cleared before the input is
                    // emptied so this clear does not run a filter pass. loadData then reloads the
                    // list, which is skipped if a load is already running.
                    if (code == 1) {
                        ToastUtils.show(BlindBoxActivity.this, "领取心愿皮肤".equals(buttonText) ? "添加心愿成功" : "添加心愿成功，明天记得来领取哦～");
                        handleTextChange = false;
                        inputEdit.setText("");
                        // Only the join-wishlist label advances to the come-back-tomorrow label.
                        // The come-back-tomorrow and claim labels are restored unchanged.
                        insertButton.setText("加入心愿单".equals(buttonText) ? "明日来领心愿皮肤" : buttonText);
                        loadData();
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
        PostRequest postRequest = RetrofitHttpManager.post("https://api.app.example/blind/blind_draw");

        postRequest.execute(new BaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                handleRewardResponse((String) data);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtils.show(BlindBoxActivity.this, "网络连接失败，请重试");
            }

            public void handleRewardResponse(String res) {
                super.onSuccess(res);
                Logger.log("getBlindBoxReward", res);
                try {
                    Gson gson = new Gson();
                    rewardEntity = gson.fromJson(res, WishSkinEntity.class);
                    // A missing body, a code other than 1 or missing data all show the same retry
                    // toast, and no dialog opens.
                    if (rewardEntity == null || rewardEntity.getCode() != 1 || rewardEntity.getData() == null) {
                        ToastUtils.show(BlindBoxActivity.this, "网络连接失败，请重试");
                        return;
                    }
                    // The reward is shown only after the box dialog is dismissed. It reads
                    // rewardEntity from the field, which holds the response checked above.
                    DialogHelper.showBoxDialog(BlindBoxActivity.this, 1).setOnDismissListener(dialog -> onRewardDismissed(dialog));
                } catch (Exception e) {
                    Logger.log("getLuckData", e.getMessage());
                }
            }

            private void onRewardDismissed(DialogInterface dialog) {
                EventBus.getDefault().post(new BoxGuideMessage(2));
                DialogHelper.showReward(BlindBoxActivity.this, rewardEntity.getData(), true);
            }
        });
    }

    /**
     * Takes a View so it can serve as the empty layout's click listener through a method
     * reference.
     */
    private void retryLoad(View view) {
        loadData();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips exactly one change event, the one raised by the programmatic clear in submitWish,
        // and re-arms the flag for the next edit.
        if (!handleTextChange) {
            handleTextChange = true;
            return;
        }
        // All spaces are removed before matching, so typing " ab c" searches for "abc".
        String inputText = inputEdit.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(inputText)) {
            // Passing null as the mode keeps the adapter's current choice mode while restoring the
            // full list.
            refreshList(allItems, null);
        } else {
            filterItems(inputText);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    private void showData(BlindBoxEntity.BlindBoxData data) {
        if (data == null) {
            return;
        }

        rankText.setText(data.getLevelName());
        // This flag becomes the adapter's choice mode on every load, replacing whatever mode the
        // make-wish button set.
        boolean hasWish = data.getInfoStatus();
        allItems = (ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem>) data.getBlindPool();
        selectedIds.clear();

        // Pre-selects items the server already marks as chosen, so a resubmit keeps them.
        for (int i = 0; i < allItems.size(); i++) {
            BlindBoxEntity.BlindBoxData.BlindBoxItem item = allItems.get(i);
            if (item.getSelectStatus() == 1) {
                selectedIds.add(item.getId());
            }
        }

        refreshList(allItems, hasWish);
    }

    /**
     * Matching is a case-sensitive substring test against the full list, not against earlier
     * results. For example, "abc" matches the name "xabcx", and a later "ab" searches allItems
     * again.
     */
    private void filterItems(String inputText) {
        if (allItems == null || allItems.size() == 0) {
            return;
        }

        filteredItems.clear();
        for (int i = 0; i < allItems.size(); i++) {
            BlindBoxEntity.BlindBoxData.BlindBoxItem item = allItems.get(i);
            String itemName = item.getName();
            if (itemName.contains(inputText)) {
                filteredItems.add(item);
            }
        }
        refreshList(filteredItems, null);
    }

    /**
     * A null or empty list hides the grid and shows the no-results text without touching the
     * adapter. The adapter is created once, and later calls only swap items, changing the mode
     * only when isChoiceMode is non-null.
     */
    private void refreshList(ArrayList<BlindBoxEntity.BlindBoxData.BlindBoxItem> items, Boolean isChoiceMode) {
        if (items == null || items.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noSearchText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noSearchText.setVisibility(View.GONE);

            if (adapter == null) {
                adapter = new BlindBoxAdapter(this, items, isChoiceMode);
                recyclerView.setAdapter(adapter);
            } else {
                if (isChoiceMode == null) {
                    adapter.setItems(items);
                } else {
                    adapter.setItemsAndMode(items, isChoiceMode);
                }
            }
        }
    }

    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            // INVISIBLE keeps the data layout's space in the layout while the empty view is shown.
            haveDataLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(this::retryLoad);
        } else {
            haveDataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_blind_back:
                finish();
                break;
            case R.id.blind_box_rank_make_wish:
                // Switches the grid into choice mode and forces the join-wishlist label, so the
                // next tap on the insert button submits.
                if (adapter != null) {
                    adapter.setItemsAndMode(null, true);
                }
                insertButton.setText("加入心愿单");
                break;
            case R.id.tv_insert:
                // Repeated fast taps are dropped here, before any request is sent.
                if (ClickGuard.isFastClick(v.getId())) return;
                String current = insertButton.getText().toString();
                if ("加入心愿单".equals(current)) {
                    // An empty selection only shows a toast, so no submit request is sent.
                    if (selectedIds.size() == 0) {
                        ToastUtils.show(this, "请选择心愿皮肤");
                        return;
                    }

                    submitWish();
                } else if ("明日来领心愿皮肤".equals(current)) {
                    finish();
                } else {
                    drawReward();
                }
                break;
        }
    }

    private boolean isTouchOutside(View view, MotionEvent event) {
        // Views other than EditText, and a null focus, count as inside, so the keyboard stays
        // open.
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();

            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // a box at left 20 with width 100 treats x = 50 as inside and x = 20 as outside.
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    @Override
    public void initStatusBar() {
        // Gives the status bar the title background colour and dark icons, and pads the content
        // below the status bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as one from a detached view, is skipped.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and the event always goes on to super, so
        // the tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
