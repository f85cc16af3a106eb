/*
 * Configures the RxHttp library with an OkHttp client that keeps cookies on disk and uses
 * 10-second connect, read and write timeouts, then sets up a disk response cache. initHttp takes
 * the Application to find its external cache directory, and RxHttp.init makes this client the one
 * RxHttp uses for requests.
 */
package bdi.kwif.zxolan.net;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.param.RxHttp;

import okhttp3.OkHttpClient;

public class HttpInitializer {

    private static OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

    public static void initHttp(Application context){
        File httpCacheDirectory = new File(context.getExternalCacheDir(), "RxHttpCookie");

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new rxhttp.wrapper.cookie.CookieStore(httpCacheDirectory))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        RxHttp.init(okHttpClient);
        // Turns on RxHttp debug logging.
        RxHttp.setDebug(true, true);

        // disk cache directory, size, and cache mode (fall back to cache when the network fails)
        RxHttpPlugins.setCache(new File(context.getExternalCacheDir(), "RxHttpCache"), 100000L,
                rxhttp.wrapper.cahce.CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Leaves the time parameter out of cache keys, so requests that differ only in it share
        // one cached entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
