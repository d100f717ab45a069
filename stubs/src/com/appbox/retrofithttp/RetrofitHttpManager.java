// Stand-in for the app's HTTP library (com.appbox.retrofithttp), which is not served by any registry:
// a small working client on java.net.HttpURLConnection. See the README, "Stand-ins".
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.GetRequest;
import com.appbox.retrofithttp.request.PostRequest;

public class RetrofitHttpManager {

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
