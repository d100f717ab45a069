/*
 * Drives the app's answer screen end to end under Robolectric against a local game server.
 * ServerRule feeds that server one JSON file per host/path and logs each request as a "POST /path
 * body" string. Each test starts MainActivity and waits for the question and fragment-list
 * requests. It then taps views, presses dialog buttons or posts EventBus events, and checks
 * request bodies, view state and the dialogs shown. Waits go through ServerRule.idleUntil and
 * settle, which idle the main looper. tearDown destroys every started activity and resets the
 * static fields the tests touch.
 */
package com.pelvolix.king.home.answer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.message.AnswerRefreshMessageEvent;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.BoxGuideMessage;
import com.liquid.box.message.FragmentRefreshMessageEvent;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.pelvolix.king.MainActivity;
import com.pelvolix.king.R;
import com.pelvolix.king.ServerRule;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cgwz.AccountManager;
import cgwz.AppConfig;
import cgwz.SpHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnswerFragmentTest {

    /**
     * The %s sits just before the data object's closing brace, so a test passes extra keys
     * starting with a comma, or "" for none. The two answers have ids "1" and "2".
     */
    private static final String QUESTION = "{\"code\":1,\"data\":{\"question_id\":\"q1\",\"total_game_count\":3,\"title\":\"歌名是？\",\"play_url\":\"u\","
            + "\"answer_list\":[{\"answer_id\":\"1\",\"answer\":\"晴天\"},{\"answer_id\":\"2\",\"answer\":\"稻香\"}]%s}}";
    /**
     * The same %s slot. The first tests check award_index 2 with award_count "3", position "left",
     * desc_info.desc "1/10" and an expire_time of 60 on screen.
     */
    private static final String LIST = "{\"code\":1,\"data\":{\"fragment_list\":[{\"name\":\"甲\"},{\"name\":\"乙\"},{\"name\":\"丙\"}],"
            + "\"award_info\":{\"award_index\":2,\"award_count\":\"3\"},\"toast\":\"再答对1首\",\"position\":\"left\","
            + "\"desc_info\":{\"right_desc\":\"进度\",\"desc\":\"1/10\"},\"box_exchange_info\":{\"expire_time\":60}%s}}";

    /**
     * Gives each test a fresh response folder and clears the request cache, so replies served in
     * one test cannot leak into the next.
     */
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Holds every controller that start() creates so tearDown can end each one; one test starts
     * twice.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A static field outlives each test, so it is set back to 1 before every test.
        AnswerFragment.fragmentPageFlag = 1;
        // Default replies. A test that needs another reply calls serve again for the same path,
        // which overwrites the file.
        server.serve("api.example/game/get_question", String.format(QUESTION, ""));
        server.serve("api.example/fragment/fragment_list", String.format(LIST, ""));
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) {
            // Moves each activity through pause, stop and destroy, in that order.
            controller.pause().stop().destroy();
        }
        // AppConfig texts set during a test, by the test itself or by a served config, are cleared
        // so the next test starts without them.
        AppConfig.endText = null;
        AppConfig.answerTipText = null;
    }

    private MainActivity start() throws Exception {
        // setup() runs create, start and resume, and makes the activity visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        // The two startup requests are the question and the fragment list; settle then lets their
        // replies reach the views.
        ServerRule.idleUntil(() -> server.server.requests.size() >= 2);
        server.settle();
        return controller.get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog dialogTitled(String title) {
        // getShownDialogs keeps dialogs after they are dismissed, so a match may no longer be
        // showing. Callers that need it open check isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return dialog;
            }
        }
        // Null when no AlertDialog has that title, which idleUntil callers test with != null.
        return null;
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling after the click runs whatever the button handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login() {
        // The tests count a stored user id as logged in. opensTheExchangeScreen shows the same tap
        // behaving differently before and after this call.
        SpHelper.putString("file_user_data", "user_id", "u1");
    }

    @Test
    public void showsTheQuestionAndTheFragmentRow() throws Exception {
        MainActivity activity = start();
        // A first load sends is_relive=0 with an empty question_id, and the fragment list asks for
        // is_first_page=1.
        assertTrue(server.server.requests.contains("POST /api.example/game/get_question is_relive=0&question_id="));
        assertTrue(server.server.requests.contains("POST /api.example/fragment/fragment_list is_first_page=1"));
        assertEquals("歌名是？", text(activity, R.id.tv_question_title));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_question)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.music_header_view).getVisibility());
        RecyclerView row = activity.findViewById(R.id.recycler_fragment);
        assertEquals(3, row.getAdapter().getItemCount());
        // award_info is present, but row 1 shows no count yet; the "+3" only appears after a right
        // answer.
        assertEquals("", ((TextView) ServerRule.row(row, 1).findViewById(R.id.tv_item_desc)).getText().toString());
        // position "left" puts the toast in the left bubble and hides the right one.
        assertEquals("再答对1首", text(activity, R.id.tv_pop_left));
        assertEquals(View.GONE, activity.findViewById(R.id.lay_pop_right).getVisibility());
        assertEquals("1/10", text(activity, R.id.tv_reward));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_anwser_bottom_ll).getVisibility());
        // Advancing the clock one second lets the expire_time countdown render its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(activity, R.id.fragment_anwser_bottom_time).endsWith("后失效"));
        // The welcome dialog appears on a first start.
        assertTrue(dialogTitled("欢迎来猜歌").isShowing());
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewAndTheEndTextReplacesTheQuestion() throws Exception {
        // An unparseable reply makes the screen fall back to the empty view.
        server.serve("api.example/game/get_question", "not json");
        MainActivity activity = start();
        View empty = activity.findViewById(R.id.layout_net_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // lastIndexOf(...) >= before only holds for a question request logged after the event. For
        // example, with five requests logged before, the new one lands at index 5 or later.
        int before = server.server.requests.size();
        // A PersonRefreshMessageEvent with 7 makes the screen request the question again.
        EventBus.getDefault().post(new PersonRefreshMessageEvent(7));
        ServerRule.idleUntil(() -> server.server.requests.lastIndexOf("POST /api.example/game/get_question is_relive=0&question_id=") >= before);
        server.settle();

        // A -404 from get_question, plus an end_text from behaviors/config, switches the screen to
        // the end text.
        server.serve("api.example/game/get_question", "{\"code\":-404}");
        server.serve("api.example/behaviors/config", "{\"code\":1,\"data\":{\"end_text\":\"今日已猜完\"}}");
        // Tapping the empty view retries the load.
        empty.performClick();
        ServerRule.idleUntil(() -> "今日已猜完".equals(text(activity, R.id.tv_end_text)));
        // In the end state the empty view, the answer list and the music header are all hidden.
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_question).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.music_header_view).getVisibility());
        assertTrue(activity.findViewById(R.id.tv_end_text).isShown());
    }

    @Test
    public void answeringNeedsALoginThatReloadsTheQuestion() throws Exception {
        MainActivity activity = start();
        // Without a login, tapping an answer opens the login dialog instead of submitting.
        ServerRule.row(activity.findViewById(R.id.recycler_question), 0).performClick();
        Dialog login = dialogTitled("登录");
        press(login, DialogInterface.BUTTON_POSITIVE);
        // Logging in reloads the question with question_id=0, and no submit_answer request goes
        // out.
        ServerRule.idleUntil(() -> server.server.requests.contains("POST /api.example/game/get_question is_relive=0&question_id=0"));
        assertTrue(AccountManager.getInstance().isLogin());
        assertTrue(server.server.requests.stream().noneMatch(r -> r.contains("submit_answer")));
    }

    @Test
    public void aRightAnswerShowsItsResultAndTheRewardHighlightsTheAwardedFragment() throws Exception {
        login();
        // is_right 1 marks the answer right; award_count matches the award_count in LIST.
        server.serve("api.example/game/submit_answer", "{\"code\":1,\"data\":{\"is_right\":1,\"award_count\":\"3\"}}");
        MainActivity activity = start();
        // tapGuarded waits 600 ms first so ClickGuard accepts the tap. Row 1 is the second answer,
        // whose id is "2".
        ServerRule.tapGuarded(ServerRule.row(activity.findViewById(R.id.recycler_question), 1));
        ServerRule.idleUntil(() -> dialogTitled("回答正确") != null);
        // The submit body carries the chosen answer_id, the question_id from the question and a
        // local_used_time.
        assertTrue(server.server.requests.stream().anyMatch(r -> r.startsWith("POST /api.example/game/submit_answer")
                && r.contains("answer_id=2") && r.contains("question_id=q1") && r.contains("local_used_time=")));
        int before = server.server.requests.size();
        press(dialogTitled("回答正确"), DialogInterface.BUTTON_POSITIVE);
        // Pressing the positive button sends at least two more requests; settle lets their replies
        // land before the checks.
        ServerRule.idleUntil(() -> server.server.requests.size() >= before + 2);
        server.settle();
        // The coin animation runs, and award_index 2 from LIST marks row position 1 with "+" and
        // the count, so the index counts from one. Row 0 stays blank.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lottie_coin).getVisibility());
        RecyclerView row = activity.findViewById(R.id.recycler_fragment);
        assertEquals("+3", ((TextView) ServerRule.row(row, 1).findViewById(R.id.tv_item_desc)).getText().toString());
        assertEquals("", ((TextView) ServerRule.row(row, 0).findViewById(R.id.tv_item_desc)).getText().toString());
    }

    @Test
    public void anAnswerAfterTheViewIsRecreatedStillGetsItsReward() throws Exception {
        login();
        server.serve("api.example/game/submit_answer", "{\"code\":1,\"data\":{\"is_right\":1,\"award_count\":\"3\"}}");
        MainActivity activity = start();
        // Detaching and attaching recreates the fragment's view while keeping the same fragment
        // instance.
        android.app.Fragment fragment = activity.getFragmentManager().findFragmentById(android.R.id.content);
        activity.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        server.settle();
        ServerRule.tapGuarded(ServerRule.row(activity.findViewById(R.id.recycler_question), 1));
        ServerRule.idleUntil(() -> dialogTitled("回答正确") != null);
        press(dialogTitled("回答正确"), DialogInterface.BUTTON_POSITIVE);
        // The reward step still runs on the new view and ends by reloading the question with
        // question_id=0.
        ServerRule.idleUntil(() -> server.server.requests.contains("POST /api.example/game/get_question is_relive=0&question_id=0"));
    }

    @Test
    public void aRefusedAnswerShowsTheErrorDialog() throws Exception {
        login();
        // code 0 refuses the answer, and its message is shown unchanged in the dialog titled 提示.
        server.serve("api.example/game/submit_answer", "{\"code\":0,\"message\":\"本题已作答\"}");
        MainActivity activity = start();
        ServerRule.tapGuarded(ServerRule.row(activity.findViewById(R.id.recycler_question), 0));
        ServerRule.idleUntil(() -> dialogTitled("提示") != null);
        assertEquals("本题已作答", shadowOf((AlertDialog) dialogTitled("提示")).getMessage().toString());
    }

    @Test
    public void theBoxOpensTheLotteryAndRefreshesTheFragmentRow() throws Exception {
        // box_info with status 1 puts the box and its name on the home screen.
        server.serve("api.example/game/get_question", String.format(QUESTION, ",\"box_info\":{\"status\":1,\"name\":\"宝箱\"}"));
        // The box_info name becomes the lottery dialog's title; draw_list holds eight prizes.
        server.serve("api.example/box/box_info", "{\"code\":1,\"data\":{\"name\":\"幸运宝箱\",\"position\":1,\"draw_list\":["
                + "{\"name\":\"1\"},{\"name\":\"2\"},{\"name\":\"3\"},{\"name\":\"4\"},{\"name\":\"5\"},{\"name\":\"6\"},{\"name\":\"7\"},{\"name\":\"8\"}]}}");
        // box_draw stops at position 2 and awards the prize named "2" with count "1".
        server.serve("api.example/box/box_draw", "{\"code\":1,\"data\":{\"position\":2,\"name\":\"2\",\"count\":\"1\"}}");
        MainActivity activity = start();
        assertEquals("宝箱", text(activity, R.id.box_view_name));
        ServerRule.tapGuarded(activity.findViewById(R.id.box_view));
        ServerRule.idleUntil(() -> dialogTitled("幸运宝箱") != null);
        press(dialogTitled("幸运宝箱"), DialogInterface.BUTTON_POSITIVE);
        // Half a second of clock runs the work posted after the press, before the test waits for
        // the draw request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ServerRule.idleUntil(() -> server.lastRequest().startsWith("POST /api.example/box/box_draw"));
        server.settle();
        // Five seconds of clock lets the draw finish before the result dialog appears. That
        // dialog's message joins name and count as "2 x1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("2 x1", shadowOf((AlertDialog) dialogTitled("恭喜获得")).getMessage().toString());
        // A second is_first_page=1 fragment-list request shows that the row is refreshed after the
        // draw.
        ServerRule.idleUntil(() -> server.server.requests.stream().filter(r -> r.equals("POST /api.example/fragment/fragment_list is_first_page=1")).count() == 2);
    }

    @Test
    public void theFirstTimeDialogsShowOnce() throws Exception {
        // answerTipText becomes the message of a dialog.
        AppConfig.answerTipText = "先听完再选";
        server.serve("api.example/game/get_question", String.format(QUESTION,
                ",\"evaluation_rule\":1,\"show_novice_extract\":1,\"show_answer_flag\":1,\"desc_info\":{\"title\":\"碎片说明\",\"desc\":\"答对得碎片\"}"));
        start();
        // All four titled first-time dialogs show on the first start, five dialogs in all.
        for (String title : new String[]{"欢迎来猜歌", "评测规则", "新手福利", "碎片说明"}) {
            assertTrue(title, dialogTitled(title) != null);
        }
        assertEquals(5, ShadowDialog.getShownDialogs().size());
        // A second start adds only two more: the answer tip at index 5 and 新手福利 at index 6. The
        // other titled first-time dialogs do not repeat.
        start();
        assertEquals(7, ShadowDialog.getShownDialogs().size());
        assertEquals("先听完再选", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(5)).getMessage().toString());
        assertEquals("新手福利", shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(6)).getTitle().toString());
    }

    @Test
    public void handlesTheEvents() throws Exception {
        MainActivity activity = start();
        EventBus bus = EventBus.getDefault();
        // A barrage event adds its text as a child of layout_barrage.
        bus.post(new BarrageMessageEvent(1, "好听"));
        ViewGroup barrage = activity.findViewById(R.id.layout_barrage);
        assertEquals("好听", ((TextView) barrage.getChildAt(0)).getText().toString());
        // AnswerRefreshMessageEvent 2 clears the barrage, while 1 reloads the question with
        // question_id=0.
        bus.post(new AnswerRefreshMessageEvent(2));
        assertEquals(0, barrage.getChildCount());

        bus.post(new AnswerRefreshMessageEvent(1));
        ServerRule.idleUntil(() -> server.server.requests.contains("POST /api.example/game/get_question is_relive=0&question_id=0"));
        server.settle();
        // FragmentRefreshMessageEvent 1 requests the list with is_first_page=0, and
        // BoxGuideMessage 3 requests it with is_first_page=1.
        bus.post(new FragmentRefreshMessageEvent(1));
        ServerRule.idleUntil(() -> "POST /api.example/fragment/fragment_list is_first_page=0".equals(server.lastRequest()));
        server.settle();
        bus.post(new BoxGuideMessage(3));
        ServerRule.idleUntil(() -> "POST /api.example/fragment/fragment_list is_first_page=1".equals(server.lastRequest()));
        server.settle();

        server.serve("api.example/reward/lucky_day_info", "{\"code\":1,\"data\":{\"title\":\"今日幸运\",\"list\":[\"碎片x5\"]}}");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The shown list keeps a dismissed dialog, so the count taken before this dismissal only
        // changes if a new dialog opens.
        ShadowDialog.getLatestDialog().dismiss();
        // Event 8 opens no new dialog. Event 9 then opens a dialog titled with the lucky_day_info
        // title.
        bus.post(new PersonRefreshMessageEvent(8));
        server.settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        bus.post(new PersonRefreshMessageEvent(9));
        ServerRule.idleUntil(() -> dialogTitled("今日幸运") != null);

        // BoxGuideMessage 2, followed by a pause and a resume, makes the resume load the question
        // with is_relive and question_id both empty.
        bus.post(new BoxGuideMessage(2));
        started.get(0).pause().resume();
        ServerRule.idleUntil(() -> server.server.requests.contains("POST /api.example/game/get_question is_relive=&question_id="));
    }

    @Test
    public void opensTheExchangeScreen() throws Exception {
        MainActivity activity = start();
        // Without a login, the tap on lay_all opens the login dialog and starts no activity.
        ServerRule.tapGuarded(activity.findViewById(R.id.lay_all));
        assertTrue(dialogTitled("登录") != null);
        // Each getNextStartedActivity call consumes one recorded start, so each later check sees
        // only the start that follows.
        assertNull(shadowOf(activity).getNextStartedActivity());
        login();
        ServerRule.tapGuarded(activity.findViewById(R.id.lay_all));
        // After login the same tap starts ExchangeActivity.
        assertEquals(ExchangeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ServerRule.tapGuarded(activity.findViewById(R.id.fragment_anwser_bottom_ll));
        // The countdown bar starts an activity with the int extra from set to 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("from", 0));
    }
}
