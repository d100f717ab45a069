/*
 * Builds the app's plain AlertDialogs for rewards, boxes, addresses, exchange and answer results.
 * Every public method shows its dialog through remember, which stores the last one shown in
 * currentDialog. Message text is assembled by lines, which skips empty parts, and picture views
 * come from icon. Button handlers pass results to the caller's callbacks; the answer dialog can
 * first play a reward video through AdVideoManager and calls back only when the SDK reports a
 * valid reward.
 */
package cgwz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.liquid.box.login.SignInClient;
import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.RareGiftActivity;
import com.pelvolix.king.home.answer.entity.AnswerEntity;
import com.pelvolix.king.home.answer.entity.BoxDrawEntry;
import com.pelvolix.king.home.answer.entity.BoxRewardEntry;
import com.pelvolix.king.home.answer.entity.ExchangeDataEntry;
import com.pelvolix.king.home.answer.entity.ExchangeEntry;
import com.pelvolix.king.home.answer.entity.HideRareGiftEntity;
import com.pelvolix.king.home.answer.entity.HomeFragmentEntry;
import com.pelvolix.king.home.answer.entity.LuckListEntry;
import com.pelvolix.king.home.answer.entity.QuestionEntity;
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

    /** The dialog shown last. */
    public static Dialog currentDialog;

    /**
     * onReward and onJump come straight from buttons, while onRewardDouble and onWatchAd run only
     * after a valid reward video.
     */
    public interface RewardCallback {
        void onWatchAd();

        void onReward();

        void onRewardDouble();

        void onJump();
    }

    /**
     * Called by the BoxDrawEntry showBoxDialog once the lottery dialog it opened is dismissed.
     */
    public interface RefreshCallback {
        void onRefresh();
    }

    /**
     * Called when the sign-in dialog from show(Activity, data, listener) is dismissed by any
     * means.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * builder.show creates and shows the dialog in one step; the field is overwritten on every
     * call, so it keeps only the latest.
     */
    private static AlertDialog remember(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.show();
        currentDialog = dialog;
        return dialog;
    }

    /**
     * adjustViewBounds must be on for the 120 dp max height to take effect, so a tall picture is
     * scaled down to that height while keeping its aspect ratio.
     */
    private static ImageView icon(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(DensityUtils.dp2px(context, 120));
        ImageLoader.load(imageView, url, R.drawable.def_bg);
        return imageView;
    }

    /**
     * Joins the non-empty parts with newlines and drops null or empty ones, so optional lines
     * leave no blank gaps: lines("a", null, "", "b") gives "a\nb", and all-empty input gives "".
     */
    private static String lines(String... texts) {
        StringBuilder sb = new StringBuilder();
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                // The separator is added only once something has been written, so there is never a
                // leading newline.
                sb.append(sb.length() > 0 ? "\n" : "").append(text);
            }
        }
        return sb.toString();
    }

    /**
     * Adds a hinted EditText to the form and returns it so a button handler can read what was
     * typed.
     */
    private static EditText field(LinearLayout form, String hint, String text) {
        EditText editText = new EditText(form.getContext());
        editText.setHint(hint);
        editText.setText(text);
        form.addView(editText);
        return editText;
    }

    /**
     * A vertical container with 16 dp of padding on the left and right only.
     */
    private static LinearLayout form(Context context) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(context, 16);
        form.setPadding(padding, 0, padding, 0);
        return form;
    }

    public static void showTipDialog(Context context, String title, String content) {
        remember(new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton("知道了", null));
    }

    /** The box-opening dialog: type 1 is the wish blind box, 2 the rare box. Its dismiss listener shows what was won. */
    public static Dialog showBoxDialog(Activity activity, int type) {
        // A type of 1 gives the wish blind box title; any other value gives the rare box title.
        // The dialog is returned already shown.
        return remember(new AlertDialog.Builder(activity).setTitle(type == 1 ? "心愿盲盒" : "稀有宝箱")
                .setMessage("宝箱已到手，打开看看吧")
                .setPositiveButton("打开", null));
    }

    /** The wish-skin reward; showProgress adds how many of the skin have been collected. */
    public static void showReward(Activity activity, WishSkinEntity.SkinInfo info, boolean showProgress) {
        // The progress line is null when showProgress is false, and lines drops it, leaving only
        // the count.
        remember(new AlertDialog.Builder(activity).setTitle("恭喜获得 " + info.getName())
                .setMessage(lines("x" + info.getCount(),
                        showProgress ? "已集 " + info.getCurrentCount() + "/" + info.getAllCount() : null))
                .setView(icon(activity, info.getIcon()))
                .setPositiveButton("收下", null));
    }

    public static void showRewardDialog(Activity activity, WishRareEntity.WishRareData data) {
        // Seven optional text fields; lines leaves out whichever are empty.
        remember(new AlertDialog.Builder(activity).setTitle(data.getName() + " x" + data.getCount())
                .setMessage(lines(data.getPrefix(), data.getIntroTitle(), data.getIntro(), data.getDescTitle(),
                        data.getDescTop(), data.getDescMiddle(), data.getDescBottom()))
                .setView(icon(activity, data.getIcon()))
                .setPositiveButton("收下", null));
    }

    /** Shows the box and what it holds; opening it runs the lottery, and the callback runs once the lottery has closed. */
    public static void showBoxDialog(Context context, BoxDrawEntry box, RefreshCallback callback) {
        // Prize names are joined with "、"; an empty draw list leaves only the heading text.
        StringBuilder prizes = new StringBuilder();
        for (BoxDrawEntry.DrawListBean prize : box.getDraw_list()) {
            prizes.append(prizes.length() > 0 ? "、" : "").append(prize.getName());
        }
        remember(new AlertDialog.Builder(context).setTitle(box.getName()).setMessage("宝箱里有：" + prizes)
                .setPositiveButton("开启", (dialog, which) -> {
                    // The lottery is created only when the open button is pressed, and the
                    // callback runs when the lottery is dismissed, not when this dialog closes.
                    // The lottery is shown directly, so currentDialog still points at the box
                    // dialog.
                    LotteryViewBoxDialog lottery = new LotteryViewBoxDialog(context, box.getPosition(), box);
                    lottery.setOnDismissListener(d -> callback.onRefresh());
                    lottery.show();
                }));
    }

    public static void showReward(Context context, BoxRewardEntry reward) {
        remember(new AlertDialog.Builder(context).setTitle("恭喜获得")
                .setMessage(reward.getName() + " x" + reward.getCount())
                .setView(icon(context, reward.getIcon()))
                .setPositiveButton("收下", null));
    }

    public static void showExchangeCardReward(Context context, BoxRewardEntry reward) {
        remember(new AlertDialog.Builder(context).setTitle("恭喜获得兑换卡")
                .setMessage(reward.getName() + " x" + reward.getCount() + "\n兑换卡可在兑换页直接兑换奖品")
                .setView(icon(context, reward.getIcon()))
                .setPositiveButton("收下", null));
    }

    /** Name, phone and address of the physical delivery, filled in from data when there is one. */
    public static void showSthAddressDialog(Activity activity, SkinSthEntity.DataDTO data, RareGiftActivity.AddressCallback callback) {
        LinearLayout form = form(activity);
        // With null data all three fields start empty; the callback receives name, phone and
        // address in that order, as typed.
        EditText name = field(form, "收货人", data == null ? "" : data.getName());
        EditText phone = field(form, "手机号", data == null ? "" : data.getPhone());
        EditText address = field(form, "详细地址", data == null ? "" : data.getAddress());
        remember(new AlertDialog.Builder(activity).setTitle("实物收货地址").setView(form)
                .setPositiveButton("保存", (dialog, which) -> callback.callBack(name.getText().toString(),
                        phone.getText().toString(), address.getText().toString()))
                .setNegativeButton("取消", null));
    }

    /** Channel and zone from the channel list, and the character name; filled in from data when there is one. */
    public static void showSkinAddressDialog(Activity activity, SkinPrizeEntity.DataDTO data, WzChannelEntity channels,
                                             RareGiftActivity.AddressCallback callback) {
        // Flattens every channel's zones into one list of {channel value, zone} pairs, with a
        // matching list of labels, so one spinner position indexes both.
        List<String[]> zones = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        int selected = 0;
        for (WzChannelEntity.ChannelItem channel : channels.getChannels()) {
            for (String zone : channel.getDetail()) {
                // Records the index of the pair that matches the saved channel and zone. For
                // example, the third zone of the first channel gives 2. With no data or no match
                // the first entry stays selected, and if several pairs match, the last one wins.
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
        remember(new AlertDialog.Builder(activity).setTitle("皮肤收货信息").setView(form)
                .setPositiveButton("保存", (dialog, which) -> {
                    // The chosen pair supplies the first two callback values and the typed
                    // character name the third, so the argument meanings differ from those of the
                    // delivery form.
                    String[] chosen = zones.get(zone.getSelectedItemPosition());
                    callback.callBack(chosen[0], chosen[1], account.getText().toString());
                })
                .setNegativeButton("取消", null));
    }

    /** The gifts to send and where they go; confirming hands the address to the callback. */
    public static void showSendGiftDialog(Context context, List<RareGiftEntity.DataDTO.MyGiftDTO.ListDTO> gifts,
                                          WzChannelEntity channels, SkinSthEntity.DataDTO address,
                                          RareGiftActivity.AddressCallback callback) {
        // Gift names are joined with "、"; the confirm button passes on the given address
        // unchanged, since nothing is typed here.
        StringBuilder names = new StringBuilder();
        for (RareGiftEntity.DataDTO.MyGiftDTO.ListDTO gift : gifts) {
            names.append(names.length() > 0 ? "、" : "").append(gift.getName());
        }
        remember(new AlertDialog.Builder(context).setTitle("确认寄出")
                .setMessage(lines("礼物：" + names, "寄往：" + address.getName() + " " + address.getPhone(), address.getAddress()))
                .setPositiveButton("确认寄出", (dialog, which) -> callback.callBack(address.getName(),
                        address.getPhone(), address.getAddress()))
                .setNegativeButton("取消", null));
    }

    public static Dialog showShipDialog(Context context) {
        return remember(new AlertDialog.Builder(context).setTitle("寄出成功").setMessage("礼物已安排寄出，请留意物流信息")
                .setPositiveButton("好的", null));
    }

    public static void showShipInfoDialog(Context context, ShipEntity.DataDTO data, RareGiftActivity.AddressCallback callback) {
        // Progress is shown as a percentage line; confirming passes the title, description and
        // message to the callback.
        remember(new AlertDialog.Builder(context).setTitle(data.getTitle())
                .setMessage(lines(data.getDesc(), data.getMsg(), data.getCurrentLevel(), data.getPrivilege(),
                        "进度 " + data.getProgress() + "%"))
                .setView(icon(context, data.getIcon()))
                .setPositiveButton("确定", (dialog, which) -> callback.callBack(data.getTitle(), data.getDesc(), data.getMsg()))
                );
    }

    /**
     * Returns null for an empty message so lines drops the line; a null completed flag counts as
     * not done.
     */
    private static String task(String msg, Boolean completed) {
        return TextUtils.isEmpty(msg) ? null : msg + (Boolean.TRUE.equals(completed) ? " 已完成" : " 未完成");
    }

    public static void showHideGiftDialog(Context context, HideRareGiftEntity.DataDTO data) {
        remember(new AlertDialog.Builder(context).setTitle(data.getHtTitle())
                .setMessage(lines(data.getTopDesc(), data.getMiddleDesc(), data.getHtDescription(),
                        task(data.getHtSignMsg(), data.getHtSignCompleted()), task(data.getHtTodayMsg(), data.getHtTodayCompleted()),
                        "进度 " + data.getProgress() + "%"))
                .setView(icon(context, data.getHtIcon()))
                .setPositiveButton("知道了", null));
    }

    /** The sign-in dialog; closing it tells the listener. */
    public static void show(Activity activity, ExchangeEntry.DataBean.SignInDataBean data, OnCloseListener listener) {
        // The dismiss listener is attached to the dialog after it is shown and fires the same way
        // for the button, the back key or an outside tap; the description is rendered as HTML.
        remember(new AlertDialog.Builder(activity).setTitle(data.getTitle()).setMessage(Html.fromHtml(data.getDesc()))
                .setPositiveButton("知道了", null))
                .setOnDismissListener(dialog -> listener.onClose());
    }

    public static void show(Activity activity, ExchangeEntry.DataBean.SignInDataBean data) {
        remember(new AlertDialog.Builder(activity).setTitle(data.getTitle()).setMessage(Html.fromHtml(data.getDesc()))
                .setPositiveButton("知道了", null));
    }

    /** The exchange mall: the universal fragment balance and what it can be exchanged for. */
    public static void showExchangeDialog(Activity activity, List<ExchangeEntry.DataBean.AwardListBean> awards, String balance) {
        // The balance forms the first line, followed by one line per award name.
        StringBuilder list = new StringBuilder("万能碎片：" + balance);
        for (ExchangeEntry.DataBean.AwardListBean award : awards) {
            list.append("\n").append(award.getName());
        }
        remember(new AlertDialog.Builder(activity).setTitle("兑换商城").setMessage(list)
                .setPositiveButton("知道了", null));
    }

    /** Shown while the exchange request runs; its dismiss listener shows the result. */
    public static Dialog createExchangeDialog(Activity activity) {
        return remember(new AlertDialog.Builder(activity).setTitle("兑换中").setMessage("正在为你兑换奖品")
                .setPositiveButton("好的", null));
    }

    public static void showExchangeResultDialog(Activity activity, ExchangeDataEntry.DataBean data) {
        remember(new AlertDialog.Builder(activity).setTitle("兑换成功").setMessage(lines(data.getName(), data.getDesc()))
                .setView(icon(activity, data.getIcon()))
                .setPositiveButton("收下", null));
    }

    /** Exchanging waits for the level countdown: the toast text and the time left. */
    public static void showLevelDialog(Activity activity, String toast, long remainingMillis) {
        // Milliseconds are cut to whole seconds before formatting, so 90,999 ms becomes 90.
        remember(new AlertDialog.Builder(activity).setTitle("暂不可兑换")
                .setMessage(lines(toast, "剩余时间 " + TimeTextUtils.format(remainingMillis / 1000)))
                .setPositiveButton("知道了", null));
    }

    /** Plays a reward video and runs onRewarded when it paid out. */
    private static void video(Runnable onRewarded) {
        // Only a valid reward runs onRewarded; show, close and skip are ignored, so leaving the
        // video early has no effect.
        AdVideoManager.getInstance().loadAd(new AdVideoManager.Callback() {
            @Override
            public void onShow(String adName) {
            }

            @Override
            public void onClose(String adName) {
            }

            @Override
            public void onReward(String adName, boolean rewardValid) {
                if (rewardValid) {
                    onRewarded.run();
                }
            }

            @Override
            public void onSkip(String adName) {
            }
        }, AdVideoManager.getPlacement(), null);
    }

    public static void showFirstEnterDialog(Context context, DialogInterface.OnClickListener listener) {
        // Not cancelable, so the back key cannot close it; only the start button, which runs
        // listener, does.
        remember(new AlertDialog.Builder(context).setTitle("欢迎来猜歌")
                .setMessage("听歌猜歌名，答对赢碎片，集齐碎片兑换奖品")
                .setPositiveButton("开始猜歌", listener).setCancelable(false));
    }

    public static void showEvaluationGuide(Context context) {
        remember(new AlertDialog.Builder(context).setTitle("评测规则")
                .setMessage("每首歌只有一次作答机会，连续答对可获得更多碎片")
                .setPositiveButton("知道了", null));
    }

    public static void showNoviceExtractDialog(Context context) {
        remember(new AlertDialog.Builder(context).setTitle("新手福利")
                .setMessage("答对本题即可抽取新手专享碎片奖励")
                .setPositiveButton("知道了", null));
    }

    public static void showWinDialog(Context context, HomeFragmentEntry.DataBean.WinDescInfoBean win) {
        remember(new AlertDialog.Builder(context).setTitle("恭喜获得 " + win.getName()).setMessage(win.getDesc())
                .setView(icon(context, win.getIcon()))
                .setPositiveButton("收下", null));
    }

    /** Signs in through the sign-in service; the account listeners then reload what they show. */
    public static void showLoginDialog(Context context) {
        // The user id handed back by sign-in goes to AccountManager.login, which saves it before
        // notifying.
        remember(new AlertDialog.Builder(context).setTitle("登录").setMessage("登录后即可答题赢奖励")
                .setPositiveButton("一键登录", (dialog, which) ->
                        SignInClient.signIn(userId -> AccountManager.getInstance().login(userId)))
                .setNegativeButton("取消", null));
    }

    public static void showTipDialog(Context context, String content) {
        remember(new AlertDialog.Builder(context).setMessage(content).setPositiveButton("知道了", null));
    }

    public static void showDescDialog(Context context, QuestionEntity.DescInfo descInfo) {
        // The description is rendered as HTML, so its tags become styling.
        remember(new AlertDialog.Builder(context).setTitle(descInfo.getTitle()).setMessage(Html.fromHtml(descInfo.getDesc()))
                .setPositiveButton("知道了", null));
    }

    public static void showErrorDialog(Context context, String message, RewardCallback callback) {
        // The only button moves on to the next question through onJump.
        remember(new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("下一题", (dialog, which) -> callback.onJump()));
    }

    /** The result of an answer: a right one is taken or doubled by a video, a wrong one skipped or revived by a video. */
    public static void showAnswerResult(Context context, QuestionEntity question, AnswerEntity answer, long startTime,
                                        RewardCallback callback) {
        // Only is_right equal to 1 counts as right; any other value takes the wrong-answer path.
        boolean right = answer.getIs_right() == 1;
        // The server's title is used when present. Elapsed time is whole seconds since startTime,
        // so 12,700 ms gives 12. The award line appears only for a right answer. The dialog is not
        // cancelable, so the user has to pick a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(answer.getTitle()) ? (right ? "回答正确" : "回答错误") : answer.getTitle())
                .setMessage(lines(question.getTitle(), answer.getDesc(),
                        right ? "碎片 +" + answer.getAward_count() : null,
                        "用时 " + (System.currentTimeMillis() - startTime) / 1000 + " 秒"))
                .setCancelable(false);
        // A right answer can be taken at once or doubled through a video; a wrong one can move on
        // or be revived through a video, and both video paths call back only on a valid reward.
        if (right) {
            builder.setPositiveButton("领取", (dialog, which) -> callback.onReward())
                    .setNeutralButton("看视频翻倍", (dialog, which) -> video(callback::onRewardDouble));
        } else {
            builder.setPositiveButton("下一题", (dialog, which) -> callback.onJump())
                    .setNeutralButton("看视频复活", (dialog, which) -> video(callback::onWatchAd));
        }
        remember(builder);
    }

    public static void showLuckDialog(Context context, LuckListEntry luck) {
        // The list entries are joined with newlines to form the message.
        remember(new AlertDialog.Builder(context).setTitle(luck.getData().getTitle())
                .setMessage(TextUtils.join("\n", luck.getData().getList()))
                .setPositiveButton("知道了", null));
    }
}
