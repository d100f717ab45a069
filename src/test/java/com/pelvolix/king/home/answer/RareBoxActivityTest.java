/*
 * Drives RareBoxActivity under Robolectric with a crystal pool served as blind_info. The tests
 * check the notice and search, item tips, the empty view and its retry, the wish list of up to
 * three prizes, and draws. start passes the status extra, builds the activity and settles so the
 * load has reached the views. Both the load and the wish update send type crystal.
 */
package com.pelvolix.king.home.answer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelvolix.king.R;
import com.pelvolix.king.ServerRule;
import com.pelvolix.king.home.answer.entity.RareBoxEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RareBoxActivityTest {

    /**
     * Only item 21 is preselected and has a probability, a description and a label. Item 22 has an
     * empty label, and 23 and 24 have none; the tip and search checks depend on this.
     */
    private static final String POOL = "{\"code\":1,\"data\":{\"level_name\":\"王者\",\"blind_pool\":["
            + "{\"_id\":\"21\",\"name\":\"水晶\",\"probability\":\"40\",\"select_status\":1,\"description\":\"稀有水晶\",\"label\":\"可兑换任意皮肤\"},"
            + "{\"_id\":\"22\",\"name\":\"荣耀水晶\",\"select_status\":0,\"label\":\"\"},"
            + "{\"_id\":\"23\",\"name\":\"传说卡\",\"select_status\":0},"
            + "{\"_id\":\"24\",\"name\":\"史诗卡\",\"select_status\":0}]}}";

    @Rule
    public ServerRule server = new ServerRule();

    private RareBoxActivity start(int status) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RareBoxActivity.class).putExtra("status", status);
        RareBoxActivity activity = Robolectric.buildActivity(RareBoxActivity.class, intent).setup().get();
        server.settle();
        return activity;
    }

    private static RecyclerView grid(RareBoxActivity activity) {
        return activity.findViewById(R.id.rare_box_recycler_view);
    }

    @Test
    public void loadsTheCrystalPoolSearchesAndShowsAnItemsTip() throws Exception {
        server.serve("server.example/blind/blind_info", POOL);
        RareBoxActivity activity = start(0);
        assertEquals("POST /server.example/blind/blind_info type=crystal", server.lastRequest());
        assertEquals("请选择奖品：", ((TextView) activity.findViewById(R.id.rare_box_notice_tv)).getText().toString());
        ((TextView) activity.findViewById(R.id.rare_box_input_et)).setText("水 晶");
        // Spaces in the query are ignored, so "水 晶" matches both 水晶 and 荣耀水晶.
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        ((TextView) activity.findViewById(R.id.rare_box_input_et)).setText("荣耀");
        // 荣耀水晶 has no probability, so its probability view is hidden.
        assertEquals(View.GONE, ServerRule.row(grid(activity), 0).findViewById(R.id.item_rare_box_probability_tv).getVisibility());
        ((TextView) activity.findViewById(R.id.rare_box_input_et)).setText("水 晶");

        // Outside wish mode, row 1 (荣耀水晶, with an empty label) shows no dialog. Row 0 shows its
        // description as the title and its label as the message.
        ServerRule.row(grid(activity), 1).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        ServerRule.row(grid(activity), 0).performClick();
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("稀有水晶", shadowOf(tip).getTitle().toString());
        assertEquals("可兑换任意皮肤", shadowOf(tip).getMessage().toString());
        // Java serialization of the parsed pool throws NotSerializableException if any object it
        // reaches is not Serializable, which fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new Gson().fromJson(POOL, RareBoxEntity.class));
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewAndATapRetries() throws Exception {
        // Nothing is served for blind_info yet, so the load fails and the empty view shows. A tap
        // on it retries against the pool served afterwards.
        RareBoxActivity activity = start(0);
        View empty = activity.findViewById(R.id.layout_net_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        server.serve("server.example/blind/blind_info", POOL);
        empty.performClick();
        ServerRule.idleUntil(() -> empty.getVisibility() == View.GONE);
        assertEquals(4, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void wishesForAtMostThreePrizes() throws Exception {
        server.serve("server.example/blind/blind_info", POOL);
        server.serve("server.example/blind/blind_update", "{\"code\":1}");
        RareBoxActivity activity = start(0);
        // Row 0 is preselected, so rows 1 and 2 make three and row 3 is refused. The update body
        // is JSON holding the type and the three ids.
        activity.findViewById(R.id.rare_box_rank_make_wish).performClick();
        ServerRule.row(grid(activity), 1).performClick();
        ServerRule.row(grid(activity), 2).performClick();
        ServerRule.row(grid(activity), 3).performClick();
        assertEquals("只可以选择3个奖品", ShadowToast.getTextOfLatestToast());
        ServerRule.tapGuarded(activity.findViewById(R.id.tv_insert));
        ServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("添加奖品成功"));
        assertEquals("POST /server.example/blind/blind_update {\"type\":\"crystal\",\"ids\":[\"21\",\"22\",\"23\"]}", server.server.requests.get(1));
        assertEquals("明天来领奖品", ((TextView) activity.findViewById(R.id.tv_insert)).getText().toString());
    }

    @Test
    public void drawsThePrizeOrToastsAFailure() throws Exception {
        server.serve("server.example/blind/blind_info", POOL);
        server.serve("server.example/blind/blind_draw", "{\"code\":0}");
        // With status 1 the button draws. A reply with code 0 shows the failure toast, and the
        // second tap uses the success reply.
        RareBoxActivity activity = start(1);
        ServerRule.tapGuarded(activity.findViewById(R.id.tv_insert));
        ServerRule.idleUntil(() -> "网络连接失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        server.serve("server.example/blind/blind_draw", "{\"code\":1,\"data\":{\"prefix\":\"恭喜你获得\",\"name\":\"荣耀水晶\",\"count\":\"1\",\"intro\":\"可兑换荣耀皮肤\"}}");
        ServerRule.tapGuarded(activity.findViewById(R.id.tv_insert));
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("稀有宝箱", shadowOf(box).getTitle().toString());
        // The box dialog's positive button opens the reward dialog. Its title joins name and
        // count, and its message joins prefix and intro with a newline.
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() != box);
        AlertDialog reward = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("荣耀水晶 x1", shadowOf(reward).getTitle().toString());
        assertEquals("恭喜你获得\n可兑换荣耀皮肤", shadowOf(reward).getMessage().toString());
    }
}
