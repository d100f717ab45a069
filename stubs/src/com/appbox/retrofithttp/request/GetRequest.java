// Stand-in for the app's HTTP library (com.appbox.retrofithttp): a GET without a body.
package com.appbox.retrofithttp.request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    String method() {
        return "GET";
    }

    @Override
    String body() {
        return null;
    }
}
