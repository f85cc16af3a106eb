/*
 * Filters lists of DataModel items down to those whose media URLs pass a two-stage check,
 * reporting on the Android main thread. A quick pass on the caller's thread keeps items whose img
 * URL has a matching extension, or a cached verdict. A network pass then checks the survivors in
 * groups of BATCH_SIZE on the fixed executor. An outer task on batchExecutor waits for each group
 * in turn, collects the accepted items in input order, and posts progress and the final list
 * through mainHandler. Every verdict, positive or negative, is stored in urlCache and reused by
 * later calls until clearCache runs.
 */
package application.base.common.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import application.base.common.model.DataModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * URL验证器 - 用于过滤无效的图片和视频URL
 */
public class UrlChecker {
    private static final String TAG = "UrlChecker";
    /**
     * One attempt can wait this long to connect plus READ_TIMEOUT to read, and an image check may
     * run two attempts, so a single check can outlast the two-second wait used when collecting
     * results.
     */
    private static final int CONNECT_TIMEOUT = 3000;  // 3秒
    private static final int READ_TIMEOUT = 3000;     // 3秒
    /**
     * A new group starts only after every result of the current group has been waited for, so at
     * most this many checks are queued per filter call at a time.
     */
    private static final int BATCH_SIZE = 10;         // 每批验证数量
    private static final int MAX_THREADS = 5;        // 线程池大小

    /**
     * A fixed pool of 5 runs the per-URL checks. The outer batch loops wait on those checks, so
     * they run on their own pool and never hold a check thread, however many filters run at once.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS);
    private static ExecutorService batchExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so that every listener callback, including the ones for empty
     * input, runs on the UI thread and never on the caller's or a pool thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by both filters and all quick and network checks; it holds false as well as true, so
     * a URL that once failed or threw is rejected without a request until clearCache is called.
     */
    private static Map<String, Boolean> urlCache = new ConcurrentHashMap<>();
    
    // 预编译正则表达式，提高性能
    private static final Pattern IMAGE_EXT_PATTERN = Pattern.compile("(?i)\\.(jpg|jpeg|png|gif|bmp|webp)(\\?.*)?$");
    /**
     * Both patterns need the extension at the very end, optionally followed by a query string,
     * ignoring case: "a/b.JPG?w=10" matches, while "a/b.jpg#top" and "a.jpg/x" do not.
     */
    private static final Pattern VIDEO_EXT_PATTERN = Pattern.compile("(?i)\\.(mp4|avi|mov|wmv|flv|mkv|webm)(\\?.*)?$");

    public interface OnUrlCheckListener {
        /**
         * Receives only the items that passed, in their original order; the list may be empty.
         */
        void onCheckComplete(List<DataModel> validItems);
    }

    public interface OnProgressListener {
        /**
         * current is the number of candidates handled so far and total the number of candidates
         * after the quick pass, not the size of the input list.
         */
        void onProgress(int current, int total);
    }

    /**
     * 清空缓存
     */
    public static void clearCache() {
        // Drops every cached verdict, so URLs that failed before are fetched again on their next
        // check.
        urlCache.clear();
    }

