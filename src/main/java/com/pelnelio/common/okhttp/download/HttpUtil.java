/*
 * Sends asynchronous GET requests through one shared OkHttpClient, held by a lazily created
 * singleton. Each URL is parsed first and then optionally redirected to the host named by the
 * server system property; the callback runs on OkHttp's thread.
 */
package com.pelnelio.common.okhttp.download;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求：共用一个OkHttpClient，异步GET
 * 设置系统属性server（如 http://127.0.0.1:8080）时，请求的协议、主机和端口都换成它
 */
public class HttpUtil {
    private static HttpUtil mInstance = null;
    private OkHttpClient mClient = new OkHttpClient();

    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }

    public void sendOkHttpRequest(String url, Callback callback) throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // An unparseable URL fails here, before any request is enqueued.
            throw new IOException("bad url: " + url);
        }
        String server = System.getProperty("server");
        if (server != null && server.length() > 0) {
            HttpUrl serverUrl = HttpUrl.parse(server);
            // Only scheme, host and port change, so a request for /app/url.php?x=1 keeps that path
            // and query on the new host.
            httpUrl = httpUrl.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host())
                    .port(serverUrl.port()).build();
        }
        mClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(callback);
    }
}
