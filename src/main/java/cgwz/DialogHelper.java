package cgwz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.RareGiftActivity;
import com.pelvolix.king.home.answer.entity.BoxDrawEntry;
import com.pelvolix.king.home.answer.entity.BoxRewardEntry;
import com.pelvolix.king.home.answer.entity.ExchangeDataEntry;
import com.pelvolix.king.home.answer.entity.ExchangeEntry;
import com.pelvolix.king.home.answer.entity.HideRareGiftEntity;
import com.pelvolix.king.home.answer.entity.RareGiftEntity;
import com.pelvolix.king.home.answer.entity.ShipEntity;
import com.pelvolix.king.home.answer.entity.SkinPrizeEntity;
import com.pelvolix.king.home.answer.entity.SkinSthEntity;
import com.pelvolix.king.home.answer.entity.WishRareEntity;
import com.pelvolix.king.home.answer.entity.WishSkinEntity;
import com.pelvolix.king.home.answer.entity.WzChannelEntity;
import com.pelvolix.king.lottery.LotteryViewBoxDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogHelper {

    public interface RefreshCallback {
        void onRefresh();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private static ImageView icon(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(DensityUtils.dp2px(context, 120));
        ImageLoader.load(imageView, url, R.drawable.def_bg);
        return imageView;
    }

    private static String lines(String... texts) {
        StringBuilder sb = new StringBuilder();
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                sb.append(sb.length() > 0 ? "\n" : "").append(text);
            }
        }
        return sb.toString();
    }

    private static EditText field(LinearLayout form, String hint, String text) {
        EditText editText = new EditText(form.getContext());
        editText.setHint(hint);
        editText.setText(text);
        form.addView(editText);
        return editText;
    }

    private static LinearLayout form(Context context) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(context, 16);
        form.setPadding(padding, 0, padding, 0);
        return form;
    }

    public static void showTipDialog(Context context, String title, String content) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton("知道了", null).show();
    }

    /** The box-opening dialog: type 1 is the wish blind box, 2 the rare box. Its dismiss listener shows what was won. */
    public static Dialog showBoxDialog(Activity activity, int type) {
        return new AlertDialog.Builder(activity).setTitle(type == 1 ? "心愿盲盒" : "稀有宝箱")
                .setMessage("宝箱已到手，打开看看吧")
                .setPositiveButton("打开", null).show();
    }

    /** The wish-skin reward; showProgress adds how many of the skin have been collected. */
    public static void showReward(Activity activity, WishSkinEntity.SkinInfo info, boolean showProgress) {
        new AlertDialog.Builder(activity).setTitle("恭喜获得 " + info.getName())
                .setMessage(lines("x" + info.getCount(),
                        showProgress ? "已集 " + info.getCurrentCount() + "/" + info.getAllCount() : null))
                .setView(icon(activity, info.getIcon()))
                .setPositiveButton("收下", null).show();
    }

    public static void showRewardDialog(Activity activity, WishRareEntity.WishRareData data) {
        new AlertDialog.Builder(activity).setTitle(data.getName() + " x" + data.getCount())
                .setMessage(lines(data.getPrefix(), data.getIntroTitle(), data.getIntro(), data.getDescTitle(),
                        data.getDescTop(), data.getDescMiddle(), data.getDescBottom()))
                .setView(icon(activity, data.getIcon()))
                .setPositiveButton("收下", null).show();
    }

    /** Shows the box and what it holds; opening it runs the lottery, and the callback runs once the lottery has closed. */
    public static void showBoxDialog(Context context, BoxDrawEntry box, RefreshCallback callback) {
        StringBuilder prizes = new StringBuilder();
        for (BoxDrawEntry.DrawListBean prize : box.getDraw_list()) {
            prizes.append(prizes.length() > 0 ? "、" : "").append(prize.getName());
        }
        new AlertDialog.Builder(context).setTitle(box.getName()).setMessage("宝箱里有：" + prizes)
                .setPositiveButton("开启", (dialog, which) -> {
                    LotteryViewBoxDialog lottery = new LotteryViewBoxDialog(context, box.getPosition(), box);
                    lottery.setOnDismissListener(d -> callback.onRefresh());
                    lottery.show();
                }).show();
    }

    public static void showReward(Context context, BoxRewardEntry reward) {
        new AlertDialog.Builder(context).setTitle("恭喜获得")
                .setMessage(reward.getName() + " x" + reward.getCount())
                .setView(icon(context, reward.getIcon()))
                .setPositiveButton("收下", null).show();
    }

    public static void showExchangeCardReward(Context context, BoxRewardEntry reward) {
        new AlertDialog.Builder(context).setTitle("恭喜获得兑换卡")
                .setMessage(reward.getName() + " x" + reward.getCount() + "\n兑换卡可在兑换页直接兑换奖品")
                .setView(icon(context, reward.getIcon()))
                .setPositiveButton("收下", null).show();
    }

    /** Name, phone and address of the physical delivery, filled in from data when there is one. */
    public static void showSthAddressDialog(Activity activity, SkinSthEntity.DataDTO data, RareGiftActivity.AddressCallback callback) {
        LinearLayout form = form(activity);
        EditText name = field(form, "收货人", data == null ? "" : data.getName());
        EditText phone = field(form, "手机号", data == null ? "" : data.getPhone());
        EditText address = field(form, "详细地址", data == null ? "" : data.getAddress());
        new AlertDialog.Builder(activity).setTitle("实物收货地址").setView(form)
                .setPositiveButton("保存", (dialog, which) -> callback.callBack(name.getText().toString(),
                        phone.getText().toString(), address.getText().toString()))
                .setNegativeButton("取消", null).show();
    }

    /** Channel and zone from the channel list, and the character name; filled in from data when there is one. */
    public static void showSkinAddressDialog(Activity activity, SkinPrizeEntity.DataDTO data, WzChannelEntity channels,
                                             RareGiftActivity.AddressCallback callback) {
        List<String[]> zones = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        int selected = 0;
        for (WzChannelEntity.ChannelItem channel : channels.getChannels()) {
            for (String zone : channel.getDetail()) {
                if (data != null && channel.getValue().equals(data.getChannel()) && zone.equals(data.getZone())) {
                    selected = zones.size();
                }
                zones.add(new String[]{channel.getValue(), zone});
                labels.add(channel.getLabel() + " " + zone);
            }
        }
        LinearLayout form = form(activity);
        Spinner zone = new Spinner(activity);
        zone.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, labels));
        zone.setSelection(selected);
        form.addView(zone);
        EditText account = field(form, "游戏角色名", data == null ? "" : data.getCharacterName());
        new AlertDialog.Builder(activity).setTitle("皮肤收货信息").setView(form)
                .setPositiveButton("保存", (dialog, which) -> {
                    String[] chosen = zones.get(zone.getSelectedItemPosition());
                    callback.callBack(chosen[0], chosen[1], account.getText().toString());
                })
                .setNegativeButton("取消", null).show();
    }

    /** The gifts to send and where they go; confirming hands the address to the callback. */
    public static void showSendGiftDialog(Context context, List<RareGiftEntity.DataDTO.MyGiftDTO.ListDTO> gifts,
                                          WzChannelEntity channels, SkinSthEntity.DataDTO address,
                                          RareGiftActivity.AddressCallback callback) {
        StringBuilder names = new StringBuilder();
        for (RareGiftEntity.DataDTO.MyGiftDTO.ListDTO gift : gifts) {
            names.append(names.length() > 0 ? "、" : "").append(gift.getName());
        }
        new AlertDialog.Builder(context).setTitle("确认寄出")
                .setMessage(lines("礼物：" + names, "寄往：" + address.getName() + " " + address.getPhone(), address.getAddress()))
                .setPositiveButton("确认寄出", (dialog, which) -> callback.callBack(address.getName(),
                        address.getPhone(), address.getAddress()))
                .setNegativeButton("取消", null).show();
    }

    public static Dialog showShipDialog(Context context) {
        return new AlertDialog.Builder(context).setTitle("寄出成功").setMessage("礼物已安排寄出，请留意物流信息")
                .setPositiveButton("好的", null).show();
    }

    public static void showShipInfoDialog(Context context, ShipEntity.DataDTO data, RareGiftActivity.AddressCallback callback) {
        new AlertDialog.Builder(context).setTitle(data.getTitle())
                .setMessage(lines(data.getDesc(), data.getMsg(), data.getCurrentLevel(), data.getPrivilege(),
                        "进度 " + data.getProgress() + "%"))
                .setView(icon(context, data.getIcon()))
                .setPositiveButton("确定", (dialog, which) -> callback.callBack(data.getTitle(), data.getDesc(), data.getMsg()))
                .show();
    }

    private static String task(String msg, Boolean completed) {
        return TextUtils.isEmpty(msg) ? null : msg + (Boolean.TRUE.equals(completed) ? " 已完成" : " 未完成");
    }

    public static void showHideGiftDialog(Context context, HideRareGiftEntity.DataDTO data) {
        new AlertDialog.Builder(context).setTitle(data.getHtTitle())
                .setMessage(lines(data.getTopDesc(), data.getMiddleDesc(), data.getHtDescription(),
                        task(data.getHtSignMsg(), data.getHtSignCompleted()), task(data.getHtTodayMsg(), data.getHtTodayCompleted()),
                        "进度 " + data.getProgress() + "%"))
                .setView(icon(context, data.getHtIcon()))
                .setPositiveButton("知道了", null).show();
    }

    /** The sign-in dialog; closing it tells the listener. */
    public static void show(Activity activity, ExchangeEntry.DataBean.SignInDataBean data, OnCloseListener listener) {
        new AlertDialog.Builder(activity).setTitle(data.getTitle()).setMessage(Html.fromHtml(data.getDesc()))
                .setPositiveButton("知道了", null).show()
                .setOnDismissListener(dialog -> listener.onClose());
    }

    public static void show(Activity activity, ExchangeEntry.DataBean.SignInDataBean data) {
        new AlertDialog.Builder(activity).setTitle(data.getTitle()).setMessage(Html.fromHtml(data.getDesc()))
                .setPositiveButton("知道了", null).show();
    }

    /** The exchange mall: the universal fragment balance and what it can be exchanged for. */
    public static void showExchangeDialog(Activity activity, List<ExchangeEntry.DataBean.AwardListBean> awards, String balance) {
        StringBuilder list = new StringBuilder("万能碎片：" + balance);
        for (ExchangeEntry.DataBean.AwardListBean award : awards) {
            list.append("\n").append(award.getName());
        }
        new AlertDialog.Builder(activity).setTitle("兑换商城").setMessage(list)
                .setPositiveButton("知道了", null).show();
    }

    /** Shown while the exchange request runs; its dismiss listener shows the result. */
    public static Dialog createExchangeDialog(Activity activity) {
        return new AlertDialog.Builder(activity).setTitle("兑换中").setMessage("正在为你兑换奖品")
                .setPositiveButton("好的", null).show();
    }

    public static void showExchangeResultDialog(Activity activity, ExchangeDataEntry.DataBean data) {
        new AlertDialog.Builder(activity).setTitle("兑换成功").setMessage(lines(data.getName(), data.getDesc()))
                .setView(icon(activity, data.getIcon()))
                .setPositiveButton("收下", null).show();
    }

    /** Exchanging waits for the level countdown: the toast text and the time left. */
    public static void showLevelDialog(Activity activity, String toast, long remainingMillis) {
        new AlertDialog.Builder(activity).setTitle("暂不可兑换")
                .setMessage(lines(toast, "剩余时间 " + TimeTextUtils.format(remainingMillis / 1000)))
                .setPositiveButton("知道了", null).show();
    }
}