    /**
     * 过滤只有图片作为缩略图的数据（异步批量）
     */
    public static void filterImageOnly(List<DataModel> models, OnUrlCheckListener listener) {
        filterImageOnlyProgress(models, listener, null);
    }
    /**
     * 过滤只有图片作为缩略图的数据（带进度回调）
     */
    public static void filterImageOnlyProgress(List<DataModel> models, OnUrlCheckListener listener, OnProgressListener progressListener) {
        // A null or empty input still reports asynchronously with an empty list, so callers always
        // get exactly one callback; the listener must be non-null, and a null element in models
        // throws on the caller's thread at model.img.
        if (models == null || models.isEmpty()) {
            mainHandler.post(() -> listener.onCheckComplete(new ArrayList<>()));
            return;
        }
        List<DataModel> candidates = new ArrayList<>();
        for (DataModel model : models) {
            // 只检查图片URL，视频URL无论如何都过滤除去
            if (isQuickImageValid(model.img)) {
                candidates.add(model);
            }
        }

        if (candidates.isEmpty()) {
            mainHandler.post(() -> listener.onCheckComplete(new ArrayList<>()));
            return;
        }
        // The loop blocks while waiting for results, so it runs on batchExecutor instead of the
        // caller's thread; the finished list is handed to thenAccept and posted to the main
        // thread.
        CompletableFuture.supplyAsync(() -> {
            List<DataModel> validModels = new ArrayList<>();
            int total = candidates.size();
            for (int i = 0; i < candidates.size(); i += BATCH_SIZE) {
                int end = Math.min(i + BATCH_SIZE, candidates.size());
                // subList is a view of candidates, which nothing else changes while this loop
                // runs.
                List<DataModel> batch = candidates.subList(i, end);
                List<CompletableFuture<DataModel>> futures = new ArrayList<>();
                for (DataModel model : batch) {
                    CompletableFuture<DataModel> future = CompletableFuture.supplyAsync(() -> {
                        // 精确验证图片URL
                        if (isImageUrlValid(model.img)) {
                            return model;
                        }
                        return null;
                    }, executor);
                    futures.add(future);
                }
                for (CompletableFuture<DataModel> future : futures) {
                    try {
                        // Waits are made one after another, so later futures in a group have had
                        // longer than two seconds since they started; a timeout, interruption or
                        // failure only drops that item, and the check keeps running and may still
                        // fill urlCache.
                        DataModel model = future.get(2, TimeUnit.SECONDS);
                        if (model != null) validModels.add(model);
                    } catch (Exception e) {
                        Log.d(TAG, "验证超时: " + e.getMessage());
                    }
                }
                // With 23 candidates the groups are 0-10, 10-20 and 20-23, giving progress 10/23,
                // 20/23 and 23/23.
                int done = Math.min(end, total);
                if (progressListener != null) {
                    mainHandler.post(() -> progressListener.onProgress(done, total));
                }
            }
            return validModels;
        }, batchExecutor).thenAccept(result -> {
            mainHandler.post(() -> listener.onCheckComplete(result));
        });
    }

    /**
     * 过滤图片视频数据（异步批量）
     */
    public static void filterImageVideo(List<DataModel> models, OnUrlCheckListener listener) {
        filterImageVideoProgress(models, listener, null);
    }
    /**
     * 过滤图片视频数据（带进度回调）
     */
    public static void filterImageVideoProgress(List<DataModel> models, OnUrlCheckListener listener, OnProgressListener progressListener) {
        if (models == null || models.isEmpty()) {
            mainHandler.post(() -> listener.onCheckComplete(new ArrayList<>()));
            return;
        }
        List<DataModel> candidates = new ArrayList<>();
        for (DataModel model : models) {
            String urlToCheck = getUrlToCheck(model);
            // Items with no img URL are skipped outright.
            if (urlToCheck == null || urlToCheck.isEmpty()) {
                continue;
            }
            // 快速验证
            MediaType type = getMediaType(urlToCheck);
            // An item is a candidate if its img has an image or video extension, or if urlCache
            // already holds true for it.
            if ((type == MediaType.IMAGE && isQuickImageValid(urlToCheck)) ||
                (type == MediaType.VIDEO && isQuickVideoValid(urlToCheck))) {
                candidates.add(model);
            }
        }
        // Unlike the image-only filter there is no early return for zero candidates; the loop then
        // does nothing and an empty list is still posted.
        CompletableFuture.supplyAsync(() -> {
            List<DataModel> validModels = new ArrayList<>();
            int total = candidates.size();
            for (int i = 0; i < candidates.size(); i += BATCH_SIZE) {
                int end = Math.min(i + BATCH_SIZE, candidates.size());
                List<DataModel> batch = candidates.subList(i, end);
                List<CompletableFuture<DataModel>> futures = new ArrayList<>();
                for (DataModel model : batch) {
                    CompletableFuture<DataModel> future = CompletableFuture.supplyAsync(() -> {
                        String url = getUrlToCheck(model);
                        MediaType type = getMediaType(url);
                        // Only image-type img URLs can be accepted here; any other type falls
                        // through to null and the item is dropped.
                        if (type == MediaType.IMAGE) {
                            if (isImageUrlValid(url)) {
                                // 若有 movie url 则一起校验
                                if (model.movieContentType != null && !model.movieContentType.isEmpty()) {
                                    if (isVideoUrlValid(model.movieContentType)) {
                                        return model;
                                    }
                                } else {
                                    return model;
                                }
                            }
                        }
                        return null;
                    }, executor);
                    futures.add(future);
                }
                for (CompletableFuture<DataModel> future : futures) {
                    try {
                        DataModel model = future.get(2, TimeUnit.SECONDS);
                        if (model != null) validModels.add(model);
                    } catch (Exception e) {
                        Log.d(TAG, "验证超时: " + e.getMessage());
                    }
                }
                int done = Math.min(end, total);
                if (progressListener != null) {
                    mainHandler.post(() -> progressListener.onProgress(done, total));
                }
            }
            return validModels;
        }, batchExecutor).thenAccept(result -> {
            mainHandler.post(() -> listener.onCheckComplete(result));
        });
    }

