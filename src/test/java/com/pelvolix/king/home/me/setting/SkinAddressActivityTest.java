/*
 * Tests the skin-address settings screen. On start it loads the saved player name and platform.
 * Before saving, it checks the platform first and then the name. It shows a retry view when there
 * is no network or the load fails. Each test registers answers for the load and save paths on the
 * ServerRule, starts the activity, and picks a platform through the latest popup window.
 */
package com.pelvolix.king.home.me.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.pelvolix.king.R;
import com.pelvolix.king.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinAddressActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    private SkinAddressActivity start() {
        // Waits for nothing itself; each test waits for the load in its own way.
        return Robolectric.buildActivity(SkinAddressActivity.class).setup().get();
    }

    private static String text(SkinAddressActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheAddressAndSavesIt() throws Exception {
        server.serve("api.example/behaviors/get_address", "{\"code\":1,\"data\":{\"player_name\":\"小明\",\"skin_channel\":\"安卓\"}}");
        server.serve("api.example/behaviors/make_address", "{\"code\":1,\"message\":\"保存成功\"}");
        SkinAddressActivity activity = start();
        // Waits until the loaded name has reached the field.
        ServerRule.idleUntil(() -> text(activity, R.id.ed_name).equals("小明"));
        assertEquals("安卓", text(activity, R.id.tv_area));

        // Two taps on the area row leave the loaded platform in place, as the saved body shows.
        activity.findViewById(R.id.lay_area).performClick();
        activity.findViewById(R.id.lay_area).performClick();
        ((TextView) activity.findViewById(R.id.ed_name)).setText("小红");
        activity.findViewById(R.id.btn_save).performClick();
        ServerRule.idleUntil(activity::isFinishing);
        // The body goes out as userid, skin_channel, player_name, and the edited name replaces the
        // loaded one.
        assertEquals("POST /api.example/behaviors/make_address userid=&skin_channel=安卓&player_name=小红", server.lastRequest());
        // The toast carries the message from the save answer.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksThePlatformBeforeTheName() throws Exception {
        // Both fields come back empty.
        server.serve("api.example/behaviors/get_address", "{\"code\":1,\"data\":{\"player_name\":\"\",\"skin_channel\":\"\"}}");
        SkinAddressActivity activity = start();
        server.settle();
        activity.findViewById(R.id.btn_save).performClick();
        // With no platform chosen, the platform toast wins even though the name is empty too.
        assertEquals("请选择平台", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.lay_area).performClick();
        // The picker is the latest popup window; its ios item sets the label to iOS.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ios).performClick();
        assertEquals("iOS", text(activity, R.id.tv_area));
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入玩家名", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the server, so the load is the only request.
        assertEquals(1, server.server.requests.size());
    }

    @Test
    public void showsTheEmptyViewWithoutNetworkOrOnFailureAndRetriesOnTap() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen skips the load altogether.
        shadowOf(manager).setActiveNetworkInfo(null);
        SkinAddressActivity activity = start();
        View empty = activity.findViewById(R.id.layout_net_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The save button is hidden, not removed, while the empty view shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_save).getVisibility());
        assertTrue(server.server.requests.isEmpty());

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With WiFi back, a tap on the empty view retries. No load answer is registered yet, so
        // the retry fails and the empty view stays.
        empty.performClick();
        ServerRule.idleUntil(() -> server.server.requests.size() == 1);
        server.settle();
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Now the load succeeds: the empty view is gone, iOS is shown and the save button is back.
        server.serve("api.example/behaviors/get_address", "{\"code\":1,\"data\":{\"player_name\":\"小明\",\"skin_channel\":\"iOS\"}}");
        empty.performClick();
        ServerRule.idleUntil(() -> empty.getVisibility() == View.GONE);
        assertEquals("iOS", text(activity, R.id.tv_area));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void aRefusedSaveKeepsTheFormOpen() throws Exception {
        // The load is answered with code 0, so its data is not applied and the area stays empty.
        server.serve("api.example/behaviors/get_address", "{\"code\":0,\"data\":{\"player_name\":\"小明\",\"skin_channel\":\"安卓\"}}");
        server.serve("api.example/behaviors/make_address", "{\"code\":0,\"message\":\"玩家名不存在\"}");
        SkinAddressActivity activity = start();
        server.settle();
        assertEquals("", text(activity, R.id.tv_area));
        activity.findViewById(R.id.lay_area).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.android).performClick();
        ((TextView) activity.findViewById(R.id.ed_name)).setText("小红");
        activity.findViewById(R.id.btn_save).performClick();
        // The save is refused with code 0: its message is toasted, the screen stays open and the
        // typed name is kept.
        ServerRule.idleUntil(() -> "玩家名不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("小红", text(activity, R.id.ed_name));
    }
}
