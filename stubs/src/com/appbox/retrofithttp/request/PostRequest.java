// Stand-in for the app's HTTP library (com.appbox.retrofithttp): a POST with form parameters or a JSON body.
package com.appbox.retrofithttp.request;

import java.util.Map;

public class PostRequest extends BaseRequest {

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(Map<String, String> map) {
        params.putAll(map);
        return this;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    String method() {
        return "POST";
    }

    @Override
    String body() {
        return json != null ? json : formBody();
    }

    @Override
    String contentType() {
        return json != null ? "application/json" : super.contentType();
    }
}
