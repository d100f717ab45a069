package cgwz;

public class ClickGuard {

    private static final long INTERVAL = 500;
    private static long lastTime;
    private static int lastViewId;

    /** True for a second tap on the same view within half a second. */
    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && now - lastTime < INTERVAL;
        lastTime = now;
        lastViewId = viewId;
        return fast;
    }

    public static boolean isFastClick() {
        return isFastClick(0);
    }
}
