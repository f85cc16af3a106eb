/*
 * Downloads a URL to local storage with OkHttp. It picks a file type from substrings of the URL, a
 * name from the URL's last path segment and a folder from the application's path getters. The
 * public download overloads fill in whichever of type, name and folder the caller leaves out, then
 * start the private downloadFile with retryCount 0. That method skips the network when a non-empty
 * file is already present. Otherwise it streams the body to disk on OkHttp's callback thread and
 * reports to a DownloadListener, posting network outcomes and toasts to the activity's UI thread.
 * A simplified listener adapter, a cleanup of files older than seven days and a size formatter sit
 * alongside.
 */
package application.base.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import application.base.common.app.App;
import application.base.common.app.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseDownloadUtil {

    private static final String TAG = "BaseDownloadUtil";
    /**
     * Number of bytes asked for on each read of the response body.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Timeouts in seconds, applied with TimeUnit.SECONDS to every client built in downloadFile.
     */
    private static final int CONNECT_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;
    private static final int WRITE_TIMEOUT = 30;

    /**
     * Callbacks arrive as onStart, then progress values up to 100, then onSuccess or onFail. An
     * empty URL or a directory that can't be created gives onFail with no onStart before it.
     */
    public interface DownloadListener {
        void onStart();
        void onProgress(int progress);
        void onSuccess(String path);
        void onFail(String error);
    }

    /**
     * The desc label is placed at the start of the success and final-exception toast texts.
     */
    public enum FileType {
        IMAGE("图片"),
        VIDEO("视频"),
        AUDIO("音频"),
        APK("安装包"),
        OTHER("其他");

        private String desc;

        FileType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public static FileType fromUrl(String url) {
            if (TextUtils.isEmpty(url)) return OTHER;
            String lowerUrl = url.toLowerCase(Locale.getDefault());

            if (lowerUrl.contains(".jpg") || lowerUrl.contains(".jpeg") || lowerUrl.contains(".png") ||
                    lowerUrl.contains(".gif") || lowerUrl.contains(".bmp") || lowerUrl.contains(".webp") ||
                    lowerUrl.contains(".heic") || lowerUrl.contains(".svg")) {
                return IMAGE;
            } else if (lowerUrl.contains(".mp4") || lowerUrl.contains(".mov") || lowerUrl.contains(".avi") ||
                    lowerUrl.contains(".mkv") || lowerUrl.contains(".flv") || lowerUrl.contains(".wmv") ||
                    lowerUrl.contains(".webm") || lowerUrl.contains(".3gp") || lowerUrl.contains(".m4v") ||
                    lowerUrl.contains(".mpeg")) {
                return VIDEO;
            } else if (lowerUrl.contains(".mp3") || lowerUrl.contains(".wav") || lowerUrl.contains(".aac") ||
                    lowerUrl.contains(".flac") || lowerUrl.contains(".ogg") || lowerUrl.contains(".wma") ||
                    lowerUrl.contains(".m4a") || lowerUrl.contains(".amr")) {
                return AUDIO;
            } else if (lowerUrl.contains(".apk")) {
                return APK;
            } else {
                return OTHER;
            }
        }

        /**
         * Only used when a generated name needs an extension; OTHER gets ".file".
         */
        public String getDefaultExtension() {
            switch (this) {
                case IMAGE: return ".jpg";
                case VIDEO: return ".mp4";
                case AUDIO: return ".mp3";
                case APK: return ".apk";
                default: return ".file";
            }
        }

        /**
         * If BaseApplication has no instance, every type falls back to the image path from
         * App.getContext(). Otherwise APK and OTHER both go to the download path.
         */
        public String getDefaultPath() {
            BaseApplication app = BaseApplication.getInstance();
            if (app == null) {
                return App.getContext().getImgPath();
            }
            switch (this) {
                case IMAGE: return app.getImgPath();
                case VIDEO: return app.getVideoPath();
                case AUDIO: return app.getAudioPath();
                default: return app.getDownloadPath();
            }
        }
    }

    /**
     * Retries happen while retryCount < 3, so attempts with counts 0, 1 and 2 can retry and the
     * attempt with count 3 reports the final failure.
     */
    private static final int MAX_RETRY_COUNT = 3; // 最大重试次数

    /**
     * Each call is one attempt. retryCount starts at 0 and every failure path re-enters with
     * retryCount + 1, so there are at most four attempts. Each attempt repeats the checks below
     * and calls onStart again. The early-exit callbacks run on the calling thread, and a retry is
     * posted to the activity's UI thread, so they stay there. The network callbacks are posted to
     * the activity's UI thread.
     */
    private static void downloadFile(Activity activity, String url, String savePath, String fileName, FileType fileType, DownloadListener listener, int retryCount) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("下载链接为空");
            }
            return;
        }

        File dir = new File(savePath);
        if (!dir.exists() && !dir.mkdirs()) {
            if (listener != null) {
                listener.onFail("创建目录失败：" + savePath);
            }
            return;
        }

        // Built from dir.getPath(), which java.io.File normalizes, so a savePath of "/a/b/" and
        // the name "x.jpg" give "/a/b/x.jpg".
        String filePath = dir.getPath() + File.separator + fileName;
        File file = new File(filePath);
        // Any non-empty file at this path counts as done, with no size comparison; all three
        // callbacks run at once on the calling thread. A zero-length file is downloaded again and
        // overwritten.
        if (file.exists() && file.length() > 0) {
            if (listener != null) {
                listener.onStart();
                listener.onProgress(100);
                listener.onSuccess(filePath);
            }
            Log.d(TAG, "文件已存在：" + filePath);
            return;
        }

        if (listener != null) {
            listener.onStart();
        }

        Log.d(TAG, "开始下载：" + url);
        Log.d(TAG, "保存路径：" + filePath);

        // An unparseable URL makes Request.Builder.url throw here, before any callback, and
        // nothing in this method catches it.
        Request request = new Request.Builder().url(url).build();

        // A new client is built for each attempt. retryOnConnectionFailure lets OkHttp retry some
        // connection failures inside one attempt, apart from the retryCount loop. enqueue returns
        // at once and runs the callbacks on an OkHttp background thread.
        new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "下载失败：" + e.getMessage());
                        e.printStackTrace();
                        // 重试机制
                        if (retryCount < MAX_RETRY_COUNT) {
                            Log.d(TAG, "重试下载，第 " + (retryCount + 1) + " 次重试");
                            activity.runOnUiThread(() -> Toast.makeText(App.getContext(), "下载失败，正在重试...", Toast.LENGTH_SHORT).show());
                            // The retry starts with no delay, posted to the UI thread.
                            activity.runOnUiThread(() -> downloadFile(activity, url, savePath, fileName, fileType, listener, retryCount + 1));
                        } else {
                            // Only after the last attempt do onFail and the long toast run, both
                            // inside one UI-thread task.
                            activity.runOnUiThread(() -> {
                                if (listener != null) {
                                    listener.onFail("下载失败：" + e.getMessage());
                                }
                                Toast.makeText(App.getContext(), "下载失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        InputStream inputStream = null;
                        FileOutputStream fileOutputStream = null;
                        try {
                            // isSuccessful is true only for codes 200 to 299, so a 404 or a 500 is
                            // retried just like a network failure.
                            if (!response.isSuccessful()) {
                                String error = "服务器响应异常：" + response.code();
                                Log.e(TAG, error);
                                // 重试机制
                                if (retryCount < MAX_RETRY_COUNT) {
                                    Log.d(TAG, "重试下载，第 " + (retryCount + 1) + " 次重试");
                                    activity.runOnUiThread(() -> Toast.makeText(App.getContext(), "下载失败，正在重试...", Toast.LENGTH_SHORT).show());
                                    activity.runOnUiThread(() -> downloadFile(activity, url, savePath, fileName, fileType, listener, retryCount + 1));
                                } else {
                                    activity.runOnUiThread(() -> {
                                        if (listener != null) {
                                            listener.onFail(error);
                                        }
                                        Toast.makeText(App.getContext(), error, Toast.LENGTH_LONG).show();
                                    });
                                }
                                // The finally block still runs, but both streams are still null at
                                // this point, so the response is closed here.
                                response.close();
                                return;
                            }

                            // contentLength is -1 when the server gives no length; then total > 0
                            // fails, no progress is posted and the listener sees only the final
                            // outcome.
                            long total = response.body().contentLength();
                            Log.d(TAG, "文件大小：" + total + " bytes");

                            inputStream = response.body().byteStream();
                            // Creates or truncates the target, which is why the catch below
                            // deletes it if the copy doesn't finish.
                            fileOutputStream = new FileOutputStream(file);

                            byte[] buffer = new byte[BUFFER_SIZE];
                            int len;
                            long current = 0;

                            // Only changes are posted, and since lastProgress starts at 0, a
                            // progress of 0 is never sent. With total 20000 and full 8192-byte
                            // reads, the posts are 40, 81 and then 100. The product 100 * current
                            // is computed as a long, so large files don't overflow it.
                            int lastProgress = 0;
                            while ((len = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, len);
                                current += len;
                                if (total > 0 && listener != null) {
                                    int progress = (int) (100 * current / total);
                                    if (progress != lastProgress) {
                                        lastProgress = progress;
                                        activity.runOnUiThread(() -> {
                                            if (listener != null) {
                                                listener.onProgress(progress);
                                            }
                                        });
                                    }
                                }
                            }
                            fileOutputStream.flush();

                            // 视频和图片需要刷新相册
                            if (fileType == FileType.IMAGE || fileType == FileType.VIDEO) {
                                try {
                                    FileUtils.refreshBitmap2System(activity, file, fileName);
                                    Log.d(TAG, "刷新相册成功");
                                } catch (Exception e) {
                                    Log.e(TAG, "刷新相册失败：" + e.getMessage());
                                }
                            }

                            activity.runOnUiThread(() -> {
                                if (listener != null) {
                                    listener.onSuccess(filePath);
                                }
                                Toast.makeText(App.getContext(), fileType.getDesc() + "下载成功", Toast.LENGTH_SHORT).show();
                            });
                            Log.d(TAG, "下载成功：" + filePath);
                        } catch (Exception e) {
                            Log.e(TAG, "下载异常：" + e.getMessage());
                            e.printStackTrace();
                            // 删除不完整的文件
                            if (file.exists()) {
                                boolean deleted = file.delete();
                                Log.d(TAG, "删除不完整文件：" + deleted);
                            }
                            
                            // 重试机制
                            if (retryCount < MAX_RETRY_COUNT) {
                                Log.d(TAG, "重试下载，第 " + (retryCount + 1) + " 次重试");
                                activity.runOnUiThread(() -> Toast.makeText(App.getContext(), "下载失败，正在重试...", Toast.LENGTH_SHORT).show());
                                activity.runOnUiThread(() -> downloadFile(activity, url, savePath, fileName, fileType, listener, retryCount + 1));
                            } else {
                                activity.runOnUiThread(() -> {
                                    if (listener != null) {
                                        listener.onFail("下载失败：" + e.getMessage());
                                    }
                                    Toast.makeText(App.getContext(), fileType.getDesc() + "下载失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                                });
                            }
                        } finally {
                            // Runs on every path; close failures are only printed, so they never
                            // change the outcome already reported.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    private static String generateFileName(String url, FileType fileType) {
        String fileName = "";
        try {
            // A malformed percent escape makes decode throw; the catch then falls back to the
            // timestamp name. decode also turns '+' into a space.
            String decodedUrl = URLDecoder.decode(url, "UTF-8");
            String[] urlParts = decodedUrl.split("/");
            if (urlParts.length > 0) {
                fileName = urlParts[urlParts.length - 1];
                int queryIndex = fileName.indexOf('?');
                if (queryIndex > 0) {
                    fileName = fileName.substring(0, queryIndex);
                }
                if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
                    fileName = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileName = "";
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + fileType.getDefaultExtension();
        }

        if (!fileName.contains(".")) {
            fileName = fileName + fileType.getDefaultExtension();
        }

        // Names over 100 characters keep at most 80 characters before the last dot, then "_", the
        // current millis and the extension. If the only dot is at index 0, nothing is cut and the
        // suffix is simply appended.
        if (fileName.length() > 100) {
            int dotIndex = fileName.lastIndexOf('.');
            String ext = "";
            if (dotIndex > 0) {
                ext = fileName.substring(dotIndex);
                fileName = fileName.substring(0, Math.min(dotIndex, 80));
            }
            fileName = fileName + "_" + System.currentTimeMillis() + ext;
        }

        // Replaces backslash, slash, colon, asterisk, question mark, double quote, angle brackets
        // and pipe with "_"; for example, "a:b*.jpg" becomes "a_b_.jpg".
        fileName = fileName.replaceAll("[\\\\/:*?\"<>|]", "_");

        return fileName;
    }

    /**
     * Derives everything from the URL: type, then name, then the folder for that type.
     */
    public static void download(Activity activity, String url, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("下载链接为空");
            }
            return;
        }
        FileType fileType = FileType.fromUrl(url);
        String fileName = generateFileName(url, fileType);
        String savePath = fileType.getDefaultPath();
        downloadFile(activity, url, savePath, fileName, fileType, listener, 0);
    }

    /**
     * The caller's type sets the folder, the fallback extension, the gallery refresh and the toast
     * label, but a name taken from the URL keeps its own extension. For example, downloadImage on
     * ".../clip.mp4" saves "clip.mp4" in the image folder.
     */
    public static void download(Activity activity, String url, FileType fileType, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("下载链接为空");
            }
            return;
        }
        String fileName = generateFileName(url, fileType);
        String savePath = fileType.getDefaultPath();
        downloadFile(activity, url, savePath, fileName, fileType, listener, 0);
    }

    /**
     * savePath and fileName are used as given, without the cleanup generateFileName applies. The
     * type inferred from the URL only decides the gallery refresh and the toast labels.
     */
    public static void download(Activity activity, String url, String savePath, String fileName, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("下载链接为空");
            }
            return;
        }
        FileType fileType = FileType.fromUrl(url);
        downloadFile(activity, url, savePath, fileName, fileType, listener, 0);
    }

    /**
     * Each of these four wrappers forces one FileType through the type-taking overload.
     */
    public static void downloadImage(Activity activity, String url, DownloadListener listener) {
        download(activity, url, FileType.IMAGE, listener);
    }

    public static void downloadVideo(Activity activity, String url, DownloadListener listener) {
        download(activity, url, FileType.VIDEO, listener);
    }

    public static void downloadAudio(Activity activity, String url, DownloadListener listener) {
        download(activity, url, FileType.AUDIO, listener);
    }

    public static void downloadApk(Activity activity, String url, DownloadListener listener) {
        download(activity, url, FileType.APK, listener);
    }

    /**
     * Adapts a SimpleDownloadListener to DownloadListener, dropping start and progress events and
     * the error text. Its type comes from the URL. It is told apart from the private downloadFile
     * only by its parameter list.
     */
    public static void downloadFile(Activity activity, String url, SimpleDownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }
        download(activity, url, new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String path) {
                if (listener != null) {
                    listener.success(path);
                }
            }

            @Override
            public void onFail(String error) {
                if (listener != null) {
                    listener.fail();
                }
            }
        });
    }

    /**
     * Despite its name, the type is still inferred from the URL, so a video URL is stored and
     * labeled as a video.
     */
    public static void downloadImage(Activity activity, String url, SimpleDownloadListener listener) {
        downloadFile(activity, url, listener);
    }



    /**
     * Deletes only regular files directly inside the four folders, not subfolders, whose
     * last-modified time is more than 604,800,000 ms (seven days) ago. It does nothing when
     * BaseApplication has no instance.
     */
    public static void cleanDownloadDir() {
        BaseApplication app = BaseApplication.getInstance();
        if (app == null) {
            return;
        }
        String[] dirs = {
                app.getImgPath(),
                app.getVideoPath(),
                app.getAudioPath(),
                app.getDownloadPath()
        };
        long currentTime = System.currentTimeMillis();
        long sevenDaysAgo = currentTime - 7 * 24 * 60 * 60 * 1000L;
        for (String dirPath : dirs) {
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile() && file.lastModified() < sevenDaysAgo) {
                            boolean deleted = file.delete();
                            if (deleted) {
                                Log.d(TAG, "删除旧文件：" + file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }



    // 简化版下载监听器（专为downloadFile方法设计）
    public interface SimpleDownloadListener {
        void success(String path);
        /**
         * Called both for an empty URL and for every onFail of the full listener, with no reason
         * given.
         */
        void fail();
    }

    /**
     * Uses binary steps of 1024, and the decimal separator follows the default locale. For
     * example, 1023 gives "1023B" and 1536 gives "1.50KB". The constant 1024 * 1024 * 1024 still
     * fits in an int, and negative sizes fall into the "B" branch.
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / (1024.0 * 1024));
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", size / (1024.0 * 1024 * 1024));
        }
    }
}
