package cgwz;

import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.liquid.box.BaseApplication;
import com.liquid.box.message.FragmentRefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/** Asks the server for the reward of a watched video. */
public class AdRewardHelper {

    /** Toasts the server's message and has the fragment screens reload. Callers pass null as extra. */
    public static void showRewardAd(String adType, String source, Object extra) {
        RetrofitHttpManager.post("http://api.example/reward/ad_reward")
                .params("ad_type", adType)
                .params("source", source)
                .execute(new BaseCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        try {
                            JSONObject object = new JSONObject((String) response);
                            ToastUtils.show(BaseApplication.getContext(), object.optString("message"), Toast.LENGTH_LONG);
                            EventBus.getDefault().post(new FragmentRefreshMessageEvent(1));
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }
                });
    }
}
