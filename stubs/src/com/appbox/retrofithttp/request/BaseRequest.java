// Stand-in for the app's HTTP library (com.appbox.retrofithttp): what GET and POST requests share.
// The system property api.base (for example http://127.0.0.1:8080) sends https://host/path to <api.base>/host/path.
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.model.CacheMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseRequest {

    private static final Map<String, String> CACHE = new HashMap<>();

    final String url;
    final Map<String, String> params = new LinkedHashMap<>();
    private CacheMode cacheMode;
    private String cacheKey;

    BaseRequest(String url) {
        this.url = url;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    abstract String method();

    /** The request body, or null for none. */
    abstract String body();

    String contentType() {
        return "application/x-www-form-urlencoded";
    }

    String formBody() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    public void execute(SimpleCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        String key = cacheMode == CacheMode.CACHEANDREMOTEDISTINCT ? cacheKey : null;
        String cached;
        synchronized (CACHE) {
            cached = key == null ? null : CACHE.get(key);
        }
        if (cached != null) {
            main.post(() -> callBack.onSuccess(cached));
        }
        new Thread(() -> {
            try {
                String response = send();
                if (key != null) {
                    synchronized (CACHE) {
                        CACHE.put(key, response);
                    }
                }
                if (!response.equals(cached)) {
                    main.post(() -> callBack.onSuccess(response));
                }
            } catch (IOException e) {
                ApiException error = new ApiException(url + ": " + e, e);
                main.post(() -> callBack.onError(error));
            }
        }).start();
    }

    private String send() throws IOException {
        String target = url;
        String base = System.getProperty("api.base");
        if (base != null) {
            target = base + "/" + url.substring(url.indexOf("://") + 3);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod(method());
        String body = body();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType() + "; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
