/*
 * Drives ExchangeActivity under Robolectric with a fragment_info reply assembled for each test
 * from two award records. The tests check award states and their dialogs or toasts, the expiry
 * countdown, reloads, the level layout, the universal-fragment video, the fragment task cooldown
 * and limit, the sign-in dialog and the screens the page opens. start serves the reply, builds the
 * activity, waits for the first request, settles and keeps every controller so that tearDown can
 * destroy them. Tests that change the static AppConfig.layoutStyle or reviewMode rely on tearDown
 * to set both back to 0.
 */
package com.pelvolix.king.home.answer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.message.FragmentRefreshMessageEvent;
import com.liquid.box.x5Webview.X5WebViewActivity;
import com.pelvolix.king.R;
import com.pelvolix.king.ServerRule;
import com.pelvolix.king.home.me.setting.PersonalSettingsActivity;
import com.pelvolix.king.home.me.setting.PersonalSettingsReviewActivity;
import com.pelvolix.king.home.me.setting.SkinAddressActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cgwz.AppConfig;
import cgwz.SpHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    /**
     * The placeholders, in order, are the id and name index, the is_exchange state, expire_time in
     * seconds, the desc_top index and the toast text. The ratio 0.456 appears as "45%", so the
     * percentage is cut down rather than rounded to 46.
     */
    private static final String AWARD = "{\"id\":\"a%d\",\"name\":\"奖品%d\",\"desc_info\":{\"is_exchange\":%d,\"expire_time\":%d,"
            + "\"desc_top\":\"顶部%d\",\"desc_middle\":\"中部\",\"desc_btn\":\"按钮\",\"toast\":\"%s\",\"ratio\":0.456},"
            + "\"level_info_detail\":{\"desc_exchange\":\"兑换说明\",\"details_list\":[{\"name\":\"一级\",\"desc\":\"10首\"}]}}";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * start adds each controller here, so a test that starts more than one activity still has
     * every one destroyed.
     */
    private final List<ActivityController<ExchangeActivity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<ExchangeActivity> controller : started) {
            controller.destroy();
        }
        // Static settings outlive a test; resetting them keeps the level layout and review mode
        // from carrying into the next test.
        AppConfig.layoutStyle = 0;
        AppConfig.reviewMode = 0;
    }

    /** fragment_info with two awards (is_exchange and expire_time of each), the fragment task and extra fields. */
    private ExchangeActivity start(int state0, int state1, long expire1, String task, String extra) throws Exception {
        // task and extra are spliced into the JSON as they are, so task must be a whole object and
        // a non-empty extra must begin with a comma. Award a1 always has expire_time 0; only a2
        // takes expire1.
        server.serve("api.example/fragment/fragment_info", "{\"code\":1,\"data\":{\"award_list\":["
                + String.format(AWARD, 1, 1, state0, 0, 1, "") + "," + String.format(AWARD, 2, 2, state1, expire1, 2, "") + "],"
                + "\"wn_award_list\":[{\"name\":\"传说皮肤自选\"}],\"sign_in_task\":{\"signed_day\":2,\"sign_list\":[{\"name\":\"d1\"},{\"name\":\"d2\"},{\"name\":\"d3\"}]},"
                + "\"wn_fragment\":{\"wn_fragment_balance\":\"3\",\"can_watch_video\":1,\"ad_type\":\"wn\"},\"guess_fragment\":{\"award_count\":\"12\"},"
                + "\"fragment_task\":" + task + extra + "}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeActivity.class).putExtra("from", 1);
        ActivityController<ExchangeActivity> controller = Robolectric.buildActivity(ExchangeActivity.class, intent).setup();
        started.add(controller);
        ExchangeActivity activity = controller.get();
        // The load is asynchronous, so start returns only after the fragment_info request is
        // recorded and settle has run, and callers can assert on the views right away.
        ServerRule.idleUntil(() -> !server.server.requests.isEmpty());
        server.settle();
        return activity;
    }

    /**
     * count_down is 1000 ms after the epoch, far earlier than the recent time the cooldown test
     * uses.
     */
    private static final String OLD_TASK = "{\"title\":\"看视频\",\"is_limit\":false,\"ad_type\":\"task\",\"count_down\":1000}";

    private static String text(ExchangeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void preselectsTheExpiringAwardAndBlocksExchangeWhileItsTimerRuns() throws Exception {
        // a2 is in state 3 with 60 seconds left. After 2 seconds of main-looper time the timer
        // reads about 00:58, so any 00:5x passes.
        ExchangeActivity activity = start(1, 3, 60, OLD_TASK, "");
        assertEquals("POST /api.example/fragment/fragment_info is_exchange_card=1", server.server.requests.get(0));
        assertEquals("您已签到 2 天", text(activity, R.id.tv_sign_date));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_answer_time_ll).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String left = text(activity, R.id.layout_answer_time_tv);
        assertTrue(left, left.matches("00:5\\d"));

        // While the timer runs, a tap shows the not-exchangeable dialog ending with the same
        // remaining time, and no exchange request is sent.
        activity.findViewById(R.id.layout_answer).performClick();
        assertEquals("暂不可兑换", shadowOf(dialog()).getTitle().toString());
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("剩余时间 " + left));
        assertEquals(1, server.server.requests.size());
    }

    @Test
    public void exchangesAnAwardInStateOne() throws Exception {
        server.serve("api.example/behaviors/exchange_skin", "{\"code\":1,\"data\":{\"name\":\"奖品1\",\"desc\":\"已发放\"}}");
        // a1 is in state 1: a tap opens the in-progress dialog and posts exchange_skin with id=a1.
        ExchangeActivity activity = start(1, 2, 0, OLD_TASK, "");
        activity.findViewById(R.id.layout_answer).performClick();
        AlertDialog exchanging = dialog();
        assertEquals("兑换中", shadowOf(exchanging).getTitle().toString());
        ServerRule.idleUntil(() -> server.lastRequest().startsWith("POST /api.example/behaviors/exchange_skin id=a1"));
        server.settle();
        // Once the reply has arrived, pressing the in-progress dialog's positive button opens the
        // success dialog built from the reply's name and desc joined by a newline.
        exchanging.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("兑换成功", shadowOf(dialog()).getTitle().toString());
        assertEquals("奖品1\n已发放", shadowOf(dialog()).getMessage().toString());

        // After an unparsable reply, the same button opens no new dialog, and the in-progress
        // dialog stays the latest.
        server.serve("api.example/behaviors/exchange_skin", "not json");
        activity.findViewById(R.id.layout_answer).performClick();
        exchanging = dialog();
        ServerRule.idleUntil(() -> server.server.requests.size() == 3);
        server.settle();
        exchanging.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(exchanging, dialog());
    }

    @Test
    public void eachLoadRestartsTheLevelCountdownAndAShorterListKeepsThePage() throws Exception {
        // a2 gets only 2 seconds, and sleeping 2.1 s of wall-clock time passes that expiry. The
        // reload reply again carries 2 seconds, so the timer row is expected to be visible again.
        ExchangeActivity activity = start(1, 3, 2, OLD_TASK, "");
        Thread.sleep(2100);
        reload();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_answer_time_ll).getVisibility());

        // A reply with one award, and then one with empty data, must both keep the page rather
        // than show the empty network view.
        server.serve("api.example/fragment/fragment_info", "{\"code\":1,\"data\":{\"award_list\":[" + String.format(AWARD, 1, 1, 1, 0, 1, "") + "]}}");
        reload();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_net_empty).getVisibility());
        server.serve("api.example/fragment/fragment_info", "{\"code\":1,\"data\":{}}");
        reload();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_net_empty).getVisibility());
    }

    /**
     * Asks the page to refresh with a FragmentRefreshMessageEvent of 1, then waits for a new
     * recorded request and settles so the caller sees the reloaded views.
     */
    private void reload() throws Exception {
        int before = server.server.requests.size();
        EventBus.getDefault().post(new FragmentRefreshMessageEvent(1));
        ServerRule.idleUntil(() -> server.server.requests.size() > before);
        server.settle();
    }

    @Test
    public void stateTwoToastsAndOtherStatesLeave() throws Exception {
        // a1 in state 2 answers a tap with the unfinished-task toast. Choosing a2 (state 0) in the
        // reward list and tapping again finishes the activity.
        ExchangeActivity activity = start(2, 0, 0, OLD_TASK, "");
        activity.findViewById(R.id.layout_answer).performClick();
        assertEquals("当前5天80首任务未完成，不可领取", ShadowToast.getTextOfLatestToast());
        ServerRule.row(activity.findViewById(R.id.recycler_reward), 1).performClick();
        activity.findViewById(R.id.layout_answer).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLevelLayoutShowsProgressAndTogglesItsDetails() throws Exception {
        // Switches to the level layout before the activity is built; tearDown resets it.
        AppConfig.layoutStyle = 1;
        ExchangeActivity activity = start(0, 1, 0, OLD_TASK, "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_progress_test).getVisibility());
        // Both awards carry ratio 0.456, shown here as 45%.
        assertEquals("45%", text(activity, R.id.tv_level_progress));
        assertEquals("兑换说明", text(activity, R.id.tv_level_desc1));
        activity.findViewById(R.id.layout_answer_level).performClick();
        assertEquals("当前5天80首任务未完成，不可领取", ShadowToast.getTextOfLatestToast());
        // lay_show_level toggles the details panel. While the panel is open, the toggle shows the
        // collapse text and the list holds the one details_list entry.
        activity.findViewById(R.id.lay_show_level).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_level_desc).getVisibility());
        assertEquals("收起详情", text(activity, R.id.tv_show_level));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyvlerview_level)).getAdapter().getItemCount());
        activity.findViewById(R.id.lay_show_level).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lay_level_desc).getVisibility());
    }

    @Test
    public void theUniversalFragmentVideoAsksForItsRewardAndReloads() throws Exception {
        server.serve("api.example/reward/ad_reward", "{\"code\":1,\"message\":\"获得万能碎片x1\"}");
        ExchangeActivity activity = start(1, 1, 0, OLD_TASK, "");
        // The tap first shows the video hint, then the ad_reward reply's message as a toast. The
        // body sends ad_type from wn_fragment with an empty source, and a third request reloads
        // fragment_info.
        ServerRule.tapGuarded(activity.findViewById(R.id.layout_answer_btn));
        assertEquals("观看视频即可获得碎片奖励", ShadowToast.getTextOfLatestToast());
        ServerRule.idleUntil(() -> "获得万能碎片x1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("POST /api.example/reward/ad_reward ad_type=wn&source=", server.server.requests.get(1));
        ServerRule.idleUntil(() -> server.server.requests.size() == 3);
        assertEquals("POST /api.example/fragment/fragment_info is_exchange_card=1", server.server.requests.get(2));
    }

    @Test
    public void theFragmentTaskKeepsItsCooldownAndLimit() throws Exception {
        // count_down is a millisecond time 30 seconds ago, and the timer must read between 01:20
        // and 01:39. Meanwhile the task button answers with the wait toast.
        ExchangeActivity activity = start(1, 1, 0, "{\"is_limit\":false,\"count_down\":" + (System.currentTimeMillis() - 30000) + "}", "");
        assertTrue(text(activity, R.id.tv_task_time).matches("01:[23]\\d"));
        assertEquals("后可再次看视频", text(activity, R.id.tv_desc));
        ServerRule.row(activity.findViewById(R.id.recycler_task), 0).findViewById(R.id.tv_item_btn).performClick();
        assertEquals("倒计时结束可看视频", ShadowToast.getTextOfLatestToast());

        // A second activity in the same test; with is_limit true, the description and the button
        // toast switch to the daily-limit texts. tearDown destroys both controllers.
        activity = start(1, 1, 0, "{\"is_limit\":true,\"count_down\":0}", "");
        assertEquals("今日已看10次，快去猜歌赢碎片吧", text(activity, R.id.tv_desc));
        ServerRule.row(activity.findViewById(R.id.recycler_task), 0).findViewById(R.id.tv_item_btn).performClick();
        assertEquals("已达上限，快去猜歌赢碎片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheMallTheSettingsAndTheWebPages() throws Exception {
        ExchangeActivity activity = start(1, 1, 0, OLD_TASK, "");
        ServerRule.tapGuarded(activity.findViewById(R.id.layout_exchange));
        // The mall dialog shows wn_fragment_balance "3" and the wn_award_list name on the next
        // line.
        assertEquals("万能碎片：3\n传说皮肤自选", shadowOf(dialog()).getMessage().toString());

        ServerRule.tapGuarded(activity.findViewById(R.id.img_setting));
        assertEquals(PersonalSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // reviewMode picks the settings screen: 0 opens PersonalSettingsActivity and 1 opens the
        // review variant.
        AppConfig.reviewMode = 1;
        ServerRule.tapGuarded(activity.findViewById(R.id.img_setting));
        assertEquals(PersonalSettingsReviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The record button passes RECORD_URL as the url extra. Building X5WebViewActivity from
        // that same intent shows it loads the URL and shows its rule icon.
        ServerRule.tapGuarded(activity.findViewById(R.id.lay_record));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppConfig.RECORD_URL, web.getStringExtra("url"));
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, web).setup().get();
        assertEquals(AppConfig.RECORD_URL, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_rule).getVisibility());
        ServerRule.tapGuarded(activity.findViewById(R.id.img_rule));
        // The exchange page's rule icon passes the icon_rule drawable as the titleBg extra.
        assertEquals(R.drawable.icon_rule, shadowOf(activity).getNextStartedActivity().getIntExtra("titleBg", 0));
    }

    @Test
    public void theSettingsSwitchTheBarrageAndOpenTheSkinAddress() {
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        Switch barrage = settings.findViewById(R.id.switch_barrage);
        assertTrue(barrage.isChecked());
        barrage.performClick();
        // Reading back with a default of true shows that the click actually wrote false.
        assertFalse(SpHelper.getBoolean("file_user_data", "key_barrage_status", true));
        settings.findViewById(R.id.lay_skin_address).performClick();
        assertEquals(SkinAddressActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheSignInDialogOnce() throws Exception {
        // set(null, ...) only works because dialogShown is static, and clearing it first keeps
        // this test from depending on tests that ran earlier in the process.
        java.lang.reflect.Field shown = ExchangeActivity.class.getDeclaredField("dialogShown");
        shown.setAccessible(true);
        shown.set(null, false);
        // Begins with a comma because start appends it directly after the fragment_task object.
        String signIn = ",\"sign_in_data\":{\"title\":\"签到成功\",\"desc\":\"碎片x5\",\"is_novice\":true}";
        ExchangeActivity activity = start(1, 1, 0, OLD_TASK, signIn);
        ServerRule.idleUntil(() -> server.server.requests.size() == 2);
        server.settle();
        // Once the second request is recorded, exactly one dialog must have been shown, and its
        // positive button finishes the activity.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // A second activity with the same sign-in data must not add another dialog to the shown
        // list.
        start(1, 1, 0, OLD_TASK, signIn);
        server.settle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
