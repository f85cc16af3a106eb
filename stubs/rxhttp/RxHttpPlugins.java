// Stand-in for the RxHttp runtime's RxHttpPlugins: holds the shared client, debug and cache settings.
package rxhttp;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {

    private static volatile OkHttpClient okHttpClient;
    private static volatile boolean debug;
    private static volatile boolean segmentPrint;
    private static volatile File cacheDir;
    private static volatile long cacheMaxSize;
    private static volatile CacheMode cacheMode;
    private static volatile Set<String> excludeCacheKeys = Collections.emptySet();

    private RxHttpPlugins() {
    }

    public static void init(OkHttpClient client) {
        okHttpClient = client;
    }

    /** The client given to init, or a default one if init was never called. */
    public static OkHttpClient getOkHttpClient() {
        OkHttpClient client = okHttpClient;
        if (client == null) {
            synchronized (RxHttpPlugins.class) {
                if (okHttpClient == null) okHttpClient = new OkHttpClient();
                client = okHttpClient;
            }
        }
        return client;
    }

    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttpPlugins.debug = debug;
        RxHttpPlugins.segmentPrint = segmentPrint;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isSegmentPrint() {
        return segmentPrint;
    }

    public static void setCache(File dir, long maxSize, CacheMode mode) {
        // Only the three values are kept; RxHttp's setCache also builds a disk cache in dir capped
        // at maxSize.
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    /** Null unless setCache was called. */
    public static CacheMode getCacheMode() {
        return cacheMode;
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    public static long getCacheMaxSize() {
        return cacheMaxSize;
    }

    /** Form keys left out of the cache key. */
    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = keys == null ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new HashSet<>(Arrays.asList(keys)));
    }

    public static Set<String> getExcludeCacheKeys() {
        return excludeCacheKeys;
    }
}
