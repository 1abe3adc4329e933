/*
 * Sends the app's HTTP requests through one shared OkHttpClient and hands each outcome to a
 * callback on the main thread. doOkHttp3Connection builds a JSON POST and hands it to enqueue,
 * which other classes also call with requests of their own. serverUrl redirects each of these
 * requests to a local server whenever the app.server property is set.
 */
package com.app.utility;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttp3Connection {

    /**
     * Shared by every request in the app, Utility's blocking GET included, so they all use one
     * client and its connection pool.
     */
    static final OkHttpClient client = new OkHttpClient();

    public enum Request_type {
        POST
    }

    public interface OkHttp3RequestCallback {
        void onSuccess(String result);

        void onError(String error);
    }

    /**
     * With the system property app.server (host:port) set, the request goes to http://host:port
     * with the url's path and query; unset, the url stands.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("app.server");
        if (server == null) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        // The url's scheme, host and port are dropped: path /api/login with query x=1 becomes
        // /api/login?x=1 on the given server, and a url without a query gets no question mark.
        return "http://" + server + httpUrl.encodedPath()
                + (httpUrl.encodedQuery() == null ? "" : "?" + httpUrl.encodedQuery());
    }

    public static void doOkHttp3Connection(String url, Request_type request_type, JSONObject jsonObject,
                                           OkHttp3RequestCallback callback) {
        // The JSON object's text becomes the request body, sent as application/json.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        enqueue(new Request.Builder().url(serverUrl(url)).post(body).build(), callback);
    }

    /** Runs the request off the main thread and answers the callback on it. */
    static void enqueue(Request request, final OkHttp3RequestCallback callback) {
        // Built on the main looper so that callbacks from OkHttp's worker threads can be posted
        // back to the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures reach onError as the exception's text.
                        callback.onError(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on OkHttp's thread before posting, so the main thread never
                // blocks on the network; a body can be read only once.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body);
                        } else {
                            // A non-2xx answer goes to onError as the code followed by the body,
                            // e.g. 500 and the server's text.
                            callback.onError(response.code() + " " + body);
                        }
                    }
                });
            }
        });
    }
}
