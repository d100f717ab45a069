/*
 * Drives BlindBoxActivity under Robolectric against canned blind_info and blind_update replies.
 * The tests check the rank, the pool grid, the name search, the wish list of up to three skins and
 * the draw flow by reading views, toasts, dialogs and recorded requests. Each test starts the
 * activity through start, which waits for the grid adapter. The test object is an EventBus
 * subscriber, so guideCode holds the latest BoxGuideMessage code and tests can wait on it.
 */
package com.pelvolix.king.home.answer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlindBoxActivityTest {

    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Set on the main thread by onGuide and 0 until a message arrives; the tests wait for the
     * value 2, which the wish and draw paths are expected to post.
     */
    private int guideCode;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuide(BoxGuideMessage message) {
        guideCode = message.code;
    }

    @Before
    public void setUp() throws Exception {
        // Registering before any activity starts keeps a message posted during setup from being
        // missed, and tearDown unregisters so the default bus does not keep this instance into
        // later tests.
        EventBus.getDefault().register(this);
        // Only the first entry is preselected (select_status 1) and has a probability, and its
        // name contains a space that the search test relies on.
        server.serve("api.app.example/blind/blind_info", "{\"code\":1,\"data\":{\"level_name\":\"星耀\",\"info_status\":false,\"blind_pool\":["
                + "{\"_id\":\"11\",\"name\":\"星空 之翼\",\"probability\":\"30\",\"select_status\":1},"
                + "{\"_id\":\"12\",\"name\":\"海洋之心\",\"probability\":\"25\",\"select_status\":0},"
                + "{\"_id\":\"13\",\"name\":\"海洋之歌\",\"select_status\":0},"
                + "{\"_id\":\"14\",\"name\":\"烈焰战甲\",\"select_status\":0}]}}");
        server.serve("api.app.example/blind/blind_update", "{\"code\":1}");
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The status and iswish extras pick the button's starting mode: (0,0) gives the wish label,
     * (1,1) the claim label and (1,0) drawing. Waiting for the adapter covers the asynchronous
     * blind_info load.
     */
    private BlindBoxActivity start(int status, int isWish) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlindBoxActivity.class)
                .putExtra("status", status).putExtra("iswish", isWish);
        BlindBoxActivity activity = Robolectric.buildActivity(BlindBoxActivity.class, intent).setup().get();
        ServerRule.idleUntil(() -> grid(activity).getAdapter() != null);
        return activity;
    }

    private static RecyclerView grid(BlindBoxActivity activity) {
        return activity.findViewById(R.id.blind_box_recycler_view);
    }

    private static String label(BlindBoxActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_insert)).getText().toString();
    }

    @Test
    public void showsTheRankAndPoolAndSearchesByName() throws Exception {
        BlindBoxActivity activity = start(0, 0);
        assertEquals("星耀", ((TextView) activity.findViewById(R.id.blind_box_rank_tv_second)).getText().toString());
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        // "30%概率" comes from the first entry's probability "30", and the like-skin marker reflects
        // its select_status of 1.
        assertEquals("30%概率", ((TextView) ServerRule.row(grid(activity), 0).findViewById(R.id.item_blind_box_probability_tv)).getText().toString());
        assertEquals(View.VISIBLE, ServerRule.row(grid(activity), 0).findViewById(R.id.item_blind_box_choice_like_skin).getVisibility());

        TextView input = activity.findViewById(R.id.blind_box_input_et);
        // This query must match both 海洋 entries, so spaces in the query are not compared.
        input.setText(" 海 洋");
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        // The pool name is "星空 之翼" with a space, so this unspaced query matches nothing and the
        // empty-result view replaces the grid.
        input.setText("星空之翼");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blind_box_no_search_tv).getVisibility());
        assertEquals(View.GONE, grid(activity).getVisibility());
        input.setText("");
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid(activity).getVisibility());
    }

    @Test
    public void wishesForAtMostThreeSkins() throws Exception {
        BlindBoxActivity activity = start(0, 0);
        assertEquals("加入心愿单", label(activity));
        // Row 0 is already chosen, so rows 1 and 2 make three and the tap on row 3 is refused with
        // a toast.
        activity.findViewById(R.id.blind_box_rank_make_wish).performClick();
        ServerRule.row(grid(activity), 1).performClick();
        ServerRule.row(grid(activity), 2).performClick();
        ServerRule.row(grid(activity), 3).performClick();
        assertEquals("只可以选择3个心愿", ShadowToast.getTextOfLatestToast());

        ServerRule.tapGuarded(activity.findViewById(R.id.tv_insert));
        ServerRule.idleUntil(() -> guideCode == 2);
        // Request 0 is the blind_info load, so index 1 is the update, listing ids 11, 12 and 13
        // without the refused 14.
        assertEquals("POST /api.app.example/blind/blind_update [\"11\",\"12\",\"13\"]", server.server.requests.get(1));
        assertEquals("添加心愿成功，明天记得来领取哦～", ShadowToast.getTextOfLatestToast());
        assertEquals("明日来领心愿皮肤", label(activity));
    }

    @Test
    public void refusesAnEmptyWishAndKeepsTheClaimLabelAfterSubmit() throws Exception {
        BlindBoxActivity activity = start(1, 1);
        assertEquals("领取心愿皮肤", label(activity));
        activity.findViewById(R.id.blind_box_rank_make_wish).performClick();
        assertEquals("加入心愿单", label(activity));
        // Tapping the preselected row 0 deselects it, and the empty selection is refused locally:
        // only the blind_info request is recorded.
        ServerRule.row(grid(activity), 0).performClick();
        ServerRule.tapGuarded(activity.findViewById(R.id.tv_insert));
        assertEquals("请选择心愿皮肤", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.server.requests.size());

        // After a successful update with one skin, the label returns to the claim text rather than
        // the tomorrow text seen with status 0.
        ServerRule.row(grid(activity), 3).performClick();
        ServerRule.tapGuarded(activity.findViewById(R.id.tv_insert));
        ServerRule.idleUntil(() -> "添加心愿成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取心愿皮肤", label(activity));
    }

    @Test
    public void drawsTheRewardAfterTheBoxOpens() throws Exception {
        // The reward message is built from count, current_count and all_count: "x1", then "已集
        // 2/3".
        server.serve("api.app.example/blind/blind_draw", "{\"code\":1,\"data\":{\"count\":\"1\",\"all_count\":\"3\",\"current_count\":\"2\",\"name\":\"海洋之心\"}}");
        BlindBoxActivity activity = start(1, 0);
        ServerRule.tapGuarded(activity.findViewById(R.id.tv_insert));
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("心愿盲盒", shadowOf(box).getTitle().toString());
        // The positive button of the box dialog opens the reward dialog, found as a newer latest
        // dialog.
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != box);
        AlertDialog reward = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得 海洋之心", shadowOf(reward).getTitle().toString());
        assertEquals("x1\n已集 2/3", shadowOf(reward).getMessage().toString());
        assertEquals(2, guideCode);
    }

    @Test
    public void aFailedDrawToasts() throws Exception {
        // A reply with code 0 counts as a failure and is shown as a toast without any dialog.
        server.serve("api.app.example/blind/blind_draw", "{\"code\":0,\"message\":\"no\"}");
        BlindBoxActivity activity = start(1, 0);
        ServerRule.tapGuarded(activity.findViewById(R.id.tv_insert));
        ServerRule.idleUntil(() -> "网络连接失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }
}