    /**
     * 媒体类型枚举
     */
    public enum MediaType {
        IMAGE, VIDEO, UNKNOWN
    }

    /**
     * 快速判断URL类型 - 使用预编译正则表达式
     */
    private static MediaType getMediaType(String url) {
        if (url == null || url.isEmpty()) {
            return MediaType.UNKNOWN;
        }
        
        // The image pattern is tried first, though no string can end in both kinds of extension.
        if (IMAGE_EXT_PATTERN.matcher(url).find()) {
            return MediaType.IMAGE;
        }
        
        if (VIDEO_EXT_PATTERN.matcher(url).find()) {
            return MediaType.VIDEO;
        }
        
        return MediaType.UNKNOWN;
    }

    /**
     * 获取要检查的URL
     */
    private static String getUrlToCheck(DataModel model) {
        // 直接使用model中的img字段
        return model.img;
    }

    /**
     * 检查图片URL是否有效 - 优先使用 HEAD 请求，非 200 时改用 GET 重试
     */
    private static boolean isImageUrlValid(String urlString) {
        if (urlString == null || urlString.isEmpty()) {
            return false;
        }
        if (urlCache.containsKey(urlString)) {
            return urlCache.get(urlString);
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setInstanceFollowRedirects(true);
            int responseCode = connection.getResponseCode();
            // Any non-200 reply to HEAD, such as 405 from a server that rejects HEAD, leads to a
            // second attempt with GET on a fresh connection.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                connection.setInstanceFollowRedirects(true);
                responseCode = connection.getResponseCode();
            }
            boolean isValid = (responseCode == HttpURLConnection.HTTP_OK);
            if (isValid) {
                String contentType = connection.getContentType();
                // The server's declared type must begin with "image/", so an HTML error page
                // answered with 200 is rejected.
                isValid = contentType != null && contentType.startsWith("image/");
            }
            if (isValid) {
                long contentLength = connection.getContentLengthLong();
                // getContentLengthLong returns -1 when no length is sent, so a reply without a
                // length is treated as invalid, as is any body of 100 bytes or less.
                isValid = contentLength > 100;
            }
            urlCache.put(urlString, isValid);
            return isValid;
        } catch (Exception e) {
            Log.d(TAG, "图片验证失败: " + urlString + " - " + e.getMessage());
            // Failures are cached as false, so a one-off timeout keeps the URL rejected until
            // clearCache.
            urlCache.put(urlString, false);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 快速判断图片URL - 使用预编译正则表达式
     */
    private static boolean isQuickImageValid(String urlString) {
        if (urlString == null || urlString.isEmpty()) {
            return false;
        }
        // A cached verdict wins over the extension test, so a cached false rejects even a URL with
        // a good extension, and a cached true accepts one without.
        if (urlCache.containsKey(urlString)) {
            return urlCache.get(urlString);
        }
        return IMAGE_EXT_PATTERN.matcher(urlString).find();
    }

    /**
     * 快速判断视频URL - 使用预编译正则表达式
     */
    private static boolean isQuickVideoValid(String urlString) {
        if (urlString == null || urlString.isEmpty()) {
            return false;
        }
        if (urlCache.containsKey(urlString)) {
            return urlCache.get(urlString);
        }
        return VIDEO_EXT_PATTERN.matcher(urlString).find();
    }

    /**
     * 检查视频URL是否有效
     */
    private static boolean isVideoUrlValid(String urlString) {
        if (urlString == null || urlString.isEmpty()) {
            return false;
        }
        // 检查缓存
        if (urlCache.containsKey(urlString)) {
            return urlCache.get(urlString);
        }
        // 首先快速检查URL格式
        if (!isQuickVideoValid(urlString)) {
            // Strings without a video extension are cached as invalid without any request.
            urlCache.put(urlString, false);
            return false;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Redirects are not followed here, so a 3xx reply counts as invalid, unlike the image
            // check.
            connection.setInstanceFollowRedirects(false);
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "视频验证 - URL: " + urlString);
            Log.d(TAG, "响应码: " + responseCode);
            // 206 is accepted besides 200, since servers may answer a media request with partial
            // content.
            boolean isValid = responseCode == HttpURLConnection.HTTP_OK || 
                            responseCode == HttpURLConnection.HTTP_PARTIAL; // 支持部分内容
            Log.d(TAG, "是否有效: " + isValid);
            // 缓存结果
            urlCache.put(urlString, isValid);
            return isValid;
            
        } catch (Exception e) {
            Log.e(TAG, "视频验证异常: " + urlString, e);
            urlCache.put(urlString, false);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
