/*
 * Wraps the ad SDK's reward-video call. loadAd shows a video for a placement and relays each SDK
 * event to the caller's Callback, passing the placement string as the ad name. One shared instance
 * serves every caller, and getPlacement supplies the placement used by the dialogs.
 */
package cgwz;

import com.liquid.adx.sdk.AdTool;

/** Plays reward videos through the ad SDK and reports what happened. */
public class AdVideoManager {

    private static final AdVideoManager INSTANCE = new AdVideoManager();

    public interface Callback {
        void onShow(String adName);

        void onClose(String adName);

        void onReward(String adName, boolean rewardValid);

        void onSkip(String adName);
    }

    public static AdVideoManager getInstance() {
        return INSTANCE;
    }

    public static String getPlacement() {
        return "reward_video";
    }

    /** extra is handed to the SDK as it is; callers pass null. */
    public void loadAd(Callback callback, String placement, Object extra) {
        // The callback is called with no null check, so it must be non-null; the reward flag is
        // passed on exactly as the SDK reports it.
        AdTool.getAdTool().showRewardVideo(placement, extra, new AdTool.VideoListener() {
            @Override
            public void onShow() {
                callback.onShow(placement);
            }

            @Override
            public void onReward(boolean valid) {
                callback.onReward(placement, valid);
            }

            @Override
            public void onSkip() {
                callback.onSkip(placement);
            }

            @Override
            public void onClose() {
                callback.onClose(placement);
            }
        });
    }
}
