package cgwz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelvolix.king.R;
import com.pelvolix.king.home.answer.entity.BoxDrawEntry;
import com.pelvolix.king.home.answer.entity.BoxRewardEntry;
import com.pelvolix.king.home.answer.entity.WishRareEntity;
import com.pelvolix.king.home.answer.entity.WishSkinEntity;
import com.pelvolix.king.lottery.LotteryViewBoxDialog;

public class DialogHelper {

    public interface RefreshCallback {
        void onRefresh();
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
}
