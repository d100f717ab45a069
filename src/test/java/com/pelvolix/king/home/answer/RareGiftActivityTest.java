/*
 * Drives the rare-gift screen under Robolectric against answers registered on the ServerRule, then
 * checks what the screen shows and which requests it sends. Each test goes through start, which
 * registers one gift-list answer with four gifts and the given my_gift part, builds the activity
 * and waits until the list has been applied. The EventBus subscription keeps the code of the last
 * guide message, so a test can wait for it. The dialog helpers read the latest dialog Robolectric
 * has recorded and press its positive button.
 */
package com.pelvolix.king.home.answer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.liquid.box.message.BoxGuideMessage;
import com.pelvolix.king.R;
import com.pelvolix.king.ServerRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RareGiftActivityTest {

    /**
     * Template for one gift: the first three %d get the gift's number in every call, so id, title
     * and name line up (g2, 礼物2, 奖品2); progressx100 goes in as a string, then status and visible.
     */
    private static final String GIFT = "{\"id\":\"g%d\",\"title\":\"礼物%d\",\"name\":\"奖品%d\",\"progressx100\":\"%s\",\"status\":%d,\"visible\":%b,\"badge\":false}";

    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Code of the last BoxGuideMessage seen on the main thread; it stays 0 until one arrives.
     */
    private int guideCode;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuide(BoxGuideMessage message) {
        guideCode = message.code;
    }

    @Before
    public void setUp() {
        // Registered before each test so that guide messages posted while the screen loads, or
        // after a claim, reach onGuide.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Keeps this test instance from staying subscribed to the process-wide default bus once
        // the test is over.
        EventBus.getDefault().unregister(this);
    }

    private RareGiftActivity start(String myGift) throws Exception {
        // The tests expect anchor 1 to select the second gift (37.5, status 1). Gift 1 is at 100
        // with status 2, gift 3 is at 0 with status 0, and gift 4 is the same as gift 3 but with
        // visible false.
        server.serve("api.quiz-music.example/gift/list", "{\"code\":1,\"data\":{\"anchor\":1,\"instruction\":\"规则\",\"gifts\":["
                + String.format(GIFT, 1, 1, 1, "100", 2, true) + "," + String.format(GIFT, 2, 2, 2, "37.5", 1, true) + ","
                + String.format(GIFT, 3, 3, 3, "0", 0, true) + "," + String.format(GIFT, 4, 4, 4, "0", 0, false)
                + "],\"my_gift\":" + myGift + ",\"privileged_task\":{\"current_level\":\"白银\",\"progressx100\":\"60\"}}}");
        RareGiftActivity activity = Robolectric.buildActivity(RareGiftActivity.class).setup().get();
        // The rules text comes from the answer's instruction, so once it reads 规则 the list has
        // been applied; the list load is request 0.
        ServerRule.idleUntil(() -> text(activity, R.id.rare_gift_rules_tv).equals("规则"));
        return activity;
    }

    private static String text(RareGiftActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the first child of the index-th entry in the top-left row; index 0 is gift 1.
     */
    private static void level(RareGiftActivity activity, int index) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.rare_gift_top_left_ll)).getChildAt(index)).getChildAt(0).performClick();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title() {
        // Gives null while no dialog exists, so idleUntil checks can call it before any dialog has
        // appeared.
        return dialog() == null ? null : String.valueOf(shadowOf(dialog()).getTitle());
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the test's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * has_address is false and has_vaddress is true; the first listed prize has status 2 and the
     * second has status 1.
     */
    private static final String MY_GIFT = "{\"msg\":\"已获得1件\",\"has_address\":false,\"has_vaddress\":true,"
            + "\"list\":[{\"name\":\"奖品1\",\"status\":2},{\"name\":\"奖品2\",\"status\":1}]}";

    @Test
    public void showsTheAnchorGiftMyGiftsAndTheRank() throws Exception {
        RareGiftActivity activity = start(MY_GIFT);
        // Four entries are expected, although the fourth gift was sent with visible false.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.rare_gift_top_left_ll)).getChildCount());
        assertEquals("礼物2", text(activity, R.id.rare_gift_top_right_first_tv));
        assertEquals("37.5%", text(activity, R.id.rare_gift_top_right_second_progress_tv));
        // The label keeps 37.5, while the bar holds only the whole part, 37.
        assertEquals(37, ((ProgressBar) activity.findViewById(R.id.rare_gift_top_right_second_progress)).getProgress());
        assertEquals("领取", text(activity, R.id.rare_gift_top_right_go_sing));
        ViewGroup myGifts = activity.findViewById(R.id.my_gift_item_parent);
        // Each flag follows its prize's status: visible for status 2, invisible for status 1.
        assertEquals(View.VISIBLE, myGifts.getChildAt(0).findViewById(R.id.item_my_gift_flag).getVisibility());
        assertEquals(View.INVISIBLE, myGifts.getChildAt(1).findViewById(R.id.item_my_gift_flag).getVisibility());
        // With has_address false the physical-address marker shows; with has_vaddress true the
        // skin-address marker is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rare_gift_sth_address_iv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rare_gift_skin_address_iv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rare_gift_rank_rl).getVisibility());
        assertEquals("白银", text(activity, R.id.rare_gift_rank_current));
    }

    @Test
    public void aLockedLevelToastsAndTheButtonFollowsTheStatus() throws Exception {
        RareGiftActivity activity = start(MY_GIFT);
        // Index 3 is the gift sent with visible false; tapping it only toasts and leaves gift 2
        // selected.
        level(activity, 3);
        assertEquals("请先完成上一个段位升级的任务吧！", ShadowToast.getTextOfLatestToast());
        assertEquals("礼物2", text(activity, R.id.rare_gift_top_right_first_tv));
        level(activity, 0);
        assertEquals("已领取", text(activity, R.id.rare_gift_top_right_go_sing));
        ServerRule.tapGuarded(activity.findViewById(R.id.rare_gift_top_right_go_sing));
        // Tapping the already-claimed button sends nothing, so the list load stays the only
        // request.
        assertEquals(1, server.server.requests.size());
        level(activity, 2);
        assertEquals("去猜歌", text(activity, R.id.rare_gift_top_right_go_sing));
        ServerRule.tapGuarded(activity.findViewById(R.id.rare_gift_top_right_go_sing));
        // The guess-songs button closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void claimsTheGiftAndShowsTheHiddenGift() throws Exception {
        // Answer for the claim on g2, the anchored gift.
        server.serve("api.quiz-music.example/gift/list/g2", "{\"code\":1,\"data\":{\"ht_enable\":true,\"ht_title\":\"隐藏礼物\",\"progress\":40.0}}");
        RareGiftActivity activity = start(MY_GIFT);
        ServerRule.tapGuarded(activity.findViewById(R.id.rare_gift_top_right_go_sing));
        // A claim ends with a guide message of code 2 on the bus; waiting for it gives the claim
        // answer time to be handled.
        ServerRule.idleUntil(() -> guideCode == 2);
        // Request 0 is the list load, so index 1 is the claim.
        assertEquals("POST /api.quiz-music.example/gift/list/g2", server.server.requests.get(1));
        assertEquals("隐藏礼物", shadowOf(dialog()).getTitle().toString());
        // The hidden-gift message ends with the answer's progress, 40.0, followed by a % sign.
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("进度 40.0%"));
    }

    @Test
    public void savesAnEmptyPhysicalAddressAndAPrefilledSkinAddress() throws Exception {
        // The skin-address answers are registered with .get and .post suffixes, while the save
        // checked further down is recorded under the plain path.
        server.serve("api.quiz-music.example/gift/address", "{\"code\":1}");
        server.serve("api.quiz-music.example/gift/vaddress.get", "{\"code\":1,\"data\":{\"channel\":\"ios_qq\",\"zone\":\"苹果QQ2区\",\"character_name\":\"小明\"}}");
        server.serve("api.quiz-music.example/gift/vaddress.post", "{\"code\":1}");
        RareGiftActivity activity = start(MY_GIFT);
        ServerRule.tapGuarded(activity.findViewById(R.id.rare_gift_sth_address_tv));
        ViewGroup form = (ViewGroup) shadowOf(dialog()).getView();
        // With has_address false, the physical form opens blank.
        assertEquals("", ((EditText) form.getChildAt(0)).getText().toString());
        ((EditText) form.getChildAt(0)).setText("张三");
        ((EditText) form.getChildAt(1)).setText("138");
        ((EditText) form.getChildAt(2)).setText("北京");
        press(dialog());
        ServerRule.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The form fields go out in name, phone, address order.
        assertEquals("POST /api.quiz-music.example/gift/address name=张三&phone=138&address=北京", server.server.requests.get(1));

        ServerRule.tapGuarded(activity.findViewById(R.id.rare_gift_skin_address_tv));
        ServerRule.idleUntil(() -> "皮肤收货信息".equals(title()));
        form = (ViewGroup) shadowOf(dialog()).getView();
        // The spinner is prefilled from the loaded channel and zone; its item is a channel label,
        // a space and the zone.
        assertEquals("苹果QQ 苹果QQ2区", ((Spinner) form.getChildAt(0)).getSelectedItem());
        assertEquals("小明", ((EditText) form.getChildAt(1)).getText().toString());
        press(dialog());
        // The test waits on a count and then checks for membership, so the order of the requests
        // does not matter.
        ServerRule.idleUntil(() -> server.server.requests.size() >= 5);
        assertTrue(server.server.requests.contains("POST /api.quiz-music.example/gift/vaddress channel=ios_qq&zone=苹果QQ2区&character_name=小明"));
    }

    @Test
    public void sendsTheGiftsAndShowsTheShipment() throws Exception {
        server.serve("api.quiz-music.example/gift/address", "{\"code\":1,\"data\":{\"name\":\"张三\",\"phone\":\"138\",\"address\":\"北京\"}}");
        // The first send is refused with code -1, and its message becomes the toast.
        server.serve("api.quiz-music.example/gift/ship", "{\"code\":-1,\"message\":\"礼物不足\"}");
        RareGiftActivity activity = start(MY_GIFT);
        ServerRule.tapGuarded(activity.findViewById(R.id.click_sure_send_sth));
        ServerRule.idleUntil(() -> dialog() != null);
        // The confirmation lists the my_gift prize names joined by 、, then the name and phone,
        // then the address on its own line.
        assertEquals("礼物：奖品1、奖品2\n寄往：张三 138\n北京", shadowOf(dialog()).getMessage().toString());
        press(dialog());
        ServerRule.idleUntil(() -> "礼物不足".equals(ShadowToast.getTextOfLatestToast()));

        // Registering the ship path again swaps in a success answer for the second attempt.
        server.serve("api.quiz-music.example/gift/ship", "{\"code\":1,\"data\":{\"title\":\"物流信息\",\"desc\":\"3天内寄出\",\"progressx100\":\"100\"}}");
        ServerRule.tapGuarded(activity.findViewById(R.id.click_sure_send_sth));
        // The refused attempt left a dismissed dialog with the same title as the latest one, so
        // isShowing tells the new dialog apart.
        ServerRule.idleUntil(() -> "确认寄出".equals(title()) && dialog().isShowing());
        press(dialog());
        ServerRule.idleUntil(() -> "寄出成功".equals(title()));
        press(dialog());
        ServerRule.idleUntil(() -> "物流信息".equals(title()));
        AlertDialog info = dialog();
        // The info text is desc, a line break, then the progress with a % sign.
        assertEquals("3天内寄出\n进度 100%", shadowOf(info).getMessage().toString());
        press(info);
        // Confirming the shipping info closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerToastBlocksSending() throws Exception {
        // my_gift carries a toast and an empty list.
        RareGiftActivity activity = start("{\"has_address\":true,\"has_vaddress\":true,\"list\":[],\"toast\":\"暂无可寄出的礼物\"}");
        ServerRule.tapGuarded(activity.findViewById(R.id.click_sure_send_sth));
        assertEquals("暂无可寄出的礼物", ShadowToast.getTextOfLatestToast());
        // The toast stops the send before any request is made, so only the list load is recorded.
        assertEquals(1, server.server.requests.size());
    }
}
