package application.base.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import application.base.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {


    /**
     * Must equal the authority of the FileProvider declared for this package, otherwise
     * getUriForFile rejects the call.
     */
    private static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    private static String getFileExtension(String filePath) {
        int lastDot = filePath.lastIndexOf('.');
        if (lastDot == -1 || lastDot == filePath.length() - 1) {
            return null;
        }
        return filePath.substring(lastDot + 1).toLowerCase();
    }

    private static String getMimeType(String filePath) {
        if (filePath == null) {
            return "*/*";
        }

        String ext = getFileExtension(filePath);
        if (ext == null) {
            return "*/*";
        }


        switch (ext) {
            // 文档
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "pdf":
                return "application/pdf";
            // 图片
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            // 视频
            case "mp4":
                return "video/mp4";
            case "avi":
                return "video/avi";
            // 音频
            case "mp3":
                return "audio/mpeg";
            case "wav":
                return "audio/wav";
            // APP
            case "apk":
                return "application/vnd.android.package-archive";
            // 文本
            case "txt":
                return "text/plain";
            default:
                return "*/*";
        }
    }

    /**
     * 分享任意文件（自动识别类型）
     *
     * @param context  上下文
     * @param filePath 文件路径
     */
    public static void share(Context context, String filePath) {
        share(context, filePath, null, "分享文件");
    }

    /**
     * 分享任意文件
     *
     * @param context  上下文
     * @param filePath 文件路径
     * @param mimeType 指定类型（如 "image/*"），null 则自动检测
     * @param title    分享对话框标题
     */
    public static void share(Context context, String filePath, String mimeType, String title) {
        // A null context is ignored silently; a null filePath would throw from the File
        // constructor.
        if (context == null) return;

        File file = new File(filePath);
        // Only existence is checked, not readability.
        if (!file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);

        // 处理 FileProvider
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException if the file is not under a path
            // configured for that provider.
            fileUri = FileProvider.getUriForFile(context, getAuthority(context), file);
            // The grant lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }

        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.setType(mimeType != null ? mimeType : getMimeType(filePath));
        // setFlags replaces every flag set so far, including the read grant added above, so the
        // next line adds it back; without it, receivers on Android 7.0 and later could not open
        // the file.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 分享多个文件
     */
    public static void share(Context context, List<String> filePaths) {
        share(context, filePaths, null, "分享文件");
    }

    public static void share(Context context, List<String> filePaths, String mimeType, String title) {
        // Null or empty lists are ignored without any message.
        if (context == null || filePaths == null || filePaths.isEmpty()) return;

        // A single path goes through the single-file share, so it gets extension-based MIME
        // detection and the missing-file toast.
        if (filePaths.size() == 1) {
            share(context, filePaths.get(0), mimeType, title);
            return;
        }

        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : filePaths) {
            File file = new File(path);
            // Missing paths are skipped silently, so sharing three paths with one missing sends
            // two files.
            if (file.exists()) {
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context, getAuthority(context), file)
                        : Uri.fromFile(file);
                uris.add(uri);
            }
        }

        if (uris.isEmpty()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setType(mimeType != null ? mimeType : "*/*");
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 分享图片
     */
    public static void sharePicture(Context context, String picturePath) {
        // The picture, video and audio helpers below force a wildcard type of their family,
        // whatever the extension is.
        share(context, picturePath, "image/*", "分享图片");
    }

    public static void sharePicture(Context context, List<String> picturePaths) {
        share(context, picturePaths, "image/*", "分享图片");
    }

    /**
     * 分享视频
     */
    public static void shareVideo(Context context, String videoPath) {
        share(context, videoPath, "video/*", "分享视频");
    }

    public static void shareVideo(Context context, List<String> videoPaths) {
        share(context, videoPaths, "video/*", "分享视频");
    }

    /**
     * 分享音频
     */
    public static void shareAudio(Context context, String audioPath) {
        share(context, audioPath, "audio/*", "分享音频");
    }

    public static void shareAudio(Context context, List<String> audioPaths) {
        share(context, audioPaths, "audio/*", "分享音频");
    }

    /**
     * 分享 PDF
     */
    public static void sharePdf(Context context, String pdfPath) {
        share(context, pdfPath, "application/pdf", "分享PDF文件");
    }

    /**
     * 分享 Excel
     */
    public static void shareExcel(Context context, String excelPath) {
        // The type is always xlsx, so an .xls file shared here is still labelled as xlsx;
        // shareWord does the same with docx.
        share(context, excelPath, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "分享Excel文件");
    }

    /**
     * 分享 Word
     */
    public static void shareWord(Context context, String wordPath) {
        share(context, wordPath, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "分享Word文件");
    }


    /**
     * 分享纯文本
     */
    public static void shareText(Context context, String text) {
        // Only text is sent, so no URI grant is needed; the chooser is titled with the app name.
        if (context == null) return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


}
