/*
 * Both factories share createAPI, which builds a fresh Retrofit client with a Gson converter on
 * every call.
 */
package com.evlazo.thestreamapp.rests;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the clients of the deals/offers API and of the app-list API. Their base URLs are the
 * system properties below, which point at this machine unless a run or a test sets them.
 */
public class RestAdapter {

    public static final String DEALS_API_URL = "thestreamapp.deals_api_url";
    public static final String APP_LIST_API_URL = "thestreamapp.app_list_api_url";

    public static ApiInterface createFlipkartAPI() {
        // The property is read on every call, so it must be set before the client is built.
        // Retrofit also requires the base URL to end with a slash.
        return createAPI(System.getProperty(DEALS_API_URL, "http://localhost:8089/"));
    }

    public static ApiInterface createAppListAPI() {
        return createAPI(System.getProperty(APP_LIST_API_URL, "http://localhost:8089/"));
    }

    private static ApiInterface createAPI(String baseUrl) {
        // Responses of enqueued calls are posted to the main looper's queue, so under Robolectric
        // they run only when that looper is idled.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // callbacks run on the main thread, as on a device
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
