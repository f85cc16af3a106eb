/*
 * Two static helpers with no shared state.
 */
package application.base.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Folder creation for the App path getters, and the gallery refresh after a download.
 */
public class FileUtils {

    /**
     * Creates the folder with its parents; returns a line telling whether it now exists.
     */
    public static String createFolder(String path) {
        File dir = new File(path);
        // A folder that already exists counts as success without calling mkdirs; mkdirs also fails
        // when a plain file already holds that path.
        boolean ok = dir.isDirectory() || dir.mkdirs();
        return (ok ? " 文件夹已就绪: " : " 文件夹创建失败: ") + path;
    }

    /**
     * Has the media scanner add the file, so that it shows in the gallery.
     */
    public static void refreshBitmap2System(Context context, File file, String fileName) {
        // No MIME types and no callback are given, so the scan runs without reporting when it
        // ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
