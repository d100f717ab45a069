// Stand-in for the ad SDK (com.liquid.adx.sdk), which is not rebuilt here: a reward video that is
// shown, rewarded and closed at once, on the main thread, and the SDK's record of when the app was
// first used (local_used_time).
package com.liquid.adx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.liquid.adx.sdk.tracker.report.util.SharedPreferencesHelper;

public class AdTool {

    private static final AdTool AD_TOOL = new AdTool();
    private Context context;

    public interface VideoListener {
        void onShow();

        void onReward(boolean valid);

        void onSkip();

        void onClose();
    }

    public static AdTool getAdTool() {
        return AD_TOOL;
    }

    /** Called once by the application; records the first use. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(this.context);
        if (helper.getLong("local_used_time", 0L) == 0L) {
            helper.putLong("local_used_time", System.currentTimeMillis());
        }
    }

    public Context getContext() {
        return context;
    }

    public void showRewardVideo(String placement, Object extra, VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onShow();
            listener.onReward(true);
            listener.onClose();
        });
    }
}
