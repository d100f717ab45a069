/*
 * Tests the box lottery dialog. A box dialog lists the prizes, and its positive button opens the
 * lottery. The lottery posts a draw request, spins to the prize the answer names, then shows a
 * reward dialog. The draw helper walks that path with the main looper's clock under test control
 * and returns the lottery once the spin has had time to finish. The refreshed flag records the
 * callback given to DialogHelper, which the tests expect on success and on failure alike.
 */
package com.pelvolix.king.lottery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvolix.king.R;
import com.pelvolix.king.ServerRule;
import com.pelvolix.king.home.answer.entity.BoxDrawEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cgwz.DialogHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LotteryViewBoxDialogTest {

    /**
     * A box at position 2 with eight prizes, p1 to p8; the position becomes the index of the draw
     * request.
     */
    private static final String BOX = "{\"name\":\"幸运宝箱\",\"position\":2,\"draw_list\":[{\"name\":\"p1\"},{\"name\":\"p2\"},"
            + "{\"name\":\"p3\"},{\"name\":\"p4\"},{\"name\":\"p5\"},{\"name\":\"p6\"},{\"name\":\"p7\"},{\"name\":\"p8\"}]}";

    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Set by the box dialog's callback, and reset by hand between two draws in one test.
     */
    private boolean refreshed;

    /** Opens the box dialog, starts the lottery and lets the draw request come back, then the spin run out; null: no answer (404). */
    private LotteryViewBoxDialog draw(String response) throws Exception {
        if (response != null) {
            server.serve("api.example/box/box_draw", response);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.showBoxDialog(activity, new Gson().fromJson(BOX, BoxDrawEntry.class), () -> refreshed = true);
        AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("幸运宝箱", shadowOf(box).getTitle().toString());
        assertEquals("宝箱里有：p1、p2、p3、p4、p5、p6、p7、p8", shadowOf(box).getMessage().toString());
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog after the click is the lottery itself.
        LotteryViewBoxDialog lottery = (LotteryViewBoxDialog) ShadowDialog.getLatestDialog();
        // The clock is moved 500 ms ahead before waiting for the draw request, as the guide test
        // also does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ServerRule.idleUntil(() -> server.lastRequest() != null);
        server.settle();
        // Five more seconds let the spin's timed steps run out and the reward dialog open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return lottery;
    }

    private static ViewGroup cell(LotteryViewBoxDialog lottery, int row, int column) {
        // lotteryview holds rows and each row holds cells; child 1 of a cell is the prize name.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) lottery.findViewById(R.id.lotteryview)).getChildAt(row)).getChildAt(column);
    }

    @Test
    public void theSpinStopsOnTheServersPrizeAndShowsIt() throws Exception {
        LotteryViewBoxDialog lottery = draw("{\"code\":1,\"data\":{\"position\":5,\"name\":\"p5\",\"count\":\"2\",\"is_exchange_card\":0}}");
        // index comes from the box's position, 2.
        assertEquals("POST /api.example/box/box_draw index=2", server.lastRequest());
        // The eight prizes go clockwise round the 3x3 grid from the top left: p1 to p3 along the
        // top, p4 and p5 down the right, p6 and p7 back along the bottom, p8 on the left, and the
        // centre is blank.
        String[] names = {"p1", "p2", "p3", "p8", "", "p4", "p7", "p6", "p5"};
        for (int i = 0; i < 9; i++) {
            assertEquals(names[i], ((TextView) cell(lottery, i / 3, i % 3).getChildAt(1)).getText().toString());
        }
        // Answer position 5 is p5, at the bottom right, which ends highlighted; its neighbour
        // keeps the plain colour.
        assertEquals(0xFFFFC107, ((ColorDrawable) cell(lottery, 2, 2).getBackground()).getColor());
        assertEquals(0xFFFFF4E3, ((ColorDrawable) cell(lottery, 2, 1).getBackground()).getColor());
        AlertDialog reward = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得", shadowOf(reward).getTitle().toString());
        // The reward text is the name, then " x", then the count.
        assertEquals("p5 x2", shadowOf(reward).getMessage().toString());
        assertFalse(lottery.isShowing());
        assertTrue(refreshed);
    }

    @Test
    public void aRefusedOrFailedDrawStartsNoSpinAndCloses() throws Exception {
        // With no answer registered the draw fails: a network toast appears, the lottery closes,
        // and the callback still runs.
        LotteryViewBoxDialog lottery = draw(null);
        assertFalse(lottery.isShowing());
        assertEquals("网络连接失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(refreshed);

        // Cleared so that the next check sees only the second draw's callback.
        refreshed = false;
        lottery = draw("{\"code\":0,\"message\":\"no\"}");
        assertFalse(lottery.isShowing());
        // Code 0 opens no reward dialog, so the lottery is still the latest dialog.
        assertEquals(lottery, ShadowDialog.getLatestDialog());
        assertEquals("no", ShadowToast.getTextOfLatestToast());
        assertTrue(refreshed);
    }

    @Test
    public void theGuideLotteryOpensWithoutABox() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The guide lottery is built directly with true and no box, and draws with index 0.
        LotteryViewBoxDialog lottery = new LotteryViewBoxDialog(activity, true);
        lottery.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ServerRule.idleUntil(() -> server.lastRequest() != null);
        assertEquals("POST /api.example/box/box_draw index=0", server.lastRequest());
    }

    @Test
    public void anExchangeCardGetsItsOwnRewardDialog() throws Exception {
        draw("{\"code\":1,\"data\":{\"position\":1,\"name\":\"兑换卡\",\"count\":\"1\",\"is_exchange_card\":1}}");
        // is_exchange_card 1 gets the exchange-card title instead of the plain reward title.
        assertEquals("恭喜获得兑换卡", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
