/*
 * Queries the device media store for audio, images or videos on a shared cached thread pool,
 * filters each row by file existence, parent directory, size and sometimes duration, and collects
 * MediaModel entries. Each finished list is handed to a MediaListCallback on the main thread. All
 * three queries use buildSelection to turn mime-type patterns into a selection. Images and videos
 * fall back to reading the file when the store reports a zero width or height. The remaining
 * helpers format byte counts and millisecond durations for display.
 */
package app.media;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import com.doris.media.picker.model.MediaModel;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaUtils {
    /**
     * Each query runs on an idle or new worker thread, so several queries can run at once and
     * their callbacks arrive in the order they finish.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Results are posted through this handler, so onLoaded runs on the main thread even though the
     * cursor was read on a pool thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 返回指定路径的图片的宽和高
     *
     * @param path 图片路径
     * @return 封装宽高的Size对象
     */
    public static Size getImageSize(String path) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            //先解码获取宽高
            opts.inJustDecodeBounds = true;
            //读取图片尺寸大小，并不把图片加载到内存中
            BitmapFactory.decodeFile(path, opts);
            // Only the header was decoded above, so this costs no bitmap memory. For example, a
            // 4000x3000 file tagged ROTATE_90 or ROTATE_270 returns Size(3000, 4000); any other
            // orientation keeps 4000x3000.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            //图片旋转后宽高相反
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270)
                return new Size(opts.outHeight, opts.outWidth);
            else
                return new Size(opts.outWidth, opts.outHeight);
        } catch (Exception e) {
            // Any failure here, for example ExifInterface being unable to read the path, gives
            // Size(0, 0) instead of an exception.
            logError("获取图片大小异常", e);
            return new Size(0, 0);
        }
    }

    /**
     * 构建对应{@code key}查询参数个数的查询语句
     *
     * @param key  列字段名称
     * @param args 字段参数
     * @return 语句
     */
    private static String buildSelection(String key, String[] args) {
        // Null means no filter, so an empty type list matches every row. Otherwise there is one
        // placeholder per arg: with key mime_type and three args the result is "mime_type like ?
        // or mime_type like ? or mime_type like ?". A wildcard such as image/* becomes image/% in
        // args, so it matches the whole family.
        if (args == null || args.length == 0) return null;
        StringBuilder selection = new StringBuilder(key);
        for (int i = 0; i < args.length - 1; i++) {
            selection.append(" like ? or ").append(key);
        }
        selection.append(" like ?");
        // The rewrite changes the caller's array, and that same array is then passed to the query
        // as selectionArgs. The queries build a new array with toArray, so their mimeTypes lists
        // keep the * form.
        for (int i = 0; i < args.length; i++) args[i] = args[i].replace('*', '%');

        return selection.toString();
    }


    /**
     * 查找音频
     *
     * @param activity  上下文
     * @param mimeTypes 媒体类型集合 （比如：image/gif、image/*、image/png等）
     * @param minSize   大于等于这个字节的文件才可以显示
     * @param maxSize   最大文件大小，不超过这个大小的文件才可以显示
     * @param directory 限制文件所在的目录，为空则显示全部目录的文件
     * @param callback  回调，查询结果回调在主线程
     */
    public static void queryAudio(Activity activity, ArrayList<String> mimeTypes, int minSize, int maxSize, String directory, MediaListCallback callback) {
        // With no activity or no callback, the call returns quietly and nothing is ever posted.
        if (activity == null || callback == null) {
            return;
        }
        executor.execute(() -> {
            final ArrayList<MediaModel> list = new ArrayList<>();
            // mimeTypes must not be null. An empty list turns into a null selection and selects
            // all audio.
            String[] args = mimeTypes.toArray(new String[0]);
            // buildSelection rewrites args in place, so the same array is passed to the query
            // below with % patterns.
            String selection = buildSelection(MediaStore.Audio.Media.MIME_TYPE, args);
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Columns are looked up by name below, so their order in the projection does not
            // matter.
            String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE};
            ContentResolver resolver = activity.getContentResolver();
            // Rows come newest first by modification date. Skipped rows are simply dropped, so the
            // final list keeps that order.
            Cursor c = resolver.query(uri, projection, selection, args, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
            // If no cursor comes back, an empty list is still posted to the callback.
            if (c != null) {
                while (c.moveToNext()) {
                    // 原始路径
                    String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                    if (TextUtils.isEmpty(path)) continue;
                    File file = new File(path);
                    // Store rows can point to files that are gone. Such rows are skipped rather
                    // than reported.
                    if (!file.exists()) continue;
                    // 限制了目录时，目录不等则忽略
                    if (!TextUtils.isEmpty(directory)) {
                        File parentFile = file.getParentFile();
                        // The parent path is compared as an exact string. For example, directory
                        // /sdcard/Music keeps /sdcard/Music/a.mp3 but not /sdcard/Music/x/b.mp3.
                        if (parentFile == null || !parentFile.getAbsolutePath().equals(directory))
                            continue;
                    }
                    // 原始文件大小
                    long size = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    // minSize is an inclusive minimum in bytes. A maxSize of -1 disables the upper
                    // bound; any other value is an inclusive maximum.
                    if (size < minSize) continue;
                    if (maxSize != -1) {//最大文件限制
                        if (size > maxSize) continue;
                    }
                    // 时长（毫秒）
                    long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // Only entries longer than one second are kept: 1000 ms is dropped and 1001 ms
                    // is kept.
                    if (duration <= 0 || duration <= 1000) continue;
                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setDurationV(duration);
                    model.setFullMimeType(c.getString(c.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
                    // Audio entries get flag 1 and type 3. Images use flag 0 and type 1, and
                    // videos use flag 2 and type 2.
                    model.setFlag(1);
                    model.setType(3);
                    list.add(model);
                }
                // The cursor is closed after every row has been read, before the list is handed
                // over.
                c.close();
            }
            // The list is posted only once, complete, and is not touched on this thread after
            // that.
            mainHandler.post(() -> callback.onLoaded(list));
        });
    }


    /**
     * 查找图片
     *
     * @param activity  上下文
     * @param mimeTypes 媒体类型集合 （比如：image/gif、image/*、image/png等）
     * @param minSize   大于等于这个字节的文件才可以显示
     * @param maxSize   最大文件大小，不超过这个大小的文件才可以显示
     * @param directory 限制文件目录，为空则显示全部目录的文件
     * @param callback  回调，查询结果回调在主线程
     */
    public static void queryImages(Activity activity, ArrayList<String> mimeTypes, int minSize, int maxSize, String directory, MediaListCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        executor.execute(() -> {
            final ArrayList<MediaModel> list = new ArrayList<>();
            // As in queryAudio, an empty list gives a null selection and returns every image.
            String[] args = mimeTypes.toArray(new String[0]);
            String selection = buildSelection(MediaStore.Images.Media.MIME_TYPE, args);
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
            ContentResolver resolver = activity.getContentResolver();
            Cursor c = resolver.query(uri, projection, selection, args, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (c != null) {
                while (c.moveToNext()) {
                    // 原始路径
                    String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (TextUtils.isEmpty(path)) continue;
                    File file = new File(path);
                    if (!file.exists()) continue;
                    // 限制了目录时，目录不等则忽略
                    if (!TextUtils.isEmpty(directory)) {
                        File parentFile = file.getParentFile();
                        if (parentFile == null || !parentFile.getAbsolutePath().equals(directory))
                            continue;
                    }
                    // 原始文件大小
                    long size = c.getLong(c.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // 小于这个大小的图片则不显示
                    if (size < minSize) continue;
                    // The size rule is the same as in queryAudio: minSize is an inclusive minimum,
                    // and a maxSize of -1 means no upper limit.
                    if (maxSize != -1) {//最大文件限制
                        if (size > maxSize) continue;
                    }
                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setFullMimeType(c.getString(c.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
                    // 图片宽高
                    int width = c.getInt(c.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    int height = c.getInt(c.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    // The store may report 0 for either side. In that case the file header is read
                    // through getImageSize, which also swaps the sides for rotated EXIF images. A
                    // stored nonzero size is used as given, and a failed read leaves 0x0.
                    if (width == 0 || height == 0) {
                        // 手动获取宽高
                        Size imageSize = getImageSize(path);
                        width = imageSize.getWidth();
                        height = imageSize.getHeight();
                    }
                    model.setWidth(width);
                    model.setHeight(height);
                    model.setFlag(0);
                    model.setType(1);
                    list.add(model);
                }
                c.close();
            }
            mainHandler.post(() -> callback.onLoaded(list));
        });
    }


    /**
     * 查找视频
     *
     * @param activity  上下文
     * @param mimeTypes 媒体类型集合 （比如：image/gif、image/*、image/png等）
     * @param minSize   大于等于这个字节的文件才可以显示
     * @param maxSize   最大文件大小，不超过这个大小的文件才可以显示
     * @param directory 限制文件所在的目录，为空则显示全部目录的文件
     * @param callback  回调，查询结果回调在主线程
     */
    public static void queryVideos(Activity activity, ArrayList<String> mimeTypes, int minSize, int maxSize, String directory, MediaListCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        executor.execute(() -> {
            final ArrayList<MediaModel> list = new ArrayList<>();
            String[] args = mimeTypes.toArray(new String[0]);
            String selection = buildSelection(MediaStore.Video.Media.MIME_TYPE, args);
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
            ContentResolver resolver = activity.getContentResolver();
            // Like the other queries, rows come newest first and a missing cursor still yields an
            // empty list.
            Cursor c = resolver.query(uri, projection, selection, args, MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (c != null) {
                while (c.moveToNext()) {
                    // 原始路径
                    String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
                    if (TextUtils.isEmpty(path)) continue;
                    File file = new File(path);
                    if (!file.exists()) continue;
                    // 限制了目录时，目录不等则忽略
                    if (!TextUtils.isEmpty(directory)) {
                        File parentFile = file.getParentFile();
                        if (parentFile == null || !parentFile.getAbsolutePath().equals(directory))
                            continue;
                    }
                    // 原始文件大小
                    long size = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE));
                    if (size < minSize) continue;
                    if (maxSize != -1) {//最大文件限制
                        if (size > maxSize) continue;
                    }
                    // 时长（毫秒）
                    long duration = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // The same one-second cutoff as audio applies, so clips of 1000 ms or less
                    // never appear.
                    if (duration <= 0 || duration <= 1000) continue;
                    MediaModel model = new MediaModel();
                    model.setPath(path);
                    model.setName(file.getName());
                    model.setSizeV(size);
                    model.setDurationV(duration);
                    model.setFullMimeType(c.getString(c.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                    // 视频宽高
                    int width = c.getInt(c.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    int height = c.getInt(c.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    // Here the dimensions are read from the file's metadata. If either key is
                    // missing, both stay 0. A non-numeric value is logged; if the width parsed
                    // before the height failed, the width keeps its parsed value and the height
                    // stays 0.
                    if (width == 0 || height == 0) {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(path);
                            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            if (widthStr != null && heightStr != null) {
                                width = Integer.parseInt(widthStr);
                                height = Integer.parseInt(heightStr);
                            }
                        } catch (Exception e) {
                            logError("获取视频宽高异常", e);
                        } finally {
                            try {
                                // release runs whether or not the metadata was read. Its own
                                // exceptions are ignored so the loop goes on to the next row.
                                retriever.release();
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    model.setWidth(width);
                    model.setHeight(height);
                    model.setFlag(2);
                    model.setType(2);
                    list.add(model);
                }
                c.close();
            }
            mainHandler.post(() -> callback.onLoaded(list));
        });
    }

    private static void logError(String message, Throwable error) {
        Log.e("MediaUtils", message, error);
    }


    /**
     * 格式化文件大小
     *
     * @return 格式化后的数据量 , 单位 B、KB、MB 或 GB
     */
    public static String formatFileSize(long length) {
        // Zero and negative lengths both give 0B.
        if (length <= 0) {
            return "0B";
        }
        StringBuilder result = new StringBuilder();
        // Each unit is 1024 times the one before. Values are rounded half-up to two decimals and
        // printed as a double, so trailing zeros drop: 1000 gives 1000B, 1536 gives 1.5KB and
        // 1048576 gives 1.0MB.
        if (length < 1024L) {
            result.append(length);
            result.append("B");
        } else if (length < 1048576L) {
            double fileSize = new BigDecimal(length / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            result.append(fileSize);
            result.append("KB");
        } else if (length < 1073741824L) {
            double fileSize = new BigDecimal(length / 1048576.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            result.append(fileSize);
            result.append("MB");
        } else {
            double fileSize = new BigDecimal(length / 1073741824.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            result.append(fileSize);
            result.append("GB");
        }
        return result.toString();
    }


    /**
     * 转换为时间轴显示
     */
    public static String formatDuration(long duration) {
        if (duration <= 0) return "00:00";
        // duration is in milliseconds, and integer division drops any part under one second.
        long second = duration / 1000;
        long minute = second / 60;
        // Up to and including one hour, the result is minutes:seconds with no cap on minutes. So
        // 90500 ms gives 01:30 and exactly 3600000 ms gives 60:00. Above one hour it switches to
        // hours:minutes:seconds, so 3661000 ms gives 01:01:01.
        if (duration <= 1000 * 3600) {
            second = second % 60;
            return String.format(Locale.CHINA, "%02d:%02d", minute, second);
        } else {
            long hour = minute / 60;
            minute = minute % 60;
            second = second % 60;
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
    }


    /**
     * 查询回调
     */
    public interface MediaListCallback {
        /**
         * Receives the filtered list, which may be empty, on the main thread. Each query call
         * invokes it once.
         */
        void onLoaded(ArrayList<MediaModel> list);
    }
}
