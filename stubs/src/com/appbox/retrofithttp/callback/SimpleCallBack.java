// Stand-in for the app's HTTP library (com.appbox.retrofithttp): the result callback, run on the main thread.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public abstract class SimpleCallBack<T> {

    /** Receives the response body as a String. */
    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
