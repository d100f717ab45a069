// Stand-in for the ad SDK (com.liquid.adx.sdk), which is not rebuilt here: a reward video that is
// shown, rewarded and closed at once, on the main thread.
package com.liquid.adx.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdTool {

    private static final AdTool AD_TOOL = new AdTool();

    public interface VideoListener {
        void onShow();

        void onReward(boolean valid);

        void onSkip();

        void onClose();
    }

    public static AdTool getAdTool() {
        return AD_TOOL;
    }

    public void showRewardVideo(String placement, Object extra, VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onShow();
            listener.onReward(true);
            listener.onClose();
        });
    }
}
