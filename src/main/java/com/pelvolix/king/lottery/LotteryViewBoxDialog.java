/*
 * A full-screen dialog that runs one prize-box draw. It fills LotteryBoxDialogView's grid from the
 * draw list, asks the server for the result half a second after opening, and spins the view to the
 * returned slot. The view calls finish() back when the spin ends. finish() passes boxRewardEntry,
 * parsed from the server reply before the spin starts, to DialogHelper to show the reward, then
 * closes. A network error, a parse error or a server code other than 1 shows a toast and closes
 * the dialog with no spin.
 */
package com.pelvolix.king.lottery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import cgwz.DialogHelper;
import cgwz.EventTracker;
import cgwz.Logger;
import cgwz.ToastUtils;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.BoxDrawEntry;
import com.pelvolix.king.home.answer.entity.BoxRewardEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The dialog registers itself as the view's finish callback in onCreate.
 */
public class LotteryViewBoxDialog extends Dialog implements LotteryBoxDialogView.LotteryFinishCallBack{
    private BoxDrawEntry boxDrawEntry;//抽奖主数据实体类
    private LotteryBoxDialogView lotteryview;
    private boolean isLuckyDraw = false;
    private int lastSelectPosition = 0;
    private int nextLevel = 0;
    private Context mContext;
    private String moneyStr ="";
    private String txType ="";
    private boolean isGuide;

    private static final String TAG = "LotteryViewBoxDialog";
    /**
     * This is sent to the draw request as the "index" parameter.
     */
    private int position = 0;//后台接口需要position

    public BoxRewardEntry boxRewardEntry;

    public LotteryViewBoxDialog(Context context, int position, BoxDrawEntry boxDrawEntry){
        super(context, R.style.BaseDialog);
        this.mContext = context;
        this.boxDrawEntry = boxDrawEntry;
        this.position = position;
    }

    /**
     * This constructor leaves boxDrawEntry null and position 0. The grid then gets an empty list,
     * and the draw request is sent with index 0.
     */
    public LotteryViewBoxDialog(Context context,boolean isGuide) {
        super(context, R.style.BaseDialog);
        this.isGuide = isGuide;
        this.mContext = context;
    }

    /**
     * Lays the server list out row by row on a 3x3 grid: top row items 0, 1, 2; middle row 7,
     * centre, 3; bottom row 6, 5, 4. This means the server order runs clockwise round the ring
     * from the top-left. draw_list needs at least 8 entries. When it or the entry is null (the
     * guide constructor gives none), an empty list is passed on.
     */
    private void initData(){
        List<BoxDrawEntry.DrawListBean> drawListBeans = new ArrayList<>();
        if(boxDrawEntry!=null&&boxDrawEntry.getDraw_list()!=null){
            for (int i = 0;i<9;i++){
                if (i<3){
                    drawListBeans.add(i,boxDrawEntry.getDraw_list().get(i));
                }
                if (i==3) {
                    drawListBeans.add(3,boxDrawEntry.getDraw_list().get(7));
                }
                if (i==4) {
                    // The centre cell is not part of the ring. It has a blank name and only reuses
                    // the icon of server item 3.
                    BoxDrawEntry.DrawListBean drawListBean = new BoxDrawEntry.DrawListBean();
                    drawListBean.setName("");
                    drawListBean.setIcon(boxDrawEntry.getDraw_list().get(3).getIcon());
                    drawListBeans.add(4,drawListBean);
                }
                if (i==5){
                    drawListBeans.add(5,boxDrawEntry.getDraw_list().get(3));
                }
                if (i==6){
                    drawListBeans.add(6,boxDrawEntry.getDraw_list().get(6));
                }
                if (i==7){
                    drawListBeans.add(7,boxDrawEntry.getDraw_list().get(5));
                }
                if (i==8){
                    drawListBeans.add(8,boxDrawEntry.getDraw_list().get(4));
                }
            }
        }
        // The list is passed on even when it is empty.
        lotteryview.setLuckConfs(drawListBeans);
    }

    @Override
    public void finish() {
        // boxRewardEntry is assigned just before startLottery, so it is already set when the view
        // reports that the spin has ended.
        if (boxRewardEntry.getIs_exchange_card()==1){
            DialogHelper.showExchangeCardReward(mContext,boxRewardEntry);
        }else {
            DialogHelper.showReward(mContext,boxRewardEntry);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lottery_box);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Neither the back key nor an outside touch closes the dialog, so it stays open until the
        // reward step or a failure dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        lotteryview = findViewById(R.id.lotteryview);

        // The draw flag starts off. The delayed task below turns it on just before the request is
        // sent.
        lotteryview.setDraw(isLuckyDraw);
        lotteryview.setOnLotteryFinishCallBack(this);
        initData();

        // Handler() binds to the looper of the thread running onCreate, so the tracking event, the
        // request and the draw flag start on that thread after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventTracker.track("b_go_draw_click_box",new HashMap<>());
                isLuckyDraw = true;
                lotteryview.setDraw(true);

                PostRequest postRequest = RetrofitHttpManager.post("http://api.example/box/box_draw")
                        .params("index",position+"");
                postRequest.execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((String) data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.log(TAG, "BOX_DRAW>>>>onError e " + e);
                        ToastUtils.show(mContext, "网络连接失败，请重试");
                        dismiss();
                    }

                    private void handleResponse(String result) {
                        Logger.log(TAG, "BOX_DRAW>>>>result>>>> " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // On any code other than 1, or on a parse failure, the spin never
                            // starts: a toast tells why and the dialog closes.
                            if (jsonObject.getInt("code") == 1) {
                                // This local shadows the field position and holds the slot from
                                // the reply. A reply position of 1 becomes luck number 0 below.
                                int position =jsonObject.getJSONObject("data").optInt("position");
                                // The whole "data" object is parsed into BoxRewardEntry, including
                                // the is_exchange_card value that finish() later reads.
                                boxRewardEntry = new Gson().fromJson(jsonObject.optJSONObject("data").toString(),BoxRewardEntry.class);
                                //这个position要-1
                                lotteryview.setLuckNum(position-1);
                                lotteryview.startLottery();
                            } else {
                                ToastUtils.show(mContext, jsonObject.optString("message"));
                                dismiss();
                            }
                        } catch (Exception e) {
                            Logger.log(TAG, "BOX_DRAW>>>>error " + e);
                            ToastUtils.show(mContext, "网络连接失败，请重试");
                            dismiss();
                        }
                    }
                });
            }
        },500);
    }
}
