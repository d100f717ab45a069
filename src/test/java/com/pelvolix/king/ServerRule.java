package com.pelvolix.king;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.request.BaseRequest;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game-server stand-in on a temporary data folder, with api.base pointed at it. */
public class ServerRule extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    public GameServer server;

    @Override
    protected void before() throws Throwable {
        // Each test starts as a fresh process: no cached responses.
        Field cache = BaseRequest.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        folder.create();
        server = new GameServer(folder.getRoot());
        System.setProperty("api.base", server.base());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("api.base");
        folder.delete();
    }

    /** Answers host/path (for example "api.example/game/get_question") with json. */
    public void serve(String path, String json) throws Exception {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets every request now in flight come back. */
    public void settle() throws InterruptedException {
        Thread.sleep(200);
        idleUntil(() -> true);
    }

    /** Taps a view behind ClickGuard, long enough after any earlier tap. */
    public static void tapGuarded(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
    }

    /** The row at position, after a layout pass tall enough to hold every row. */
    public static View row(RecyclerView recyclerView, int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 8000);
        return recyclerView.getLayoutManager().findViewByPosition(position);
    }

    public String lastRequest() {
        return server.requests.isEmpty() ? null : server.requests.get(server.requests.size() - 1);
    }
}
