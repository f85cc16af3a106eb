/*
 * Copies files and whole asset folders out of the app's bundled assets, and reads an asset as a
 * list of lines, a bitmap or one UTF-8 string. Each method opens its asset through an
 * AssetManager, taken from App.getContext() or from a Context the caller passes in. Exceptions are
 * caught and printed, never thrown. Callers instead get false, nothing, an empty or partial list,
 * null or an empty string. copyFilesFromAssets calls itself to mirror an asset directory tree onto
 * disk.
 */
package application.base.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import application.base.common.app.App;

import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetsUtils {

    /**
     * Returns true only when the copy loop reaches end of stream. Any exception, such as a missing
     * asset or an unwritable destination, is printed and gives false. An existing destination file
     * is overwritten.
     */
    public static boolean copyAssetsFile(String assetFileName, String destFilePath) {
        try (InputStream inputStream = App.getContext().getAssets().open(assetFileName);
             FileOutputStream fileOutputStream = new FileOutputStream(destFilePath)) {
            // Copies in chunks of up to 1024 bytes; read returns -1 only at end of stream, which
            // ends the loop.
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer);
                if (length == -1) {
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return true;
                } else {
                    fileOutputStream.write(buffer, 0, length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does the same chunked copy as copyAssetsFile, but through the given Context and with no
     * result. Failures are only printed, so the caller can't tell whether newPath was written.
     */
    public static void copyFile(Context context, String oldPath, String newPath) {
        try (InputStream is = context.getAssets().open(oldPath);
             FileOutputStream fos = new FileOutputStream(new File(newPath))) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            is.close();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            // An asset directory with no entries also lists as empty, so it takes the file branch;
            // opening it then throws and the error is printed.
            String[] fileNames = context.getAssets().list(oldPath);
            if (fileNames.length <= 0) { // no children: it's a file
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath))) {

                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                }
            } else { // If it's dir.
                File file = new File(newPath);
                // If the directory can't be made, each child's FileOutputStream throws, and the
                // error is printed inside that child's call.
                file.mkdirs();
                // Recursive query.
                for (String fileName : fileNames) {
                    // Each recursive call has its own catch, so a failing child is printed and the
                    // loop goes on with its siblings.
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads lines with the platform default charset and drops the line terminators. On an error,
     * the lines read so far are returned, and a missing asset gives an empty list.
     */
    public static ArrayList<String> getArrayText(Context context, String fileName) {
        ArrayList<String> strList = new ArrayList<>();
        try (InputStream in = context.getResources().getAssets().open(fileName);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in))) {
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                strList.add(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strList;
    }

    /**
     * Returns null when the asset can't be opened or BitmapFactory can't decode it.
     */
    public static Bitmap getImage(Context c, String fileName) {
        Bitmap bm = null;
        try {
            InputStream is = c.getResources().getAssets().open(fileName);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Reads lines the same way as getArrayText, but through App.getContext(), so it needs no
     * Context argument.
     */
    public static ArrayList<String> getStringListFromAssets(String file) {
        ArrayList<String> result = new ArrayList<String>();
        try (BufferedReader ir = new BufferedReader(new InputStreamReader(App.getContext().getAssets().open(file)))) {
            String line;
            while ((line = ir.readLine()) != null) {
                result.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The buffer is sized by available() and filled by a single read(); the printed number is the
     * byte count that read returned. The bytes are decoded with Charsets.UTF_8, and any failure returns "".
     */
    public static String getText(Context context, String fileName) {

        String str = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            int size = in.available();
            byte[] strByte = new byte[size];
            System.out.println(in.read(strByte));
            in.close();
            str = new String(strByte, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
