/*
 * A screen where the user picks a platform (Android or iOS) and enters a player name, both stored
 * on the server under the user id. onCreate wires the views in initViews and then calls
 * loadAddress, which fills the platform label and the name field with the saved values. The save
 * button checks that neither value is empty, then saveAddress posts both and closes the screen
 * when the server answers code 1. A dropdown popup, held in popupWindow, supplies the platform
 * choice, and showEmptyState swaps the save button for a tap-to-retry layout when loading fails.
 */
package com.pelvolix.king.home.me.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cgwz.AccountManager;
import cgwz.Logger;
import cgwz.NetworkUtils;
import cgwz.ToastUtils;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.gyf.immersionbar.ImmersionBar;
import com.liquid.box.base.AppBoxBaseActivity;
import com.pelvolix.king.R;

import org.json.JSONObject;

public class SkinAddressActivity extends AppBoxBaseActivity {

    private static final String TAG = "SkinAddressActivity";

    private EditText nameInput;
    private TextView platformView;
    private Button saveButton;
    private PopupWindow popupWindow;
    private RelativeLayout areaLayout;
    private LinearLayout emptyLayout;

    /**
     * When empty, the save button is hidden but keeps its layout space, and a tap on the empty
     * layout calls loadAddress again. The click listener is set again on every call and replaces
     * the previous one.
     */
    private void showEmptyState(boolean isEmpty){
        if(isEmpty){
            saveButton.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    loadAddress();
                }
            });
        }else{
            saveButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void loadAddress(){
        // With no network the request is never sent, and the retry layout shows at once.
        if (!NetworkUtils.isNetworkAvailable(this)){
            showEmptyState(true);
            return;
        }

        PostRequest request = RetrofitHttpManager.post("http://api.example/behaviors/get_address").params("userid", AccountManager.getInstance().getUserId());
        request.execute(new SimpleCallBack() {
            @Override public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override public void onError(ApiException e) {
                showEmptyState(true);
                Logger.log(e);
                Logger.log(TAG, "onError saveAddress=e " + e);
            }

            private void handleResponse(String data) {
                Logger.log(TAG, "saveAddress=" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");

                    // Any code other than 1 leaves the fields and the empty state as they were.
                    if(code == 1){
                        showEmptyState(false);
                        // If "data" is absent, optJSONObject returns null and the next line
                        // throws. The catch below then shows the retry layout.
                        JSONObject data_obj = jsonObject.optJSONObject("data");
                        String player_name = data_obj.optString("player_name");
                        String skin_channel = data_obj.optString("skin_channel");
                        platformView.setText(skin_channel);
                        nameInput.setText(player_name);
                        // optString returns "" for a missing key, so the label's color changes
                        // only when a platform was saved.
                        if(skin_channel != null && !"".equals(skin_channel)){
                            platformView.setTextColor(Color.parseColor("#914E00"));
                        }

                    }
                } catch (Exception e) {
                    Logger.log(TAG, e.getMessage());
                    showEmptyState(true);
                }
            }
        });
    }

    private void saveAddress() {
        // The platform is sent as the label's text, which was set either by the popup or by
        // loadAddress.
        PostRequest request = RetrofitHttpManager.post("http://api.example/behaviors/make_address")
                .params("userid", AccountManager.getInstance().getUserId())
                .params("skin_channel", platformView.getText().toString())
                .params("player_name", nameInput.getText().toString());
        request.execute(new SimpleCallBack() {
            @Override public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            // When the request fails, the screen stays open and the user sees no message.
            @Override public void onError(ApiException e) {
                Logger.log(e);
                Logger.log(TAG, "onError saveAddress=e " + e);
            }

            private void handleResponse(String data) {
                Logger.log(TAG, "saveAddress=" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.optString("message");
                    // The server's message is shown whatever the code, so a failed save shows its
                    // reason and a successful one shows its message before finish().
                    ToastUtils.show(SkinAddressActivity.this, msg);

                    int code = jsonObject.optInt("code");
                    if(code == 1){
                        finish();
                    }
                } catch (Exception e) {
                    Logger.log(TAG, "saveAddress error " + e);
                }
            }
        });
    }

    @Override public String getPageName() {
        return "p_skin_address";
    }

    @Override public void initStatusBar() {
        ImmersionBar.with(this).statusBarColor(R.color.setting_title_bg).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_address);
        initViews();
        loadAddress();
    }

    private void initViews() {
        emptyLayout = findViewById(R.id.layout_net_empty);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        areaLayout = findViewById(R.id.lay_area);
        platformView = findViewById(R.id.tv_area);
        nameInput = findViewById(R.id.ed_name);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The field uses one color while it holds text and another when it is empty. The color
            // for a filled field is the same one the platform label gets once a platform is
            // chosen.
            @Override public void afterTextChanged(Editable editable) {
                if(editable.length() > 0) {
                    nameInput.setTextColor(Color.parseColor("#914E00"));
                }else{
                    nameInput.setTextColor(Color.parseColor("#A9836C"));
                }
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popupWindow also serves as the open flag: null means closed, so each tap on the
                // area toggles the dropdown.
                if(popupWindow == null){
                    showPlatformPopup();
                }else{
                    dismissPopup();
                }

            }
        });

        saveButton = findViewById(R.id.btn_save);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The platform is checked before the name, so when both are empty only the
                // platform prompt is shown.
                if (TextUtils.isEmpty(platformView.getText().toString())){
                    ToastUtils.show(SkinAddressActivity.this, "请选择平台");
                }else if (TextUtils.isEmpty(nameInput.getText().toString())){
                    ToastUtils.show(SkinAddressActivity.this, "请输入玩家名");
                }else {
                    saveAddress();
                }
            }
        });
    }

    /**
     * A new popup is built each time it opens. Each of the two choices writes a fixed label,
     * switches the label to the filled color and closes the popup.
     */
    private void showPlatformPopup(){
        View popContent = LayoutInflater.from(SkinAddressActivity.this).inflate(R.layout.pop_skin_address, null);
        TextView android = popContent.findViewById(R.id.android);
        TextView ios = popContent.findViewById(R.id.ios);
        android.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                platformView.setTextColor(Color.parseColor("#914E00"));
                platformView.setText("安卓");
                dismissPopup();
            }
        });
        ios.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                platformView.setTextColor(Color.parseColor("#914E00"));
                platformView.setText("iOS");
                dismissPopup();
            }
        });
        popupWindow = new PopupWindow(popContent,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        // Focusable, so the touch that closes it goes no further (a tap on the area only closes
        // it), and a close by an outside touch clears the field as dismissPopup does.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(() -> popupWindow = null);
        // The popup is anchored below areaLayout, at full width and with its height wrapped to its
        // content.
        popupWindow.showAsDropDown(areaLayout);
    }

    /**
     * dismiss() also fires the dismiss listener set in showPlatformPopup. This must only be called
     * while popupWindow is non-null.
     */
    private void dismissPopup(){
        popupWindow.dismiss();
        popupWindow = null;
    }
}
