package cgwz;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

/** A SimpleCallBack whose subclasses hand the response on to super, which logs it. */
public class BaseCallBack extends SimpleCallBack {

    @Override
    public void onSuccess(Object response) {
        Logger.log("BaseCallBack", String.valueOf(response));
    }

    @Override
    public void onError(ApiException e) {
        Logger.log(e);
    }
}
